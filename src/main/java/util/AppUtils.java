package util;

import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.welvivel.sportstimerfree.OnShowAdListener;

public final class AppUtils {
    private AppUtils() {
    }

    /**
     * After delay milliseconds, asks the activity, which must be an OnShowAdListener, for an ad.
     */
    public static void onTimerStopped(final AppCompatActivity activity, int delay) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ((OnShowAdListener) activity).onShowAd();
            }
        }, delay);
    }
}
