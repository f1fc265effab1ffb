/*
 * Each test sets phone and app state through HomeScreen, launches HomeActivity, and then clicks
 * views, answers permission requests, or runs the timer's task by hand after stopping the real
 * timer. Results are read from views, shadows and HomeActivity's static fields. Because many
 * checked values are statics of HomeActivity and NetworkSpeedTester, tearDown closes the screen,
 * clears the remote version, restores TrafficStats and resets the speed tester so the next test
 * starts clean. One test swaps the JVM's SecurityManager to catch System.exit and restores the
 * previous one in finally.
 */
package com.welvador.aftm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.welvador.aftm.AppTestSupport;
import com.welvador.aftm.R;
import com.welvador.aftm.recipes.beans.RecipeWorkOrderHolder;

import java.io.File;
import java.security.Permission;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWifiInfo;

import unnamed.DbController;
import unnamed.NetworkSpeedTester;
import unnamed.NetworkTestHelper;
import unnamed.RecipeDatabaseHelper;
import unnamed.ThreadInfo;

/**
 * The rules the home screen's jobs rest on: the other branches of the privacy policy, permission
 * onboarding and forced-update check; the sign-up form's checks; the live readout and the 1 s
 * timer's speed-sample state; Back and the buttons while a test runs; what the start leaves alone.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {
    final HomeScreen home = new HomeScreen();

    @After
    public void tearDown() {
        home.close();
        HomeScreen.remoteLatestVersion(null);
        // The traffic counters the timer test sets live in the shadow's static state and would
        // otherwise carry into the next test.
        ShadowTrafficStats.restoreDefaults();
        // The speed tester keeps its threads between tests; reset drops those the threshold test
        // added.
        NetworkSpeedTester.getInstance(AppTestSupport.app()).reset();
    }

    @Test
    public void decliningPrivacyPolicyEndsTheApp() {
        // Granted only, so the privacy page is up with its decline button.
        HomeActivity activity = home.granted().launch();

        activity.findViewById(R.id.tv_decline).performClick();

        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedLocationEndsTheApp() {
        // No permissions: after accept and next, location is requested, and here it is denied.
        HomeActivity activity = home.launch();
        activity.findViewById(R.id.tv_accept).performClick();
        activity.findViewById(R.id.txt_next).performClick();

        HomeScreen.answerPermissions(activity, false);

        assertTrue(activity.isFinishing());
    }

    /** Phone state denied for good: a prompt whose Allow opens the app's settings page. */
    @Test
    public void permanentlyDeniedPhoneStateOffersAppSettings() {
        HomeActivity activity = home.launch();
        activity.findViewById(R.id.tv_accept).performClick();
        activity.findViewById(R.id.txt_next).performClick();
        // Location is granted first so the flow reaches the phone-state request, which the next
        // line denies.
        HomeScreen.answerPermissions(activity, true);

        HomeScreen.answerPermissions(activity, false);

        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("WPT OnBording needs to access all the Permissions", shadowOf(prompt).getMessage().toString());
        // Cleared so the next started activity is the one from Allow, not one left from launch.
        shadowOf(activity).clearNextStartedActivities();
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The settings intent starts only once the main looper runs, so it is drained before
        // looking.
        AppTestSupport.idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.welvador.aftm", settings.getDataString());
    }

    /** Consent stored but a permission taken back: the readout stays hidden, location is asked. */
    @Test
    public void resumeWithoutPermissionHidesReadoutAndAsksLocation() {
        // Consent is stored but no permission is granted.
        HomeActivity activity = home.accepted().launch();

        assertEquals(View.GONE, activity.findViewById(R.id.layout_update).getVisibility());
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    /** The shipped default (6) equals the app's version code: no update prompt. */
    @Test
    public void defaultLatestVersionShowsNoUpdateDialog() {
        home.granted().accepted().launch();

        // Any dialog shown must lack the update button; other dialogs may still appear.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertNull(dialog.findViewById(R.id.btnUpdateNow));
        }
    }

    @Test
    public void remindLaterClosesTheApp() {
        HomeScreen.remoteLatestVersion("7");
        HomeActivity activity = home.granted().accepted().launch();

        ShadowDialog.getLatestDialog().findViewById(R.id.btnRemindLater).performClick();

        assertTrue(activity.isFinishing());
        // The update dialog is dismissed as the app closes.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Each bad field is refused with its own message, in the order the form checks them: no
     * mobile number, an invalid one, a literal "null" JC code, a code not in the user table; no
     * code is stored.
     */
    @Test
    public void badFieldsAreRefusedWithTheirMessages() throws Exception {
        HomeActivity activity = home.granted().accepted().launch();
        // Waits for the user table so the last case fails for an unknown code rather than an empty
        // table.
        AppTestSupport.await(() -> DbController.getInstance(activity).countWptUserDetails() > 0, 10_000);
        EditText mobile = ((TextInputLayout) activity.findViewById(R.id.txtLayout_mobile)).getEditText();
        EditText jcCode = ((TextInputLayout) activity.findViewById(R.id.txtLayout_jc_code)).getEditText();
        // Each case holds the mobile, the code and the expected toast. Whitespace counts as no
        // number, text is an invalid one, the four-letter string null is refused as a code, and
        // JC9999 is not in the table.
        String[][] cases = {{" ", "JC0001", "Please enter mobile number."},
                {"call me", "JC0001", "Please enter valid mobile number."},
                {"9876543210", "null", "Please enter valid JC code/Maintenance ID."},
                {"9876543210", "JC9999", "You are not a authorized user."}};
        // The same fields are reused across cases, and each click's toast replaces the previous
        // one.
        for (String[] bad : cases) {
            mobile.setText(bad[0]);
            jcCode.setText(bad[1]);
            activity.findViewById(R.id.button_submit).performClick();
            assertEquals(bad[2], ShadowToast.getTextOfLatestToast());
        }
        // None of the refused attempts stored a code.
        assertNull(AppTestSupport.app().getSharedPreferences("preference_nv_common", Context.MODE_PRIVATE)
                .getString("Jc_Code", null));
    }

    /** A code stored by an earlier sign-up hides the form at start and names the code. */
    @Test
    public void storedJcCodeHidesFormAtStart() {
        // commit writes synchronously, so the code is present before launch reads it.
        AppTestSupport.app().getSharedPreferences("preference_nv_common", Context.MODE_PRIVATE).edit()
                .putString("Jc_Code", "JC0004").commit();

        HomeActivity activity = home.granted().accepted().launch();

        assertEquals(View.GONE, activity.findViewById(R.id.txtLayout_jc_code).getVisibility());
        assertEquals("Work Order's are assigned on \n\n JC0004\n\n System is doing its work.",
                HomeScreen.text(activity, R.id.txt_messgae));
    }

    /** On Wi-Fi the readout shows the connected access point and notes it for the test record. */
    @Test
    public void wifiReadoutShowsConnectedAccessPoint() {
        // The expected ssid HomeNet and bssid 00:11:22:33:44:55 come from this setup.
        HomeScreen.wifi();
        HomeActivity activity = home.granted().accepted().launch();

        assertEquals("WiFi", HomeActivity.networkType);
        assertEquals("Network", HomeScreen.text(activity, R.id.tv_network_status));
        assertEquals("HomeNet", HomeScreen.text(activity, R.id.tv_ssid));
        assertEquals("2.4 GHz", HomeScreen.text(activity, R.id.tv_band));
        assertEquals("6", HomeScreen.text(activity, R.id.tv_secondary_label));
        // The bssid is copied into the static test record as well as being shown.
        assertEquals("00:11:22:33:44:55", HomeActivity.testHistory.getBssid());
    }

    /**
     * While a download runs, the timer skips the first three readings, then stores each reading
     * and enters the running average in the speed map.
     */
    @Test
    public void timerSkipsThreeReadingsThenRecordsDownloadRate() throws Exception {
        HomeActivity activity = home.granted().accepted().launch();
        // Without this, the real 1 s timer could tick between the test's own runs and add samples
        // the counts below do not expect.
        activity.stopSignalTimer();  // the test ticks the timer's task itself
        HomeActivity.testRunning = true;
        HomeActivity.downloadRunning = true;

        for (int tick = 1; tick <= 4; tick++) {
            // Received bytes grow by 125000 per tick: 125000, 250000, 375000, then 500000; the
            // short sleep puts real time between the readings.
            ShadowTrafficStats.setTotalRxBytes(tick * 125000);
            Thread.sleep(5);
            activity.signalTimerTask.run();
            AppTestSupport.idle();
            // Ticks 1 to 3 are skipped, leaving the sample list empty, and tick 4 adds the first
            // sample.
            assertEquals(tick <= 3 ? 0 : 1, HomeActivity.downloadSamples.size());
        }
        // Index 0 of the speed map holds the average once a sample exists.
        assertTrue(HomeActivity.downloadSpeedMap.get(0) > 0);
    }

    /** A running test records the neighbour cells once, as JSON without commas. */
    @Test
    public void timerCapturesNeighbourCellsIntoTestRecord() {
        HomeScreen.lte(0x1A2B3C4, 123, 4321);
        HomeActivity activity = home.granted().accepted().launch();
        activity.stopSignalTimer();
        HomeActivity.testRunning = true;

        // One tick with a test running records the neighbours of the cells HomeScreen.lte set up.
        activity.signalTimerTask.run();

        String neighbours = HomeActivity.testHistory.getNeighboursInfo();
        assertTrue(neighbours, neighbours.contains("\"pci\":77"));
        // The whole string is checked, so not one comma may remain, even between JSON fields.
        assertFalse(neighbours, neighbours.contains(","));
    }

    /** A different Wi-Fi network during a test stops it with the network-change dialog. */
    @Test
    public void otherWifiNetworkDuringTestStopsIt() {
        HomeScreen.wifi();
        HomeActivity activity = home.granted().accepted().launch();
        activity.stopSignalTimer();
        HomeActivity.testRunning = true;
        // A connection with another ssid and bssid replaces HomeNet in the middle of the test.
        WifiInfo other = ShadowWifiInfo.newInstance();
        shadowOf(other).setSSID("OtherNet");
        shadowOf(other).setBSSID("66:77:88:99:aa:bb");
        shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(other);

        // After one tick and a drained looper, the running flag is off and the dialog is up.
        activity.signalTimerTask.run();
        AppTestSupport.idle();

        assertFalse(HomeActivity.testRunning);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Test is stopped due to network change", shadowOf(dialog).getMessage().toString());
    }

    /**
     * A rate past the next threshold (150 then 500) adds a thread with a doubled buffer; a rate
     * between the two adds none.
     */
    @Test
    public void rateBeyondNextThresholdAddsThreadWithDoubledBuffer() {
        HomeActivity activity = home.granted().accepted().launch();
        NetworkSpeedTester tester = NetworkSpeedTester.getInstance(activity);
        // Seeds one thread with threshold 150 and buffer 2048.
        tester.increaseThreads(0, 150, 2048);

        // 400 is past 150 but not past the next threshold, 500, so no thread is added.
        activity.checkRateAndIncreaseThreads(400, 0);
        assertEquals(1, tester.getThreadCount());

        // 520 is past 500, so a second thread comes with threshold 500 and the buffer doubled from
        // 2048 to 4096.
        activity.checkRateAndIncreaseThreads(520, 0);
        ThreadInfo added = tester.getThreadInfo();
        assertEquals(2, tester.getThreadCount());
        assertEquals(500, added.getThreshold());
        assertEquals(4096, added.getBufferSize());
    }

    /** Back with no menu open and no test running finishes and ends the process (exit 0). */
    @Test
    @SuppressWarnings("removal")
    public void backWhenIdleEndsTheProcess() {
        HomeActivity activity = home.granted().accepted().launch();
        // An array, so the anonymous manager can write the status the test reads back; -1 means
        // exit was never called.
        int[] exitStatus = {-1};
        SecurityManager previous = System.getSecurityManager();
        // Allows everything except exit, which it records and turns into a SecurityException so
        // the test JVM keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            activity.onBackPressed();
            // Reached only if onBackPressed returned without calling exit.
            fail("the process did not end");
        } catch (SecurityException ended) {
            assertEquals(0, exitStatus[0]);
        } finally {
            // Restored even when an assertion fails, so the JVM's own exit is not blocked
            // afterwards.
            System.setSecurityManager(previous);
        }
        // The activity was already finishing when exit was called.
        assertTrue(activity.isFinishing());
    }

    /** Back during a test asks first; Yes stops the test and restores the idle screen. */
    @Test
    public void backDuringTestAsksToStopAndYesStopsIt() {
        HomeActivity activity = home.granted().accepted().launch();
        HomeActivity.testRunning = true;
        // The recording label is shown by hand, as a running test would show it, so the test can
        // check that Yes hides it.
        activity.findViewById(R.id.tv_recording).setVisibility(View.VISIBLE);
        // Taken before Back, so the end time stored by the stop must be no earlier.
        long before = System.currentTimeMillis();

        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to stop test?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();

        // (testRunning itself is not checked: the timer restarted by Yes may tick before the stop)
        assertTrue(HomeActivity.lastTestEndTime >= before);
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_recording).getVisibility());
    }

    /** Settings do not open while a test runs. */
    @Test
    public void moreDoesNothingDuringTest() {
        HomeActivity activity = home.granted().accepted().launch();
        HomeActivity.testRunning = true;
        // Cleared so a start left over from launch is not mistaken for one from More.
        shadowOf(activity).clearNextStartedActivities();

        activity.findViewById(R.id.text_more).performClick();

        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** A stored recipe work order keeps the event CSV its tests write to. */
    @Test
    public void eventCsvIsKeptWhileARecipeWorkOrderIsStored() throws Exception {
        // A PENDING work order is stored, with key 41 and id WO-41, starting now.
        RecipeWorkOrderHolder workOrder = new RecipeWorkOrderHolder();
        workOrder.setWorkOrderIdPK(41L);
        workOrder.setId("WO-41");
        workOrder.setStartDate(System.currentTimeMillis());
        RecipeDatabaseHelper.getInstance(AppTestSupport.app()).insertWorkOrder(workOrder, "PENDING");
        // The CSV is created after the work order is stored and before launch.
        File csv = HomeScreen.staleEventCsv();

        home.granted().accepted().launch();

        assertTrue(csv.exists());
    }

    /** A nearest-server lookup younger than 15 minutes is not made again on resume. */
    @Test
    public void recentNearestServerLookupIsNotRepeated() {
        // Fourteen minutes back, under the 15-minute limit.
        long lastLookup = System.currentTimeMillis() - 14 * 60 * 1000L;
        NetworkTestHelper._lastNearestServerTime = lastLookup;

        home.granted().accepted().launch();

        assertEquals(lastLookup, NetworkTestHelper._lastNearestServerTime);
        // The flag stays false, so no request was even started, not merely left unanswered.
        assertFalse(NetworkTestHelper.nearestServerRequested);
    }
}
