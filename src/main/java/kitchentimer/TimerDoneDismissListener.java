package kitchentimer;

import android.content.DialogInterface;
import android.media.AudioManager;

import com.welvivel.sportstimerfree.KitchenTimerFragment;
import com.welvivel.sportstimerfree.Main;
import com.welvivel.sportstimerfree.OnShowAdListener;
import com.welvivel.sportstimerfree.QuickTimerObj;
import com.welvivel.sportstimerfree.StaticWakeLock;

/**
 * Closing the expiry dialog silences the alarm, lets the screen go, removes the finished timer,
 * gives back the music volume stored before the alarm and asks for an ad.
 */
public final class TimerDoneDismissListener implements DialogInterface.OnDismissListener {
    public final KitchenTimerFragment fragment;
    public final QuickTimerObj timer;
    public final AudioManager audioManager;

    public TimerDoneDismissListener(KitchenTimerFragment fragment, QuickTimerObj timer, AudioManager audioManager) {
        this.fragment = fragment;
        this.timer = timer;
        this.audioManager = audioManager;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        fragment.player.release();
        StaticWakeLock.lockOff(fragment.requireActivity());
        KitchenTimerFragment.database.removeQuickTimer(timer.getId());
        fragment.removeTimer(fragment.indexOfTimer(timer.getId()));
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, fragment.prefs.getInt(Main.VOLUME_PREF, 0), 0);
        ((OnShowAdListener) fragment.requireActivity()).onShowAd();
    }
}
