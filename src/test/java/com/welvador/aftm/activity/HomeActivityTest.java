/*
 * Drives HomeActivity through each job of the home screen, with the HomeScreen helper setting up
 * the phone and launching the activity. Each test first prepares state: permissions, consent,
 * remote version, cell, stored files or lookup time. It then launches, acts through views and
 * shadows, and checks preferences, the database, started intents and static fields. Work that runs
 * off the main thread is awaited with AppTestSupport.await, which drains the main looper while
 * polling. tearDown stops the stub server after every test, whether the test started it or not.
 */
package com.welvador.aftm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.CellSignalStrengthLte;
import android.telephony.TelephonyManager;
import android.view.View;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.android.material.textfield.TextInputLayout;
import com.welvador.aftm.AppTestSupport;
import com.welvador.aftm.R;
import com.welvador.aftm.customFloatingMenu.FloatingActionsMenu;
import com.welvador.aftm.recipes.activity.WorkOrderViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.SignalStrengthBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.List;

import stubhost.StubServer;
import unnamed.DbController;
import unnamed.NetworkSpeedTester;
import unnamed.NetworkTestHelper;

/** The home screen's jobs, one test each, run from HomeActivity as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * JUnit builds a new test object per method, so each test gets its own screen.
     */
    final HomeScreen home = new HomeScreen();

    @After
    public void tearDown() {
        home.close();
        // Reset to null so a test that set version 7 does not make later tests see the update
        // dialog.
        HomeScreen.remoteLatestVersion(null);
        StubServer.stop();
    }

    /** Job 1: accepting the privacy policy stores the consent and shows the main view. */
    @Test
    public void acceptingPrivacyPolicyStoresConsentAndShowsMainView() {
        // Granted but not yet accepted, so the privacy page is the first thing shown.
        HomeActivity activity = home.granted().launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_privacy_policy_page).getVisibility());

        activity.findViewById(R.id.tv_accept).performClick();

        // Read straight from the Settings preferences file, independent of the activity's own
        // state.
        assertTrue(AppTestSupport.app().getSharedPreferences("Settings", Context.MODE_PRIVATE)
                .getBoolean("keyPrivacyPolicyAccepted", false));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_privacy_policy_page).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_view).getVisibility());
    }

    /**
     * Job 2: without permissions the onboarding page asks for location (101), then phone state
     * (103); once both are granted the consent is saved and background location (105, from the
     * dialog's Allow) and notifications (112) are asked for.
     */
    @Test
    public void permissionOnboardingAsksLocationThenPhoneThenBackgroundAndNotifications() {
        // Launched with no permissions, so accepting leads into the onboarding flow.
        HomeActivity activity = home.launch();
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.tv_accept).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_backgroundpermission).getVisibility());

        activity.findViewById(R.id.txt_next).performClick();
        // After each answer, the last request code shows which step the flow moved to: 101, then
        // 103, then 112.
        assertEquals(101, shadow.getLastRequestedPermission().requestCode);
        HomeScreen.answerPermissions(activity, true);

        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(103, request.requestCode);
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
        HomeScreen.answerPermissions(activity, true);

        assertEquals(112, shadow.getLastRequestedPermission().requestCode);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_view).getVisibility());
        // The background-location prompt is the latest dialog; its Allow sends request 105, after
        // 112 has already gone out.
        Dialog background = ShadowDialog.getLatestDialog();
        background.findViewById(R.id.tvAllow).performClick();
        request = shadow.getLastRequestedPermission();
        assertEquals(105, request.requestCode);
        assertEquals(Manifest.permission.ACCESS_BACKGROUND_LOCATION, request.requestedPermissions[0]);
    }

    /**
     * Job 3: a remote aftm_latest_version above the app's version code (6) shows the update
     * dialog; "Update now" opens the app's store page.
     */
    @Test
    public void higherRemoteVersionShowsUpdateDialogThatOpensStorePage() {
        // Set before launch so the start-up check sees 7, above the app's 6.
        HomeScreen.remoteLatestVersion("7");
        HomeActivity activity = home.granted().accepted().launch();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btnUpdateNow).performClick();

        // The store intent is the next activity started after the click.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.welvador.aftm", store.getDataString());
    }

    /** Job 4: a known JC code and a mobile number sign the phone up for work orders. */
    @Test
    public void signUpWithKnownJcCodeStoresItAndSchedulesWorkOrders() throws Exception {
        HomeActivity activity = home.granted().accepted().launch();
        // The sign-up check looks codes up in the user table, which is filled off the main thread,
        // so the test waits for a non-zero count first.
        AppTestSupport.await(() -> DbController.getInstance(activity).countWptUserDetails() > 0, 10_000);

        ((TextInputLayout) activity.findViewById(R.id.txtLayout_mobile)).getEditText().setText("9876543210");
        ((TextInputLayout) activity.findViewById(R.id.txtLayout_jc_code)).getEditText().setText("jc0002");
        // The code is typed in lower case and expected back in upper case, so it is upper-cased
        // before it is stored.
        activity.findViewById(R.id.button_submit).performClick();

        assertEquals("Authorized user.", ShadowToast.getTextOfLatestToast());
        android.content.SharedPreferences common = AppTestSupport.app().getSharedPreferences("preference_nv_common", Context.MODE_PRIVATE);
        assertEquals("JC0002", common.getString("Jc_Code", null));
        assertEquals(9876543210L, common.getLong("MobileNo", 0));
        // Exactly one unique work named workOrderStart must be queued; get() blocks on the
        // returned future.
        List<WorkInfo> work = WorkManager.getInstance(activity).getWorkInfosForUniqueWork("workOrderStart").get();
        assertEquals(1, work.size());
        // A successful sign-up also hides the submit button.
        assertEquals(View.GONE, activity.findViewById(R.id.button_submit).getVisibility());
    }

    /** Job 5: an empty user table is filled from the shipped OnboardingUserlist.csv. */
    @Test
    public void emptyUserTableIsFilledFromOnboardingAsset() throws Exception {
        HomeActivity activity = home.granted().accepted().launch();
        DbController db = DbController.getInstance(activity);

        // Filling runs in the background, so the test waits rather than asserting straight after
        // launch.
        AppTestSupport.await(() -> db.countWptUserDetails() > 0, 10_000);

        assertEquals(5, db.countWptUserDetails());
        // A lookup by the mp code returns its row's JC code.
        assertEquals("JC0003", db.findJcCode("mp0003"));
    }

    /**
     * Job 7: a signal update from the phone refreshes the serving-cell rows (advanced view, as
     * the Settings switch sets it) from the phone's current cell.
     */
    @Test
    public void signalUpdateRefreshesServingCellReadout() {
        // The cell is set before launch, so the first readout already shows the second argument,
        // 123.
        HomeScreen.lte(0x1A2B3C4, 123, 4321);
        // advancedView is static and is set directly, as the Settings switch would set it, before
        // the activity reads it at launch.
        HomeActivity.advancedView = true;
        HomeActivity activity = home.granted().accepted().launch();
        assertEquals("123", HomeScreen.text(activity, R.id.tv_psc_pci));

        // The new cell alone changes nothing on screen until a signal-strength update arrives.
        HomeScreen.lte(0x1A2B3C5, 124, 4322);
        // Setting a signal strength on the shadow notifies registered listeners; the only content
        // that matters is one LTE cell strength.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSignalStrength(
                SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Collections.singletonList(new CellSignalStrengthLte())).build());
        // The listener's view updates go through the main looper, so it is drained before the
        // views are read.
        AppTestSupport.idle();

        assertEquals("LTE", HomeActivity.networkType);
        assertEquals("TAC", HomeScreen.text(activity, R.id.tv_label_lac));
        assertEquals("4322", HomeScreen.text(activity, R.id.tv_pci));
        assertEquals("PCI", HomeScreen.text(activity, R.id.tv_cell_id_label));
        assertEquals("124", HomeScreen.text(activity, R.id.tv_psc_pci));
        // The eNodeB row shows the whole cell id as a decimal string.
        assertEquals(String.valueOf(0x1A2B3C5), HomeScreen.text(activity, R.id.tv_enodeb_value));
    }

    /** Job 6: with no work orders the stale event CSV is deleted at start. */
    @Test
    public void eventCsvIsDeletedWhenThereAreNoWorkOrders() throws Exception {
        // The stale CSV exists before launch, and no work orders are stored.
        File csv = HomeScreen.staleEventCsv();

        home.granted().accepted().launch();

        assertFalse(csv.exists());
    }

    /**
     * Job 8: on resume, a nearest-server lookup older than 15 minutes is made again (Jio LTE: the
     * drive server) and the answer becomes the speed-test server.
     */
    @Test
    public void resumeFetchesNearestServerAgainAfterFifteenMinutes() throws Exception {
        StubServer.start();
        // The stub answers drive-server lookups with this host and these coordinates.
        StubServer.addSpeedServer("DriveServer", "127.0.0.1:8084", 19.07, 72.87, "Mumbai");
        HomeScreen.lte(0x1A2B3C4, 123, 4321);
        // Sixteen minutes back, one past the 15-minute limit, so resume must look up again.
        long lastLookup = System.currentTimeMillis() - 16 * 60 * 1000L;
        NetworkTestHelper._lastNearestServerTime = lastLookup;

        home.granted().accepted().launch();

        // The form carries the device id that grantedPhone wrote.
        StubServer.Request request = StubServer.await("/rest/ServerRest/getNearestServer/DriveServer", 10000);
        assertNotNull(request);
        assertEquals(AppTestSupport.DEVICE_ID, request.formParam("device_id"));
        // The timestamp moving forward marks the answer as handled; only then are the host and
        // latitude read.
        AppTestSupport.await(() -> NetworkTestHelper._lastNearestServerTime > lastLookup, 10_000);
        assertEquals("127.0.0.1:8084", NetworkSpeedTester.serverHost);
        assertEquals(19.07, HomeActivity.instance.getServerLatitude(), 1e-9);
    }

    /**
     * Job 9: "More" opens the settings; the floating menu opens, its work-order button opens the
     * work-order view, and Back closes the menu.
     */
    @Test
    public void moreOpensSettingsAndFloatingMenuOpensWorkOrdersAndClosesOnBack() {
        HomeActivity activity = home.granted().accepted().launch();
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.text_more).performClick();
        // Robolectric only records the start, so the test checks the component of the next started
        // intent.
        assertEquals(SettingActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        FloatingActionsMenu menu = activity.findViewById(R.id.fab_menu);
        // addButton is the menu's own toggle, and a click expands the menu.
        menu.addButton.performClick();
        assertTrue(menu.isExpanded());
        activity.findViewById(R.id.btn_ip_tool).performClick();
        assertEquals(WorkOrderViewActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // With the menu open, Back collapses it and hides its button instead of leaving the
        // screen.
        activity.onBackPressed();
        assertFalse(menu.isExpanded());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_ip_tool).getVisibility());
        assertFalse(activity.isFinishing());
    }
}
