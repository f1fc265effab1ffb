/*
 * Handles network-change broadcasts. Each broadcast resets server selection if needed. The first
 * broadcast also schedules a check ten seconds later that sends a push notification, tagged
 * "NV_LOGIN" or "NV_LAUNCH" depending on whether a campaign login is active. If the device is
 * offline when that check runs, the once-only flag is cleared, so the next broadcast schedules
 * another attempt. The flags are static, so they are shared by every receiver instance in the
 * process.
 */
package com.welvador.aftm.driveutils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;

import unnamed.CallTestObserver;
import unnamed.Logger;
import unnamed.ServerSelectionHelper;
import unnamed.NetworkTestHelper;
import unnamed.NetworkUtils;

public class NetworkSwitcher extends BroadcastReceiver {
    public String tag = NetworkSwitcher.class.getSimpleName();
    /**
     * After the first broadcast sets this, no shown code clears it.
     */
    public static boolean capturePassive = false;
    public static CallTestObserver callback;
    public static boolean pushNotificationSent = false;


    /**
     * The observer is kept in a static field, so it lasts longer than any single receiver
     * instance.
     */
    public static void setCallback(CallTestObserver callbackObject) {
        Log.d("networkSwitch","networkswitch call from NetworkSwitcher");
        callback = callbackObject;
    }

    public final void scheduleLaunchCheck(final Context context) {
        // A Handler made without a Looper binds to the calling thread's Looper, so the delayed
        // check runs on that thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (NetworkUtils.getInstance(context).isNetworkConnected()) {
                    Logger.logDebug("DeviceRegistration", "checkPushNotificationShare()");
                    if (NetworkTestHelper.getInstance(context).isCampaignLogin()) {
                        Logger.logDebug("DeviceRegistration", "checkPushNotificationShare() isUserLoggedIn: " + true);
                        NetworkTestHelper.getInstance(context).processPushNotification(context, "NV_LOGIN");
                    } else {
                        Logger.logDebug("DeviceRegistration", "checkPushNotificationShare() isUserLoggedIn: " + false);
                        NetworkTestHelper.getInstance(context).processPushNotification(context, "NV_LAUNCH");
                    }
                } else {
                    // Clearing the flag lets the next broadcast schedule a fresh check after this
                    // offline attempt.
                    pushNotificationSent = false;
                }
            }
        }, 10000);
    }

    @Override
    public void onReceive(Context context, Intent intent) {


        Logger.logDebug(tag, "NetworkSwitcher:onReceive()");

        // This runs on every broadcast, before the once-only notification guard.
        ServerSelectionHelper.getInstance(context).resetServerSelectionIfNeeded(context);

        if (!pushNotificationSent) {
            Logger.logDebug("DeviceRegistration", "NetworkSwitcher pushNotification: " + pushNotificationSent);
            // The flag is set before scheduling, so broadcasts that arrive during the ten-second
            // delay do not queue duplicate checks.
            pushNotificationSent = true;
            scheduleLaunchCheck(context);
        }
        // The extra may be missing, in which case this is null, so it is checked before use.
        NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra("networkInfo");

        if (networkInfo != null) {
            NetworkInfo.State state = networkInfo.getState();
            if (state == NetworkInfo.State.CONNECTED) {

            }
        }

        String networkType = NetworkUtils.getInstance(context).getGlobalNetworkType();
        if (networkType != null) {
            if ("WiFi".equalsIgnoreCase(networkType)) {


            }
        }

        // Once the first broadcast has set capturePassive, later broadcasts return here, so the
        // log line and the assignment below run only once.
        if (capturePassive) {
            return;
        }

        Log.d(tag, "capturePassive:" + capturePassive);
        if (!capturePassive) {
            capturePassive = true;
        }
    }

}
