/*
 * Serializable frame template holding an id, type, thumbnail and background paths, and its Block
 * list. toString prints only the paths and the blocks.
 */
package com.km.christmasframes.frames;

import java.io.Serializable;
import java.util.ArrayList;

public class Frame implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String frameId;
	public String thumbPath;
	public String bgPath;
	public String frameType;
	public ArrayList<Block> blockList;
	
	@Override
	public String toString() {
		return "Template [bg_path=" + bgPath + ", bg_preview="
				+ thumbPath + ", stickerlist=" + blockList
				+ "]";
	}

}
