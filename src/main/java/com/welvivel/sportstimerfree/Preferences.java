/*
 * Settings screen built from the preferences XML resource and shown inside a custom layout.
 * onCreate reads package info, looks up the rate and font-effects preferences, and removes the
 * font-effects checkbox from the "cat_style" category when the allowretroeffects resource is
 * false. Clicking the rate preference opens the store page for this package and records a
 * don't-show flag in the "apprater" preferences. onResume and onPause do nothing beyond calling
 * super.
 */
package com.welvivel.sportstimerfree;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;

import yuku.ambilwarna.widget.AmbilWarnaPreference;

public class Preferences extends PreferenceActivity{

	Preference mRatePreference;
	Preference mUpgradePreference;
	Preference mContactEmail;
	ListPreference mListPreference;
	SharedPreferences mSharedPreferences;
	CheckBoxPreference mCheckboxPref;
	CheckBoxPreference mRetroPref;
	PackageInfo packageInfo;
	AmbilWarnaPreference ambilwarnaPref;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences);
        setContentView(R.layout.preferences);
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        

  	  try {
		// If the package cannot be found, the exception is printed and packageInfo stays null.
		packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
  	  } catch (PackageManager.NameNotFoundException e) {
		e.printStackTrace();
  	  }
		mRatePreference = (Preference) findPreference(getText(R.string.prefkey_rate));
		mRetroPref = (CheckBoxPreference) findPreference(getText(R.string.prefkey_fontEffects));
		
		// The screen is rebuilt from XML on each onCreate, so this removal is repeated every time
		// the activity is created.
		if (!getResources().getBoolean(R.bool.allowretroeffects))
		{
			PreferenceCategory stylecat = (PreferenceCategory) getPreferenceScreen().findPreference("cat_style");
			
			stylecat.removePreference(mRetroPref);
			
		}
			
    mRatePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) { 
        // The market URI needs an app that handles it; if there is none, the exception is printed
        // and the flag below is still saved.
        try {startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));} catch (ActivityNotFoundException e) {e.printStackTrace();}
        SharedPreferences.Editor editor = getSharedPreferences("apprater", 0).edit();
        editor.putBoolean("dontshowagain7", true);
        editor.commit();
        // Returning false reports the click as not handled, so the preference's default click
        // handling still runs.
        return false;
    }});
    
}

@Override
protected void onResume() {
    super.onResume();
    
}

@Override
protected void onPause() {
    super.onPause();
   
}

}
