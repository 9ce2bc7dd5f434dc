/*
 * Shows a grid of frame templates read from asset JSON files, with two tabs that switch the grid
 * between two lists, and opens the chosen frame in StickerActivityPath. onCreate fills mFrames1
 * through readJSONData before the grid gets its adapter. The tab handlers refill mFrames1 or
 * mFrames2 and set mOptions, which onItemClick uses to pick the list that the tapped position
 * indexes. A frame opens only when the network is up or its image is already in the image loader's
 * disk cache, and the activity finishes either way. A shared network toast is built once in
 * onCreate and cancelled in onStop.
 */
package com.km.christmasframes.frames;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.dexati.adclient.AdMobManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.km.christmasframes.ApplicationController;
import com.km.christmasframes.R;
import com.km.christmasframes.adapter.SelectAdapter;
import com.km.christmasframes.util.ResponseParser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.util.ArrayList;

public class StyleChooserActivity extends Activity implements
		AdapterView.OnItemClickListener {

	private GridView mGrid;
	private boolean is2PhotoClicked = true, is3PhotoClicked,
			is4PhotoClicked = false;
	private Button mBtnTraditional, mBtnModern;
	private ArrayList<Frame> mFrames1 = new ArrayList<Frame>();
	private ArrayList<Frame> mFrames2 = new ArrayList<Frame>();
	private ArrayList<Frame> mFrames3 = new ArrayList<Frame>();
	private ArrayList<Frame> mFrames4 = new ArrayList<Frame>();
	private int FRAME_1 = 11;
	private int FRAME_2 = 12;
	private int FRAME_3 = 13;
	private int FRAME_4 = 14;
	private ArrayList<Frame> mArrayTempFrame;
	/**
	 * Selects the list onItemClick reads: 1 for mFrames1 (first tab) and 2 for mFrames2; the tab
	 * handlers set it.
	 */
	private int mOptions = 1;
	/**
	 * Frame number from the launching intent, defaulting to 1, handed back to StickerActivityPath
	 * on back press when launched from the collage screen.
	 */
	private int mFrameNumber;
	private boolean isCalledFromCollage;
	private Toast nwToast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_style_chooser);
		nwToast = getNwToast();
		if (!isNetworkAvailable()) {
			nwToast.show();
		}
		mBtnTraditional = (Button) findViewById(R.id.txtTraditional);
		mBtnModern = (Button) findViewById(R.id.txtModern);
		// Must run before setAdapter below, because it is what creates selectAdapter; called
		// later, the grid would get a null adapter.
		readJSONData();
		mGrid = (GridView) findViewById(R.id.gridView_frames);
		mGrid.setAdapter(selectAdapter);
		mGrid.setOnItemClickListener(this);

		isCalledFromCollage = getIntent().getBooleanExtra(
				Constant.EXTRA_IS_CALLED_FROM_COLLAGE_ACTIVITY, false);
		
		mFrameNumber = getIntent().getIntExtra(Constant.EXTRA_LAST_FRAME_NUMBER, 1);
		
		Tracker t = ((ApplicationController) getApplication())
				.getTracker();
		
		t.setScreenName("StyleChooserActivity");
		t.send(new HitBuilders.AppViewBuilder().build());
		if(AdMobManager.isReady(getApplication())){
    		AdMobManager.show();
    	}
		
	}
	
	/**
	 * Builds a centred long toast with the connectivity message; each call makes a new instance.
	 */
	@SuppressLint("ShowToast")
	private Toast getNwToast()
    {
		Toast nw = Toast.makeText(this, getString(R.string.check_ntwrk),
				Toast.LENGTH_LONG);
		nw.setGravity(Gravity.CENTER, 0, 0);
    	return nw;
    }

	/**
	 * Click handler for the first tab: restyles both tabs, rereads the JSON_FILE list into
	 * mFrames1 and sets mOptions to 1 so taps index that list, which the adapter also shows.
	 */
	public void traditionalFrames(View view) {

		mBtnTraditional.setBackgroundResource(R.drawable.tab_selected);
		mBtnTraditional.setTextColor(Color.parseColor("#560399"));
		mBtnModern.setBackgroundColor(Color.TRANSPARENT);
		mBtnModern.setTextColor(Color.BLACK);
		ArrayList<Frame> frames = ResponseParser.getAssetTemplateList(
				StyleChooserActivity.this, Constant.JSON_FILE);
		mFrames1.clear();
		for (int i = 0; i < frames.size(); i++) {
			mFrames1.add(frames.get(i));
		}
		mOptions = 1;
		selectAdapter.setData(mFrames1);
	}

	/**
	 * Same as traditionalFrames for the second tab, reading JSON_FILE_ONE into mFrames2 and
	 * setting mOptions to 2.
	 */
	public void modernFrames(View view) {
		mBtnModern.setBackgroundResource(R.drawable.tab_selected);
		mBtnModern.setTextColor(Color.parseColor("#560399"));
		mBtnTraditional.setBackgroundColor(Color.TRANSPARENT);
		mBtnTraditional.setTextColor(Color.BLACK);
		ArrayList<Frame> frames = ResponseParser.getAssetTemplateList(
				StyleChooserActivity.this, Constant.JSON_FILE_ONE);
		mFrames2.clear();
		for (int i = 0; i < frames.size(); i++) {
			mFrames2.add(frames.get(i));
		}
		mOptions = 2;
		selectAdapter.setData(mFrames2);
	}

	@Override
	public void onBackPressed() {
		// When opened from the collage screen, StickerActivityPath is started again with the saved
		// frame number and the chooser flag before the default back action finishes this activity.
		if (isCalledFromCollage) {
			Intent intent = new Intent(StyleChooserActivity.this,
					StickerActivityPath.class);
			intent.putExtra(Constant.EXTRA_LAST_FRAME_NUMBER, mFrameNumber);
			intent.putExtra(Constant.EXTRA_IS_LAUNCHED_FROM_CHOOSER_ACTIVITY, true);
			startActivity(intent);
		} 
		if(AdMobManager.isReady(getApplication())){
    		AdMobManager.show();
    	}
		super.onBackPressed();
	}

	private SelectAdapter selectAdapter;

	/**
	 * Appends without clearing, so it relies on mFrames1 being empty, as it is on first create.
	 */
	private void readJSONData() {
		ArrayList<Frame> frames = ResponseParser.getAssetTemplateList(
				StyleChooserActivity.this, Constant.JSON_FILE);
		for (int i = 0; i < frames.size(); i++) {
			mFrames1.add(frames.get(i));
		}

		selectAdapter = new SelectAdapter(this, mFrames1);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Matches the list to the tab on screen, so the position indexes what the grid displays.
		switch (mOptions) {
		case 1:
			mArrayTempFrame = mFrames1;
			break;
		case 2:
			mArrayTempFrame = mFrames2;
			break;
		default:
			break;
		}
		
		// The image address is built from the frame id so it can be looked up in the image
		// loader's disk cache for offline use.
		String frameURL = "http://backgrounds.example/christmasframes/" + mArrayTempFrame.get(position).frameId + ".png";

		File diskfile = DiskCacheUtils.findInCache(frameURL,
				ImageLoader.getInstance().getDiskCache());

		// The frame can be opened when it can be downloaded or is already cached
		if (isNetworkAvailable() || (diskfile!=null && diskfile.exists())) {
			Intent intent = new Intent();			
			// The frame travels both as an intent extra and in the static Constant.frame.
			intent.putExtra("frame", mArrayTempFrame.get(position));
			Constant.frame = mArrayTempFrame.get(position);
			
			intent.setClass(this, StickerActivityPath.class);
			// The next screen always gets FRAME_1 (11) as last frame number, whichever frame was
			// tapped.
			intent.putExtra(Constant.EXTRA_LAST_FRAME_NUMBER, FRAME_1);
			if (isCalledFromCollage) {
				intent.putExtra(Constant.EXTRA_IS_LAUNCHED_FROM_CHOOSER_ACTIVITY, true);
			} else {
				intent.putExtra(Constant.EXTRA_IS_LAUNCHED_FROM_CHOOSER_ACTIVITY, false);
			}
			startActivity(intent);
		}
		else
		{
			// A toast of its own, so that onStop's cancel of nwToast does not take it down.
			getNwToast().show();
		}
		// Runs on both branches, so the chooser closes even when the frame could not be opened.
		finish();
	}

	/**
	 * True only when an active network exists and reports connected; a null active network counts
	 * as offline.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	@Override
	protected void onStop() {
		nwToast.cancel();
		super.onStop();
	}

}
