/*
 * Frame-related constants: intent extra keys, the "circle" shape string, asset names and
 * extensions, and a cache folder on external storage. It also holds two mutable static holders
 * shared across the app.
 */
package com.km.christmasframes.frames;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

public class Constant {

	public static final String EXTRA_IS_CALLED_FROM_COLLAGE_ACTIVITY = "called_from_collage_activity";
	public static final String EXTRA_IS_LAUNCHED_FROM_CHOOSER_ACTIVITY = "launched_from_chooser_activity";
	public static final String EXTRA_LAST_FRAME_NUMBER = "frame_number";
	
	
	public static final String CIRLCE_SHAPE = "circle";
	
	public static final String JSON_FILE = "frames.txt";
	public static final String JSON_FILE_ONE = "frames1.txt";
	public static final String FRAME_FILE_FORMATE = ".png";
	public static final String THUMB_FILE_FORMATE = ".jpg";
	public final static String TEMP = Environment.getExternalStorageDirectory() + File.separator+ "northwind" + File.separator + "collagephoto" + File.separator+ "cache" + File.separator;
	/**
	 * frame and pathList are static and mutable, so any reader sees whatever value another class
	 * stored last. frame starts as an empty Frame, not null.
	 */
	public static Frame frame = new Frame();
	public static ArrayList<String> pathList = new ArrayList<String>();
	
	
}
