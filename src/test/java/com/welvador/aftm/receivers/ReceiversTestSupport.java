/*
 * Prepares the receiver tests' starting state. freshProcess() resets the process through
 * AppTestSupport, clears both NetworkSwitcher flags and stores the test device id as the secure
 * Android id. mobile() puts the phone on an LTE operator or takes it offline, and prefs() opens
 * the same private preference files the receivers write.
 */
package com.welvador.aftm.receivers;

import static com.welvador.aftm.AppTestSupport.app;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.welvador.aftm.AppTestSupport;
import com.welvador.aftm.driveutils.NetworkSwitcher;

/**
 * Shared set-up of the receiver tests: a fresh process and the phone's connection (AppTestSupport),
 * the receivers' own statics, the stored preferences they read.
 */
final class ReceiversTestSupport {

    private ReceiversTestSupport() {
    }

    /** A fresh process (AppTestSupport) with a device id, and the receivers' statics. */
    static void freshProcess() {
        AppTestSupport.freshProcess();
        // Both flags are static, so they are cleared here and each test starts with them false,
        // whatever an earlier test left.
        NetworkSwitcher.pushNotificationSent = false;
        NetworkSwitcher.capturePassive = false;
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, AppTestSupport.DEVICE_ID);
    }

    /** The phone on a connected mobile (LTE) network of the given operator; null: no connection. */
    static void mobile(String operatorName) {
        // A null operator means no connection at all, and the method returns before the
        // phone-state permission is granted.
        if (operatorName == null) {
            AppTestSupport.noNetwork();
            return;
        }
        AppTestSupport.mobileNetwork();
        AppTestSupport.lte(operatorName);
        // The permission is granted only with a network, so the offline case also runs without
        // READ_PHONE_STATE.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    static SharedPreferences prefs(String name) {
        return app().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
