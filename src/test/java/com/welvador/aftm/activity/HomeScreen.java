/*
 * Builds the starting state of the home-screen tests and launches the activity. The constructor
 * resets the process, then the activity's static flags, collections and the nearest-server
 * statics, because these outlive an activity and would carry over from an earlier test. The
 * builders `granted` and `accepted` return `this` so they can be chained before `launch`. The
 * static helpers shape the phone's radio, Wi-Fi, remote config and files, and they must run before
 * `launch` for the activity to see them on start. `close` ends the activity and clears
 * `testRunning`, and it is safe to call whether or not `launch` ran.
 */
package com.welvador.aftm.activity;

import static com.welvador.aftm.AppTestSupport.app;
import static com.welvador.aftm.AppTestSupport.idle;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.telephony.CellInfoLte;
import android.telephony.CellSignalStrengthLte;
import android.widget.TextView;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.welvador.aftm.AppTestSupport;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import unnamed.NetworkTestHelper;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Shared set-up of the home-screen tests: a fresh process (AppTestSupport) and the home screen's
 * statics, the phone's permissions, the stored privacy consent, and the launch of HomeActivity as
 * the launcher starts it.
 */
final class HomeScreen {
    /**
     * Stays null until `launch`, and `close` checks for that.
     */
    ActivityController<HomeActivity> controller;

    HomeScreen() {
        // The fresh process comes first, and the resets below then run on top of it;
        // `instantWorkManager` is installed last, so work enqueued during the test runs under it.
        AppTestSupport.freshProcess();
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
        // A chained assignment: both statics end up as the same `Boolean.FALSE`.
        NetworkTestHelper.nearestServerRequested = NetworkTestHelper.nearestServerResult = Boolean.FALSE;
        AppTestSupport.instantWorkManager();
    }

    /** Location and phone state, as the onboarding asks for them (and the phone's device id). */
    HomeScreen granted() {
        // Must be called before `launch`, so that the activity finds the permissions already held
        // when it checks them on start.
        AppTestSupport.grantedPhone();
        return this;
    }

    /** What accepting the policy with both permissions leaves stored. */
    HomeScreen accepted() {
        // Uses `commit`, not `apply`, so the values are written before the activity reads them
        // during `launch`.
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
        // Must follow a permission request by this activity; with no request there are no names to
        // answer.
        ShadowActivity shadow = shadowOf(activity);
        String[] names = shadow.getLastRequestedPermission().requestedPermissions;
        // Java zero-fills new int arrays, and zero is `PERMISSION_GRANTED`, so the grant branch
        // needs no fill. The deny branch overwrites every entry with `PERMISSION_DENIED`.
        int[] results = new int[names.length];
        if (grant) {
            // Granting has to update the application's permission state as well as the result
            // array, because the activity may call `checkSelfPermission` afterwards instead of
            // reading the result.
            shadowOf(app()).grantPermissions(names);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        // The permission request shows up as an activity started for result. Answering that same
        // intent sends the reply back to the request that asked.
        Intent request = shadow.getNextStartedActivityForResult().intent;
        // The names and results go under the extra keys the framework reads when it turns an
        // activity result into the permission callback.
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
        // A null value gives an empty fetched map, so no key is overridden and the app's default
        // holds; any other value becomes the only fetched key.
        fetched.setResult(value == null ? Collections.emptyMap() : Collections.singletonMap("aftm_latest_version", value));
        TaskCompletionSource<Map<String, String>> active = new TaskCompletionSource<>();
        active.setResult(null);
        // Both tasks are already complete, so the config instance gets the fetched and activated
        // results at once, with no waiting.
        FirebaseRemoteConfig.combine(FirebaseRemoteConfig.getInstance(), fetched.getTask(), active.getTask(), null);
    }

    /** An LTE phone on operator 405857 served by the given cell, with one neighbour (PCI 77). */
    static void lte(int ci, int pci, int tac) {
        ShadowTelephonyManager phone = AppTestSupport.lte("Jio 4G");
        // The serving cell is the registered one and carries the full identity, built from MCC 405
        // and MNC 857 plus the given `ci`, `pci` and `tac`.
        CellInfoLte serving = CellInfoLteBuilder.newBuilder().setRegistered(true)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setMcc("405").setMnc("857")
                        .setCi(ci).setPci(pci).setTac(tac).setEarfcn(1300).build())
                .setCellSignalStrength(new CellSignalStrengthLte(-60, -95, -10, 50, 10, 1))
                .build();
        // The neighbour is unregistered and has only a PCI and the same EARFCN, so it can only be
        // told apart by PCI 77.
        CellInfoLte neighbour = CellInfoLteBuilder.newBuilder().setRegistered(false)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setPci(77).setEarfcn(1300).build())
                .setCellSignalStrength(new CellSignalStrengthLte(-70, -105, -12, 20, 8, 1))
                .build();
        // The serving cell comes first in the list, ahead of the neighbour.
        phone.setAllCellInfo(Arrays.asList(serving, neighbour));
    }

    /** A phone connected to the Wi-Fi access point "HomeNet" on channel 6. */
    static void wifi() {
        AppTestSupport.wifi("HomeNet", "00:11:22:33:44:55", 2437, -55);
        // The scan result repeats the connected SSID, BSSID, level and frequency, so the scan list
        // also contains the network the phone is connected to.
        shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("HomeNet", "00:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]", -55, 2437)));
        // The broadcast is sticky, so a receiver the activity registers later still gets the
        // enabled state at once.
        app().sendStickyBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
    }

    HomeActivity launch() {
        // `setup()` takes the activity through create, start, post-create, resume and visible, as
        // the launcher would.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // Runs the tasks the start posted to the main looper, so the returned activity has
        // finished its start-up work.
        idle();
        return controller.get();
    }

    /** An event CSV left from an earlier start. */
    static File staleEventCsv() throws IOException {
        File csv = new File(app().getFilesDir(), "WptWorkOrderUtils/NVWPTEvent/EVENT_DATA.csv");
        // `mkdirs` returns false if the folder already exists, so this helper expects files left
        // from no earlier run.
        assertTrue(csv.getParentFile().mkdirs());
        // `createNewFile` also returns false for a file that already exists, and the file it
        // creates is empty.
        assertTrue(csv.createNewFile());
        return csv;
    }

    /** The text a view of the screen shows. */
    static String text(HomeActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Ends the activity (its 1 s timer stops with it). */
    void close() {
        // Skips the lifecycle calls if nothing was launched or the activity has already been
        // destroyed, so calling `close` twice does not destroy the activity twice.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        // Reset even when no activity was launched, so the flag never leaks into the next test.
        HomeActivity.testRunning = false;
    }
}
