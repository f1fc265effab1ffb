/*
 * Builds the network-tools home screen. On creation it fills the header with the local IP, the
 * operator or Wi-Fi gateway, and the connection type. It also starts background tasks that fetch
 * the public IP and, on TV devices, scrape a router status page, and it wires the buttons that
 * open the test screens. Tapping the configuration panel runs refreshLoad, which rebuilds dataList
 * through populateNetworkParametersList and an IpLookupTask; that task's onPostExecute appends the
 * external-IP and location rows and binds a fresh adapter. The fields externalIP, json, whichurl
 * and the h_/i-prefixed strings are shared by the tasks, the list builder and shareNetworkReport,
 * so a shared report reflects whatever the latest completed lookup stored. onBackPressed switches
 * between the home panel and the list by reading the action-bar title, and a local broadcast
 * receiver refreshes the header when connectivity changes.
 */
package com.welvador.aftm.iptool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.UiModeManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvador.aftm.R;
import com.welvador.aftm.driveutils.NetworkSwitcher;
import com.welvador.aftm.iptool.activity.AdHocTestActivity;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import unnamed.WptUtils;
import unnamed.SignalStrengthMonitor;
import unnamed.IpAddressUtils;
import unnamed.NetworkTestHelper;
import unnamed.BaseAppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.NetworkConfigAdapter;
import unnamed.AppInitializer;
import unnamed.Logger;
import unnamed.HttpClientHelper;
import unnamed.NetworkParamResolver;
import unnamed.IpAddressFinder;
import unnamed.StringPair;
import unnamed.ConnectionStatus;

/**
 * The activity is registered as the click listener for btn_wpt and ll_video_test, but its onClick
 * acts only on the btn_wpt id. The four test buttons use onIPToolbtnClickListener instead.
 */
public class IPToolActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Set by detectDeviceType from the UI mode. When true, onCreate starts DeviceInfoTask, a
     * FROMSTB extra launches the web test directly, and launchWebPerformanceApp finishes this
     * activity after starting the next one.
     */
    public static boolean isTv;
    /**
     * Created in initNetworkSwitcher as a full wake lock with ON_AFTER_RELEASE; nothing in this
     * class acquires it.
     */
    public static PowerManager.WakeLock wl;
    public static boolean isDownloadFileSelected = false;
    /**
     * Holds the last result of resolveNetworkType: "Gateway" while Wi-Fi is connected, otherwise
     * the type string reported by ConnectionStatus.
     */
    public static String networkType = "";
    /**
     * Checked and reset by onResume. When set, the next resume either re-reads network info or
     * shows the permission dialog, depending on the location-permission check.
     */
    public static boolean permissionSettingsOpened = false;
    /**
     * Any non-null, non-empty value makes onResume clear it and finish the activity.
     */
    public static String defaultSelectedUrl = "";
    /**
     * Rebuilt from externalIP on every fetchGeoLocation call. The second service's URL is
     * requested only when the first returns no response.
     */
    public static String ipInfoGeoUrl = "";
    public static String freeGeoIpUrl = "";
    public static String DownloadURL = "";
    /**
     * Replaced with a new list on each collectIpAddresses call and filled with every non-loopback
     * address, with any scope suffix removed.
     */
    public static List<String> listIPaddress = new ArrayList<>();
    /**
     * Folder that onComplete lists, renames inside and installs from. It starts empty and is not
     * assigned in this class.
     */
    public static String downloadPath = "";
    /**
     * Cleared by onComplete on each broadcast it handles; nothing in this class adds to it.
     */
    public static List<BroadcastReceiver> broadcastReceivers = new ArrayList<>();
    public TelephonyManager mPhoneStateListener = null;
    public boolean isDownloadClicked = false;
    /**
     * Dotted-quad Wi-Fi gateway, refreshed from DhcpInfo by readWifiGateway, updateNetworkInfo,
     * populateNetworkParametersList and the network-change receiver. shareNetworkReport prints it
     * when the connection resolves to "Gateway".
     */
    public String gateway = "";
    public TextView local_ip_addr, net_operator, net_type_tv, external_ip;
    public RecyclerView rv_info_network_config;
    public TextView txtIp;
    public ImageView shareButton;
    public LinearLayout ll_network_configuration, ll_below, btn_ping_lanout, btn_traceroute_lanout, btn_dnslookup_lanout, btn_portscanner_lanout, btn_wpt;
    public TelephonyManager telephonyManager;
    public StringBuilder sb;
    /**
     * Geolocation reply parsed by fetchGeoLocation. IpLookupTask.onPostExecute reads it with key
     * names chosen by whichurl, and it keeps its previous value when a later lookup fails.
     */
    public JSONObject json;
    /**
     * externalIP is the page text from the public-IP service. It is written on a worker thread by
     * ExternalIpTask and IpLookupTask, then read on the UI thread and by fetchGeoLocation to build
     * the geolocation URLs.
     */
    public String response, externalIP;
    public ProgressBar pbHeaderProgress;
    public TextView ab_back_btn, ab_title;
    public ImageView network_type_icon;
    /**
     * Handles of the started tasks. They are kept so that onBackPressed, onDestroy and each task's
     * onCancelled can check the status and cancel a running task.
     */
    public AsyncTask ipLookup, extIpTaskAsync, deviceInfoTaskAsync;
    /**
     * Reused for each row. Every row gets a new instance before it is filled, so rows already in
     * dataList are not overwritten.
     */
    public StringPair stringPair;
    public LinearLayout ll_video_test;
    public Context c;
    public WifiManager wifiManager;
    /**
     * Recreated at the end of every IpLookupTask.onPostExecute, so it stays null until the first
     * lookup finishes; refreshLoad checks for null before notifying it.
     */
    public NetworkConfigAdapter adapter;
    public SharedPreferences sharedPref;
    public NetworkSwitcher networkSwitcher;
    public SharedPreferences sharedPreferences;
    public String operatorName = null;
    public String TAG = IPToolActivity.class.getSimpleName();
    /**
     * Rows shown in the configuration RecyclerView. populateNetworkParametersList clears it and
     * adds the local rows, IpLookupTask appends the external-IP and location rows, and the
     * network-change receiver clears it on a switch.
     */
    public List<StringPair> dataList = new ArrayList<StringPair>();

    /**
     * Set to "url1" or "url2" by fetchGeoLocation according to which service produced json.
     * onPostExecute uses it to pick between the two sets of JSON key names.
     */
    public String whichurl = "";

    /**
     * The one local receiver currently registered. initNetworkChangeReceiver unregisters the
     * previous one before replacing it, and onDestroy unregisters it and sets it to null.
     */
    private BroadcastReceiver networkChangeReceiver;

    public int wifiSpeed = 1;
    public int checkOncreate = 1;

    /**
     * Preference key for the DownloadManager id that onComplete queries; a missing key gives id 0.
     */
    public String DOWNLOAD_ID = "DOWNLOAD_ID";
    public String apk_name = "";
    public DownloadManager downloadManager;

    public String connType;
    /**
     * Set by the network-change receiver after it handles a switch. The next refreshLoad then runs
     * IpLookupTask(true) to re-fetch the public IP instead of the geolocation lookup, and resets
     * the flag.
     */
    public boolean common;

    /**
     * Report values captured while the list is built and while the lookups finish.
     * shareNetworkReport prints them as they stand, so fields not yet filled appear empty or as
     * null.
     */
    public String timeStamp = "";
    public String h_ipv4 = "";
    public String h_ipv6 = "";
    public String h_ipv6_link = "";
    public String h_hostname = "";
    public String h_mac = "";
    public String h_exterip = "";
    public String iCity = "";
    public String iRegion = "";
    public String iCountry = "";

    /**
     * Maps each test button id to the selectedTest extra passed to TestActivity. Any other id
     * falls through the switch and still starts TestActivity, with no extra.
     */
    public View.OnClickListener onIPToolbtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {


            Intent intent = new Intent(IPToolActivity.this, TestActivity.class);

            switch (v.getId()) {


                case R.id.btn_ping:

                    intent.putExtra("selectedTest", "Ping");
                    break;

                case R.id.btn_dnslookup:
                    intent.putExtra("selectedTest", "DNS Lookup");
                    break;

                case R.id.btn_traceroute:
                    intent.putExtra("selectedTest", "Traceroute");
                    break;

                case R.id.btn_portscanner:
                    intent.putExtra("selectedTest", "Ports Scanner");
                    break;
            }

            startActivity(intent);
        }
    };

    public View.OnClickListener shareNetworkReportButton = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            shareNetworkReport();
        }
    };

    public View.OnClickListener noNetworkBackButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    /**
     * Handles a DownloadManager broadcast. It queries the stored download id; on success it
     * renames the downloaded file to apk_name and opens the package installer. On failure it
     * toasts and unregisters; paused, pending and running states only show a toast.
     */
    public BroadcastReceiver onComplete = new BroadcastReceiver() {

        @Override
        public void onReceive(Context ctxt, Intent intent) {


            DownloadManager.Query query = new DownloadManager.Query();
            // sharedPref is not assigned elsewhere in this class, so the first broadcast loads the
            // default preferences through the receiving context.
            if (sharedPref == null) {
                sharedPref = PreferenceManager.getDefaultSharedPreferences(ctxt);
            }
            // Restricts the query to the single stored id; if no id was saved, the query asks for
            // id 0.
            query.setFilterById(sharedPref.getLong(DOWNLOAD_ID, 0));
            Cursor c = downloadManager.query(query);
            broadcastReceivers.clear();
            // Only the first row is read. An empty cursor means no status is checked and the
            // broadcast is ignored.
            if (c.moveToFirst()) {
                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                    Log.d("dialog", "isDownloadClicked : " + isDownloadClicked);
                    Log.d("installapk", " apk name : " + apk_name);
                    sharedPref.getLong(DOWNLOAD_ID, 0);
                    // Only the first entry returned by listFiles is considered. listFiles returns
                    // null when downloadPath is not a readable directory, which skips the rename.
                    File[] foldername = new File(downloadPath).listFiles();
                    // Give the downloaded file the expected apk name before installing it
                    if (foldername != null && foldername.length > 0 && !foldername[0].getName().equals(apk_name)) {
                        File from = new File(downloadPath + File.separator + foldername[0].getName());
                        File to = new File(downloadPath + File.separator + apk_name);
                        from.renameTo(to);
                    }

                    try {
                        Intent promptInstall;

                        promptInstall = new Intent(Intent.ACTION_VIEW);
                        // The installer intent points at downloadPath plus apk_name, the name the
                        // rename above gives to a differently named first file.
                        promptInstall.setDataAndType(Uri.fromFile(new File(downloadPath + File.separator + apk_name)), "application/vnd.android.package-archive");
                        promptInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The receiver is unregistered before the installer starts, so later
                        // broadcasts for other downloads are not handled by it.
                        ctxt.unregisterReceiver(onComplete);
                        ctxt.startActivity(promptInstall);



                        IPToolActivity.broadcastReceivers.clear();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(ctxt, "Error in downloading..", Toast.LENGTH_LONG).show();

                    }
                } else if (DownloadManager.STATUS_FAILED == c.getInt(columnIndex)) {

                    Toast.makeText(IPToolActivity.this.c, "Failed to download", Toast.LENGTH_LONG).show();
                    IPToolActivity.broadcastReceivers.clear();
                    ctxt.unregisterReceiver(onComplete);
                } else if (DownloadManager.STATUS_PAUSED == c.getInt(columnIndex)) {
                    Toast.makeText(ctxt, "Downloading paused", Toast.LENGTH_LONG).show();
                } else if (DownloadManager.STATUS_PENDING == c.getInt(columnIndex)) {
                    Toast.makeText(ctxt, "PENDING!", Toast.LENGTH_LONG).show();
                } else if (DownloadManager.STATUS_RUNNING == c.getInt(columnIndex)) {
                    Toast.makeText(ctxt, "RUNNING!", Toast.LENGTH_LONG).show();
                } else if (DownloadManager.ERROR_INSUFFICIENT_SPACE == c.getInt(columnIndex)) {
                    String text = "There is no enough space to download App. Please free your storage and try agian later.";
                    showDownloadFailedalert(text, ctxt);
                }


            }
        }


    };

    /**
     * Fetches the public IP and stores it in externalIP and AdHocTestActivity.savedFirstValue,
     * then writes it to the external_ip view. The network-change receiver starts a new instance on
     * each handled switch.
     */
    public class ExternalIpTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... params) {
            Log.d(TAG, "is cancelled>>" + isCancelled());
            if (!isCancelled()) {
                try {
                    // Jsoup wraps the service's plain-text reply in generated HTML, so the address
                    // ends up as the text of the body element read below.
                    Document doc = Jsoup.connect("https://api.ipify.org/").get();

                    Log.d(TAG, "Ext ip url>" + doc);

                    Elements body = doc.select("body");

                    externalIP = body.text();
                    AdHocTestActivity.savedFirstValue = externalIP;

                    // The view must be changed on the UI thread, while doInBackground runs on a
                    // worker thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            external_ip.setText(externalIP);
                        }
                    });
                } catch (final SocketTimeoutException e1) {
                    e1.printStackTrace();
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Time out. Please try again", Toast.LENGTH_SHORT).show();
                        }
                    });

                } catch (final UnknownHostException e) {
                    e.printStackTrace();
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Connect to " + "Internet First", Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (final IOException e) {
                    e.printStackTrace();

                }
            }
            return null;
        }


        @Override
        public void onPostExecute(Void result) {
            Log.d(TAG, "whichurl>>" + whichurl);
            pbHeaderProgress.setVisibility(View.GONE);
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            pbHeaderProgress.setVisibility(View.GONE);
            if (extIpTaskAsync != null && extIpTaskAsync.getStatus().equals(AsyncTask.Status.RUNNING)) {
                extIpTaskAsync.cancel(true);
            }
            Log.i("CANCEL>>>", "Cancel asyncTask" + extIpTaskAsync.getStatus());
        }
    }

    /**
     * Started only on TV devices. It fetches the router status page at the address saved under
     * key_router_address, falling back to the literal default when the key is unset, with a
     * 10-second timeout. Dashboard paragraphs are copied into AdHocTestActivity's saved values.
     */
    public class DeviceInfoTask extends AsyncTask<Void, Void, Void> {


        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... params) {
            Log.d(TAG, "is cancelled>>" + isCancelled());
            if (!isCancelled()) {
                try {
                    Document doc = Jsoup.connect("http://" + sharedPreferences.getString("key_router_address", "192.168.29.1") + "/").timeout(10000).get();

                    Elements body = doc.select("body");
                    Elements systeminfo = body.select("div.dashboardRow > p");

                    // Reads at most the first three dashboardRow paragraphs, in page order, as
                    // system name, version and serial. A page with fewer paragraphs fills fewer
                    // values and leaves the rest as they were.
                    for (int i = 0; i < Math.min(3, systeminfo.size()); i++) {

                        switch (i) {
                            case 0:
                                Log.d(TAG, "System Name "+systeminfo.get(i).text());
                                AdHocTestActivity.savedSecondValue = systeminfo.get(i).text();
                                break;
                            case 1:
                                Log.d(TAG, "Version # "+systeminfo.get(i).text());
                                AdHocTestActivity.savedThirdValue = systeminfo.get(i).text();
                                break;
                            case 2:
                                Log.d(TAG, "Serial # "+systeminfo.get(i).text());
                                AdHocTestActivity.savedFourthValue = systeminfo.get(i).text();

                                break;
                            default:
                                break;
                        }
                    }

                    // The dashboardRow3 paragraphs supply the WAN MAC at index 0 and the WAN IPv4
                    // at index 1.
                    Elements wanInfos = body.select("div.dashboardRow3 > p");

                    for (int i=0;i<2;i++){

                        switch (i) {

                            case 0:
                                Log.d(TAG, "WAN MAC Address "+wanInfos.get(i).text());
                                AdHocTestActivity.savedFifthValue = wanInfos.get(i).text();
                                break;

                            case 1:
                                Log.d(TAG, "WAN IPv4 Address "+wanInfos.get(i).text());
                                AdHocTestActivity.savedSixthValue = wanInfos.get(i).text();
                                break;
                            default:
                                break;
                        }

                    }

                } catch (final SocketTimeoutException e1) {
                    e1.printStackTrace();
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Time out. Please try again", Toast.LENGTH_SHORT).show();
                        }
                    });

                } catch (final UnknownHostException e) {
                    e.printStackTrace();
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Connect to " + "Internet First", Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (final IOException e) {
                    e.printStackTrace();

                }
            }
            return null;
        }


        @Override
        public void onPostExecute(Void result) {
            Log.d(TAG, "whichurl>>" + whichurl);
            pbHeaderProgress.setVisibility(View.GONE);
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            pbHeaderProgress.setVisibility(View.GONE);
            if (deviceInfoTaskAsync != null && deviceInfoTaskAsync.getStatus().equals(AsyncTask.Status.RUNNING)) {
                deviceInfoTaskAsync.cancel(true);
            }
            Log.i("CANCEL>>>", "Cancel asyncTask" + deviceInfoTaskAsync.getStatus());
        }
    }


    /**
     * Performs one of two lookups, chosen by refreshload: true re-fetches the public IP, false
     * queries geolocation for the externalIP already held. onPostExecute then rebuilds the local
     * rows, appends the external-IP row and, for a recognised whichurl, the location rows, and
     * binds a new adapter.
     */
    public class IpLookupTask extends AsyncTask<Void, Void, Void> {

        public boolean refreshload;

        /**
         * The no-argument form selects the geolocation branch; refreshLoad uses it when common is
         * false.
         */
        public IpLookupTask() {
            refreshload = false;
        }

        public IpLookupTask(boolean refreshload) {
            this.refreshload = refreshload;
        }


        @Override
        public void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        public Void doInBackground(Void... params) {
            Log.d(TAG, "is cancelled>>" + isCancelled());
            if (!isCancelled()) {
                // Both branches check isCancelled only once, before the network call. A cancel
                // during the request interrupts the thread but does not stop onPostExecute from
                // being replaced by onCancelled.
                if (refreshload) {
                    try {
                        Document doc = Jsoup.connect("https://api.ipify.org/").get();

                        Log.d(TAG, "Ext ip url>" + doc);

                        Elements body = doc.select("body");

                        externalIP = body.text();

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                external_ip.setText(externalIP);
                            }
                        });
                    } catch (final SocketTimeoutException e1) {
                        e1.printStackTrace();
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            public void run() {
                                Toast.makeText(getApplicationContext(), "Time out. Please try again", Toast.LENGTH_SHORT).show();
                            }
                        });

                    } catch (final UnknownHostException e) {
                        e.printStackTrace();
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            public void run() {
                                Toast.makeText(getApplicationContext(), "Connect to " + "Internet First", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } catch (final IOException e) {
                        e.printStackTrace();

                    }
                } else {
                    try {
                        fetchGeoLocation();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
            return null;
        }


        /**
         * Runs on the UI thread, so the views and dataList can be changed here without posting.
         */
        @Override
        public void onPostExecute(Void result) {
            Log.d(TAG, "whichurl>>" + whichurl);
            try {
                // Recomputes the connection, IP, gateway, hostname and MAC rows first, so the rows
                // appended below come after them.
                populateNetworkParametersList();

                stringPair = new StringPair();
                stringPair.setFirst("External IP");
                h_exterip = externalIP;
                stringPair.setSecond(h_exterip);
                // A null externalIP, from a failed or never-run fetch, leaves the row out,
                // although h_exterip is still overwritten with null for the report.
                if (h_exterip != null) {
                    dataList.add(stringPair);
                }

                // "url1" replies carry city, region and country keys, while "url2" replies use
                // city, region_name and country_name; empty values are skipped.
                // JSONObject.getString throws for a missing key, and a null json throws too;
                // either case skips the remaining rows through the catch below.
                if (whichurl == "url1") {
                    stringPair = new StringPair();
                    if (!json.getString("city").isEmpty()) {
                        stringPair.setFirst("City");
                        iCity = json.getString("city");
                        stringPair.setSecond(iCity);
                        dataList.add(stringPair);
                    }

                    stringPair = new StringPair();
                    if (!json.getString("region").isEmpty()) {
                        stringPair.setFirst("Region");
                        iRegion = json.getString("region");
                        stringPair.setSecond(iRegion);
                        dataList.add(stringPair);
                    }

                    stringPair = new StringPair();
                    if (!json.getString("country").isEmpty()) {
                        stringPair.setFirst("Country");
                        iCountry = json.getString("country");
                        stringPair.setSecond(iCountry);
                        dataList.add(stringPair);
                    }


                } else if (whichurl == "url2") {
                    stringPair = new StringPair();
                    if (!json.getString("city").isEmpty()) {
                        stringPair.setFirst("City");
                        iCity = json.getString("city");
                        stringPair.setSecond(iCity);
                        dataList.add(stringPair);
                    }
                    stringPair = new StringPair();
                    if (!json.getString("region_name").isEmpty()) {
                        stringPair.setFirst("Region");
                        iRegion = json.getString("region_name");
                        stringPair.setSecond(iRegion);
                        dataList.add(stringPair);
                    }
                    stringPair = new StringPair();
                    if (!json.getString("country_name").isEmpty()) {
                        stringPair.setFirst("Country");
                        iCountry = json.getString("country_name");
                        stringPair.setSecond(iCountry);
                        dataList.add(stringPair);
                    }


                    dataList.notifyAll();

                    adapter.notifyDataSetChanged();

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The adapter is recreated even when the try block stopped partway, so whatever rows
            // were added before the failure are still shown.
            adapter = new NetworkConfigAdapter(dataList);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            rv_info_network_config.setLayoutManager(layoutManager);
            rv_info_network_config.setAdapter(adapter);
            pbHeaderProgress.setVisibility(View.GONE);
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            pbHeaderProgress.setVisibility(View.GONE);
            if (ipLookup != null && ipLookup.getStatus().equals(AsyncTask.Status.RUNNING)) {
                ipLookup.cancel(true);
            }
            Log.i("CANCEL>>>", "Cancel asyncTask" + ipLookup.getStatus());
        }
    }

    /**
     * Runs on IpLookupTask's worker thread. It requests the first geolocation service for
     * externalIP and parses the reply into json; only when that reply is null does it set whichurl
     * to "url2" and try the second service. If externalIP is still null, both URLs contain the
     * text "null". A non-JSON reply throws, is swallowed, and leaves json from any earlier lookup
     * in place.
     */
    public void fetchGeoLocation() {
        try {
            HttpClientHelper httpClient = new HttpClientHelper();
            ipInfoGeoUrl = "http://ipinfo.io/" + externalIP + "/json";
            freeGeoIpUrl = "http://freegeoip.net/json/" + externalIP;
            Log.d(TAG, "URL: " + ipInfoGeoUrl);
            Log.d(TAG, "URL2: " + freeGeoIpUrl);
            response = httpClient.getHTMLUsingHTTPClient(ipInfoGeoUrl);
            whichurl = "url1";
            Log.e(TAG, "Response from url1: " + response);

            if (response != null) {
                json = new JSONObject(response);
                Log.d("json>>", "" + json);
            }
            // Fall back to the second geolocation service when the first one gives no response
            if (response == null) {
                whichurl = "url2";
                response = httpClient.getHTMLUsingHTTPClient(freeGeoIpUrl);
                Log.e(TAG, "Response from url2: " + response);
                if (response != null) {
                    json = new JSONObject(response);
                }
                Log.d("json>>", "" + json);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats the cached values as label/value lines separated by blank lines and offers them
     * through a text/plain share chooser. The connection line appears only when both connType and
     * operatorName are set. On Wi-Fi the gateway line is added; otherwise the link-local IPv6 line
     * is.
     */
    public final void shareNetworkReport() {

        sb = new StringBuilder();

        sb.append("Test : ").append("Network Configuration").append("\n\n");
        sb.append("Date : ").append(timeStamp).append("\n\n");
        if (connType != null && operatorName != null) {
            sb.append("Connection Type: ").append(connType).append(" ").append(operatorName).append("\n\n");
        }
        sb.append("IPV4 Address: ").append(h_ipv4).append("\n\n");
        sb.append("IPV6 Address: ").append(h_ipv6).append("\n\n");

        // resolveNetworkType also refreshes gateway through readWifiGateway when Wi-Fi is
        // connected, so the printed gateway is current.
        if (resolveNetworkType(getApplicationContext()).equalsIgnoreCase("Gateway")) {
            sb.append("WiFi Gateway: ").append(gateway).append("\n\n");
        } else {
            sb.append("IPv6 Address (link-local): ").append(h_ipv6_link).append("\n\n");
        }
        sb.append("Hostname: ").append(h_hostname).append("\n\n");
        sb.append("MAC Address: ").append(h_mac).append("\n\n");

        sb.append("External IP: ").append(h_exterip).append("\n\n");
        sb.append("City: ").append(iCity).append("\n\n");
        sb.append("Region: ").append(iRegion).append("\n\n");
        sb.append("Country: ").append(iCountry).append("\n\n");

        if (!TextUtils.isEmpty(sb)) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, sb.toString());
            sharingIntent.setType("text/plain");
            c.startActivity(Intent.createChooser(sharingIntent, "Share with"));
        } else {
            Toast.makeText(getApplicationContext(), "Please perform a test first", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * isTv is reset first, so a non-TV result clears a true value left by an earlier call.
     * Television UI mode sets the flag and locks the screen to landscape.
     */
    public final void detectDeviceType() {
        isTv = false;
        UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            Log.d("DeviceTypeRuntimeCheck", "Running on a TV Device");
            isTv = true;

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            Log.d("DeviceTypeRuntimeCheck", "Running on a non-TV Device");

        }
    }

    /**
     * Reads the Wi-Fi NetworkInfo from ConnectivityManager; resolveNetworkType uses the result to
     * choose between the gateway path and ConnectionStatus.
     */
    public boolean checkWifiOnAndConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info.isConnected();
    }

    /**
     * Formats the current time in the default locale and time zone with a weekday, month, day,
     * year and 12-hour time with an AM/PM marker. refreshLoad stores the result for the report
     * header.
     */
    public String getCurrentTimeStamp() throws ParseException {
        SimpleDateFormat dateFormat = new SimpleDateFormat("E MMM d yyyy hh:mm:ss aa");
        Date date = new Date();
        String today = dateFormat.format(date);
        return today;
    }

    /**
     * Reflectively calls Build's private static getString with the net.hostname property key. Any
     * failure, including the method being absent or inaccessible, returns the fixed text shown in
     * the list and the report.
     */
    public final String getHostName() {
        try {
            Method getString = Build.class.getDeclaredMethod("getString", String.class);
            getString.setAccessible(true);
            return getString.invoke(null,
                    "net.hostname").toString();
        } catch (Exception ex) {
            return "Hostname not found";
        }
    }

    /**
     * Returns "Gateway" whenever Wi-Fi is connected, refreshing gateway as a side effect, and
     * otherwise the network type reported by ConnectionStatus. The result is also stored in the
     * static networkType, and callers compare it to "Gateway" to choose between the Wi-Fi and
     * mobile layouts.
     */
    public String resolveNetworkType(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        boolean isWifiConnected = checkWifiOnAndConnected();
        if (isWifiConnected) {
            networkType = readWifiGateway();
        } else {
            networkType = ConnectionStatus.getInstance(context).getCurrentNetworkType();
        }

        return networkType;
    }

    /**
     * Formats the DhcpInfo integers as dotted strings for logging and stores the gateway.
     * formatIpAddress reads the int low byte first, so 0x0101A8C0 prints as 192.168.1.1. The
     * method always reports "Gateway".
     */
    public String readWifiGateway() {
        WifiManager wifiManager = (WifiManager) c.getSystemService(WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        String dns1Address = Formatter.formatIpAddress(dhcpInfo.dns1);
        String dns2Address = Formatter.formatIpAddress(dhcpInfo.dns2);
        gateway = Formatter.formatIpAddress(dhcpInfo.gateway);
        String ipAddress = Formatter.formatIpAddress(dhcpInfo.ipAddress);
        String netmask = Formatter.formatIpAddress(dhcpInfo.netmask);
        Log.d("DNS 1: ", dns1Address);
        Log.d("DNS 2: ", dns2Address);
        Log.d("Default Gateway: ", gateway);
        Log.d("IP Address: ", ipAddress);
        Log.d("Subnet Mask: ", netmask);
        networkType = "Gateway";
        return "Gateway";
    }

    /**
     * True only when an active network exists and reports itself connected; a null active network
     * counts as offline.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Runs AppInitializer.initialize only when isInitialized reports false, so repeated calls do
     * not run it again. The online check affects only the preferences access and the log line.
     */
    public final void checkUpdate() {
        if (isOnline()) {
            getSharedPreferences("Settings", Context.MODE_PRIVATE).edit();
            Log.d(TAG, "Checkupdate>>");
        }
        if (!AppInitializer.isInitialized()) {
            AppInitializer.initialize(getApplicationContext());
        }
    }

    /**
     * Registers a receiver for the app-internal network-change action through
     * LocalBroadcastManager. Any earlier receiver is unregistered first, so repeated
     * updateNetworkInfo calls do not stack duplicates that would each start an ExternalIpTask.
     */
    public void initNetworkChangeReceiver() {
        IntentFilter filter = new IntentFilter("main.java.com.jio.nptest.util.NetworkChangeReceiver");

        if (networkChangeReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(networkChangeReceiver);
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(networkChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // When the connection resolves to "Gateway" and the status is "wifi enabled", the
                // header shows the gateway and the Wi-Fi address; on "Mobile data enabled" it
                // shows the operator and the IpAddressFinder address. Either branch clears
                // dataList, starts a fresh ExternalIpTask and sets common so the next refresh
                // re-fetches the public IP.
                String networkStatus = ConnectionStatus.getNetworkDescription(context);
                if (resolveNetworkType(getApplicationContext()) != null)
                    if (resolveNetworkType(getApplicationContext()).equalsIgnoreCase("Gateway")
                            && networkStatus.equalsIgnoreCase("wifi enabled")) {
                        WifiManager wifiManager = (WifiManager) context.getSystemService(WIFI_SERVICE);
                        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
                        gateway = Formatter.formatIpAddress(dhcpInfo.gateway);
                        net_operator.setText(gateway);
                        connType = resolveNetworkType(context);
                        if (connType != null) {
                            net_type_tv.setText(connType);
                        } else {
                            net_type_tv.setText("-");
                        }
                        network_type_icon.setImageResource(R.mipmap.wifi_icon_extip_1);
                        local_ip_addr.setText(Formatter.formatIpAddress(wifiManager.getConnectionInfo().getIpAddress()));
                        dataList.clear();
                        extIpTaskAsync = new ExternalIpTask().execute();
                        common = true;
                    } else if (networkStatus.equalsIgnoreCase("Mobile data enabled")) {
                        String operator = resolveOperatorName();
                        if (operator != null) {
                            net_operator.setText(operator);
                        }
                        connType = resolveNetworkType(context);
                        if (connType != null) {
                            net_type_tv.setText(connType);
                        } else {
                            net_type_tv.setText("-");
                        }
                        network_type_icon.setImageResource(R.mipmap.icon_site);
                        local_ip_addr.setText(IpAddressFinder.getIpAddress(true));
                        dataList.clear();
                        extIpTaskAsync = new ExternalIpTask().execute();
                        common = true;
                    }
                // The configuration panel is hidden only while the list is showing, so an open
                // list is rebuilt right away for the new connection.
                if (ll_network_configuration.getVisibility() == View.GONE) {
                    refreshLoad();
                }
            }
        }, filter);


    }

    /**
     * Registers networkSwitcher for two connectivity actions, caches the telephony and Wi-Fi
     * managers, creates the wake lock and starts signal monitoring. It reads c, so onCreate calls
     * it only after assigning c, and it touches no views, which lets it run before setContentView.
     */
    @SuppressLint("InvalidWakeLockTag")
    public void initNetworkSwitcher() {
        registerReceiver(networkSwitcher, new IntentFilter(
                "android.net.conn.CONNECTIVITY_CHANGE"));
        registerReceiver(networkSwitcher, new IntentFilter(
                "android.net.ConnectivityManager.CONNECTIVITY_ACTION"));
        if (mPhoneStateListener == null) {
            mPhoneStateListener = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        }

        wifiManager = (WifiManager) c.getSystemService(WIFI_SERVICE);

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wl = pm.newWakeLock(PowerManager.ON_AFTER_RELEASE | PowerManager.FULL_WAKE_LOCK, "My Tag");
        SignalStrengthMonitor.getInstance(c).listenDataSignal();


    }

    /**
     * Public entry point that goes straight to initNetworkChangeReceiver; updateNetworkInfo calls
     * it each time the header is refreshed.
     */
    public final void registerNetworkChangeReceiver() {
        initNetworkChangeReceiver();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 101) {
            NetworkTestHelper.getInstance(c);
            if (NetworkTestHelper.isAppInstalled(c, "com.welvador.nvwebperformance")) {
                finish();
            } else {
                checkUpdate();

            }
        }
    }

    @Override
    public void onBackPressed() {

        if ((ipLookup != null)) {
            if (ipLookup.getStatus().equals(AsyncTask.Status.RUNNING)) {
                Log.d("If>>>", "in title asyc");
                pbHeaderProgress.setVisibility(View.GONE);
                ipLookup.cancel(true);
                Log.d("titleasyncback>>>", ipLookup.getStatus().toString() + ipLookup.isCancelled());
            }
        }
        if ((extIpTaskAsync != null)) {
            if (extIpTaskAsync.getStatus().equals(AsyncTask.Status.RUNNING)) {
                Log.d("If>>>", "in title asyc");
                pbHeaderProgress.setVisibility(View.GONE);
                extIpTaskAsync.cancel(true);
                Log.d("extipTaskAsyncback>>>", extIpTaskAsync.getStatus().toString() + extIpTaskAsync.isCancelled());
            }
        }

        // refreshLoad sets the title to "Network Configuration" and prepareActionBar sets it to
        // "Network Performance Test", so this compares against the home title.
        if (ab_title.getText().toString().equalsIgnoreCase("Network Performance Test")) {
            finish();
        } else {

            Log.d("titleasyncback in else", ipLookup.getStatus().toString() + ipLookup.isCancelled());
            pbHeaderProgress.setVisibility(View.GONE);
            ab_title.setText("Network Performance Test");
            if (this.getIntent().getBooleanExtra("keyIpToolLaunchFromNv", false)) {
                ab_back_btn.setVisibility(View.VISIBLE);
            } else {
                ab_back_btn.setVisibility(View.VISIBLE);
            }


            // Restores the home layout: hides the list and share button, shows the panels, and
            // re-enables the configuration panel that refreshLoad disabled.
            rv_info_network_config.setVisibility(View.GONE);
            ll_below.setVisibility(View.VISIBLE);
            ll_network_configuration.setVisibility(View.VISIBLE);
            ll_network_configuration.setEnabled(true);
            shareButton.setVisibility(View.GONE);
            return;
        }


        if (ipLookup != null) {
            pbHeaderProgress.setVisibility(View.GONE);
            ipLookup.cancel(true);

        }

        if (ab_title.getText().toString().equals("Network Configuration")) {
            ab_title.setText("IP Tools");
            Log.d("If>>>", "in if");

            rv_info_network_config.setVisibility(View.GONE);
            ll_below.setVisibility(View.VISIBLE);
            ll_network_configuration.setVisibility(View.VISIBLE);
            ll_network_configuration.setEnabled(true);
            shareButton.setVisibility(View.GONE);
        } else {
            Log.d("If>>>", "in else");
            if (ipLookup != null) {
                pbHeaderProgress.setVisibility(View.GONE);
                ipLookup.cancel(true);
            }
            finish();
        }


    }

    /**
     * Launches the web performance test only for btn_wpt; clicks from ll_video_test reach this
     * method but match no branch.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_wpt) {
            launchWebPerformanceApp("com.welvador.nvwebperformance", "com.welvador.nvengineer.iptool.activity.AdHocTestActivity", c);
        }
    }

    /**
     * Empty hook. onCreate calls it after prepareActionBar, so an override can rely on the
     * action-bar views already existing.
     */
    public void onSetupHook() {

    }

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        c = this;
        sharedPreferences = getSharedPreferences("Settings", Context.MODE_PRIVATE);

        networkSwitcher = new NetworkSwitcher();
        initNetworkSwitcher();


        populatePath();
        setContentView(R.layout.activity_iptoolmain);
        detectDeviceType();
        local_ip_addr = (TextView) findViewById(R.id.local_ip_addr);
        net_type_tv = (TextView) findViewById(R.id.net_type_tv);
        net_operator = (TextView) findViewById(R.id.net_operator);
        external_ip = (TextView) findViewById(R.id.external_ip);
        shareButton = (ImageView) findViewById(R.id.shareButton);


        network_type_icon = (ImageView) findViewById(R.id.network_type_icon);
        external_ip.setText("Unknown");


        ll_network_configuration = (LinearLayout) findViewById(R.id.ll_network_configuration);
        ll_below = (LinearLayout) findViewById(R.id.ll_below);


        btn_ping_lanout = (LinearLayout) findViewById(R.id.btn_ping);
        btn_traceroute_lanout = (LinearLayout) findViewById(R.id.btn_traceroute);
        btn_dnslookup_lanout = (LinearLayout) findViewById(R.id.btn_dnslookup);
        btn_portscanner_lanout = (LinearLayout) findViewById(R.id.btn_portscanner);
        btn_wpt = (LinearLayout) findViewById(R.id.btn_wpt);
        pbHeaderProgress = (ProgressBar) findViewById(R.id.progressBarMain);
        rv_info_network_config = (RecyclerView) findViewById(R.id.rv_info_network_config);
        txtIp = (TextView) findViewById(R.id.txtIp);


        ll_video_test = (LinearLayout) findViewById(R.id.ll_video_test);
        ll_video_test.setOnClickListener(this);


        telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        if (this.getIntent().getBooleanExtra("keyIpToolLaunchFromNv", false)) {
            btn_wpt.setVisibility(View.VISIBLE);
        } else {
            btn_wpt.setVisibility(View.VISIBLE);
        }

        // updateNetworkInfo also registers the network-change receiver, so connectivity broadcasts
        // are handled from this point on.
        updateNetworkInfo();
        dataList.clear();
        if (isTv) {
            deviceInfoTaskAsync = new DeviceInfoTask().execute();
        }

        // Starts the public-IP fetch using the refreshload branch. Location rows therefore appear
        // only after a later refreshLoad runs the geolocation branch.
        ipLookup = new IpLookupTask(true).execute();

        // Static and independent of the views; it refreshes listIPaddress once per creation.
        collectIpAddresses();

        LinearLayout layout = (LinearLayout) findViewById(R.id.iptoolmain_actiona_bar);
        prepareActionBar(c, layout, "Network Performance Test");
        onSetupHook();


        ll_network_configuration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshLoad();
            }
        });


        btn_ping_lanout.setOnClickListener(onIPToolbtnClickListener);
        btn_traceroute_lanout.setOnClickListener(onIPToolbtnClickListener);
        btn_portscanner_lanout.setOnClickListener(onIPToolbtnClickListener);
        btn_dnslookup_lanout.setOnClickListener(onIPToolbtnClickListener);
        shareButton.setOnClickListener(shareNetworkReportButton);
        ab_back_btn.setOnClickListener(noNetworkBackButtonClick);
        btn_wpt.setOnClickListener(this);

        Bundle bundle = getIntent().getExtras();

        // A FROMSTB extra on a TV device launches the web test immediately, and
        // launchWebPerformanceApp then finishes this activity because isTv is true.
        if (bundle != null) {
            if (bundle.getString("FROMSTB") != null) {

                if (isTv) {
                    Log.d(TAG, "Launching WPT");
                    launchWebPerformanceApp("com.welvador.nvwebperformance",
                            "com.welvador.nvengineer.iptool.activity.AdHocTestActivity", c);
                }
            }

        }

    }

    /**
     * Walks every interface and address, skips loopback addresses, and stores each host address
     * with any %scope suffix removed; for example, fe80::1%wlan0 becomes fe80::1. An exception is
     * logged and leaves the list holding whatever was added before it.
     */
    public static void collectIpAddresses() {
        listIPaddress = new ArrayList<>();
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        Log.d("IPToolActivity>>", inetAddress.getHostAddress().split("%")[0]);
                        listIPaddress.add(inetAddress.getHostAddress().split("%")[0]);
                        Log.d("IPToolActivity>>", IpAddressUtils.getAddressType(inetAddress.getHostAddress().split("%")[0]));
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("Current IP", ex.toString());
        }
    }

    /**
     * Shows a non-cancelable dialog with a single OK button that only dismisses it. It uses the
     * passed context, which in onComplete is the receiver's context.
     */
    public final void showDownloadFailedalert(String message, Context context) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(" ");
        alertDialog.setIcon(R.mipmap.web_download_test);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                dialog.dismiss();

            }

        });
        alertDialog.show();
    }


    /**
     * Starts AdHocTestActivity explicitly. Each of the seven extras NVDL, NVUL, MAXDL, MAXUL,
     * MINDL, MINUL and LATENCY that is present on this activity's intent is copied onto the new
     * intent and into a static field of AdHocTestActivity; absent extras leave those fields
     * unchanged.
     */
    public final void launchWebPerformanceApp(String packageNAme, String packageClass, Context ctxt) {
        Bundle extras = getIntent().getExtras();
        Intent intentToLaunchApp = new Intent(ctxt, AdHocTestActivity.class);

        if (extras != null) {
            if (extras.getString("NVDL") != null) {
                intentToLaunchApp.putExtra("NVDL", extras.getString("NVDL"));
                AdHocTestActivity.lastSsid = extras.getString("NVDL");
            }
            if (extras.getString("NVUL") != null) {
                intentToLaunchApp.putExtra("NVUL", extras.getString("NVUL"));
                AdHocTestActivity.lastBssid = extras.getString("NVUL");
            }
            if (extras.getString("MAXDL") != null) {
                intentToLaunchApp.putExtra("MAXDL", extras.getString("MAXDL"));
                AdHocTestActivity.lastFrequency = extras.getString("MAXDL");
            }
            if (extras.getString("MAXUL") != null) {
                intentToLaunchApp.putExtra("MAXUL", extras.getString("MAXUL"));
                AdHocTestActivity.lastSignalText = extras.getString("MAXUL");
            }
            if (extras.getString("MINDL") != null) {
                intentToLaunchApp.putExtra("MINDL", extras.getString("MINDL"));
                AdHocTestActivity.lastOperatorName = extras.getString("MINDL");
            }
            if (extras.getString("MINUL") != null) {
                intentToLaunchApp.putExtra("MINUL", extras.getString("MINUL"));
                AdHocTestActivity.lastNetworkType = extras.getString("MINUL");
            }
            if (extras.getString("LATENCY") != null) {
                intentToLaunchApp.putExtra("LATENCY", extras.getString("LATENCY"));
                AdHocTestActivity.lastConnectionState = extras.getString("LATENCY");
            }
        }

        startActivity(intentToLaunchApp);


        // On TV the test screen replaces this one, so pressing back from it does not return here.
        if (isTv) {
            finish();
        }


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (networkChangeReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(networkChangeReceiver);
            networkChangeReceiver = null;
        }

        if (ipLookup != null) {
            if (ipLookup.getStatus().equals(AsyncTask.Status.RUNNING)) {
                ipLookup.cancel(true);
            }
        }
        Log.d("titleasync>>>", ipLookup.getStatus().toString());
        if (extIpTaskAsync != null) {
            if (extIpTaskAsync.getStatus().equals(AsyncTask.Status.RUNNING)) {
                extIpTaskAsync.cancel(true);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.logDebug(TAG, "onRequestPermissionsResult");
        if (requestCode != 1) {
            return;
        }
        Logger.logDebug(TAG, "onRequestPermissionsResult case");
        if (grantResults.length > 0) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    updateNetworkInfo();
                    Logger.logDebug(TAG, "onRequestPermissionsResult if");
                } else {
                    Logger.logDebug(TAG, "onRequestPermissionsResult if else");
                    Log.d("onChanged", "showCustomPermissionDialog() from all permission deny: " + NetworkTestHelper.getInstance(c).hasNoLocationPermission());
                }
            }
        } else {
            Logger.logDebug(TAG, "onRequestPermissionsResult else");
            Log.d("onChanged", "showCustomPermissionDialog() from all permission deny: " + NetworkTestHelper.getInstance(c).hasNoLocationPermission());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPhoneStateListener == null) {
            mPhoneStateListener = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        }
        Logger.logDebug(TAG, "onResume");
        String selectedUrl = defaultSelectedUrl;
        // finish only schedules the close and the method continues, so the permission checks below
        // still run on this resume.
        if (selectedUrl != null && selectedUrl != "") {
            Logger.logDebug(TAG, "onResume defaultSelectedUrl " + defaultSelectedUrl);
            defaultSelectedUrl = "";
            finish();
        }
        if (permissionSettingsOpened) {
            Logger.logDebug(TAG, "onResume if" + permissionSettingsOpened);
            permissionSettingsOpened = false;
            if (NetworkTestHelper.getInstance(c).hasNoLocationPermission()) {
                Logger.logDebug(TAG, "onResume if check permission" + permissionSettingsOpened);
                updateNetworkInfo();
            } else {
                Logger.logDebug(TAG, "onResume else" + permissionSettingsOpened);
                WptUtils.getInstance(c).showPermissionDialog(this);
            }
        } else if (NetworkTestHelper.getInstance(c).hasNoLocationPermission()) {
            Logger.logDebug(TAG, "onResume " + permissionSettingsOpened);
            try {
                updateNetworkInfo();
            } catch (Exception e) {
                recreate();
                updateNetworkInfo();
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up this package's data directory and logs it; nothing is stored.
     */
    public void populatePath() {
        PackageManager packageManager = this.getPackageManager();
        String packageName = this.getPackageName();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String device_package_path = packageInfo.applicationInfo.dataDir;

        Log.d(TAG, "PATH: " + device_package_path);
    }

    /**
     * On multi-SIM devices it uses the default data subscription's operator name, falling back to
     * the name derived from the APN settings, and returns null when no default data subscription
     * id is available. On single-SIM devices it uses the telephony operator name, or the
     * APN-derived name when that name is empty.
     */
    public final String resolveOperatorName() {

        String operatorName;
        if (ConnectionStatus.getInstance(c).isMultiSimDevice()) {

            Integer cSubId = ConnectionStatus.getInstance(c).readDefaultDataSubId();
            if (null != cSubId) {

                operatorName = ConnectionStatus.getInstance(c).getOperatorName(cSubId);

                if (null != operatorName) {
                    return operatorName;
                } else {
                    // read from apn
                    NetworkParamResolver resolver = NetworkParamResolver.getInstance(this);
                    String apnSettings = resolver.getApnExtraInfo();
                    operatorName = resolver.getOperatorNameFromApn(apnSettings);
                }
            } else {

                return null;
            }
        } else {
            // single sim device
            if (null == telephonyManager) {
                telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            }
            if ((telephonyManager.getNetworkOperatorName()).equals("")) {
                NetworkParamResolver resolver = NetworkParamResolver.getInstance(this);
                String apnSettings = resolver.getApnExtraInfo();
                operatorName = resolver.getOperatorNameFromApn(apnSettings);
            } else {
                operatorName = telephonyManager.getNetworkOperatorName();
            }
        }

        return operatorName;
    }

    /**
     * Inflates the action-bar layout into the given parent and assigns ab_back_btn and ab_title.
     * onBackPressed, refreshLoad and onCreate's listener setup use those fields afterwards, so
     * this must run before them.
     */
    public TextView prepareActionBar(Context context, LinearLayout parentViewLayout, String title) {
        Activity activity = (Activity) context;

        LinearLayout actionBar = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.action_bar_view, null);
        parentViewLayout.addView(actionBar, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        ab_back_btn = (TextView) actionBar.findViewById(R.id.ab_back_btn);
        ab_title = (TextView) actionBar.findViewById(R.id.ab_title);
        ab_title.setText(title);

        return ab_title;
    }

    /**
     * Switches to the list view, rebuilds the local rows, and starts an IpLookupTask: the
     * public-IP re-fetch when a network change set common, otherwise the geolocation lookup. The
     * configuration panel is hidden and disabled until onBackPressed restores it.
     */
    public void refreshLoad() {
        pbHeaderProgress.setVisibility(View.VISIBLE);
        ll_network_configuration.setVisibility(View.GONE);
        ab_title.setText("Network Configuration");
        ab_back_btn.setVisibility(View.VISIBLE);
        ll_below.setVisibility(View.GONE);
        rv_info_network_config.setVisibility(View.VISIBLE);
        rv_info_network_config.getRecycledViewPool().clear();
        shareButton.setVisibility(View.VISIBLE);
        populateNetworkParametersList();
        if (common) {
            ipLookup = new IpLookupTask(true).execute();
            common = false;
        } else {
            ipLookup = new IpLookupTask().execute();
        }

        // Reset before formatting, so a formatting exception leaves an empty date in the report
        // rather than the previous one.
        timeStamp = "";
        try {
            timeStamp = getCurrentTimeStamp();
            Log.d("Todays date>>", timeStamp);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        ll_network_configuration.setEnabled(false);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Fills the header with the IpAddressFinder address, the operator and the connection type.
     * When the connection resolves to "Gateway", it then overwrites the operator with the gateway,
     * the icon with the Wi-Fi one, and the IP with the Wi-Fi address. It also re-registers the
     * network-change receiver on every call.
     */
    public final void updateNetworkInfo() {
        local_ip_addr.setText(IpAddressFinder.getIpAddress(true));
        operatorName = resolveOperatorName();
        connType = resolveNetworkType(c);
        if (operatorName != null) {
            net_operator.setText(operatorName);
        }
        registerNetworkChangeReceiver();
        if (connType != null) {
            net_type_tv.setText(connType);
        } else {
            net_type_tv.setText("-");
        }
        network_type_icon.setImageResource(R.mipmap.icon_site);
        if (connType != null && resolveNetworkType(c).equalsIgnoreCase("Gateway")) {
            WifiManager wifiManager = (WifiManager) c.getSystemService(WIFI_SERVICE);
            gateway = Formatter.formatIpAddress(wifiManager.getDhcpInfo().gateway);
            net_operator.setText(gateway);
            network_type_icon.setImageResource(R.mipmap.wifi_icon_extip_1);
            local_ip_addr.setText(Formatter.formatIpAddress(wifiManager.getConnectionInfo().getIpAddress()));
        }
    }

    /**
     * Clears dataList and adds rows in a fixed order: connection type, IPv4, IPv6, gateway or
     * link-local, hostname, and MAC. The h_ fields keep the same values for shareNetworkReport.
     */
    public void populateNetworkParametersList() {

        dataList.clear();


        stringPair = new StringPair();
        stringPair.setFirst("Connection Type");

        connType = resolveNetworkType(c);
        String operator = resolveOperatorName();

        // The connection row gets a value only when both the type and the operator resolve. On
        // Wi-Fi it shows the SSID with its surrounding quote characters replaced by spaces, so an
        // SSID reported as "Home" with quotes is shown as " Home ".
        if (connType != null && operator != null) {
            if (resolveNetworkType(getApplicationContext()).equalsIgnoreCase("Gateway")) {
                WifiManager wifiManager = (WifiManager) c.getSystemService(WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
                gateway = Formatter.formatIpAddress(dhcpInfo.gateway);
                net_operator.setText(gateway);
                stringPair.setSecond("WiFi" + " - " + wifiInfo.getSSID().replace("\"", " "));
            } else {
                stringPair.setSecond(connType + " " + operator);
            }
        }

        dataList.add(stringPair);

        stringPair = new StringPair();
        stringPair.setFirst("IPv4 Address");
        stringPair.setSecond(IpAddressFinder.getIpAddress(true));
        h_ipv4 = stringPair.getSecond();
        dataList.add(stringPair);

        stringPair = new StringPair();
        stringPair.setFirst("IPv6 Address");
        stringPair.setSecond(IpAddressFinder.getIpAddress(false));
        h_ipv6 = stringPair.getSecond();
        dataList.add(stringPair);

        stringPair = new StringPair();

        if (resolveNetworkType(getApplicationContext()).equalsIgnoreCase("Gateway")) {
            stringPair.setFirst("WiFi Gateway");
            stringPair.setSecond(gateway);
        } else {
            stringPair.setFirst("IPv6 Address (link-local)");
            stringPair.setSecond(IpAddressFinder.getIpAddress(false));
            h_ipv6_link = stringPair.getSecond();
        }

        // Skipped only while both h_ipv6_link and gateway still hold their initial empty value.
        if (h_ipv6_link != "" || gateway != "")
            dataList.add(stringPair);

        stringPair = new StringPair();
        stringPair.setFirst("Hostname");
        stringPair.setSecond(h_hostname = getHostName());
        dataList.add(stringPair);


        stringPair = new StringPair();
        stringPair.setFirst("MAC Address");
        stringPair.setSecond(h_mac = getMacAddr());
        dataList.add(stringPair);

    }

    /**
     * Finds the wlan0 interface and formats its hardware address as colon-separated uppercase hex;
     * for example, bytes 0A 1B 2C build "0A:1B:2C:" and the trailing colon is then dropped. It
     * returns an empty string when wlan0 reports no address, and the constant at the end when
     * wlan0 is absent or enumeration fails.
     */
    public static String getMacAddr() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }

                    StringBuilder macBuilder = new StringBuilder();
                    for (byte b : macBytes) {
                        // %02X prints a negative byte in its unsigned two-digit form, so (byte)
                        // 0xAB gives AB, not a sign-extended value.
                        macBuilder.append(String.format(Locale.US, "%02X:", b));
                    }

                    if (macBuilder.length() > 0) {
                        macBuilder.deleteCharAt(macBuilder.length() - 1);
                    }
                    return macBuilder.toString();
                }
            }
        } catch (Exception ex) {
        }
        return "02:00:00:00:00:00";
    }
}
