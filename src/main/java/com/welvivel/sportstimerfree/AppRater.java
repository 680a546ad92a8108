/*
 * Asks the user to rate the app once it has been launched enough times, keeping its state in the
 * "apprater" SharedPreferences file. app_launched counts each launch and, during daytime hours,
 * opens the dialog once the count reaches LAUNCHES_UNTIL_PROMPT. The dialog's buttons write to the
 * same editor: declining or rating stops all future prompts, while "later" restarts the count.
 * app_launched must run before showRateDialog, because it sets the package name that the rating
 * link uses.
 */
package com.welvivel.sportstimerfree;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.Calendar;

public class AppRater {
	
	private final static int LAUNCHES_UNTIL_PROMPT = 10;
	/**
	 * Set on every app_launched call and read only when the positive button builds the market
	 * link.
	 */
	private static String APP_PNAME ;
    
    public static void app_launched(Context mContext) {
    		    	
        SharedPreferences prefs = mContext.getSharedPreferences("apprater", 0);
        
        APP_PNAME = mContext.getPackageName();
        
        // Once the user has declined or rated, return before the counter is read or anything is
        // committed.
        if (prefs.getBoolean("dontshowagain7", false)) { return ; }

        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong("launch_count7", 0) + 1;
        editor.putLong("launch_count7", launch_count);
              
        // Show the rate dialog if conditions are met
        
        if(Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 10 && Calendar.getInstance().get(Calendar.HOUR_OF_DAY) <= 21){
	        if (launch_count >= LAUNCHES_UNTIL_PROMPT) {        	
	            showRateDialog(mContext, editor);
	        }
        }  
        
        // The dialog does not block, so this commits the new count before any button is pressed.
        // The buttons later commit their own changes through the same editor.
        editor.commit();
    }   
    
    public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle(R.string.rating_title);
        alertDialog.setMessage(R.string.rating_info);
        alertDialog.setNegativeButton(R.string.rating_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	editor.putBoolean("dontshowagain7", true);
            	editor.commit(); 
            }
        });    
        
        alertDialog.setNeutralButton(R.string.rating_later, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	// Choosing "later" zeroes the counter, so another ten launches are needed before
            	// the next prompt.
            	editor.putLong("launch_count7", 0);
            	editor.commit();
            }
        });
        
        alertDialog.setPositiveButton(R.string.rating_yes, new DialogInterface.OnClickListener() {           
            public void onClick(DialogInterface dialog, int which) {
            	// If nothing can open the market URI, the exception is only logged and the flag
            	// below is still set, so the prompt never returns.
            	try {mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+APP_PNAME)));} catch (ActivityNotFoundException e) {e.printStackTrace();}
            	editor.putBoolean("dontshowagain7", true);
                editor.commit(); 
            }
        });    
        
        alertDialog.show();
    }
    
}
