/*
 * Caches typefaces by asset path in one static map shared by every caller; the synchronized getter
 * means the first request creates a font and every later one reuses it.
 */
package com.km.christmasframes.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Typefaces from font assets, each created once and then reused.
 */
public class FontManager {

	private static final HashMap<String, Typeface> sFonts = new HashMap<String, Typeface>();

	public static synchronized Typeface getTypeFace(Context context, String font) {
		Typeface typeface = sFonts.get(font);
		if (typeface == null) {
			typeface = Typeface.createFromAsset(context.getAssets(), font);
			sFonts.put(font, typeface);
		}
		return typeface;
	}
}
