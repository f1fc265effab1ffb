package com.welvador.aftm.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.welvador.aftm.bean.TestHistory;
import com.welvador.aftm.holders.Associate;
import com.welvador.aftm.holders.GeoBondUserDetails;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubhost.StubServer;
import unnamed.CellNetworkInfo;
import unnamed.ConnectionStatus;
import unnamed.ConnectivityHelper;
import unnamed.DbController;
import unnamed.DeviceInfo2;
import unnamed.HistoryRetentionPopup;
import unnamed.HttpClientProvider;
import unnamed.LocationPicker;
import unnamed.LocationTracker;
import unnamed.NetworkParamResolver;
import unnamed.NetworkSpeedTester;
import unnamed.NetworkSwitcher2;
import unnamed.NetworkTestHelper;
import unnamed.NetworkUtils;
import unnamed.PermissionChecker3;
import unnamed.RecipeDatabaseHelper;
import unnamed.RecipeExecutor;
import unnamed.RecipePreferences;

/**
 * Set-up shared by the settings and server-selection tests: a phone with permissions, an
 * ANDROID_ID (the app's srvc header), a location fix and a network; the singletons of a fresh
 * start; the state the home screen leaves behind when it opens Settings.
 */
final class SettingsTestSupport {

    static final double LAT = 12.9716;
    static final double LNG = 77.5946;

    private SettingsTestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A fresh start, then the phone: permissions granted, a GPS fix, a connected network. */
    static void phone() {
        resetStatics();
        Application app = app();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LAT);
        fix.setLongitude(LNG);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // the home screen, the launcher, has run before Settings opens
        PermissionChecker3.initialize2(app);
        HomeActivity.instance = Robolectric.buildActivity(HomeActivity.class).get();
    }

    /** A mobile data connection of the given operator ("Jio 4G", "Airtel") on LTE. */
    static void mobile(String operatorName) {
        Application app = app();
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(info);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setNetworkOperatorName(operatorName);
        shadowOf(tm).setNetworkOperator("405857");
        shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        shadowOf(tm).setDataNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
    }

    /** A Wi-Fi connection. */
    static void wifi() {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    static SettingActivity openSettings() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class,
                new Intent(app(), SettingActivity.class)).setup().get();
        idle();
        return activity;
    }

    static void click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background tasks post their results). */
    static void await(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    static android.content.SharedPreferences settings() {
        return app().getSharedPreferences("Settings", Context.MODE_PRIVATE);
    }

    /** A stored LTE speed test result, started at the given time, with download and upload rates. */
    static long history(long startedOn) {
        TestHistory history = new TestHistory();
        history.setStartedOn(startedOn);
        history.setEndedOn(startedOn + 30_000);
        history.setAvgDlRate(42.5);
        history.setAvgUlRate(11.25);
        history.setType("LTE");
        history.setAddress("5, MG Road, Bengaluru");
        return DbController.getInstance(app()).insertTestHistory(history);
    }

    /** A campaign user logged in earlier: the user row, a valid token and the login state. */
    static GeoBondUserDetails loggedIn(String userName, String password) {
        GeoBondUserDetails user = new GeoBondUserDetails();
        user.setUserId(StubServer.addUser(userName, password));
        user.setAccessToken(StubServer.issueToken(userName));
        user.setRefreshToken("refresh-" + userName);
        user.setUserType("RIL");
        user.setCheckSum(password);
        Associate associate = new Associate();
        associate.setUsername(userName);
        user.setAssociate(associate);
        DbController.getInstance(app()).saveUser(user);
        settings().edit().putBoolean("campaign_login_status", true).commit();
        return user;
    }

    static void resetStatics() {
        FirebaseInstanceId.setToken(null);
        DbController.instance = null;
        NetworkTestHelper.instance = null;
        NetworkTestHelper.nearestServerRequested = null;
        NetworkTestHelper.nearestServerResult = null;
        NetworkTestHelper.serverError = false;
        NetworkTestHelper.notificationCount = 0;
        NetworkSwitcher2.instance = null;
        LocationTracker.instance = null;
        HttpClientProvider.instance = null;
        DeviceInfo2.instance = null;
        ConnectivityHelper.instance = null;
        PermissionChecker3.instance = null;
        NetworkParamResolver.instance = null;
        NetworkUtils.networkUtil = null;
        CellNetworkInfo.instance = null;
        ConnectionStatus.instance = null;
        RecipeDatabaseHelper.instance = null;
        RecipePreferences.instance = null;
        RecipeExecutor.instance = null;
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
