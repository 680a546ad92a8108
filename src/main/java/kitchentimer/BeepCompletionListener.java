package kitchentimer;

import android.media.MediaPlayer;

/**
 * Releases a key sound's player once it has played.
 */
public final class BeepCompletionListener implements MediaPlayer.OnCompletionListener {
    @Override
    public void onCompletion(MediaPlayer mp) {
        mp.release();
    }
}
