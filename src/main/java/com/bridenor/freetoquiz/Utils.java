/*
 * Plays short button sounds from raw resources and turns on or off a repeating alarm that
 * broadcasts to AppNotifier.
 */
package com.bridenor.freetoquiz;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;

class Utils {

    private static MediaPlayer mp;

    /**
     * Raw resource ids to pass as the sound argument of playSound.
     */
    static final int BTN_SOUND_EMPTY = R.raw.empty;
    static final int BTN_SOUND_ADD = R.raw.add;
    static final int BTN_SOUND_REMOVE = R.raw.remove;
    static final int BTN_SOUND_CONINUE = R.raw.cont;
    static final int BTN_SOUND_FAILURE = R.raw.failure;
    static final int BTN_SOUND_SUCCESS = R.raw.success;
    static final int BTN_SOUND_DEFAULT = R.raw.def;

    /**
     * Each call creates a new MediaPlayer for the given raw resource and releases it in its
     * completion listener; the static field keeps only the latest one.
     */
    public static void playSound(Context context, int sound) {
        mp = MediaPlayer.create(context, sound);
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.reset();
                mp.release();
            }
        });
        mp.start();
    }

    /**
     * A positive delay schedules a wake-up alarm that fires delay ms from now and then every delay
     * ms, so 3600000 fires hourly; zero or less cancels it. Both branches build the same intent
     * with request code 0, so the cancel matches the alarm set earlier.
     */
    public static void setNotificationAlarm(Context context, AlarmManager am, long delay) {
        // turn notifications ON
        if (delay > 0L) {
            Intent alarmIntent = new Intent(context, AppNotifier.class);
            PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Repeat every delay milliseconds, starting delay from now
            am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delay, delay,
                    alarmPendingIntent);
        } else {
            // turn off alarm
            Intent alarmIntent = new Intent(context, AppNotifier.class);
            PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            am.cancel(alarmPendingIntent);
        }


    }

}
