package com.welvador.aftm.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.CellInfoLte;
import android.telephony.CellSignalStrengthLte;
import android.telephony.TelephonyManager;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.google.android.gms.tasks.TaskCompletionSource;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

import unnamed.NetworkTestHelper;
import unnamed.RemoteConfig;

/**
 * Shared set-up of the home-screen tests: fresh app singletons, the phone's permissions, the
 * stored privacy consent, and the launch of HomeActivity as the launcher starts it.
 */
final class HomeScreen {
    /** App singletons that keep a Context (or state) between tests in one JVM. */
    static final String[] SINGLETONS = {
            "unnamed.DbController", "unnamed.RecipeDatabaseHelper", "unnamed.WorkOrderDBController",
            "unnamed.ConnectivityHelper", "unnamed.NetworkUtils", "unnamed.ConnectionStatus",
            "unnamed.NetworkParamResolver", "unnamed.CellNetworkInfo", "unnamed.SignalReporter",
            "unnamed.SignalStrengthMonitor", "unnamed.PermissionChecker3", "unnamed.CompatChecker",
            "unnamed.DeviceInfo2", "unnamed.WptSyncManager", "unnamed.TransferRateCalculator",
            "unnamed.ListenerManager", "unnamed.ViewShrinker", "unnamed.NetworkTestHelper",
            "unnamed.NetworkSpeedTester", "unnamed.LocationTracker", "unnamed.RxTxReader"};

    ActivityController<HomeActivity> controller;

    HomeScreen() {
        for (String name : SINGLETONS) {
            try {
                Class<?> type = Class.forName(name);
                for (Field f : type.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) && !Modifier.isFinal(m)
                            && (f.getType() == type || f.getType() == Context.class)) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        HomeActivity.testRunning = false;
        HomeActivity.networkType = null;
        HomeActivity.advancedView = false;
        HomeActivity.timerActive = false;
        HomeActivity.resumedOnce = false;
        HomeActivity.dialogAllowed = true;
        HomeActivity.permissionRedirect = false;
        HomeActivity.downloadRunning = false;
        HomeActivity.uploadRunning = false;
        HomeActivity.neighbourCellList = null;
        HomeActivity.downloadSamples.clear();
        HomeActivity.downloadSpeedMap.clear();
        NetworkTestHelper._lastNearestServerTime = 0L;
        NetworkTestHelper.nearestServerRequested = NetworkTestHelper.nearestServerResult = Boolean.FALSE;
        // What androidx.startup's provider does at process start on a phone: a fresh WorkManager.
        try {
            for (String name : new String[]{"sDefaultInstance", "sDelegatedInstance"}) {
                Field f = WorkManagerImpl.class.getDeclaredField(name);
                f.setAccessible(true);
                f.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        WorkManager.initialize(app(), new Configuration.Builder().build());
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Location and phone state, as the onboarding asks for them. */
    HomeScreen granted() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        return this;
    }

    /** What accepting the policy with both permissions leaves stored. */
    HomeScreen accepted() {
        app().getSharedPreferences("Settings", Context.MODE_PRIVATE).edit()
                .putBoolean("keyPrivacyPolicyAccepted", true).commit();
        app().getSharedPreferences("preference_nv_common", Context.MODE_PRIVATE).edit()
                .putBoolean("permission_status", true).commit();
        return this;
    }

    /**
     * The user answers the system's permission dialog the activity opened last: the permissions
     * are granted (or stay denied) and the result comes back as the framework delivers it.
     */
    static void answerPermissions(Activity activity, boolean grant) {
        ShadowActivity shadow = shadowOf(activity);
        String[] names = shadow.getLastRequestedPermission().requestedPermissions;
        int[] results = new int[names.length];
        if (grant) {
            shadowOf(app()).grantPermissions(names);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        Intent request = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    /**
     * The remote config value of aftm_latest_version as fetched and activated (null: nothing
     * fetched, the app's default holds).
     */
    static void remoteLatestVersion(String value) {
        TaskCompletionSource<Map<String, String>> fetched = new TaskCompletionSource<>();
        fetched.setResult(value == null ? Collections.emptyMap() : Collections.singletonMap("aftm_latest_version", value));
        TaskCompletionSource<Map<String, String>> active = new TaskCompletionSource<>();
        active.setResult(null);
        RemoteConfig.combine(RemoteConfig.getInstance(), fetched.getTask(), active.getTask(), null);
    }

    /** An LTE phone on operator 405857 served by the given cell, with one neighbour (PCI 77). */
    static void lte(int ci, int pci, int tac) {
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE));
        phone.setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        phone.setDataNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        phone.setNetworkOperator("405857");
        phone.setNetworkOperatorName("Jio 4G");
        CellInfoLte serving = CellInfoLteBuilder.newBuilder().setRegistered(true)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setMcc("405").setMnc("857")
                        .setCi(ci).setPci(pci).setTac(tac).setEarfcn(1300).build())
                .setCellSignalStrength(new CellSignalStrengthLte(-60, -95, -10, 50, 10, 1))
                .build();
        CellInfoLte neighbour = CellInfoLteBuilder.newBuilder().setRegistered(false)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setPci(77).setEarfcn(1300).build())
                .setCellSignalStrength(new CellSignalStrengthLte(-70, -105, -12, 20, 8, 1))
                .build();
        phone.setAllCellInfo(Arrays.asList(serving, neighbour));
    }

    /** A phone connected to the Wi-Fi access point "HomeNet" on channel 6. */
    static void wifi() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        WifiManager wm = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(info).setBSSID("00:11:22:33:44:55");
        shadowOf(info).setFrequency(2437);
        shadowOf(info).setRssi(-55);
        shadowOf(wm).setConnectionInfo(info);
        ScanResult ap = new ScanResult();
        ap.SSID = "HomeNet";
        ap.BSSID = "00:11:22:33:44:55";
        ap.frequency = 2437;
        ap.level = -55;
        ap.capabilities = "[WPA2-PSK-CCMP][ESS]";
        shadowOf(wm).setScanResults(Arrays.asList(ap));
        app().sendStickyBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
    }

    HomeActivity launch() {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        idle();
        return controller.get();
    }

    /** Ends the activity (its 1 s timer stops with it). */
    void close() {
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        HomeActivity.testRunning = false;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Polls (idling the main looper) until the condition holds, for at most 10 s. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
            idle();
        }
    }
}
