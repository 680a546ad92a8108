/*
 * Holds the AdMob app and interstitial ad unit identifiers as static strings.
 */
package com.welvivel.sportstimerfree;

public class Constants {
	public static String ADMOB_APP_ID = "ca-app-pub-0000000000000000~0000000000";
	public static String ADMOB_INTERSTITIAL_ID = "ca-app-pub-0000000000000000/0000000000";
}
