package com.welvivel.sportstimerfree;

import android.content.Context;

public class CheckUpgrade {

	static String SKU_PREMIUM;
	
	public static void app_launched(Context mContext) {
		
     	// SKU_PREMIUM must be set before setup starts, because InventoryFinishedListener reads it
     	// when the inventory query returns.
     	SKU_PREMIUM = mContext.getString(R.string.prokey);
		
		String base64EncodedPublicKey = mContext.getString(R.string.googleplaylicense);
		
		// Create the helper, passing it our context and the public key to verify signatures with
		IabHelper mHelper = new IabHelper(mContext, base64EncodedPublicKey);
		   		
		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		mHelper.startSetup(new SetupFinishedListener(mHelper, mContext));
	}
}
