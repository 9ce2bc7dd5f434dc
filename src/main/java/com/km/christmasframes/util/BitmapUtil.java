package com.km.christmasframes.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {

	/**
	 * Decodes a file, or returns null when it can't.
	 */
	public static Bitmap getImageFromSDCard(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * Decodes the file at path. With sampleDown it is sampled by powers of two while it stays at
	 * least reqWidth x reqHeight. Null options decode with the defaults.
	 */
	public static Bitmap getBitmapFromUri(Context context, int reqWidth, int reqHeight,
			boolean sampleDown, BitmapFactory.Options options, String path) {
		if (options == null) {
			options = new BitmapFactory.Options();
		}
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		while (sampleDown && options.outWidth / (options.inSampleSize * 2) >= reqWidth
				&& options.outHeight / (options.inSampleSize * 2) >= reqHeight) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
