package com.welvivel.sportstimerfree.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

/**
 * Wraps a Context to create the app's single notification channel and to build notifications
 * posted to it.
 */
public class NotificationUtils extends ContextWrapper {

    private NotificationManager mManager;
    public static final String ANDROID_CHANNEL_ID = "com.welvivel.sportstimerfree.C1";
    public static final String ANDROID_CHANNEL_NAME = "Timer & Stopwatch";

    /**
     * Channels exist only from API 26 (O). On older versions nothing is created, and
     * NotificationCompat ignores the channel id.
     */
    public NotificationUtils(Context base, boolean vibrate, boolean lightsOn, int lightsColor) {
        super(base);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            createChannels(vibrate, lightsOn, lightsColor);
    }

    /**
     * Once a channel exists, the system keeps its earlier lights, vibration and importance.
     * Changed arguments here take effect only for a channel not yet created. IMPORTANCE_LOW posts
     * without sound.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void createChannels(boolean vibrate, boolean lightsOn, int lightsColor) {

        // create android channel
        NotificationChannel androidChannel = new NotificationChannel(ANDROID_CHANNEL_ID, ANDROID_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
        // Sets whether notifications posted to this channel should display notification lights
        androidChannel.enableLights(lightsOn);
        // Sets whether notification posted to this channel should vibrate.
        androidChannel.enableVibration(vibrate);
        // Sets the notification light color for notifications posted to this channel
        androidChannel.setLightColor(lightsColor);
        // Sets whether notifications posted to this channel appear on the lockscreen or not
        androidChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        getManager().createNotificationChannel(androidChannel);
    }

    /**
     * Fetched on first use and cached for later calls.
     */
    private NotificationManager getManager() {
        if (mManager == null) {
            mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mManager;
    }

    public NotificationCompat.Builder getAndroidChannelNotification() {
        return new NotificationCompat.Builder(getApplicationContext(), ANDROID_CHANNEL_ID);
    }
}
