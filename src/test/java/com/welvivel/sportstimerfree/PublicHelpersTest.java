/*
 * Exercises three helpers outside the activities: NotificationUtils building a notification on the
 * channel it registers, SensorHelper deciding whether a light sensor exists, and ApplicationBase's
 * manifest metadata and logging. The metadata test edits the installed package's metaData bundle
 * and reruns the application's onCreate before reading the values back.
 */
package com.welvivel.sportstimerfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;

import com.welvivel.sportstimerfree.utils.NotificationUtils;
import com.welvivel.sportstimerfree.zmlibrary.ApplicationBase;
import com.welvivel.sportstimerfree.zmlibrary.SensorHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class PublicHelpersTest {
    /**
     * The test application is an ApplicationBase, so its static helpers and onCreate can be used
     * directly.
     */
    private final ApplicationBase app = (ApplicationBase) RuntimeEnvironment.getApplication();

    @After
    public void closeDatabase() {
        Database.deactivate();
    }

    @Test
    public void notificationsAreBuiltOnTheChannelItCreates() {
        // With these arguments, red and the flags true and false, the channel has low importance,
        // vibrates, shows no lights yet keeps red as light colour, and is public on the lock
        // screen.
        Notification n = new NotificationUtils(app, true, false, Color.RED).getAndroidChannelNotification().build();
        NotificationChannel channel = app.getSystemService(NotificationManager.class).getNotificationChannel(n.getChannelId());
        assertEquals(NotificationUtils.ANDROID_CHANNEL_ID, channel.getId());
        assertEquals(NotificationManager.IMPORTANCE_LOW, channel.getImportance());
        assertTrue(channel.shouldVibrate());
        assertFalse(channel.shouldShowLights());
        assertEquals(Color.RED, channel.getLightColor());
        assertEquals(Notification.VISIBILITY_PUBLIC, channel.getLockscreenVisibility());
    }

    @Test
    public void onlyALightSensorCounts() {
        SensorManager sensors = app.getSystemService(SensorManager.class);
        // Robolectric's sensor manager starts empty, and a proximity sensor alone does not count.
        assertFalse(SensorHelper.isLightSensorSupported(app));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY));
        assertFalse(SensorHelper.isLightSensorSupported(app));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        assertTrue(SensorHelper.isLightSensorSupported(app));
    }

    @Test
    public void metaDataIsReadFromTheInstalledManifest() {
        // Before metadata is set, TEST_MODE reads false, LABEL is null and this message leaves no
        // log entry.
        ApplicationBase.LogThis("hidden");
        assertFalse(ApplicationBase.GetMetaDataBoolean("TEST_MODE"));
        assertNull(ApplicationBase.GetMetaDataString("LABEL"));

        Bundle manifest = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        manifest.putBoolean("TEST_MODE", true);
        manifest.putString("LABEL", "Sports");
        // Rerunning onCreate after editing the bundle makes the new values visible to the static
        // getters.
        app.onCreate();
        ApplicationBase.LogThis("shown");
        assertTrue(ApplicationBase.GetMetaDataBoolean("TEST_MODE"));
        assertEquals("Sports", ApplicationBase.GetMetaDataString("LABEL"));
        // Only the message logged after TEST_MODE became true appears under the empty tag.
        assertEquals(1, ShadowLog.getLogsForTag("").size());
        assertEquals("shown", ShadowLog.getLogsForTag("").get(0).msg);
    }
}
