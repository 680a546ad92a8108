package com.welvivel.sportstimerfree;

import android.content.Context;
import com.welvivel.sportstimerfree.zmlibrary.ApplicationBase;

// Listener that's called when in-app billing setup completes
class SetupFinishedListener implements IabHelper.OnIabSetupFinishedListener {

	private final IabHelper mHelper;
	private final Context mContext;
	
	   SetupFinishedListener(IabHelper mHelper, Context mContext) {
		   this.mHelper = mHelper;
			this.mContext = mContext;
	    }
	
	public void onIabSetupFinished(IabResult result) {
		if (!result.isSuccess()) {
			ApplicationBase.LogThis("Problem setting up In-app Billing: " + result);
			return;
			
		}
		else{
		
		// IAB is fully set up. Now, let's get an inventory of stuff we own.
		ApplicationBase.LogThis("In App Billing Successfully Set Up");
	
		// The inventory is queried only after setup succeeds. On failure the stored pro flag keeps
		// its last value.
		mHelper.queryInventoryAsync(new InventoryFinishedListener(this, mContext));
		
	}
	}
}
