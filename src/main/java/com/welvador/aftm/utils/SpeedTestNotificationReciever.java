/*
 * Handles the startspeedtest action only while HomeActivity.testRunning is false. When a network
 * is connected, it uploads the pending acknowledgement id and opens HomeActivity with a speed test
 * extra; otherwise it shows a Network Not Available toast.
 */
package com.welvador.aftm.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.welvador.aftm.activity.HomeActivity;

import unnamed.CustomerCarePrefs;
import unnamed.NetworkTestHelper;
import unnamed.RemoteApiClient;

public class SpeedTestNotificationReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("inside onrecieve", "SpeedTestNotificationReciever");

        if (intent.getAction().equalsIgnoreCase("com.welvador.nvengineer.startspeedtest")) {

            // If a test is already running, the request is dropped with no upload, toast or
            // navigation.
            if (HomeActivity.testRunning) {
                return;
            }
            boolean isNetworkAvailable = NetworkTestHelper.getInstance(context).isNetworkConnected(context);

            if (isNetworkAvailable) {
                Log.d("inside onrecieve", "SpeedTestNotificationReciever isNetworkAvailable" + intent.getAction());
                String ack_id = CustomerCarePrefs.getInstance(context).getPendingAck();
                RemoteApiClient apiClient = new RemoteApiClient(context);
                apiClient.uploadAck(ack_id);
                Intent toHome = new Intent(context, HomeActivity.class);
                // NEW_TASK is needed to start an activity from a receiver's context. CLEAR_TOP
                // with SINGLE_TOP reuses an existing HomeActivity brought to the top, which then
                // receives this intent and its extra in onNewIntent.
                toHome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                toHome.putExtra("key_speedtest_notification", "notification_speedtest");
                context.startActivity(toHome);

            } else {
                Log.d("inside onrecieve", "SpeedTestNotificationReciever else");
                Toast.makeText(context, "Network Not Available", Toast.LENGTH_LONG).show();
            }
        }


    }

}
