/*
 * Lists the file path of every image in the external media store, newest first, and shows them in
 * a grid of square thumbnails. onCreate reads all paths into mPaths before building the adapter,
 * so the grid and the click handler index the same list. A tap goes through onItemClick to
 * onImageSelected, which sets the result and closes the screen.
 */
package com.km.christmasframes.customgallery;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.km.christmasframes.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * A grid of the images the device holds. A tap returns RESULT_OK with the image's file path in
 * the "path" extra; Back returns RESULT_CANCELED.
 */
public class ImagePickerActivity extends Activity implements GalleryImageSelectedListener,
		AdapterView.OnItemClickListener {

	private ArrayList<String> mPaths = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_picker);
		// Only the DATA column is requested, so column 0 in the loop below is the file path;
		// ordering by DATE_ADDED DESC puts the newest image at position 0.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves mPaths empty, so the grid shows nothing instead of failing.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				mPaths.add(cursor.getString(0));
			}
			cursor.close();
		}
		// Each cell is a third of the screen width, square: on a 1080-pixel-wide screen every cell
		// is 360 by 360.
		final int size = getResources().getDisplayMetrics().widthPixels / 3;
		GridView grid = (GridView) findViewById(R.id.gridView_images);
		// Resource id 0 is never inflated, because getView builds its own ImageView.
		grid.setAdapter(new ArrayAdapter<String>(this, 0, mPaths) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView image = (ImageView) convertView;
				// Recycled cells already have their size and crop, so only new cells set them;
				// every call still loads the image for the current position.
				if (image == null) {
					image = new ImageView(getContext());
					image.setLayoutParams(new GridView.LayoutParams(size, size));
					image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
				ImageLoader.getInstance().displayImage("file://" + getItem(position), image);
				return image;
			}
		});
		grid.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes mPaths directly, the same list the adapter was built on.
		onImageSelected(mPaths.get(position));
	}

	@Override
	public void onImageSelected(String path) {
		setResult(RESULT_OK, new Intent().putExtra("path", path));
		finish();
	}
}
