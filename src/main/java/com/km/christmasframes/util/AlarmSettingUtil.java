/*
 * Schedules a wake-up alarm that delivers a message to AlarmReceiver at 09:00 on a given December
 * day.
 */
package com.km.christmasframes.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.km.christmasframes.receiver.AlarmReceiver;

import java.util.Calendar;

public class AlarmSettingUtil {
	
	public static void schedule(Context mContext ,int day,String mMsg){
		Intent intent = new Intent(mContext, AlarmReceiver.class);
		intent.putExtra("message", mMsg);
		// The day doubles as the request code, so each day keeps one alarm, and cancelling first
		// replaces any earlier one.
		PendingIntent scheduledIntent = PendingIntent.getBroadcast(mContext,day,intent, 0);
		AlarmManager alarms = (AlarmManager) mContext .getSystemService(Context.ALARM_SERVICE);
		alarms.cancel(scheduledIntent);

		// Get the Calendar instance
		Calendar calendar = Calendar.getInstance();

		// Given day of this December, 09:00:00, or of next December once that time has passed
		calendar.set(calendar.get(Calendar.YEAR),11,day);
		calendar.set(Calendar.HOUR_OF_DAY, 9);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND,0);
		// For example, a call on December 20th for day 15 finds 09:00 on the 15th already past and
		// moves the alarm a year on.
		if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
			calendar.add(Calendar.YEAR, 1);
		}
		// Cancellation has already happened, so a disabled setting leaves no alarm for that day.
		if(Utils.getNotification(mContext)){
			alarms.set(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(), scheduledIntent);
		}
	}

}
