/*
 * App-wide values: the remote base URL for frame thumbnails, a JSON asset name, file extensions,
 * and storage folders built from the external storage directory.
 */
package com.km.christmasframes.bean;

import android.os.Environment;

import java.io.File;

public class Constants {
	
	public static final String BASE_URL = "http://backgrounds.northwind.example/christmasframes/";
	public static final String JSON_FILE = "stickers.txt";
	public static final String FRAME_FILE_FORMATE = ".png";
	public static final String THUMB_FILE_FORMATE = ".png";
	/**
	 * STORE_PATH and alpha are not final, so any class can reassign them at run time.
	 */
	public static String STORE_PATH = Environment.getExternalStorageDirectory() + File.separator+ "Northwind" + File.separator + "ChristmasFrames" + File.separator+ File.separator;
	public static final String OUTPUT =  Environment.getExternalStorageDirectory().toString()+"/dcim/ChristmasFrames/";
	public static int alpha = 50;
	
}
