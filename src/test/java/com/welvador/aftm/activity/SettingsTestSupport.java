/*
 * Prepares the Robolectric state the settings and server-selection tests start from. resetStatics
 * clears process state. phone() then adds granted permissions, high-accuracy location and a fresh
 * GPS fix, and leaves a HomeActivity instance as the launcher would. Tests then choose a network
 * with mobile(), seed data with history() or loggedIn(), and open the screen with openSettings().
 * They drive it through click() and read the stored values with settings(). phone() belongs first,
 * because it begins with the fresh-process reset.
 */
package com.welvador.aftm.activity;

import static com.welvador.aftm.AppTestSupport.app;
import static com.welvador.aftm.AppTestSupport.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.welvador.aftm.AppTestSupport;
import com.welvador.aftm.bean.TestHistory;
import com.welvador.aftm.holders.Associate;
import com.welvador.aftm.holders.GeoBondUserDetails;

import org.robolectric.Robolectric;

import stubhost.StubServer;
import unnamed.DbController;
import unnamed.HistoryRetentionPopup;
import unnamed.LocationPicker;
import unnamed.NetworkSpeedTester;
import unnamed.NetworkTestHelper;
import unnamed.AppPermissions;

/**
 * Set-up shared by the settings and server-selection tests: a fresh process and a phone
 * (AppTestSupport) with a location fix and a network; the screens' statics; the state the home
 * screen leaves behind when it opens Settings.
 */
final class SettingsTestSupport {

    /**
     * Coordinates of the last-known GPS fix that phone() installs, so tests can compare stored or
     * shown locations against them.
     */
    static final double LAT = 12.9716;
    static final double LNG = 77.5946;

    private SettingsTestSupport() {
    }

    /** A fresh start, then the phone: permissions granted, a GPS fix, a connected network. */
    static void phone() {
        // The reset comes before anything else, so nothing set below is cleared by the
        // fresh-process step. It also keeps statics left by an earlier test in the same class
        // loader from leaking in.
        resetStatics();
        AppTestSupport.grantedPhone();
        Application app = app();
        // High-accuracy mode makes location read as switched on in the secure settings, alongside
        // the fix set below.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LAT);
        fix.setLongitude(LNG);
        // Stamping the fix with the current time makes it as recent as the test itself rather than
        // dated at zero.
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // the home screen, the launcher, has run before Settings opens
        AppPermissions.initialize(app);
        // get() without setup() only constructs the activity, so none of its lifecycle callbacks
        // run. The instance exists only for code that reads HomeActivity.instance.
        HomeActivity.instance = Robolectric.buildActivity(HomeActivity.class).get();
    }

    /** A mobile data connection of the given operator ("Jio 4G", "Airtel") on LTE. */
    static void mobile(String operatorName) {
        AppTestSupport.mobileNetwork();
        AppTestSupport.lte(operatorName);
    }

    static SettingActivity openSettings() {
        // setup() drives the activity through create, start and resume to visible. The controller
        // is not kept, so this class never destroys the activity.
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class,
                new Intent(app(), SettingActivity.class)).setup().get();
        // Runs the main-looper tasks the screen posted while starting, so the returned activity
        // has settled.
        idle();
        return activity;
    }

    static void click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs the work the click posted before the test checks its effect.
        idle();
    }

    static android.content.SharedPreferences settings() {
        // The same private preference file that loggedIn() writes the campaign login flag to.
        return app().getSharedPreferences("Settings", Context.MODE_PRIVATE);
    }

    /** A stored LTE speed test result, started at the given time, with download and upload rates. */
    static long history(long startedOn) {
        TestHistory history = new TestHistory();
        history.setStartedOn(startedOn);
        // The run lasts 30 s. For example, a start of 1_000 gives an end of 31_000.
        history.setEndedOn(startedOn + 30_000);
        history.setAvgDlRate(42.5);
        history.setAvgUlRate(11.25);
        history.setType("LTE");
        history.setAddress("5, MG Road, Bengaluru");
        // Returns the id the database insert gives the row, so tests can find or check it later.
        return DbController.getInstance(app()).insertTestHistory(history);
    }

    /** A campaign user logged in earlier: the user row, a valid token and the login state. */
    static GeoBondUserDetails loggedIn(String userName, String password) {
        GeoBondUserDetails user = new GeoBondUserDetails();
        // The user id comes from the stub server's user record, and the access token is one the
        // stub issued for this name.
        user.setUserId(StubServer.addUser(userName, password));
        user.setAccessToken(StubServer.issueToken(userName));
        user.setRefreshToken("refresh-" + userName);
        user.setUserType("RIL");
        // The checksum holds the plain password that was passed in.
        user.setCheckSum(password);
        Associate associate = new Associate();
        associate.setUsername(userName);
        user.setAssociate(associate);
        DbController.getInstance(app()).saveUser(user);
        // commit() writes at once, so a screen opened right after this call sees the user as
        // logged in.
        settings().edit().putBoolean("campaign_login_status", true).commit();
        return user;
    }

    /** A fresh process (AppTestSupport), and the statics of the screens under test. */
    static void resetStatics() {
        AppTestSupport.freshProcess();
        // Each static goes back to its starting value: null, false, 0, an empty string or a
        // cleared list. No test then sees server choices, popup flags or locations left by
        // another.
        NetworkTestHelper.nearestServerRequested = null;
        NetworkTestHelper.nearestServerResult = null;
        NetworkTestHelper.serverError = false;
        NetworkTestHelper.notificationCount = 0;
        NetworkSpeedTester.serverHost = "";
        NetworkSpeedTester.serverIp = "";
        NetworkSpeedTester.serverLocation = "";
        NetworkSpeedTester.serverName = "";
        NetworkSpeedTester.downloadUrl = "";
        ServerSelectionActivity.serverList.clear();
        ServerSelectionActivity.serverAdapter = null;
        ServerSelectionActivity.autoMode = false;
        ServerSelectionActivity.selectedIndex = 0;
        SettingActivity.historyPopupShown = false;
        SettingActivity.historyPopupOpen = false;
        SettingActivity.popupClosing = false;
        HistoryRetentionPopup.popupWindow = null;
        LocationPicker.googleMap = null;
        LocationPicker.searchField = null;
        LocationPicker.latitude = null;
        LocationPicker.longitude = null;
        LocationPicker.currentAddress = null;
        HomeActivity.lastLocation = null;
        HomeActivity.lastAddress = null;
        HomeActivity.advancedView = false;
    }
}
