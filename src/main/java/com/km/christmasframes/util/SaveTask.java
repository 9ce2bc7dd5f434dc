/*
 * Saves a bitmap as a PNG on a worker thread while a non-cancellable spinner dialog is shown.
 * onPreExecute shows the dialog, and doInBackground crops and writes the image and records success
 * in isSaved. onPostExecute then dismisses the dialog and shows a toast with the outcome on the UI
 * thread.
 */
package com.km.christmasframes.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.widget.Toast;

import com.km.christmasframes.bean.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SaveTask extends AsyncTask<Void, Void, Void> {

	/**
	 * Static, so every instance shares it, and the toast uses the context of the most recently
	 * constructed task.
	 */
	private static Context mContext;
	private ProgressDialog dialog;
	private Bitmap mViewBitmap;
	private boolean isSaved;

	public SaveTask(Context context, Bitmap mBmp) {
		mContext = context;
		mViewBitmap = mBmp;

		dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("Saving...");
		dialog.setCancelable(false);
	}

	@Override
	protected void onPreExecute() {
		dialog.show();
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		isSaved = saveImage();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		dialog.dismiss();
		if (isSaved) {
			Toast.makeText(mContext, "Saved Successfully", Toast.LENGTH_SHORT)
					.show();
		} else {
			Toast.makeText(mContext, "Saving Failed.", Toast.LENGTH_SHORT)
					.show();
		}
		super.onPostExecute(result);
	}

	private boolean saveImage() {
		// The cropped bitmap replaces the field and is recycled below whether or not writing
		// succeeded. When no crop applies, it is the caller's own bitmap.
		mViewBitmap = cropTransparentArea(mViewBitmap);
		String imageName = getCurrentImageName();
		String path = Constants.OUTPUT + imageName;
		File imageFile = new File(path);
		imageFile.getParentFile().mkdirs();
		FileOutputStream fout = null;
		boolean mSucess = false;
		try {
			fout = new FileOutputStream(imageFile);
			// PNG is lossless, so the quality argument of 90 has no effect.
			mViewBitmap.compress(Bitmap.CompressFormat.PNG, 90, fout);
			fout.flush();
			fout.close();
			mSucess = true;

		} catch (Exception e) {
			e.printStackTrace();
			if (fout != null) {
				try {
					fout.close();
				} catch (IOException ignored) {
				}
			}
		}
		if (mViewBitmap != null) {
			mViewBitmap.recycle();
			mViewBitmap = null;
		}

		return mSucess;
	}

	/**
	 * Names have one-second resolution, so two saves in the same second write to the same file.
	 */
	public static String getCurrentImageName() {
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = new Date();
		return dateFormat.format(date) + ".png";
	}

	// Crops the bitmap to the bounding box of its non-transparent pixels
	private Bitmap cropTransparentArea(Bitmap bitmap) {
		int minX = bitmap.getWidth();
		int maxX = 0;
		int minY = bitmap.getHeight();
		int maxY = 0;
		for (int x = 0; x < bitmap.getWidth(); x++) {
			for (int y = 0; y < bitmap.getHeight(); y++) {
				int color = bitmap.getPixel(x, y);
				// Only fully transparent pixels (value 0) count as empty; any other pixel, even a
				// partly transparent one, widens the bounds.
				if (color != Color.TRANSPARENT) {
					if (minY > y) {
						minY = y;
					}
					if (maxY < y) {
						maxY = y;
					}
					if (minX > x) {
						minX = x;
					}
					if (maxX < x) {
						maxX = x;
					}
				}
			}
		}
		// If only pixel (10, 20) is opaque, the box is 1x1 at that point. With no opaque pixels,
		// minX stays at the width and maxX at 0, so width is not positive and the bitmap is
		// returned uncropped.
		int width = maxX - minX + 1;
		int height = maxY - minY + 1;

		return ((width > 0) && (height > 0)) ? Bitmap.createBitmap(bitmap,
				minX, minY, width, height) : bitmap;
	}
}
