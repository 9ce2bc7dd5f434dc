/*
 * Reads a whole asset into a string: bytes are gathered in 4 KB chunks in memory and decoded as
 * UTF-8 all at once, so a character split across two chunks still decodes correctly.
 */
package com.km.christmasframes.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetUtils {

	/**
	 * The asset's text as UTF-8, or null when it can't be read.
	 */
	public static String getTemplateData(Context context, String fileName) {
		try {
			InputStream in = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			return null;
		}
	}
}
