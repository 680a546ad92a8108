package kitchentimer;

import android.media.MediaPlayer;

import com.welvivel.sportstimerfree.KitchenTimerFragment;

/**
 * Releases a key sound's player once it has played.
 */
public final class BeepCompletionListener implements MediaPlayer.OnCompletionListener {
    public final KitchenTimerFragment fragment;

    public BeepCompletionListener(KitchenTimerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mp.release();
    }
}
