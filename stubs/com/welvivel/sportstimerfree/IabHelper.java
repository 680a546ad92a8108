/*
 * Stand-in for Google Play's in-app billing helper (the store can't be had here). Setup succeeds;
 * the store account is the shared-preferences file "billing_stand_in", in which only a test writes
 * a bought sku as true. So the inventory holds no purchase and a purchase answers unpaid.
 */
package com.welvivel.sportstimerfree;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, String sku);
    }

    private final SharedPreferences mAccount;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public IabHelper(Context context, String base64PublicKey) {
        mAccount = context.getSharedPreferences("billing_stand_in", 0);
    }

    /** Answers on the main thread, as the store's service connection would. */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        mHandler.post(new Runnable() {
            public void run() {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        mHandler.post(new Runnable() {
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
                        new Inventory(mAccount.getAll()));
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, final String sku, int requestCode, final OnIabPurchaseFinishedListener listener) {
        mHandler.post(new Runnable() {
            public void run() {
                boolean paid = mAccount.getBoolean(sku, false);
                listener.onIabPurchaseFinished(paid
                        ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Purchase successful.")
                        : new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase not paid."), sku);
            }
        });
    }
}
