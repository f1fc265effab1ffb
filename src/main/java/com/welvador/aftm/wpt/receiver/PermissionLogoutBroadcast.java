/*
 * Clears the loading flag on every broadcast, then, for the notification-permission action only,
 * brings HomeActivity to the front with extras marking it as opened from the web performance
 * notification.
 */
package com.welvador.aftm.wpt.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welvador.aftm.activity.HomeActivity;

import unnamed.FileLogger;
import unnamed.WptUtils;

public class PermissionLogoutBroadcast extends BroadcastReceiver {

    private String tag = getClass().getSimpleName();
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;

        // Runs before the try, so the flag is cleared even when the action check fails.
        WptUtils.clearLoadingFlag(context);
        try {

            // A null action throws inside the try and is only logged, so no activity starts.
            if (intent.getAction().equalsIgnoreCase("com.jio.iptools.notificationPermission")) {

                Intent homeIntent = new Intent(context, HomeActivity.class);
                homeIntent.putExtra("fromWebPerformanceLogoutNotification", false);
                homeIntent.putExtra("fromWebPerformanceNotification", true);
                homeIntent.putExtra("isWebPerformanceInstalled", true);
                // NEW_TASK is needed to start an activity from a receiver context; CLEAR_TOP with
                // SINGLE_TOP reuses an existing HomeActivity and hands it the new intent.
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(homeIntent);
            }

        } catch (Exception e) {


            FileLogger.logWtf(tag, "Exception : " + e.getMessage());

        }


    }
}
