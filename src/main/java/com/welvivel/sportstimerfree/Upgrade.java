/*
 * Shows a screen whose buy button hands the purchase of the product named by R.string.prokey to
 * IabHelper, which reports the outcome back to this activity through onIabPurchaseFinished. A
 * failed result changes only the status text; the pro flag is written on success only.
 */
package com.welvivel.sportstimerfree;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

/**
 * Offers the pro upgrade (R.string.prokey) and buys it through in-app billing. Only a purchase that
 * went through stores prefkey_isPro.
 */
public class Upgrade extends Activity implements IabHelper.OnIabPurchaseFinishedListener {

	/**
	 * The request code given to launchPurchaseFlow for this purchase.
	 */
	private static final int PURCHASE_REQUEST = 10001;

	private IabHelper mHelper;
	private TextView mStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upgrade);
		mStatus = (TextView) findViewById(R.id.upgrade_status);
		mHelper = new IabHelper(this, getString(R.string.googleplaylicense));
		findViewById(R.id.upgrade_buy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The activity is passed both as the host of the purchase flow and as the listener
				// for its result.
				mHelper.launchPurchaseFlow(Upgrade.this, getString(R.string.prokey), PURCHASE_REQUEST, Upgrade.this);
			}
		});
	}

	@Override
	public void onIabPurchaseFinished(IabResult result, String sku) {
		if (result.isFailure()) {
			mStatus.setText(R.string.upgrade_failed);
			return;
		}
		// commit() writes synchronously, so the flag is already stored when the done text shows.
		PreferenceManager.getDefaultSharedPreferences(this).edit()
				.putBoolean(getString(R.string.prefkey_isPro), true).commit();
		mStatus.setText(R.string.upgrade_done);
	}
}
