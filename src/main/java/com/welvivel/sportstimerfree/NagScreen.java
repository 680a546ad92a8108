/*
 * Shows a one-time prompt dialog after the app has been launched a set number of times.
 * app_launched counts launches in the "nagscreen" preferences and compares the count with the
 * nag_launchtimes integer resource. When the threshold is reached, it shows the dialog and sets a
 * flag that stops all later counting. The dialog's image and download button both open the URL
 * from the nag_dialogurl resource, and a close button dismisses it.
 */
package com.welvivel.sportstimerfree;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

public class NagScreen {

	private static String APP_PNAME; // Package name
	/**
	 * Replaced by the resource value on every call that gets past the don't-show check.
	 */
	private static int launches_until_prompt = 2; // Launches before the nag dialog is shown

	/**
	 * Meant to be called once per launch, since each call adds one to the stored count.
	 */
	public static void app_launched(Context mContext)
	{
		SharedPreferences prefs = mContext.getSharedPreferences("nagscreen",0);
		APP_PNAME = mContext.getPackageName();
		SharedPreferences.Editor editor = prefs.edit();

		// check if user has disabled dialog
		boolean dontShowAgain = prefs.getBoolean("nagdontshowagain2", false);
		// Returning here also stops the count from growing once the dialog has been shown.
		if (dontShowAgain) {return;}
		
		// get the launch count from the integer resource
		launches_until_prompt = mContext.getResources().getInteger(R.integer.nag_launchtimes);
		
		// For example, with the resource set to 3, the first two launches store 1 and 2, and the
		// third shows the dialog.
		long launch_count = prefs.getLong("naglaunch_count", 0) + 1;
		editor.putLong("naglaunch_count", launch_count);
		
		// Show the nag dialog once, after enough launches
		if(launch_count >= (launches_until_prompt)) {
			showNagDialog(mContext).show();
			editor.putBoolean("nagdontshowagain2", true);
		}
		// The new count and the don't-show flag are written together in this single commit.
		editor.commit();
	}
	
			
	 /**
	  * Builds and wires the dialog but does not show it; app_launched calls show on the result.
	  */
	 public static Dialog showNagDialog(final Context mContext) {
	final Dialog dialog = new Dialog(mContext);
	dialog.setContentView(R.layout.nagscreen);
	dialog.setTitle(R.string.nag_dialogtitle);
	
	// Background image opens the download page
	ImageView nagbackground = (ImageView) dialog.findViewById(R.id.nagbackground);
	nagbackground.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// When no installed app can open the URL, the exception is only printed, and the
			// dialog is dismissed either way.
			try {mContext.startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse(mContext.getResources().getString(R.string.nag_dialogurl))));} catch (ActivityNotFoundException e) {e.printStackTrace();}
			dialog.dismiss();
		}
	});

	// Dismiss button
	Button close = (Button) dialog.findViewById(R.id.nag_close);
	close.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) { dialog.dismiss(); }});
		
	// Download button
	Button download = (Button) dialog.findViewById(R.id.nag_download);
	download.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) 
		{
			try {mContext.startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse(mContext.getResources().getString(R.string.nag_dialogurl))));} catch (ActivityNotFoundException e) {e.printStackTrace();}
			dialog.dismiss();
	 }});
		
		return dialog;
		}


	
}
