/*
 * Serializable record of one block in a frame, with six public String fields and no behavior.
 */
package com.km.christmasframes.frames;

import java.io.Serializable;

public class Block implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public String id;
	public String type;
	public String path;
	public String shape;
	public String radius;
	public String center;
	
}
