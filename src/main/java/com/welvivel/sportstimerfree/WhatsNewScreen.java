/*
 * Shows an intro dialog whenever the installed version code differs from the one last saved in
 * default shared preferences. The version code is saved only when the Close button is pressed, so
 * leaving the dialog any other way makes it appear again on the next call to show. Users who are
 * not pro also get an Upgrade button that opens the Upgrade activity.
 */
package com.welvivel.sportstimerfree;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;

import com.welvivel.common.CustomAlertDialogBuilder;
import com.welvivel.sportstimerfree.zmlibrary.ApplicationBase;


public class WhatsNewScreen{

	private static final String LAST_VERSION_CODE_KEY = "last_version_code";

	private Context mContext;

	private SharedPreferences mSharedPreferences;

	public WhatsNewScreen(Context context) {
		mContext = context;
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
	}

	public void show() {
		try {
			PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);
			// With a default of 0, a first install shows the dialog for any nonzero version code.
			long lastVersionCode = mSharedPreferences.getLong(LAST_VERSION_CODE_KEY, 0);
			if (packageInfo.versionCode !=
			        lastVersionCode) {
				
				LayoutInflater factory = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View masterPage = factory.inflate(R.layout.intro_screens, null);

				CustomAlertDialogBuilder dialog = new CustomAlertDialogBuilder(mContext);
				dialog.setView(masterPage);
				// Saving the version only on Close means the same version will not show the dialog
				// again after this.
				dialog.setPositiveButton(mContext.getText(R.string.button_close), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences.Editor editor = mSharedPreferences
								.edit();
						editor.putLong(LAST_VERSION_CODE_KEY,
						        packageInfo.versionCode);

						editor.commit();
						
						dialog.dismiss();
					}
				});
				// Uses the same pro preference and resource default as the purchase check, so the
				// Upgrade button appears only while the user is not marked as pro.
				if (!mSharedPreferences.getBoolean(mContext.getString(R.string.prefkey_isPro), 
		        		mContext.getResources().getBoolean(R.bool.isProDefault))){
					// This button does not save the version code, so the dialog returns on the
					// next call to show.
					dialog.setNeutralButton(mContext.getString(R.string.button_upgrade), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent upgradeIntent = new Intent(ApplicationBase.getContext(), Upgrade.class);
				        	mContext.startActivity(upgradeIntent);
						}
					});
				}
				dialog.show();
			}
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the error is only printed and no dialog is shown.
			e.printStackTrace();
		}
	}
}
