/*
 * Drives the Settings screen by clicking its views, then checks the stored preferences, the
 * database rows, the toasts and the HTTP requests the stub server records. Each test starts from
 * the shared phone set-up, and the stub server runs only for the length of that test. The screen's
 * popups and the map dialog are reached through the static `HistoryRetentionPopup` and
 * `LocationPicker` fields. Work that waits on the network is polled with `AppTestSupport.await`,
 * and main-thread work is drained with `idle`. The nested provider plays the role of another app
 * that reports pending tasks.
 */
package com.welvador.aftm.activity;

import static com.welvador.aftm.AppTestSupport.app;
import static com.welvador.aftm.activity.SettingsTestSupport.click;
import static com.welvador.aftm.activity.SettingsTestSupport.history;
import static com.welvador.aftm.activity.SettingsTestSupport.openSettings;
import static com.welvador.aftm.activity.SettingsTestSupport.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.welvador.aftm.AppTestSupport;
import com.welvador.aftm.R;
import com.welvador.aftm.holders.GeoBondUserDetails;
import com.welvador.aftm.wifianalyzer.utils.WifiAnalyzerSettingActivity;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import stubhost.StubServer;
import unnamed.ConnectivityHelper;
import unnamed.DbController;
import unnamed.HistoryRetentionPopup;
import unnamed.LocationPicker;
import unnamed.NetworkSpeedTester;

/**
 * Each test gets a new Robolectric application, so preferences and database rows do not carry
 * over.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() throws InterruptedException {
        SettingsTestSupport.phone();
        StubServer.start();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** Job 1: each toggle of the screen stores its setting (and does what goes with it). */
    @Test
    public void togglesAreStored() {
        // Starts as logged in. This state is set before the screen opens, so that the screen
        // starts in it.
        settings().edit().putBoolean("campaign_login_status", true).commit();
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel must exist before a notification can be posted on it; the notification with
        // id 1025 then gives the toggles something to remove, which is checked below.
        nm.createNotificationChannel(new NotificationChannel("c", "c", NotificationManager.IMPORTANCE_LOW));
        nm.notify(1025, new Notification.Builder(app(), "c").setSmallIcon(R.mipmap.icon_green).build());
        SettingActivity activity = openSettings();

        click(activity, R.id.img_advance_mode_setting);
        click(activity, R.id.img_audio_alert_setting);
        click(activity, R.id.img_call_feedback_setting);
        // Passive monitoring is clicked twice, and the assertions below expect it on, together
        // with its roaming and battery flags.
        click(activity, R.id.img_passive_monitoring);
        click(activity, R.id.img_passive_monitoring);
        click(activity, R.id.cbOption2);
        click(activity, R.id.cb_select_eight_thread);
        // This toggle also sets the server option back to Auto, which the last two assertions
        // check.
        click(activity, R.id.img_lsmr_test_server_setting);

        assertTrue(settings().getBoolean("keyAdvanceMode", false));
        // The advanced-mode toggle also sets the home screen's static flag, not just the stored
        // preference.
        assertTrue(HomeActivity.advancedView);
        assertTrue(settings().getBoolean("keyAudioMode", false));
        Intent audio = null;
        // Keeps the last matching broadcast, so the status checked is the one sent by the latest
        // toggle.
        for (Intent sent : shadowOf(app()).getBroadcastIntents()) {
            if ("com.welvador.nvgeobonddrive.getAudioAlertStatus".equals(sent.getAction())) {
                audio = sent;
            }
        }
        assertTrue(audio.getBooleanExtra("AUDIO_ALERT_STATUS", false));
        assertFalse(settings().getBoolean("keyCallFeedbackMode", true));
        // Zero notifications left means the notification posted before opening was removed by one
        // of the toggles.
        assertEquals(0, shadowOf(nm).size());
        assertTrue(settings().getBoolean("passive_on_off", false));
        assertTrue(settings().getBoolean("disable_passive_setting_on_roaming", false));
        assertFalse(settings().getBoolean("dissable_passive_setting_battery_less", true));
        // Clicking the eight-thread option is read back through `ConnectivityHelper`, not from a
        // preference.
        assertEquals(8, ConnectivityHelper.getInstance(app()).getSpeedTestThread());
        assertTrue(settings().getBoolean("lsmr_on_off", false));
        assertTrue(ServerSelectionActivity.autoMode);
        assertEquals("Auto", ((TextView) activity.findViewById(R.id.serverOptionTextView)).getText().toString());
    }

    /** Job 2: a retention period deletes older history; "Never Save", once confirmed, deletes all. */
    @Test
    public void historyRetentionDeletesOlderHistory() {
        // One day is 86,400,000 ms; the history rows below are 10 days and 2 days old.
        long day = 24L * 3600 * 1000;
        long now = System.currentTimeMillis();
        history(now - 10 * day);
        history(now - 2 * day);
        SettingActivity activity = openSettings();

        click(activity, R.id.layout_history_retention);
        // "1 Week" removes the 10-day-old row and keeps the 2-day-old one, which leaves the count
        // of 1 checked below.
        pick(R.id.radio_history_1_week);

        assertEquals("1 Week", settings().getString("keyHistoryRetention", null));
        assertEquals("1 Week", ((TextView) activity.findViewById(R.id.tv_history_retention)).getText().toString());
        assertEquals(1, DbController.getInstance(app()).getHistoryNotUploaded().size());
        // Choosing a period closes the popup without any confirmation.
        assertFalse(HistoryRetentionPopup.popupWindow.isShowing());

        click(activity, R.id.layout_history_retention);
        pick(R.id.radio_history_never_save);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Still one row while the confirm dialog is open: "Never Save" deletes nothing until it is
        // confirmed.
        assertEquals(1, DbController.getInstance(app()).getHistoryNotUploaded().size());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the confirm button posted before the preference and the rows are checked.
        AppTestSupport.idle();

        assertEquals("Never Save", settings().getString("keyHistoryRetention", null));
        assertEquals(0, DbController.getInstance(app()).getHistoryNotUploaded().size());
    }

    /**
     * Expects the retention popup to be showing. Checking the radio fires the group's listener, as
     * a tap would, and `idle` runs what that listener posts.
     */
    private static void pick(int radioId) {
        PopupWindow popup = HistoryRetentionPopup.popupWindow;
        assertTrue(popup.isShowing());
        ((RadioGroup) popup.getContentView().findViewById(R.id.radio_group_history_retention)).check(radioId);
        AppTestSupport.idle();
    }

    /** Job 10: the permission rows start their system screens; the other rows open their screens. */
    @Test
    public void shortcutsStartTheirScreens() {
        SettingActivity activity = openSettings();
        ShadowApplication shadowApp = shadowOf(app());

        click(activity, R.id.layout_screen_alert_permission);
        // The overlay screen is started for a result, and its URI names this app's package.
        Intent overlay = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        assertEquals("package:com.welvador.aftm", overlay.getDataString());

        click(activity, R.id.layout_screen_run_background_permission);
        // The battery screen is read from the application's record of started activities, not the
        // activity's.
        Intent battery = shadowApp.getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.getAction());

        click(activity, R.id.layout_screen_run_background_location_permission);
        // The background-location row asks for the permission directly, with request code 105,
        // instead of opening a system screen.
        assertEquals(105, shadowOf(activity).getLastRequestedPermission().requestCode);

        click(activity, R.id.llWifiAnalayzer);
        assertEquals(WifiAnalyzerSettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        click(activity, R.id.serverSelectionLayout);
        Intent servers = shadowOf(activity).getNextStartedActivity();
        assertEquals(ServerSelectionActivity.class.getName(), servers.getComponent().getClassName());
        // Settings passes the phone's position to the server list as double extras.
        assertEquals(SettingsTestSupport.LAT, servers.getDoubleExtra("Latitude", 0), 1e-9);
        assertEquals(SettingsTestSupport.LNG, servers.getDoubleExtra("Longitude", 0), 1e-9);
    }

    /** Job 4: the OID login, the user row, the JCP session, the login state, then the device's registration. */
    @Test
    public void campaignLoginSucceeds() throws Exception {
        SettingsTestSupport.mobile("Airtel");
        // The stub returns the id it gave the user, which the stored user row must match.
        int userId = StubServer.addUser("asha.k", "s3cret");
        StubServer.addSpeedServer("ConsumerServer", "consumer-server.example:8084", 13.0827, 80.2707, "Chennai");
        // The push token is set before login, because login ends by sharing it.
        FirebaseInstanceId.setToken("push-token-2");
        SharedPreferences gcm = app().getSharedPreferences("prefGCM", Context.MODE_PRIVATE);
        SettingActivity activity = openSettings();

        ((EditText) activity.findViewById(R.id.et_campaign_user_name)).setText("asha.k@example.com");
        ((EditText) activity.findViewById(R.id.et_campaign_password)).setText("s3cret");
        click(activity, R.id.btn_save_camapaign_details);
        // Login runs over several requests in the background; the success toast marks the end of
        // the chain.
        AppTestSupport.await(() -> "Login Successfully!".equals(ShadowToast.getTextOfLatestToast()), 20_000);

        StubServer.Request token = StubServer.last("/oauth/token");
        assertEquals("password", token.formParam("grant_type"));
        assertEquals("employee", token.formParam("scope"));
        // The name was typed with a domain, but only the part before the @ is sent as the username
        // header.
        assertEquals("asha.k", token.header("username"));
        assertNotNull(StubServer.last("/rest/UserRest/getJcpSession/asha.k"));
        assertTrue(settings().getBoolean("campaign_login_status", false));
        // A successful login stores the logged-in state and sets `geo_bond_user` to false.
        assertFalse(settings().getBoolean("geo_bond_user", true));
        assertEquals(userId, DbController.getInstance(app()).getUserDetails().getUserId().intValue());
        assertEquals("asha.k", DbController.getInstance(app()).getGeoBondUser().getAssociate().getUsername());
        // The JCP session is stored as a cookie string that starts with `JSESSIONID=`.
        assertTrue(app().getSharedPreferences("recipe_preference", Context.MODE_PRIVATE)
                .getString("j_session_id", "").startsWith("JSESSIONID="));
        // then the nearest server of the network's kind: a consumer server off Jio
        assertEquals("consumer-server.example:8084", NetworkSpeedTester.serverHost);
        // Registering the token happens after the toast, so the test waits for `isshared` on its
        // own before it reads the request.
        AppTestSupport.await(() -> gcm.getBoolean("isshared", false), 20_000);
        assertTrue(StubServer.last("/rest/DeviceRest/shareRegId").bodyText().contains("\"eventName\":\"NV_LOGIN\""));
    }

    /** The login's error answers: a refused password and a server out of reach. */
    @Test
    public void loginErrorsAreShown() throws Exception {
        SettingsTestSupport.mobile("Airtel");
        StubServer.addUser("asha.k", "s3cret");
        SettingActivity activity = openSettings();
        EditText password = activity.findViewById(R.id.et_campaign_password);

        ((EditText) activity.findViewById(R.id.et_campaign_user_name)).setText("asha.k");
        password.setText("wrong");
        click(activity, R.id.btn_save_camapaign_details);
        AppTestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null, 20_000);
        // A refused password shows this toast and clears the password field, so the user must type
        // it again.
        assertEquals("Credentials are not valid", ShadowToast.getTextOfLatestToast());
        assertEquals("", password.getText().toString());

        // Stopping the stub server makes the next login unable to connect at all.
        StubServer.stop();
        // Clears the previous toast, so the next `await` waits for a new one instead of passing on
        // the old text.
        ShadowToast.reset();
        password.setText("s3cret");
        click(activity, R.id.btn_save_camapaign_details);
        AppTestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null, 20_000);
        assertEquals("Unable to connect server!", ShadowToast.getTextOfLatestToast());
        // A failed login leaves no logged-in state and no user row.
        assertFalse(settings().getBoolean("campaign_login_status", false));
        assertNull(DbController.getInstance(app()).getUserDetails());
    }

    /** Job 5: logout, confirmed, clears the login state and the user rows (no other app: no tasks). */
    @Test
    public void logoutClearsLoginState() throws Exception {
        // `loggedIn` stores a logged-in user. No pending-tasks provider is registered here, so the
        // confirm dialog shows only the plain question.
        SettingsTestSupport.loggedIn("asha.k", "s3cret");
        SettingActivity activity = openSettings();

        click(activity, R.id.btn_edit_camapaign_details);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to logout?", shadowOf(confirm).getMessage().toString());
        // Confirming logs out, and the toast marks the end of the work.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null, 10_000);

        assertEquals("Logged out successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(settings().getBoolean("campaign_login_status", true));
        // Logging out turns the campaign fields' visibility flag on and makes the name field
        // editable again.
        assertTrue(settings().getBoolean("campaign_visibility_status", false));
        assertNull(DbController.getInstance(app()).getUserDetails());
        assertTrue(activity.findViewById(R.id.et_campaign_user_name).isEnabled());
    }

    /** With the work-order app present, its pending tasks of the user are named before logout. */
    @Test
    public void logoutWarnsOfPendingTasks() {
        GeoBondUserDetails user = SettingsTestSupport.loggedIn("asha.k", "s3cret");
        // The provider reports tasks only for this user id, so it must be set before the screen
        // queries it.
        PendingTasks.userId = String.valueOf(user.getUserId());
        // Registers the provider under the authority the screen queries, which makes the other app
        // look installed.
        Robolectric.buildContentProvider(PendingTasks.class).create("com.welvador.nvtraiqos.db.provider.TraiQosContentProvider");
        SettingActivity activity = openSettings();

        click(activity, R.id.btn_edit_camapaign_details);

        // The pending-tasks warning is put in front of the usual logout question.
        assertEquals("\"Assigned Task are pending to be executed\" Are you sure you want to logout?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** The other app's task counter: 2 pending tasks for the user it knows. */
    public static class PendingTasks extends AppTestSupport.QueryOnlyProvider {
        /**
         * Must be set before any query; a null value would fail at `userId.equals` when a query
         * reaches that check.
         */
        static String userId;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The cursor has the caller's projection as its columns, and it is returned empty
            // unless every condition matches.
            MatrixCursor cursor = new MatrixCursor(projection);
            // A row is added only for the `/taskCounter` path with the `user_id=?` selection and
            // this user's id; any other query gets an empty cursor.
            if (uri.getPath().equals("/taskCounter") && "user_id=?".equals(selection) && userId.equals(selectionArgs[0])) {
                // The row holds a single value, 2, so the projection is expected to name one
                // column.
                cursor.addRow(new Object[]{2});
            }
            return cursor;
        }
    }

    /** Job 6: ticking "register device" shares the push token and registers the device. */
    @Test
    public void registerDeviceSharesPushToken() throws Exception {
        GeoBondUserDetails user = SettingsTestSupport.loggedIn("asha.k", "s3cret");
        FirebaseInstanceId.setToken("push-token-1");
        SettingActivity activity = openSettings();

        click(activity, R.id.cb_register_device);
        // Registering is done in the background, and the toast marks the end of it.
        AppTestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null, 20_000);

        assertEquals("Device Registered Successfully", ShadowToast.getTextOfLatestToast());
        StubServer.Request share = StubServer.last("/rest/DeviceRest/shareRegId");
        // The token-share request carries the logged-in user's access token as a Bearer header,
        // and its body carries the push token as `deviceID`.
        assertEquals("Bearer " + user.getAccessToken(), share.header("Authorization"));
        assertTrue(share.bodyText().contains("\"deviceID\":\"push-token-1\""));
        // The registration path holds the phone's device id followed by the user id.
        assertNotNull(StubServer.last("/rest/DeviceDetails/registerHsidevice/a1b2c3d4e5f60718/" + user.getUserId()));
        assertEquals("push-token-1", app().getSharedPreferences("prefGCM", Context.MODE_PRIVATE).getString("deviceID", null));
        assertTrue(app().getSharedPreferences("prefGCM", Context.MODE_PRIVATE).getBoolean("isshared", false));
        // Once the device is registered, the checkbox can no longer be clicked.
        assertFalse(activity.findViewById(R.id.cb_register_device).isClickable());
    }

    /** Job 3: "Manually": a place found by name on the map (the geocoder on the stub server), then Done. */
    @Test
    public void defaultLocationFoundByName() throws Exception {
        // The stub geocoder knows this place, and the search below finds it by a part of its name.
        StubServer.addPlace("Koramangala, Bengaluru, Karnataka, India", 12.9352, 77.6245);
        SettingActivity activity = openSettings();

        click(activity, R.id.tv_default_location);
        // Choosing "Manually" opens the map dialog; `idle` runs the work that shows it.
        LocationPicker.defaultLocationPopup.getContentView().findViewById(R.id.radio_btn_manually).performClick();
        AppTestSupport.idle();
        assertTrue(LocationPicker.poPuPMap.isShowing());
        View map = LocationPicker.poPuPMap.getContentView();
        EditText search = map.findViewById(R.id.et_search_location);
        search.setText("Koramangala");
        // The keyboard's search action starts the geocoding request, and the progress bar hides
        // when it finishes.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppTestSupport.await(() -> map.findViewById(R.id.progress_location).getVisibility() == View.GONE, 20_000);
        map.findViewById(R.id.btn_done).performClick();
        AppTestSupport.idle();

        assertEquals("Koramangala", StubServer.last("maps.google.com/maps/api/geocode/json").queryParam("address"));
        assertEquals("User Specified", settings().getString("keyDefaultLocation", null));
        assertEquals("12.9352", settings().getString("default latitute", null));
        assertEquals("77.6245", settings().getString("default longitute", null));
        // The stored address is the typed search text, "Koramangala", not the geocoder's full
        // place name.
        assertEquals("Koramangala", settings().getString("default address", null));
        // The location is stored as "User Specified", with latitude and longitude as strings under
        // the keys spelled `default latitute` and `default longitute`, and the map closes.
        assertEquals("User Specified", ((TextView) activity.findViewById(R.id.tv_default_location)).getText().toString());
        assertFalse(LocationPicker.poPuPMap.isShowing());
    }

    /** A spoken place the geocoder does not know: "Location not found"; then Auto Detect keeps the GPS fix. */
    @Test
    public void spokenUnknownPlaceThenAutoDetect() throws Exception {
        SettingActivity activity = openSettings();
        click(activity, R.id.tv_default_location);
        LocationPicker.defaultLocationPopup.getContentView().findViewById(R.id.radio_btn_manually).performClick();
        AppTestSupport.idle();
        View map = LocationPicker.poPuPMap.getContentView();
        ((View) map.findViewById(R.id.img_speaker).getParent()).performClick();

        ShadowActivity.IntentForResult speech = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.intent.getAction());
        Intent spoken = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Collections.singletonList("Atlantis")));
        // The recognised phrase comes back as the speech screen's result and is sent to the
        // geocoder as the address.
        shadowOf(activity).receiveResult(speech.intent, Activity.RESULT_OK, spoken);
        // The stub has no such place, so the screen shows "Location not found".
        AppTestSupport.await(() -> "Location not found".equals(ShadowToast.getTextOfLatestToast()), 20_000);
        assertEquals("Atlantis", StubServer.last("maps.google.com/maps/api/geocode/json").queryParam("address"));

        // The map must be closed before the location popup is opened again.
        map.findViewById(R.id.btn_close_map).performClick();
        click(activity, R.id.tv_default_location);
        // Auto Detect applies at once: it stores the phone's GPS latitude and closes the popup,
        // with no Done step.
        LocationPicker.defaultLocationPopup.getContentView().findViewById(R.id.radio_btn_auto_detect).performClick();

        assertEquals("Auto Detect", settings().getString("keyDefaultLocation", null));
        assertEquals(String.valueOf(SettingsTestSupport.LAT), settings().getString("default latitute", null));
        assertFalse(LocationPicker.defaultLocationPopup.isShowing());
    }
}
