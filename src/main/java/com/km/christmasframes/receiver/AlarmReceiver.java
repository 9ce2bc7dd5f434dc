/*
 * Posts a system notification for an alarm broadcast, using the broadcast's "message" extra as
 * body text and opening Start when tapped. onReceive copies the extra into a static field and then
 * calls sendNotification, which reads that field. A direct call to sendNotification therefore uses
 * whatever message was stored last.
 */
package com.km.christmasframes.receiver;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import com.km.christmasframes.Start;
import com.km.christmasframes.R;

public class AlarmReceiver extends BroadcastReceiver {
	NotificationManager notificationManager;
	private static String mMessage;
	@Override
	public void onReceive(Context context, Intent intent) {
		mMessage = intent.getStringExtra("message");
		sendNotification(context);
	}

	@SuppressLint("NewApi")
	public static void sendNotification(Context context) {
		Intent i = new Intent(context, Start.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 901,
				i, PendingIntent.FLAG_CANCEL_CURRENT);
		Uri sound = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		Notification.Builder mBuilder = new Notification.Builder(context);
		mBuilder.setContentIntent(pendingIntent)
				.setSmallIcon(R.drawable.ic_launcher)
				.setAutoCancel(true)
				.setContentTitle(context.getString(R.string.app_name))
				.setStyle(new Notification.BigTextStyle().bigText(mMessage))
				.setContentText(mMessage);

		mBuilder.getNotification().flags = Notification.FLAG_AUTO_CANCEL;
		mBuilder.setSound(sound);
		// This intent replaces the content intent set above. Its request code is the message's
		// hash, so different messages get separate pending intents.
		Intent resultIntent = new Intent(context, Start.class);
		PendingIntent resultPendingIntent = PendingIntent.getActivity(context,
				mMessage.hashCode(), resultIntent, 0);
		mBuilder.setContentIntent(resultPendingIntent);
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification id is also the message's hash, so a repeated message replaces its
		// earlier notification, while different messages appear side by side.
		mNotificationManager.notify(mMessage.hashCode(), mBuilder.build());

	}
}
