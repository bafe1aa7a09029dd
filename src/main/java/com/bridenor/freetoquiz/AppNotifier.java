/*
 * Posts a reminder notification each time this broadcast arrives. On Android O and later it first
 * registers a channel named after the app; the notification's tap starts the app's launcher
 * activity through a PendingIntent and then dismisses the notification.
 */
package com.bridenor.freetoquiz;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * Receives the repeating alarm that Utils.setNotificationAlarm schedules and posts a reminder
 * that opens the app's launcher screen.
 */
public class AppNotifier extends BroadcastReceiver {

    /**
     * Must match the id given to NotificationCompat.Builder below, because on O and later a
     * notification on a channel that was never created is not shown.
     */
    static final String CHANNEL_ID = "reminder";
    /**
     * A fixed id makes each new reminder replace the previous one instead of stacking.
     */
    static final int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        String appName = context.getString(R.string.app_name);
        // createNotificationChannel only exists from API 26; creating it again with the same id on
        // later alarms does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, appName,
                    NotificationManager.IMPORTANCE_DEFAULT));
        }

        Intent launch = context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName());
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across alarms and
        // refreshes it each time.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, launch,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(appName)
                .setContentText("Come back and play! New flags are waiting for you.")
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
