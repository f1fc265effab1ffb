/*
 * Handles broadcasts delivered to this receiver. Any action clears the loading flag.
 * BOOT_COMPLETED also records the switch-on time and network type, sets the enabled flag and
 * clears the test-running flag, schedules the work order start when a mobile number is known, and
 * starts an update check. The update check runs CheckUpdateTask only while a network is connected,
 * fetching the update availability response off the main thread.
 */
package com.welvador.aftm.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import unnamed.ApiEndpoints;
import unnamed.FileLogger;
import unnamed.Logger;
import unnamed.NetworkStateStore;
import unnamed.NetworkUtils;
import unnamed.PhoneStatsReporter;
import unnamed.ConnectivityHelper;
import unnamed.RemoteApiClient;
import unnamed.TestRunState;
import unnamed.WptSyncManager;
import unnamed.ScreenTimeStore;
import unnamed.WptUtils;

public class BootComplete extends BroadcastReceiver {

    public String tag = BootComplete.class.getSimpleName();
    public Context context;

    @Override
    public void onReceive(Context _context, Intent intent) {
        Logger.logDebug(tag, "BootComplete:onReceive()");
        this.context = _context;

        // This runs before the action check, so every action received clears the flag, not only
        // boot.
        WptUtils.getInstance(_context).clearLoadingFlag(_context);
        if (intent.getAction().equalsIgnoreCase("android.intent.action.BOOT_COMPLETED")) {
            FileLogger.logWtf(tag, "wpt switch on time " + System.currentTimeMillis());
            ScreenTimeStore.getInstance(_context).saveSwitchOnTime(System.currentTimeMillis());
            NetworkStateStore.getInstance(_context).setNetworkType(PhoneStatsReporter.getInstance(_context).getNetworkType());


            NetworkStateStore.getInstance(_context).setWptEnabled(true);
            TestRunState.getInstance(_context).setTestRunning(false);
            Logger.logDebug("CALCEE", "BOOOT COMPLETE : StartAgain");
            Logger.logDebug("CALCEE", "BOOOT COMPLETE : CUrrent time Stored : " + ScreenTimeStore.getInstance(_context).getSwitchOnTime());

            // Scheduling and the update check each have their own try block, so a failure in
            // scheduling does not stop the update check.
            try {
                // A mobile number of 0 is treated as not set, so no work order start is scheduled.
                if (ConnectivityHelper.getInstance(_context).getMobileNo() != 0) {
                    WptSyncManager.getInstance(_context).scheduleWorkOrderStart();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                checkForUpdate(_context);

            } catch (Exception e) {
                e.printStackTrace();
            }

            Logger.logDebug("YoutubeAlarm", "Boot complete going to set alarm");
        }
    }



    /**
     * Being an inner class, it reads the receiver's tag, while its own context field shadows the
     * receiver's.
     */
    public class CheckUpdateTask extends AsyncTask<String, String, String>	 {
        public String response,url;
        public Context context;
        public CheckUpdateTask(Context context , String url){
            this.context = context;
            this.url = url;
        }

        @Override
        public String doInBackground(String... args) {
            Log.d(tag, "doInBackground()CheckUpdateTask");
            // Any exception is printed and leaves response null, which onPostExecute checks before
            // reading it.
            try {
                response = new RemoteApiClient(context).getUpdatedAvailability(url);
                Log.d(tag, "Response of getUpdatedAvailabilityJson():" + response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        public void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            try {
                if(response != null) {
                    if (!response.contains("error")) {
                    }
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }


    public final void checkForUpdate(Context context) {
        if (NetworkUtils.getInstance(context).isNetworkConnected()) {
            // The address is baseUrl followed by CONFIG_ENTRY_PATH and the fixed
            // NV_ENTERPRISE?appOS=ANDROID query. With no connection, nothing is requested.
            String url = ApiEndpoints.baseUrl + ApiEndpoints.CONFIG_ENTRY_PATH + "NV_ENTERPRISE?appOS=ANDROID";
            new CheckUpdateTask(context,url).execute();
        }
    }

}
