package com.welvivel.sportstimerfree;

import android.app.NotificationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;

/** What the tests share. */
final class TestSupport {
    private TestSupport() {
    }

    /**
     * MediaPlayer.create gives a player only for media that Robolectric knows. The sounds last ten
     * minutes here: Robolectric loops a short looping sound without letting its clock move on.
     */
    static void allowSounds() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
    }

    /** The user has let the app use full-screen intents, as TimerView's start button needs. */
    @Implements(NotificationManager.class)
    public static class GrantedFullScreenIntents extends ShadowNotificationManager {
        @Implementation(minSdk = 34)
        protected boolean canUseFullScreenIntent() {
            return true;
        }
    }
}
