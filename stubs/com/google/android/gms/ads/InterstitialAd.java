/*
 * Stand-in for the AdMob SDK's interstitial (not served): a loaded ad is a placeholder dialog
 * naming its ad unit, shown once.
 */
package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;

public final class InterstitialAd {
    private final Context mContext;
    private String mAdUnitId;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
        mContext = context;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        mLoaded = true;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        mLoaded = false;
        new AlertDialog.Builder(mContext)
                .setTitle("Advertisement")
                .setMessage(mAdUnitId)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
