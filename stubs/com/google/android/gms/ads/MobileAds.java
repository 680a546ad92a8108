/*
 * Stand-in for the AdMob SDK (not served). Nothing is fetched: InterstitialAd shows a plain
 * placeholder dialog where an ad would be.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
        Log.i("MobileAds", "initialised for " + applicationCode);
    }
}
