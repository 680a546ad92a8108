/*
 * Stand-in for Flurry's analytics agent, whose served versions lack onStartSession(Context,
 * String). It sends nothing anywhere: it writes each session's start and end to the log.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    private FlurryAgent() {
    }

    public static void onStartSession(Context context, String apiKey) {
        Log.i(TAG, "session started: " + apiKey);
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "session ended");
    }
}
