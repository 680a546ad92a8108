package com.welvivel.sportstimerfree;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import com.welvivel.sportstimerfree.zmlibrary.ApplicationBase;

// Listener that's called when we finish querying the items and get their state
class InventoryFinishedListener implements IabHelper.QueryInventoryFinishedListener {
    
	final SetupFinishedListener setupFinishedListener;
	   
    private final Context mContext;
	
    InventoryFinishedListener(SetupFinishedListener setupFinishedListener, Context mContext){
		this.setupFinishedListener = setupFinishedListener;
        this.mContext = mContext;
	}
	
	/**
	 * On a failed query the method returns before the preference is written, so a failed query
	 * never grants or revokes pro.
	 */
	public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
		// Is it a failure?
		if (result.isFailure()) {
			ApplicationBase.LogThis("Inventory Failure: Result:" + result);
			return;
		}
		
		// Query Inventory Complete. Does user have an upgrade purchased?
		boolean mIsPremium = inventory.hasPurchase(CheckUpgrade.SKU_PREMIUM);
		
		ApplicationBase.LogThis("Inventory Complete: Premium:" + mIsPremium);
		
		// The checks below compare the fresh purchase state with the stored flag. When no flag has
		// been written yet, the stored flag falls back to isProDefault.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		
		// Handle the case where they had an upgrade, but now do not.
		if ((!mIsPremium) && (prefs.getBoolean(mContext.getString(R.string.prefkey_isPro), 
        		mContext.getResources().getBoolean(R.bool.isProDefault)))){
			
			ApplicationBase.LogThis("User was once pro, now is not.");
			
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
			dialogBuilder.setTitle(R.string.upgrade_features_revoked_title);
			
			dialogBuilder.setMessage(R.string.upgrade_features_revoked_message);
			dialogBuilder.setPositiveButton(android.R.string.ok, null);
			dialogBuilder.show();
		}
		
		// Handle the case wherre they can use premium but couldn't before
		if ((mIsPremium) && (!prefs.getBoolean(mContext.getString(R.string.prefkey_isPro), 
        		mContext.getResources().getBoolean(R.bool.isProDefault)))){
			
			ApplicationBase.LogThis("User was not pro, now is.");
			
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
			dialogBuilder.setTitle(R.string.upgrade_features_granted_title);
			dialogBuilder.setMessage(R.string.upgrade_features_granted_message);
			dialogBuilder.setPositiveButton(android.R.string.ok, null);
			dialogBuilder.show();
		}
		
		// Update preference
		SharedPreferences.Editor prefsEditor = prefs.edit();
		// This is written after every successful query, so each dialog appears only once per
		// change of purchase state.
		prefsEditor.putBoolean(mContext.getString(R.string.prefkey_isPro), mIsPremium);
        prefsEditor.commit();
	}
}
