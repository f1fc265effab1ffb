/*
 * Saves the drive test running state sent with the driveTestIntent action into the Settings shared
 * preferences under isTestRunning, and ignores other actions.
 */
package com.welvador.aftm.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import unnamed.Logger;

public class NotifyDriveTestRunning extends BroadcastReceiver {
    public static final String TAG = NotifyDriveTestRunning.class.getSimpleName();
    public boolean isTestRunning=false;

    @Override
    public void onReceive(Context context, Intent intent) {

        Logger.logDebug("isTestRunning"," onReceive()");
        try {
            if ("com.welvador.nvgeobonddrive.driveTestIntent".equalsIgnoreCase(intent
                    .getAction())) {
                // A missing extra reads as false, so such a broadcast clears the stored flag.
                isTestRunning=intent.getBooleanExtra("isTestRunning",false);
                SharedPreferences preferences = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = preferences.edit();
                edit.putBoolean("isTestRunning",isTestRunning);

                // commit writes to disk synchronously before returning, so the value is stored by
                // the time onReceive ends.
                edit.commit();

                Logger.logDebug("isTestRunning"," " + isTestRunning);
            }
        } catch (Exception e) {
            Logger.logDebug(TAG, "Exception: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
