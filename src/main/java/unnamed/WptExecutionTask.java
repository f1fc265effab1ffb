/*
 * On a background thread it checks the network and gets the registration id and device-state JSON
 * from NetworkTestHelper. It then posts them, with the event name, through RemoteApiClient.
 * onPostExecute logs the response on the main thread. No network or any exception yields null,
 * which is logged the same way.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Reports a work-order event (e.g. "WPT_EXECUTED") to the app server with the device state, the
 * same way the registration events are shared. A successful report is remembered in
 * ScreenTimeStore, so the next one is sent only a day later.
 */
public class WptExecutionTask extends AsyncTask<Void, Void, String> {
    public static final String TAG = "WptExecutionTask";
    public Context context;
    public String eventName;

    public WptExecutionTask(Context context, String eventName) {
        this.context = context;
        this.eventName = eventName;
    }

    @Override
    public String doInBackground(Void... voids) {
        try {
            if (!NetworkUtils.getInstance(context).isNetworkAvailable()) {
                FileLogger.logWtf(TAG, "No network for " + eventName);
                return null;
            }
            NetworkTestHelper helper = NetworkTestHelper.getInstance(context);
            String regId = NetworkTestHelper.getRegistrationId(helper);
            String deviceStateJson = helper.getDeviceStateJson(context, regId, eventName, true);
            // The target is sharedKey followed by SHARE_REG_ID_PATH.
            return new RemoteApiClient(context).shareRegId(ApiEndpoints.sharedKey + ApiEndpoints.SHARE_REG_ID_PATH,
                    regId, deviceStateJson, eventName);
        } catch (Exception e) {
            FileLogger.logWtf(TAG, "doInBackground() Exception: " + e.getMessage());
            return null;
        }
    }

    @Override
    public void onPostExecute(String response) {
        super.onPostExecute(response);
        FileLogger.logWtf(TAG, eventName + " response: " + response);
        // Only a body equal to the success JSON, ignoring case, updates the stored time. Any other
        // body, including the same JSON with added spaces, leaves it unchanged.
        if (response != null && response.equalsIgnoreCase("{\"result\":\"success\"}")) {
            ScreenTimeStore.getInstance(context).setLastExecutionTime(System.currentTimeMillis());
        }
    }
}
