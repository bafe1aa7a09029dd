/*
 * Checks the reminder path. Utils.setNotificationAlarm must register a repeating elapsed-realtime
 * wakeup alarm whose PendingIntent targets AppNotifier. Firing that alarm must post a notification
 * that carries the app's name and opens the launcher activity. An interval of 0 must leave no
 * alarm scheduled.
 */
package com.bridenor.freetoquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    @Test
    public void alarmPostsReminderThatOpensTheAppAndZeroCancelsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // 3600000 ms is one hour, and the same value must come back as the repeat interval.
        Utils.setNotificationAlarm(app, am, 3600000L);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).peekNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        assertEquals(3600000L, alarm.getIntervalMs());
        assertEquals(AppNotifier.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Idling the main looper lets the broadcast sent by fireAlarm reach AppNotifier.onReceive
        // before the notification is read.
        shadowOf(am).fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification reminder = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.app_name), shadowOf(reminder).getContentTitle().toString());
        Intent opens = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(),
                opens.getComponent());

        // Zero turns reminders off, so the shadow must then hold no alarm at all.
        Utils.setNotificationAlarm(app, am, 0L);
        assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
    }
}
