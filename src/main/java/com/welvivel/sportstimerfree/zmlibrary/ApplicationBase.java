/*
 * Keeps the running Application in a static field and loads its manifest meta-data once in
 * onCreate, so static helpers can read meta-data flags and strings from anywhere. Before onCreate
 * runs, or if the package lookup fails, mAppInfo is null, and the lookups return null or false.
 * LogThis writes a warning only when the TEST_MODE meta-data flag is true.
 */
package com.welvivel.sportstimerfree.zmlibrary;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class ApplicationBase extends Application {

    public static ApplicationBase mInstance;
    private static String LOGTAG = "";
    private static ApplicationInfo mAppInfo;
    private static SharedPreferences mSharedPreferences;

    public void onCreate() {
        super.onCreate();
        mInstance = this;

        // Load the manifest meta-data
        try {
            mAppInfo = this.getPackageManager().getApplicationInfo(
                    this.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void LogThis(String msg) {
        if(GetMetaDataBoolean("TEST_MODE"))
            Log.w(LOGTAG, msg);
    }

    public static String GetMetaDataString(String key) {
        String result = null;
        if (mAppInfo != null) {
            result = mAppInfo.metaData.getString(key);
        }
        return result;
    }

    public static boolean GetMetaDataBoolean(String key) {
        boolean result = false;
        if(mAppInfo != null)
            result = mAppInfo.metaData.getBoolean(key);
        return(result);
    }

    /**
     * Returns the instance set in onCreate. If called before that, it builds and stores a bare
     * ApplicationBase that has not been through onCreate.
     */
    public static ApplicationBase getContext() {
        if(mInstance == null) mInstance = new ApplicationBase();
        return mInstance;
    }
}
