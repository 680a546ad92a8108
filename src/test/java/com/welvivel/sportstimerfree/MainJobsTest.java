/*
 * Drives the start-up jobs of Main on Robolectric: the rate prompt, the nag dialog, the what's-new
 * dialog, the purchase check and the Upgrade screen, the settings and clock entries, the analytics
 * session and the Upgrade model. Each test launches Main one or more times through launch(), which
 * also runs queued looper work. It then finds shown dialogs with shownWithPositive or
 * ShadowAlertDialog, clicks their buttons and checks the stored preferences and the next started
 * activity. Preferences persist across launches inside a test, so counters such as launch_count7
 * grow launch by launch. raterAt sets that counter and localTime sets the local hour the rate
 * prompt checks.
 */
package com.welvivel.sportstimerfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {
    /**
     * Milliseconds in a day, 24 × 3,600,000 = 86,400,000; the long literal makes the whole product
     * long.
     */
    private static final long DAY = 24 * 3600_000L;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Captured when JUnit makes the instance for a test, before any localTime call in that test,
     * so restoreTimeZone can put it back.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void grantPermissions() {
        // As after the first start's answer: Main's start then opens no permission screen.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS);
    }

    @After
    public void closeDatabase() {
        // JUnit runs this after each test, also when the test fails.
        Database.deactivate();
    }

    @After
    public void restoreTimeZone() {
        // localTime replaces the JVM-wide default zone, so without this the following tests would
        // see a shifted clock.
        TimeZone.setDefault(zone);
    }

    /** Makes Calendar, which reads the real clock, see half past the given hour. */
    private static void localTime(int hour) {
        // Milliseconds since midnight UTC at this moment.
        long utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis() % DAY;
        // Offset that puts local time at hour:30, wrapped into 0..DAY−1 by floorMod; e.g. hour 12
        // at 20:00 UTC gives 12.5 h − 20 h = −7.5 h, wrapped to 16.5 h.
        long offset = Math.floorMod(hour * 3600_000L + 1800_000L - utc, DAY);
        // Offsets over half a day are turned negative, so the zone stays within ±12 h and fits an
        // int: the 16.5 h above becomes −7.5 h, and 20:00 UTC reads as 12:30 local. The half hour
        // leaves 30 minutes before the local hour would change.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > DAY / 2 ? offset - DAY : offset), "test"));
    }

    private static Main launch() {
        // setup() creates, starts and resumes Main; idling the main looper then runs work it
        // posted, so dialogs shown from posted tasks exist before the caller looks.
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    private SharedPreferences prefs(String name) {
        // Null selects the app's default preferences, any other name a file of its own; mode 0 is
        // private.
        return name == null ? PreferenceManager.getDefaultSharedPreferences(app) : app.getSharedPreferences(name, 0);
    }

    /**
     * Clicks the given DialogInterface button, then runs posted work so the click's effects can be
     * checked.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Scans every dialog shown so far in this test, across launches, and keeps the last
     * AlertDialog whose positive button has this text, or returns null. An earlier, already closed
     * dialog is returned when no newer one matches.
     */
    private static AlertDialog shownWithPositive(String text) {
        AlertDialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && text.equals(((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString())) {
                found = (AlertDialog) d;
            }
        }
        return found;
    }

    /**
     * Clears the whole apprater file, dontshowagain7 included, then sets the counter, so the next
     * app_launched counts launch launches + 1.
     */
    private SharedPreferences raterAt(long launches) {
        SharedPreferences rater = prefs("apprater");
        rater.edit().clear().putLong("launch_count7", launches).commit();
        return rater;
    }

    @Test
    public void ratePromptOnTheTenthLaunchAnswersItsThreeButtons() {
        // 12:30 lies inside the hours the prompt accepts, and 9 stored launches make this launch
        // the tenth.
        localTime(12);
        SharedPreferences rater = raterAt(9);
        Main main = launch();
        AlertDialog dialog = shownWithPositive(app.getString(R.string.rating_yes));
        assertEquals(app.getString(R.string.rating_title), shadowOf(dialog).getTitle().toString());
        // The three answers are tried in turn, each after raterAt(9) re-arms the prompt with a
        // fresh file; neutral only drops the counter to 0.
        click(dialog, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(0, rater.getLong("launch_count7", -1));

        raterAt(9);
        // Called on the running Main as a new launch would be, it counts the tenth launch and
        // shows the prompt again.
        AppRater.app_launched(main);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(rater.getBoolean("dontshowagain7", false));
        assertNull(shadowOf(main).getNextStartedActivity());

        raterAt(9);
        AppRater.app_launched(main);
        shadowOf(app).checkActivities(true); // no app store takes market links
        // Even when no activity can open the market link, rating still sets dontshowagain7.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(rater.getBoolean("dontshowagain7", false));
        shadowOf(app).checkActivities(false);

        raterAt(9);
        AppRater.app_launched(main);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(rater.getBoolean("dontshowagain7", false));
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        // With dontshowagain7 set, app_launched no longer counts: the counter stays at the 10 this
        // round reached.
        AppRater.app_launched(main);
        assertEquals(10, rater.getLong("launch_count7", -1));
    }

    @Test
    public void ratePromptWaitsForTheTenthLaunchAndTheDaytime() {
        Main main = launch();
        // Rows are {local hour, stored launches, dialogs expected}: 8 stored launches make only
        // the ninth, too early; with nine, hours 9 and 22 show nothing while 10 and 21 show the
        // prompt.
        int[][] hourLaunchesShown = {{12, 8, 0}, {9, 9, 0}, {10, 9, 1}, {21, 9, 1}, {22, 9, 0}};
        for (int[] c : hourLaunchesShown) {
            localTime(c[0]);
            raterAt(c[1]);
            // Dialogs shown so far, so only one added by this call is counted.
            int before = ShadowDialog.getShownDialogs().size();
            AppRater.app_launched(main);
            // The launch is counted whether or not the prompt shows.
            assertEquals(c[1] + 1, prefs("apprater").getLong("launch_count7", -1));
            assertEquals("hour " + c[0], c[2], ShadowDialog.getShownDialogs().size() - before);
        }
    }

    @Test
    public void nagScreenShowsOnItsLaunchAndNeverAgain() {
        int nagAt = app.getResources().getInteger(R.integer.nag_launchtimes);
        // Each pass is a new Main; the stored launch count carries over from pass to pass.
        for (int launch = 1; launch <= nagAt + 1; launch++) {
            Main main = launch();
            int nags = 0;
            Dialog nag = null;
            // Counts, among all dialogs shown in this test, those holding the download view; the
            // dialog from launch nagAt is still counted on nagAt + 1, so an expected 1 there means
            // no second nag appeared.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.findViewById(R.id.nag_download) != null) {
                    nags++;
                    nag = d;
                }
            }
            assertEquals("launch " + launch, launch < nagAt ? 0 : 1, nags);
            if (launch == nagAt) {
                shadowOf(app).checkActivities(true); // no app store takes market links
                // The background is tapped while no activity resolves links; the same dialog's
                // download button is then still used.
                nag.findViewById(R.id.nagbackground).performClick();
                shadowOf(app).checkActivities(false);
                nag.findViewById(R.id.nag_download).performClick();
                assertFalse(nag.isShowing());
                assertEquals(app.getString(R.string.nag_dialogurl), shadowOf(main).getNextStartedActivity().getDataString());
            }
        }
    }

    @Test
    public void whatsNewShowsForANewVersionAndOffersTheUpgrade() throws Exception {
        String close = app.getString(R.string.button_close);
        launch();
        // First launch: the dialog shows, and closing it stores the installed versionCode.
        click(shownWithPositive(close), DialogInterface.BUTTON_POSITIVE);
        long version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        assertEquals(version, prefs(null).getLong("last_version_code", -1));

        launch();
        // No new dialog matched, so shownWithPositive returns the first one, now closed.
        assertFalse(shownWithPositive(close).isShowing());

        // A stored code one below the installed one makes the next launch treat the version as
        // new.
        prefs(null).edit().putLong("last_version_code", version - 1).commit();
        Main main = launch();
        AlertDialog dialog = shownWithPositive(close);
        assertTrue(dialog.isShowing());
        // Neutral is the upgrade offer and starts the Upgrade activity.
        click(dialog, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(Upgrade.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void upgradeCheckStoresThePurchaseStateAndTellsOfChanges() {
        String isPro = app.getString(R.string.prefkey_isPro);
        launch();
        // With nothing in billing_stand_in, the check stores isPro as false, since the default
        // true does not come back, and shows no OK dialog.
        assertFalse(prefs(null).getBoolean(isPro, true));
        assertNull(shownWithPositive(app.getString(android.R.string.ok)));

        // Storing true under the prokey string in billing_stand_in makes the next check find the
        // purchase and announce it.
        prefs("billing_stand_in").edit().putBoolean(app.getString(R.string.prokey), true).commit();
        launch();
        AlertDialog granted = shownWithPositive(app.getString(android.R.string.ok));
        assertEquals(app.getString(R.string.upgrade_features_granted_message), shadowOf(granted).getMessage().toString());
        assertTrue(prefs(null).getBoolean(isPro, false));

        // Emptying the file again turns the stored true into a revoke; the latest OK dialog found
        // is the revoked one, not the earlier granted one.
        prefs("billing_stand_in").edit().clear().commit();
        launch();
        AlertDialog revoked = shownWithPositive(app.getString(android.R.string.ok));
        assertEquals(app.getString(R.string.upgrade_features_revoked_message), shadowOf(revoked).getMessage().toString());
        assertFalse(prefs(null).getBoolean(isPro, true));
    }

    @Test
    public void upgradeScreenSaysAnUnpaidPurchaseDidNotGoThrough() {
        Upgrade upgrade = Robolectric.buildActivity(Upgrade.class).setup().get();
        TextView status = upgrade.findViewById(R.id.upgrade_status);
        // Buying with no prokey in billing_stand_in fails and leaves no isPro key stored at all.
        upgrade.findViewById(R.id.upgrade_buy).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.upgrade_failed), status.getText().toString());
        assertFalse(prefs(null).contains(app.getString(R.string.prefkey_isPro)));

        // With the key set, a second tap on the same screen succeeds and stores isPro true.
        prefs("billing_stand_in").edit().putBoolean(app.getString(R.string.prokey), true).commit();
        upgrade.findViewById(R.id.upgrade_buy).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.upgrade_done), status.getText().toString());
        assertTrue(prefs(null).getBoolean(app.getString(R.string.prefkey_isPro), false));
    }

    @Test
    public void settingsOpenFromTheMenuAndRateEndsTheRatePrompt() {
        Main main = launch();
        // clickMenuItem returns true once the item is handled; the settings item records the start
        // of Preferences.
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_settings));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Preferences.class.getName(), intent.getComponent().getClassName());

        // Preferences is built from the recorded intent, as the system would launch it.
        Preferences settings = Robolectric.buildActivity(Preferences.class, intent).setup().get();
        PreferenceCategory style = (PreferenceCategory) settings.findPreference("cat_style");
        // The font-effects preference sits under cat_style only when allowretroeffects is true.
        assertEquals(app.getResources().getBoolean(R.bool.allowretroeffects),
                style.findPreference(app.getString(R.string.prefkey_fontEffects)) != null);

        shadowOf(app).checkActivities(true); // no app store takes market links
        // The first tap, while no activity resolves the link, still sets dontshowagain7; the
        // second, with resolution checks off, records the market intent.
        rate(settings);
        assertTrue(prefs("apprater").getBoolean("dontshowagain7", false));
        shadowOf(app).checkActivities(false);
        rate(settings);
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(settings).getNextStartedActivity().getDataString());
    }

    /**
     * Clicks the row whose item is the very rate Preference object, compared by identity;
     * performItemClick gets no view, the row position and that position as id.
     */
    private void rate(Preferences settings) {
        ListView list = settings.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) == settings.findPreference(app.getString(R.string.prefkey_rate))) {
                list.performItemClick(null, i, i);
            }
        }
    }

    @Test
    public void clockEntryStartsTheClockAppOrOffersItsMarketPage() {
        String clock = app.getString(R.string.clockPackageName);
        Main main = launch();
        // Item 2 of the navigation list is the clock entry; without the clock package installed it
        // offers the market page in a dialog.
        main.getSupportActionBar().setSelectedNavigationItem(2);
        ShadowLooper.idleMainLooper();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.clockDialogTitle), shadowOf(offer).getTitle().toString());
        click(offer, DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + clock, shadowOf(main).getNextStartedActivity().getDataString());

        // Registering a package of that name makes the same entry start the clock intent on a new
        // Main instead.
        PackageInfo info = new PackageInfo();
        info.packageName = clock;
        shadowOf(app.getPackageManager()).installPackage(info);
        main = launch();
        main.getSupportActionBar().setSelectedNavigationItem(2);
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.clockIntent), shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void analyticsSessionFollowsStartAndStop() {
        // setup() opens the analytics session and pause then stop close it, each seen as the
        // newest FlurryAgent log message.
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        assertEquals("session started: " + app.getString(R.string.flurry_id), lastFlurryLog());
        controller.pause().stop();
        assertEquals("session ended", lastFlurryLog());
    }

    private static String lastFlurryLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FlurryAgent");
        // With no FlurryAgent log at all, get(-1) throws IndexOutOfBoundsException.
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void upgradeModelAnswersWhetherItIsASubscription() {
        // The two-argument form with false is not a subscription; the three-argument form with
        // true is.
        assertFalse(new com.welvivel.sportstimerfree.model.Upgrade("pro", false).isSubscription());
        assertTrue(new com.welvivel.sportstimerfree.model.Upgrade("monthly", true, 0).isSubscription());
    }
}
