package com.km.christmasframes.util;

import android.content.Context;
import android.preference.PreferenceManager;

public class Utils {

	/**
	 * Whether December notifications are on: a setting in the default preferences, on unless set
	 * off.
	 */
	public static boolean getNotification(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("notification", true);
	}
}
