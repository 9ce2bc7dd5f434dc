/*
 * Robolectric tests for the seasonal notification alarm: scheduling through AlarmSettingUtil, the
 * alarm's time, and the notification that AlarmReceiver posts. The shadow AlarmManager records
 * each scheduled alarm, so the tests can read its type, time and PendingIntent. The notification
 * preference decides whether scheduling sets an alarm or only cancels one.
 */
package com.km.christmasframes.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.km.christmasframes.Start;
import com.km.christmasframes.util.AlarmSettingUtil;
import com.km.christmasframes.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    @Test
    public void aScheduledDecemberAlarmPostsANotificationThatOpensStart() {
        // Notifications must be on by default for scheduling to set an alarm.
        assertTrue(Utils.getNotification(app));
        AlarmSettingUtil.schedule(app, 24, "Merry Christmas Eve!");
        // Day 24 must give an RTC_WAKEUP alarm at 09:00 on 24 December, and that time must be in
        // the future.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        Calendar when = Calendar.getInstance();
        when.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(Calendar.DECEMBER, when.get(Calendar.MONTH));
        assertEquals(24, when.get(Calendar.DAY_OF_MONTH));
        assertEquals(9, when.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, when.get(Calendar.MINUTE));
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());

        // The saved broadcast intent must match exactly one registered receiver, which the test
        // then calls directly.
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(1, app.getPackageManager().queryBroadcastReceivers(broadcast, 0).size());
        new AlarmReceiver().onReceive(app, broadcast);
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("Merry Christmas Eve!", shadowOf(posted).getContentText());
        // Tapping the notification opens Start.
        assertEquals(Start.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void withNotificationsOffScheduleOnlyCancelsTheDaysAlarm() {
        // The first call sets an alarm. Once notifications are off, a second call for the same day
        // leaves no alarm, so it cancels the earlier one instead of setting a new one.
        AlarmSettingUtil.schedule(app, 25, "Merry Christmas!");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("notification", false).commit();
        AlarmSettingUtil.schedule(app, 25, "Merry Christmas!");
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
