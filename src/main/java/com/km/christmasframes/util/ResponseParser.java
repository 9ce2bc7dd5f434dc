/*
 * Turns a JSON document with a "frames" array into Frame objects, each holding a list of Block
 * objects built from its "blocks" array. Each field is copied as a string only when its key
 * exists, so an absent key leaves that field untouched. getAssetTemplateList reads a bundled asset
 * through AssetUtils and passes its text to the same parser.
 */
package com.km.christmasframes.util;

import android.content.Context;

import com.km.christmasframes.frames.Block;
import com.km.christmasframes.frames.Frame;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponseParser {

	public static ArrayList<Frame> parseFrameData(String jSONStr) {
		ArrayList<Frame> mframeList = new ArrayList<Frame>();
		// Any exception, such as malformed JSON or a non-object array entry, ends parsing at that
		// point. The frames finished so far are returned, and the frame in progress is dropped. A
		// document without "frames" yields an empty list.
		try {
			JSONObject jsonObject = new JSONObject(jSONStr);
			if (jsonObject.has("frames")) {
				JSONArray jsonArrayFrames = jsonObject.getJSONArray("frames");
				for (int i = 0; i < jsonArrayFrames.length(); i++) {
					JSONObject jsonObjectFrame = jsonArrayFrames
							.getJSONObject(i);
					Frame mFrame = new Frame();
					if (jsonObjectFrame.has("frameid"))
						mFrame.frameId = jsonObjectFrame.getString("frameid");
					if (jsonObjectFrame.has("frame_type"))
						mFrame.frameType = jsonObjectFrame
								.getString("frame_type");
					if (jsonObjectFrame.has("frame_bg"))
						mFrame.bgPath = jsonObjectFrame.getString("frame_bg");
					if (jsonObjectFrame.has("frame_thumb"))
						mFrame.thumbPath = jsonObjectFrame
								.getString("frame_thumb");
					// blockList is assigned only when "blocks" is present; an empty array still
					// gives an empty list.
					if (jsonObjectFrame.has("blocks")) {
						JSONArray jsonArrayBlock = jsonObjectFrame
								.getJSONArray("blocks");
						ArrayList<Block> mBloclsList = new ArrayList<Block>();
						for (int j = 0; j < jsonArrayBlock.length(); j++) {
							JSONObject jsonOBjectBlock = jsonArrayBlock
									.getJSONObject(j);
							Block block = new Block();
							if (jsonOBjectBlock.has("id"))
								block.id = jsonOBjectBlock.getString("id");
							if (jsonOBjectBlock.has("type"))
								block.type = jsonOBjectBlock.getString("type");
							if (jsonOBjectBlock.has("shape"))
								block.shape = jsonOBjectBlock
										.getString("shape");
							if (jsonOBjectBlock.has("path"))
								block.path = jsonOBjectBlock.getString("path");
							if (jsonOBjectBlock.has("radius"))
								block.radius = jsonOBjectBlock
										.getString("radius");
							if (jsonOBjectBlock.has("center"))
								block.center = jsonOBjectBlock
										.getString("center");
							mBloclsList.add(block);
						}
						mFrame.blockList = mBloclsList;
					}
					mframeList.add(mFrame);
				}
			}
		} catch (Exception e) {

		}
		return mframeList;
	}

	public static ArrayList<Frame> getAssetTemplateList(Context context, String fileName) {
		String templateData = AssetUtils.getTemplateData(context, fileName);
		return parseFrameData(templateData);
	}

}
