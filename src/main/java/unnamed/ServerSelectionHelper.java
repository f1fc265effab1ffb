/*
 * Coordinates test-server selection through shared static state rather than its own fields.
 * ServerFetchTask posts a request and parses the JSON reply into NearestServerHolder objects.
 * addServersWithDistance then rebuilds ServerSelectionActivity.serverList, giving each server its
 * distance from the caller's position, and sortServers orders that list nearest first.
 * resetServerSelectionIfNeeded clears both the list and the NetworkSpeedTester server fields when
 * NetworkTestHelper asks for a refresh. getNetworkCategory classifies the current network, and
 * onServerSelected passes that category to the activity held in context.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.welvador.aftm.activity.ServerSelectionActivity;
import com.welvador.aftm.bean.NearestServerHolder;
import com.welvador.aftm.bean.ServerSelectionBean;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Shared helper for choosing a test server. The server list lives in the static
 * ServerSelectionActivity.serverList, and the chosen server lives in NetworkSpeedTester statics.
 */
public class ServerSelectionHelper {
    public static ServerSelectionHelper instance;
    /**
     * Shared by ServerFetchTask's pre-execute, post-execute and error steps; it holds the dialog
     * of the most recent fetch.
     */
    public ProgressDialog progressDialog = null;
    public String TAG = ServerSelectionHelper.class.getSimpleName();
    public Context context;

    public ServerSelectionHelper(Context context) {
        this.context = context;
    }

    /**
     * Lazily created and not synchronized. The context is the last caller's, so onServerSelected
     * reaches the server screen that asked.
     */
    public static ServerSelectionHelper getInstance(Context context) {

        if (instance == null) {
            instance = new ServerSelectionHelper(context);
        }
        instance.context = context;

        return instance;
    }


    /**
     * Acts only when refreshServerSelection() returns true. It switches to auto mode, blanks the
     * chosen server, empties the list (a null list is skipped) and refreshes the adapter.
     */
    public void resetServerSelectionIfNeeded(Context context) {
        Logger.logDebug(TAG, "NetworkSwitcher:resetServerSelectionIfNeeded()");
        boolean refreshServerList = NetworkTestHelper.getInstance(context).refreshServerSelection();
        if (refreshServerList) {
            ServerSelectionActivity.autoMode = true;

            NetworkSpeedTester.serverHost = "";
            NetworkSpeedTester.serverIp = "";
            NetworkSpeedTester.serverLocation = "";
            NetworkSpeedTester.serverName = "";

            ArrayList<ServerSelectionBean> serverList = ServerSelectionActivity.serverList;
            if (serverList != null) {
                serverList.clear();
            }

            // Called after the fields and list are emptied, so the screen shows the cleared state.
            ServerSelectionActivity.notifyServerListChanged();
        }
    }


    /**
     * Appends to serverList without clearing it, so callers clear first to avoid duplicates.
     * Distances are in km from the given position. nearestServerHolderList must not be null.
     */
    public void addServersWithDistance(List<NearestServerHolder> nearestServerHolderList, double currentLat, double currentLng) {
        for (NearestServerHolder nearestServerHolder2 : nearestServerHolderList) {
            ServerSelectionBean serverSelectionBean1 = new ServerSelectionBean();
            // The origin is the same for every server; only the server end changes from one pass
            // to the next.
            LatLng currentLocation = new LatLng(currentLat, currentLng);
            LatLng serverLocation = new LatLng(nearestServerHolder2.getLatitude(), nearestServerHolder2.getLongitude());
            // This distance is the key sortServers orders by.
            double distanceFromServer = NetworkTestHelper.getInstance(context).distanceKm(currentLocation, serverLocation);
            serverSelectionBean1.setDistance(distanceFromServer);
            serverSelectionBean1.setIp(nearestServerHolder2.getIp());
            serverSelectionBean1.setHostUrl(nearestServerHolder2.getHostUrl());
            serverSelectionBean1.setLatitude(nearestServerHolder2.getLatitude());
            serverSelectionBean1.setLongitude(nearestServerHolder2.getLongitude());
            serverSelectionBean1.setLive(nearestServerHolder2.isLive());
            serverSelectionBean1.setLocation(nearestServerHolder2.getLocation());
            serverSelectionBean1.setLocationIndex(nearestServerHolder2.getLocationIndex());
            serverSelectionBean1.setMachine(nearestServerHolder2.getMachine());

            // Added straight to the static list. When called from ServerFetchTask this runs on the
            // task's background thread.
            ServerSelectionActivity.serverList.add(serverSelectionBean1);
        }
    }

    /**
     * Posts params[0] to the nearest-server endpoint and rebuilds serverList from the JSON array
     * returned. The callback gets "Connection Timeout" on timeout and null otherwise.
     */
    public class ServerFetchTask extends AsyncTask<String, String, String> {

        /**
         * These shadow the outer context, so the task uses the context it was created with, not
         * the helper's latest one.
         */
        public final Context context;
        public final StringCallback callback;
        /**
         * The caller's position, used as the origin for every server distance.
         */
        public double latitude;
        public double longitude;

        public ServerFetchTask(Context context, StringCallback callback, double latitude, double longitude) {
            this.context = context;
            this.callback = callback;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        @Override
        public String doInBackground(String... params) {
            Logger.logDebug(TAG, "doInBackground(): ServerIP " + params[0]);

            // The target URL is always the nearest-server endpoint. params[0] is used only as the
            // post payload and in the log.
            String ServerIP = ApiEndpoints.sharedKeyWithSuffix + ApiEndpoints.nearestServerPath;

            try {
                RemoteApiClient httpGetServer = new RemoteApiClient(context);
                String closestServer = httpGetServer.postServerType(ServerIP, params[0]);

                if (closestServer != null) {
                    // The client reports a timeout with this exact string, and it is passed to the
                    // callback unchanged.
                    if ("Connection Timeout".equalsIgnoreCase(closestServer)) {
                        return "Connection Timeout";
                    } else {

                        // TypeToken keeps the generic element type that erasure would otherwise
                        // drop, so Gson builds NearestServerHolder objects rather than maps.
                        Type type = new TypeToken<ArrayList<NearestServerHolder>>() {
                        }.getType();
                        List<NearestServerHolder> nearestServerHolderList = new Gson().fromJson(closestServer, type);
                        // Gson gives null for an empty reply; the existing list is then left as it
                        // was.
                        if (nearestServerHolderList == null) {
                            return null;
                        }

                        // Clearing first makes a refresh replace the list instead of growing it.
                        ServerSelectionActivity.serverList.clear();
                        addServersWithDistance(nearestServerHolderList, latitude, longitude);

                        // The fetch time is recorded only after the list was rebuilt.
                        NetworkTestHelper.getInstance(context).setManualServerCallTime(context, System.currentTimeMillis());
                    }
                }
            } catch (IOException | JsonParseException e) {
                // On a parse or I/O failure the list may be left untouched or partly rebuilt.
                // onPostExecute still runs and reports null.
                e.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.cancel();
            }

            // Success and IOException both return null, so the callback can tell only a timeout
            // apart.
            return null;

        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d(TAG, "onPostExecute(): ServerIP " + result);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }
            // Runs on the main thread after the dialog is gone; callback must not be null.
            callback.onMessage(result);

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            try {
                // Stored in the outer field so onPostExecute can cancel it. It is not cancelable,
                // so it stays up until the task ends. If construction fails, the task still runs
                // without a dialog.
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("Please Wait....");
                progressDialog.setCancelable(false);
                if (progressDialog != null) {
                    progressDialog.show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns "atp11b" when LSMR is on. Otherwise it returns "jio" or "nonjio", or null if reading
     * the network parameters throws.
     */
    public String getNetworkCategory() {

        // LSMR mode decides the category without any network lookup.
        if (NetworkTestHelper.getInstance(context).isLsmrOn()) {
            return "atp11b";
        } else {

            try {

                String currentOperator = NetworkParamResolver.getInstance(context).getCurrentNetworkParams().getOperatorName();
                String networkType = NetworkUtils.getInstance(context).getGlobalNetworkType();

                // Starts as the matching category and is changed when any one of the checks fails.
                String category = "jio";

                // only an LTE connection whose operator name contains "jio" counts as "jio"
                if ((networkType == null || !networkType.equalsIgnoreCase("LTE") || currentOperator == null || !currentOperator.toLowerCase().contains("jio"))) {

                    Log.d("nserver", "currentOperator : is NULL");
                    category = "nonjio";
                } else {

                    Log.d("nserver", "currentOperator : " + currentOperator);

                }
                return category;
            } catch (Exception e) {
                // Any exception from either lookup, including a NullPointerException on a missing
                // result, gives null instead of a category.
                e.printStackTrace();

                return null;
            }
        }
    }

    /**
     * context must be a ServerSelectionActivity, or the cast throws ClassCastException.
     */
    public void onServerSelected(String networkCategory) {
        ((ServerSelectionActivity) context).connectToServer(networkCategory);
    }


    public void sortServers() {
        // Sorts ascending, nearest first. Double.compare orders NaN after every number, so NaN
        // distances end up last.
        if (ServerSelectionActivity.serverList.size() > 0) {
            // Collections.sort is stable, so servers at equal distances keep the order in which
            // they were added.
            Collections.sort(ServerSelectionActivity.serverList, new Comparator<ServerSelectionBean>() {
                @Override
                public int compare(ServerSelectionBean r1, ServerSelectionBean r2) {
                    return Double.compare(r1.getDistance(), r2.getDistance());
                }
            });
        }
    }

    /**
     * Runs fetchNearestServerWifi() off the main thread. The callback always receives null.
     */
    public class ServerResetTask extends AsyncTask<String, String, String> {

        /**
         * Its own context, used only to reach NetworkTestHelper.
         */
        public Context context;
        public StringCallback callback;

        public ServerResetTask(Context context, StringCallback callback) {
            this.context = context;
            this.callback = callback;
        }

        @Override
        public String doInBackground(String... params) {

            Logger.logDebug(TAG, "doInBackground(): ServerIP");

            // Runs synchronously on the background thread, so onPostExecute fires only after it
            // returns. Its outcome is not passed to the callback.
            NetworkTestHelper.getInstance(context).fetchNearestServerForNetwork();

            return null;

        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d(TAG, "onPostExecute(): ServerIP");
            // Runs on the main thread; callback must not be null.
            callback.onMessage(result);

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }

}
