/*
 * Grid adapter that shows one thumbnail for each Frame in its list, loading each image from
 * BASE_URL with Universal Image Loader. The list is held by reference: setData swaps in a new
 * list, and refresh redraws after the current list has been changed in place.
 */
package com.km.christmasframes.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.km.christmasframes.R;
import com.km.christmasframes.bean.Constants;
import com.km.christmasframes.frames.Frame;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SelectAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Frame> mFrameData;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;

	public SelectAdapter(Context context, ArrayList<Frame> data) {
		mContext = context;
		mFrameData = data;
		
		mImageLoader = ImageLoader.getInstance();

		// A loader drawable shows while an image downloads, the gallery icon stands in for an
		// empty URI, and downloaded thumbnails are cached on disk.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loader)
				.showImageForEmptyUri(android.R.drawable.ic_menu_gallery)
				.cacheOnDisk(true);
		options = builder.build();
		
	}

	@Override
	public int getCount() {
		return mFrameData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Frame, so callers must index their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void refresh(){
		notifyDataSetChanged();
	}

	public void setData(ArrayList<Frame> data){
		
		mFrameData = data;
		notifyDataSetChanged();
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View gridView;
		// Reuses a recycled cell when the grid supplies one and inflates a new one otherwise.
		if (convertView == null) {

			gridView = mInflater.inflate(R.layout.layoutframe, null);
		} else {
			gridView = convertView;

		}

		ImageView image = (ImageView) gridView
				.findViewById(R.id.imageView_frame);
		

		// The URL is BASE_URL followed by thumbPath and ".jpg"; a thumbPath of "f1" loads BASE_URL
		// + "f1.jpg".
		mImageLoader.displayImage(Constants.BASE_URL
				+ mFrameData.get(position).thumbPath + ".jpg", image, options);

		Log.e("URL", (Constants.BASE_URL
				+ mFrameData.get(position).thumbPath + ".jpg"));		
		return gridView;
	}

	

	
}
