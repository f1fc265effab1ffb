/*
 * Shows a list of test servers and applies one, either picked by the user or chosen automatically
 * as the entry matching the current host or else the first entry. The server list, adapter, auto
 * flag and selected index are static, so they outlive one instance of the screen and are shared
 * with notifyServerListChanged. onCreate either starts a fetch when the list is empty or reuses
 * it, and in auto mode reuses it only within five minutes. A fetch runs ServerSelectionHelper's
 * ServerFetchTask, whose callback string drives onConnectionResult. Every choice ends in
 * applyServer, which writes host, port, location and coordinates into NetworkTestHelper, while a
 * screen receiver can send the user home after a long screen-off.
 */
package com.welvador.aftm.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.welvador.aftm.R;
import com.welvador.aftm.bean.ServerSelectionBean;

import java.util.ArrayList;

import unnamed.NetworkSpeedTester;
import unnamed.ServerSelectionHelper;
import unnamed.NetworkTestHelper;
import unnamed.NetworkUtils;
import unnamed.Logger;
import unnamed.ServerSelectionAdapter;
import unnamed.StringCallback;

/**
 * Implements OnClickListener so bindViews can register this activity on autoLayout, and onClick
 * routes that tap to pingServers.
 */
public class ServerSelectionActivity extends Activity implements android.view.View.OnClickListener {

    public static final String TAG = ServerSelectionActivity.class.getSimpleName();
    public Context context;
    public ListView manualListView;
    /**
     * Static so notifyServerListChanged can refresh the list from outside an instance; onDestroy
     * nulls it, so later calls do nothing.
     */
    public static ServerSelectionAdapter serverAdapter;
    public LinearLayout autoLayout, actionBarLayout;
    /**
     * An empty list in onCreate is what triggers a fetch, and returnToHome and loadSavedServers
     * clear it to force a new one.
     */
    public static ArrayList<ServerSelectionBean> serverList = new ArrayList<>();
    /**
     * True when the applied server was chosen by code (fromAuto) rather than tapped; it also gates
     * the screen-on reset in ScreenReceiver.
     */
    public static boolean autoMode;
    /**
     * Index into serverList of the last applied entry, restored into the adapter highlight each
     * time onCreate runs.
     */
    public static Integer selectedIndex = 0;
    public ProgressBar progressBar;
    public RadioButton autoRadioButton;
    public TextView autoTextView;
    public ScreenReceiver screenReceiver;
    /**
     * Wall-clock milliseconds of the last screen-off broadcast, compared on the next screen-on.
     */
    public long screenOffTime;
    public static boolean autoConnecting = false;
    /**
     * Coordinates from the launching intent, 0 when absent, forwarded to each ServerFetchTask.
     */
    public double latitude, longitude;

    /**
     * Refreshes the visible list after serverList is changed in place; does nothing while no
     * screen has a live adapter.
     */
    public static void notifyServerListChanged() {
        if (serverAdapter != null) {
            serverAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_server_selection);
        context = this;

        latitude = getIntent().getDoubleExtra("Latitude", 0);
        longitude = getIntent().getDoubleExtra("Longitude", 0);

        // bindViews must run first, because setupActionBar and everything below read the view
        // fields it sets.
        bindViews();
        setupActionBar();
        // An empty shared list means nothing has filled it yet, so a fetch starts; otherwise auto
        // mode passes through the five-minute cache check and manual mode binds the existing list
        // directly.
        if (serverList != null && serverList.size() <= 0) {
            fetchServerList();
        } else {
            if (autoMode) {
                loadSavedServers();
            } else {
                serverAdapter = new ServerSelectionAdapter(this, serverList);
                manualListView.setAdapter(serverAdapter);
            }
        }

        // The radio button and label colour mirror autoMode, and selectedIndex is reapplied so the
        // highlight matches the last applied server.
        if (autoMode) {
            autoRadioButton.setChecked(true);
            autoTextView.setTextColor(context.getResources().getColor(R.color.blue));
            if (serverAdapter != null) {
                serverAdapter.setSelectedPosition(selectedIndex);

                serverAdapter.notifyDataSetChanged();
            }
        } else {
            autoRadioButton.setChecked(false);
            autoTextView.setTextColor(context.getResources().getColor(R.color.White));

            if (serverAdapter != null) {
                serverAdapter.setSelectedPosition(selectedIndex);
                serverAdapter.notifyDataSetChanged();
            }
        }

        manualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try {
                    // A tap applies the entry as a manual choice (fromAuto false) and closes the
                    // screen; any exception, such as one from the ip split in applyServer, is only
                    // printed.
                    applyServer(position, false);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Both screen broadcasts go to one ScreenReceiver, which onDestroy unregisters.
        final IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        screenReceiver = new ScreenReceiver();
        registerReceiver(screenReceiver, filter);
    }

    public final void bindViews() {
        actionBarLayout = findViewById(R.id.layout_action_bar_settings);
        manualListView = findViewById(R.id.manualListView);
        autoLayout = findViewById(R.id.autoLayout);
        autoLayout.setOnClickListener(this);
        autoRadioButton = findViewById(R.id.autoRadioButton);
        progressBar = findViewById(R.id.progressbar);
        autoTextView = findViewById(R.id.autoTextView);
    }

    public void fetchServerList() {
        // Without location service, nothing is fetched and a settings dialog asks for location
        // access instead.
        if (NetworkTestHelper.isLocationServiceOn(context)) {

            String networkType = NetworkUtils.getInstance(context).getGlobalNetworkType();

            // On WiFi the fetch goes through an ISP lookup with an empty argument rather than
            // ServerFetchTask, so filling the list depends on that lookup.
            if (networkType != null && networkType.equalsIgnoreCase("WiFi")) {
                NetworkTestHelper.getInstance(context).startIspLookup("", context);
            } else {
                // On other networks a non-null network category becomes the task argument; a null
                // category skips the fetch without any message.
                String NC = ServerSelectionHelper.getInstance(context).getNetworkCategory();
                if (NC != null) {
                    if (NetworkUtils.getInstance(context).isNetworkConnected()) {
                        // The list stays disabled until onConnectionResult re-enables it, so no
                        // tap lands on a list that is being replaced.
                        manualListView.setEnabled(false);
                        ServerSelectionHelper.getInstance(context).new ServerFetchTask(context, new StringCallback() {
                            @Override
                            public void onMessage(String response) {
                                Log.d(TAG, "setResponse:" + response);
                                onConnectionResult(response);
                            }

                        }, latitude, longitude).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, NC);
                    } else {
                        Toast.makeText(context, "Network Not Available", Toast.LENGTH_LONG).show();
                    }
                }
            }
        } else {

            NetworkTestHelper.showSettingsDialog(context, "NetVelocity needs access to your location. Please turn on location access.", "Gps");

        }
    }

    /**
     * Any result turns auto mode on. Only "Connection Timeout", compared ignoring case, takes the
     * timeout path; every other response goes to onConnectionFailure, which sorts and applies the
     * list.
     */
    public final void onConnectionResult(String response) {
        manualListView.setEnabled(true);

        autoRadioButton.setChecked(true);
        autoMode = true;
        autoTextView.setTextColor(context.getResources().getColor(R.color.blue));
        if ("Connection Timeout".equalsIgnoreCase(response)) {
            onConnectionTimeout();
        } else {
            onConnectionFailure();
        }
    }

    public final void onConnectionTimeout() {
        // Example: a timeout with three cached servers highlights index 0 and applies it as auto;
        // with none cached, only the toast shows.
        if (serverList.size() > 0) {
            if (serverAdapter != null) {
                serverAdapter.setSelectedPosition(0);
                serverAdapter.notifyDataSetChanged();
                try {
                    applyServer(0, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        Toast.makeText(context, "Connection Timeout", Toast.LENGTH_SHORT).show();
    }


    public final void onConnectionFailure() {
        // A non-empty list is sorted and rebound, then the index is chosen: checkAutoServer when a
        // host is already set, else 0.
        if (serverList.size() > 0) {
            //Sort Server List
            ServerSelectionHelper.getInstance(context).sortServers();

            serverAdapter = new ServerSelectionAdapter(this, serverList);
            manualListView.setAdapter(serverAdapter);
            if (NetworkSpeedTester.serverHost != null && !NetworkSpeedTester.serverHost.equalsIgnoreCase("")) {
                checkAutoServer();
            } else {
                selectedIndex = 0;
                serverAdapter.setSelectedPosition(selectedIndex);
                serverAdapter.notifyDataSetChanged();
            }
            try {
                // selectedIndex is either the entry matched by checkAutoServer or 0.
                applyServer(selectedIndex, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // With an empty list there is nothing to apply, so only the current adapter is
            // refreshed.
            if (serverAdapter != null) {
                serverAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * position must be a valid index of serverList, since get throws otherwise; callers wrap the
     * call in try/catch.
     */
    public final void applyServer(int position, boolean fromAuto) {
        ServerSelectionBean bean = serverList.get(position);
        if (bean != null) {
            // An entry without location or ip cannot be applied, so the screen falls back to auto
            // mode and NetworkTestHelper keeps its previous server.
            if (bean.getLocation() == null || bean.getIp() == null) {
                autoMode = true;
                autoRadioButton.setChecked(true);
                autoTextView.setTextColor(context.getResources().getColor(R.color.blue));
            } else {
                String location = bean.getLocation();
                String ip = bean.getIp();
                // ip holds "host:port"
                NetworkTestHelper.getInstance(context).setServerIp(ip.split(":")[0], ip.split(":")[1], location);
                NetworkTestHelper.getInstance(context).saveLatLongFloats(bean.getLatitude().floatValue(), bean.getLongitude().floatValue());
                // fromAuto becomes the new autoMode, so a manual tap turns auto mode off, and
                // selectedIndex is kept for the next onCreate.
                autoMode = fromAuto;
                selectedIndex = position;
                serverAdapter.setSelectedPosition(position);
                serverAdapter.notifyDataSetChanged();
                autoRadioButton.setChecked(autoMode);

                if (fromAuto) {
                    autoTextView.setTextColor(context.getResources().getColor(R.color.blue));
                } else {
                    autoTextView.setTextColor(context.getResources().getColor(R.color.white));
                }
            }

        } else {

            autoMode = true;
            autoRadioButton.setChecked(true);
            autoTextView.setTextColor(context.getResources().getColor(R.color.blue));
        }

    }

    /**
     * Scans the list comparing NetworkSpeedTester.serverHost to each entry's ip, ignoring case.
     * Example with three entries: a match at 1 sets selectedIndex 1 and stops; no match reaches i
     * = 2, selects 0 and applies it as auto. Both branches act only with a non-null adapter, so
     * without one the loop finishes with nothing changed.
     */
    public void checkAutoServer() {
        for (int i = 0; i < serverList.size(); i++) {
            if (NetworkSpeedTester.serverHost.equalsIgnoreCase(serverList.get(i).getIp())) {

                Logger.logDebug(TAG, "checkAutoServer() if ServerIP" + NetworkSpeedTester.serverHost);
                if (serverAdapter != null) {
                    selectedIndex = i;
                    serverAdapter.setSelectedPosition(i);
                    serverAdapter.notifyDataSetChanged();
                    break;
                }
            } else if (i == (serverList.size() - 1)) {
                if (serverAdapter != null) {
                    Logger.logDebug(TAG, "checkAutoServer() else ServerIP");
                    selectedIndex = 0;
                    serverAdapter.setSelectedPosition(0);
                    serverAdapter.notifyDataSetChanged();
                    try {
                        applyServer(selectedIndex, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    }


    // Reuses the cached server list unless it is older than five minutes
    public final void loadSavedServers() {

        long serverCallTime = NetworkTestHelper.getInstance(context).getManualServerCallTime(context);
        long currentTime = System.currentTimeMillis();
        // Five minutes is 300000 ms. Example: last call at t, now t + 4 min reuses the list; t + 5
        // min or later clears it and fetches again.
        if (currentTime >= (serverCallTime + (1000 * 60 * 5))) {
            if (serverList != null) {
                serverList.clear();
            }
            if (serverAdapter != null) {
                serverAdapter.notifyDataSetChanged();
            }
            fetchServerList();
        } else {
            serverAdapter = new ServerSelectionAdapter(this, serverList);
            manualListView.setAdapter(serverAdapter);
            // Highlights the entry matching the current host; with no host set, the reused list
            // keeps no highlight change.
            if (NetworkSpeedTester.serverHost != null && !NetworkSpeedTester.serverHost.equalsIgnoreCase("")) {
                Logger.logDebug(TAG, "inside  for IP_WITH_PORT");
                checkAutoServer();
            }
        }

    }


    /**
     * A tap on the auto row disables the list and row, shows the spinner in place of the radio
     * button and runs ServerResetTask on the thread pool; updateViewState undoes this in its
     * callback. Offline or with an empty list, nothing happens.
     */
    public final void pingServers() {
        if (NetworkUtils.getInstance(context).isNetworkConnected()) {
            manualListView.setEnabled(false);
            autoLayout.setEnabled(false);
            if (serverList.size() > 0) {
                progressBar.setVisibility(View.VISIBLE);
                autoRadioButton.setVisibility(View.GONE);
                ServerSelectionHelper.getInstance(context).new ServerResetTask(context, new StringCallback() {
                    @Override
                    public void onMessage(String response) {
                        Log.d(TAG, "setResponse:" + response);
                        updateViewState();
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * Restores the controls that pingServers disabled; when a host is set, it re-matches it
     * against the list and forces auto mode on, otherwise autoMode is left as it was.
     */
    public final void updateViewState() {
        manualListView.setEnabled(true);
        autoLayout.setEnabled(true);
        progressBar.setVisibility(View.GONE);
        autoRadioButton.setVisibility(View.VISIBLE);

        if (NetworkSpeedTester.serverHost != null && !NetworkSpeedTester.serverHost.equalsIgnoreCase("")) {
            if (serverList.size() > 0) {
                checkAutoServer();
            }
            autoRadioButton.setChecked(true);
            autoMode = true;
            autoTextView.setTextColor(context.getResources().getColor(R.color.blue));

        }
    }

    public final void setupActionBar() {
        Logger.logDebug(TAG, "handleActionBar()");
        // Reads actionBarLayout, so it runs only after bindViews.
        NetworkTestHelper.addActionBar(context, actionBarLayout, "Select Server");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.autoLayout:
                pingServers();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the static adapter stops notifyServerListChanged from touching this closed
        // screen's views; the pending ISP lookup is also cancelled.
        serverAdapter = null;
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }
        NetworkTestHelper.getInstance(context).cancelIspTask();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    // In auto mode, returns to home when the screen was off for at least two minutes
    public class ScreenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                Logger.logDebug(TAG, "Screen off");
                screenOffTime = System.currentTimeMillis();
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                long currentTime = System.currentTimeMillis();
                Logger.logDebug(TAG, "Screen on   " + screenOffTime);
                // Two minutes is 120000 ms. Example: off at t, on at t + 90 s does nothing; on at
                // t + 150 s in auto mode calls returnToHome.
                if (autoMode && currentTime >= (screenOffTime + (1000 * 60 * 2))) {
                    returnToHome();
                }
            }
        }
    }

    /**
     * Empties the chosen server fields, which the host checks above treat as no server, and clears
     * the list so the next onCreate fetches again.
     */
    public void returnToHome() {
        autoMode = true;
        NetworkSpeedTester.serverName = "";
        NetworkSpeedTester.serverHost = "";
        NetworkSpeedTester.serverPort = "";
        NetworkSpeedTester.serverLocation = "";
        if (serverList != null) {
            serverList.clear();
        }
        if (serverAdapter != null) {
            serverAdapter.notifyDataSetChanged();
        }
        Intent homeIntent = new Intent(this, HomeActivity.class);
        // NEW_TASK with CLEAR_TASK removes the existing activities, leaving HomeActivity as the
        // only screen in its task.
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(homeIntent);
        finish();

    }

    /**
     * Same fetch as the non-WiFi branch of fetchServerList, but with a category supplied by the
     * caller and no location or network-type check.
     */
    public void connectToServer(String NC) {
        if (NC != null) {
            if (NetworkUtils.getInstance(context).isNetworkConnected()) {
                manualListView.setEnabled(false);
                ServerSelectionHelper.getInstance(context).new ServerFetchTask(context, new StringCallback() {
                    @Override
                    public void onMessage(String response) {
                        Log.d(TAG, "setResponse:" + response);
                        onConnectionResult(response);
                    }

                }, latitude, longitude).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, NC);
            } else {
                Toast.makeText(context, "Network Not Available", Toast.LENGTH_LONG).show();
            }
        }
    }
}
