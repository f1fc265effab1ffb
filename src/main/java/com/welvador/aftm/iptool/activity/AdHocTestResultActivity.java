/*
 * Shows the stored outcome of one ad hoc web performance test, loaded from AdHocDbHelper by an id
 * passed in the launching Intent. onCreate reads the extras, binds the views, then fills in
 * network details and averaged signal readings from the history, and builds a numbered list with
 * one row per entry of getWebTestResultList(). Share writes a CSV through AdHocTestCsvManager and
 * hands it to the system share chooser. Restart and back both end the screen with result code 101
 * and extras that say whether to rerun. When opened with "AdHocTestHistoryResultIntent", it also
 * uploads the result, or writes a CSV and records the id in AppPrefs to be synced later.
 */
package com.welvador.aftm.iptool.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.welvador.aftm.R;
import com.welvador.aftm.recipes.beans.DefaultUrls;
import com.welvador.aftm.recipes.beans.WebTestResult;
import com.welvador.aftm.wpt.beans.AdHocTestHistory;
import com.welvador.aftm.wpt.beans.WptScript;
import com.welvador.aftm.wpt.services.WorkOrderService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.AdHocDbHelper;
import unnamed.NetworkTestHelper;
import unnamed.AppPrefs;
import unnamed.WptUtils;
import unnamed.IpToolAdapter;
import unnamed.AdHocTestCsvManager;
import unnamed.WorkOrderUtil;
import unnamed.WorkOrderAlarmService;
import unnamed.Logger;
import androidx.core.app.ActivityCompat;
import unnamed.ConnectionStatus;

/**
 * Serves as the click listener for the share, download, history and restart image buttons;
 * initViews registers it on all four.
 */
public class AdHocTestResultActivity extends Activity implements OnClickListener {
    public Context context;
    public static String TAG = AdHocTestResultActivity.class.getSimpleName();

    /**
     * Taken from the "IntentFrom" extra. initViews and onCreate call equalsIgnoreCase on it, so
     * the launching Intent must carry this extra.
     */
    public String intentFrom;
    public LinearLayout shareLayout;
    public LinearLayout historyLayout;
    public LinearLayout restartLayout;
    public ImageView shareButton;
    public ImageView downloadButton;
    public ImageView historyButton;
    public ImageView restartButton;
    public ListView resultListView;
    public TextView ulText, dlText, latencyText;
    public TextView minDlText, maxDlText, minUlText, maxUlText;
    public TextView testDurationText, testStatusText;
    public TextView urlText;
    /**
     * Stays null unless IntentFrom is one of the two history values. It is -1 when the id extra
     * itself is absent, and in that case no history is loaded.
     */
    public Integer adHocTestHistoryId;

    public TextView networkTypeText;

    public TextView networkOperatorText;
    public TextView networkBandText, networkPciText,cellIdText;
    public TextView mccText;
    public TextView mncText;
    public TextView lacTacText;
    public TextView gpsStatusText;

    public TextView lacTacHeaderText;
    public TextView cgiText,enbText;

    public HorizontalScrollView mobileNetworkScroll;
    public HorizontalScrollView wifiNetworkScroll;
    public LinearLayout wifiCirclesLayout;
    public LinearLayout circles2gLayout, circles3gLayout, circlesLteLayout;
    public LinearLayout signalLteRssiBg;
    public LinearLayout signalLteSinrBg;
    public LinearLayout signalLteRsrpBg;
    public LinearLayout signalLteRsrqBg;

    public LinearLayout signal3gRscpBg;
    public LinearLayout signal3gEcnoBg;

    public LinearLayout signal2gRxLevelBg;
    public LinearLayout signal2gRxQualityBg;

    public TextView lteRssiText, lteRsrpText;
    public TextView lteSinrText, lteRsrqText;

    public TextView rscpText, ecnoText;
    public TextView rxLevelText, rxQualityText;

    public TextView wifiRssiText, wifiSnrText;

    public TextView wifiBandText, wifiLinkSpeedText;
    public TextView wifiSsidText, wifiFrequencyText;
    public TextView internalIpText, connectionStatusText;
    public TextView wifiBssidText;

    /**
     * Loaded once in readIntentExtras. While it is null, onCreate skips all data display and every
     * view keeps its layout default.
     */
    public AdHocTestHistory adHocTestHistory = null;
    /**
     * Filled in onCreate with one DefaultUrls row per test result entry, then handed to
     * IpToolAdapter for resultListView.
     */
    public ArrayList<DefaultUrls> urlList = new ArrayList<>();
    /**
     * Read from the isTablet boolean resource in initViews. It picks a 35sp or a 22sp network type
     * label.
     */
    public boolean isTablet = false;
    public Button exitButton;
    /**
     * Read from the launching Intent and put back into the result Intent by finishWithRestart, so
     * the caller gets it back whichever way the screen closes.
     */
    public WptScript wptScript;
    public LinearLayout signalWifiSnrBg, signalWifiRssiBg;

    /**
     * Asks only for the location permissions that NetworkTestHelper reports as not yet granted.
     * Nothing is requested when all are granted. Request code 1 is the value
     * onRequestPermissionsResult checks for.
     */
    public final void requestMissingPermissions() {
        ArrayList<String> permissionList = NetworkTestHelper.getInstance(context).getLocationPermissions();
        List<String> filteredPermissionList = NetworkTestHelper.getInstance(context).filterUngrantedPermissions(permissionList);
        String[] array = filteredPermissionList.toArray(new String[filteredPermissionList.size()]);
        if (array != null && array.length != 0) {
            ActivityCompat.requestPermissions(this,
                    array, 1);
        }
    }

    /**
     * Reading the Intent extras from previous activity
     */
    public final void readIntentExtras(Intent intent) {
        if (intent != null) {
            // Without an IntentFrom extra nothing at all is read, so wptScript and
            // adHocTestHistoryId both stay null.
            if (intent.getStringExtra("IntentFrom") != null) {
                intentFrom = intent.getStringExtra("IntentFrom");
                wptScript = intent.getParcelableExtra("wptScript");
                // Both history sources read AdHocTestHistoryId the same way, with -1 as the
                // default. Any other IntentFrom value leaves the id null.
                if (intentFrom.equalsIgnoreCase("AdHocTestHistoryAdapterIntent")) {
                    adHocTestHistoryId = intent.getIntExtra("AdHocTestHistoryId", -1);
                } else if (intentFrom.equalsIgnoreCase("AdHocTestHistoryResultIntent")) {
                    adHocTestHistoryId = intent.getIntExtra("AdHocTestHistoryId", -1);
                }
                // A null id and a -1 id both skip the database lookup, so adHocTestHistory remains
                // null.
                if (adHocTestHistoryId != null && adHocTestHistoryId != -1) {
                    adHocTestHistory = AdHocDbHelper.getInstance(context).getAdHocTestHistoryById(adHocTestHistoryId);
                }
            }
        }
    }

    //Getting views from layout
    public final void initViews() {
        // Binds every view and adjusts the layout for where the screen was opened from. It needs
        // intentFrom to be set first, so it must run after readIntentExtras.
        isTablet = getResources().getBoolean(R.bool.isTablet);
        LinearLayout actionBarLayout = (LinearLayout) findViewById(R.id.layout_adhoc_action_bar);
        // The title depends on the source. The history list gets the "History" title, and every
        // other source, the history result one included, gets the "Result" title.
        if (intentFrom.equalsIgnoreCase("AdHocTestHistoryAdapterIntent")) {
            NetworkTestHelper.addActionBar(context, actionBarLayout, "Web Performance Test History");
        } else {
            NetworkTestHelper.addActionBar(context, actionBarLayout, "Web Performance Test Result");
        }

        networkTypeText = (TextView) findViewById(R.id.web_tv_network_type);
        networkOperatorText = (TextView) findViewById(R.id.web_tv_nw_operator);
        networkBandText = (TextView) findViewById(R.id.web_tv_nw_band);
        networkPciText = (TextView) findViewById(R.id.web_tv_nw_pci);
        cgiText = (TextView) findViewById(R.id.tv_cgi);
        enbText = (TextView) findViewById(R.id.tv_enb);
        cellIdText = (TextView) findViewById(R.id.tv_cell_id);
        mccText = (TextView) findViewById(R.id.web_tv_nw_mcc);
        mncText = (TextView) findViewById(R.id.web_tv_nw_mnc);
        lacTacHeaderText = (TextView) findViewById(R.id.tv_lac_tac_header);
        lacTacText = (TextView) findViewById(R.id.tv_lac_tac);
        gpsStatusText = (TextView) findViewById(R.id.tv_gps_status);

        mobileNetworkScroll = (HorizontalScrollView) findViewById(R.id.web_layout_nw_mobile);
        wifiNetworkScroll = (HorizontalScrollView) findViewById(R.id.web_layout_nw_wifi);

        lteRssiText = (TextView) findViewById(R.id.web_tv_signal_lte_rssi);
        lteRsrpText = (TextView) findViewById(R.id.web_tv_signal_lte_rsrp);
        lteSinrText = (TextView) findViewById(R.id.web_tv_signal_lte_sinr);
        lteRsrqText = (TextView) findViewById(R.id.web_tv_signal_lte_rsrq);


        rscpText = (TextView) findViewById(R.id.web_tv_signal_3g_rscp);
        ecnoText = (TextView) findViewById(R.id.web_tv_signal_3g_ecno);


        rxLevelText = (TextView) findViewById(R.id.web_tv_signal_2g_rxlevel);
        rxQualityText = (TextView) findViewById(R.id.web_tv_signal_2g_rxquality);

        wifiRssiText = (TextView) findViewById(R.id.web_tv_signal_wifi_rssi);
        wifiSnrText = (TextView) findViewById(R.id.web_tv_signal_wifi_snr);
        wifiBandText = (TextView) findViewById(R.id.web_tv_signal_wifi_band);
        wifiLinkSpeedText = (TextView) findViewById(R.id.web_tv_signal_wifi_linkspeed);

        wifiSsidText = (TextView) findViewById(R.id.web_tv_wifi_nw_ssid);
        wifiBssidText = (TextView) findViewById(R.id.web_tv_wifi_bssid);
        wifiFrequencyText = (TextView) findViewById(R.id.web_tv_wifi_nw_frequency);
        internalIpText = (TextView) findViewById(R.id.web_tv_nw_internal_ip);
        connectionStatusText = (TextView) findViewById(R.id.web_tv_nw_connection_status);

        wifiCirclesLayout = (LinearLayout) findViewById(R.id.web_layout_wifi_circles);
        circles2gLayout = (LinearLayout) findViewById(R.id.web_layout_2g_circles);
        circles3gLayout = (LinearLayout) findViewById(R.id.web_layout_3g_circles);
        circlesLteLayout = (LinearLayout) findViewById(R.id.web_layout_lte_circles);

        signalLteRssiBg = (LinearLayout) findViewById(R.id.web_bg_signal_lte_rssi);
        signalLteRsrpBg = (LinearLayout) findViewById(R.id.web_bg_signal_lte_rsrp);
        signalLteSinrBg = (LinearLayout) findViewById(R.id.web_bg_signal_lte_sinr);
        signalLteRsrqBg = (LinearLayout) findViewById(R.id.web_bg_signal_lte_rsrq);

        signal3gRscpBg = (LinearLayout) findViewById(R.id.web_bg_signal_3g_rscp);
        signal3gEcnoBg = (LinearLayout) findViewById(R.id.web_bg_signal_3g_ecno);

        signal2gRxLevelBg = (LinearLayout) findViewById(R.id.web_bg_signal_2g_rxlevel);
        signal2gRxQualityBg = (LinearLayout) findViewById(R.id.web_bg_signal_2g_rxquality);

        signalWifiSnrBg = (LinearLayout) findViewById(R.id.web_bg_signal_wifi_snr);
        signalWifiRssiBg = (LinearLayout) findViewById(R.id.web_bg_signal_wifi_rssi);

        resultListView = (ListView) findViewById(R.id.lvTestRunning);
        testStatusText = (TextView) findViewById(R.id.tv_test_status);
        testDurationText = (TextView) findViewById(R.id.tv_test_duration);
        urlText = (TextView) findViewById(R.id.url);

        shareButton = (ImageView) findViewById(R.id.btnShare);
        downloadButton = (ImageView) findViewById(R.id.btnDownload);
        historyButton = (ImageView) findViewById(R.id.btnHistroy);
        restartButton = (ImageView) findViewById(R.id.btnRestart);

        historyLayout=findViewById(R.id.ll_histroy);
        restartLayout=findViewById(R.id.ll_restart);
        shareLayout=findViewById(R.id.ll_share);

        // When opened from the history list, the download button and the restart and history rows
        // are hidden. Sharing stays available.
        if (intentFrom.equalsIgnoreCase("AdHocTestHistoryAdapterIntent")) {
            downloadButton.setVisibility(View.GONE);
            restartLayout.setVisibility(View.GONE);
            historyLayout.setVisibility(View.GONE);
        }

        shareButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        historyButton.setOnClickListener(this);
        restartButton.setOnClickListener(this);

        // When AdHocTestActivity.startTestOnLaunch is set, a different arrangement is shown: the
        // summary text band appears, the title band and button rows are hidden, and an exit row is
        // added.
        if (AdHocTestActivity.startTestOnLaunch) {
            minDlText = (TextView) findViewById(R.id.tv_mindl);
            maxDlText = (TextView) findViewById(R.id.tv_maxdl);
            minUlText = (TextView) findViewById(R.id.tv_minul);
            maxUlText = (TextView) findViewById(R.id.tv_maxul);
            dlText = (TextView) findViewById(R.id.tv_dl);
            latencyText = (TextView) findViewById(R.id.tv_latency);
            ulText = (TextView) findViewById(R.id.tv_ul);

            LinearLayout tvBandLayout = findViewById(R.id.ll_tv_band);
            LinearLayout titleLayout = findViewById(R.id.ll_top_band);

            LinearLayout btnsLayout = findViewById(R.id.ll_btns);
            LinearLayout exitLayout = findViewById(R.id.ll_exit);

            exitButton = findViewById(R.id.btn_exit);
            tvBandLayout.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.GONE);
            btnsLayout.setVisibility(View.GONE);
            exitLayout.setVisibility(View.VISIBLE);

            // These seven texts come from static fields last stored on AdHocTestActivity, not from
            // adHocTestHistory. The first four have " Mbps" appended.
            minDlText.setText(AdHocTestActivity.lastOperatorName + " Mbps");
            maxDlText.setText(AdHocTestActivity.lastFrequency + " Mbps");
            minUlText.setText(AdHocTestActivity.lastNetworkType + " Mbps");
            maxUlText.setText(AdHocTestActivity.lastSignalText + " Mbps");

            dlText.setText(AdHocTestActivity.lastSsid);
            latencyText.setText(AdHocTestActivity.lastConnectionState);
            ulText.setText(AdHocTestActivity.lastBssid);

            // The exit button only kills background processes for the two named packages. It does
            // not finish this activity.
            exitButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    killBackgroundApps("com.welvador.aftm");
                    killBackgroundApps("com.jio.iptest");
                }
            });

        }
    }


    @SuppressLint("MissingPermission")
    public void killBackgroundApps(String packageName1) {
        Log.d(TAG, "APP KILLER");

        List<ApplicationInfo> packages;
        PackageManager pm;
        pm = getPackageManager();
        //get a list of installed apps.
        packages = pm.getInstalledApplications(0);

        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        String myPackage = getApplicationContext().getPackageName();
        for (ApplicationInfo packageInfo : packages) {
            // FLAG_SYSTEM is bit value 1, so this test skips any app that has the system flag set.
            if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) continue;
            if (packageInfo.packageName.equals(myPackage)) continue;
            if (packageInfo.packageName.equals(packageName1)) {
                // The platform requires the KILL_BACKGROUND_PROCESSES permission for this call.
                // The matching lint warning is suppressed on the method.
                mActivityManager.killBackgroundProcesses(packageInfo.packageName);
            }
        }


    }

    /**
     * Ends the screen with result code 101. The Intent carries a restart flag, the network type to
     * restart on and the wptScript that came in. Back press sends false and null.
     */
    public final void finishWithRestart(boolean restart, String currentNetworkType) {
        Intent intent=new Intent();
        intent.putExtra("restartTest",restart);
        intent.putExtra("restartTestNetwork",currentNetworkType);
        intent.putExtra("wptScript", wptScript);
        setResult(101,intent);
        finish();
    }

    /**
     * A restart is allowed only when neither WorkOrderService nor WorkOrderAlarmService is
     * running, the device is connected, and the network type is LTE, WiFi or LAN, compared
     * ignoring case. For example, "3G" shows the Wifi/LTE toast and the screen stays open.
     */
    public final void startRestartTest() {
        //Check whether service is running or not
        if (WptUtils.getInstance(context).isServiceRunning(WorkOrderService.class) || WptUtils.getInstance(context).isServiceRunning(WorkOrderAlarmService.class)) {
            Toast.makeText(context, "WorkOrder test is already running please try after some time",
                    Toast.LENGTH_SHORT).show();
        } else {
            //Check network connectivity
            if (ConnectionStatus.getInstance(context).isConnected()) {
                String networkType = ConnectionStatus.getInstance(context).getCurrentNetworkType();
                if ("LTE".equalsIgnoreCase(networkType) || "WiFi".equalsIgnoreCase(networkType) || "LAN".equalsIgnoreCase
                        (networkType)) { //WiFi
                    // finish() does not return early, so disableButtons still runs while the
                    // activity closes. This blocks further taps on share, download and history.
                    finishWithRestart(true,networkType);
                    disableButtons();

                } else {
                    Toast.makeText(context, "Test start only in Wifi or LTE network",
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "No Network",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    //disable the share, download and history buttons
    public final void disableButtons() {
        shareButton.setClickable(false);
        downloadButton.setClickable(false);
        historyButton.setClickable(false);
    }

    /**
     * Called from onResume. It undoes both disableButtons and the history click, which also turns
     * off restart.
     */
    public final void enableButtons() {
        shareButton.setClickable(true);
        downloadButton.setClickable(true);
        historyButton.setClickable(true);
        restartButton.setClickable(true);
    }

    /**
     * All values come from the first entry of getWebTestResultList(). A missing entry or a null getNetworkType() is caught below,
     * and fields filled before the failure keep their values. Text size is 35sp on tablets and
     * 22sp otherwise.
     */
    public final void setLteNetworkParamsOnUi() {
        Log.d(TAG, "setLTENetworkParamsOnUI() START");
        try {

            if (isTablet) {
                setNetworkTypeText(adHocTestHistory.getWebTestResultList().get(0).getNetworkType(), 35f);
            } else {
                setNetworkTypeText(adHocTestHistory.getWebTestResultList().get(0).getNetworkType(), 22f);
            }
            // The area code header is set to TAC before any field below can throw, so it is
            // labelled even when the rest fails.
            lacTacHeaderText.setText("TAC");
            if (adHocTestHistory.getWebTestResultList().get(0).getOperatorName() != null) {
                networkOperatorText.setText(adHocTestHistory.getWebTestResultList().get(0).getOperatorName());
            }
            if (adHocTestHistory.getWebTestResultList().get(0).getBandInfo() != null) {
                networkBandText.setText(adHocTestHistory.getWebTestResultList().get(0).getBandInfo());
            }

            if (adHocTestHistory.getWebTestResultList().get(0).getMcc() != null) {
                // Prefixing "" turns the value into a String for setText, whatever type the getter
                // returns.
                mccText.setText("" + adHocTestHistory.getWebTestResultList().get(0).getMcc());
            }
            if (adHocTestHistory.getWebTestResultList().get(0).getMnc() != null) {
                mncText.setText("" + adHocTestHistory.getWebTestResultList().get(0).getMnc());
            }
            if (adHocTestHistory.getWebTestResultList().get(0).getTac() != null) {
                lacTacText.setText("" + adHocTestHistory.getWebTestResultList().get(0).getTac());
            }

            if (adHocTestHistory.getWebTestResultList().get(0).getPci() != null) {
                networkPciText.setText("" + adHocTestHistory.getWebTestResultList().get(0).getPci());
            }
            // CGI, eNodeB and cell id are all derived from the same getCellId() value. With getCellId() null, all
            // three keep their layout defaults.
            if (adHocTestHistory.getWebTestResultList().get(0).getCellId() != null) {
                cgiText.setText("" + adHocTestHistory.getWebTestResultList().get(0).getCellId());
                // The same cell id is passed with "EnodeB" for the eNodeB view and with "CGI" for
                // the cell id view, while the CGI view shows the raw value.
                enbText.setText(NetworkTestHelper.getEnodebOrCellId(adHocTestHistory.getWebTestResultList().get(0).getCellId(),"EnodeB"));
                cellIdText.setText(NetworkTestHelper.getEnodebOrCellId(adHocTestHistory.getWebTestResultList().get(0).getCellId(),"CGI"));
            }
            if (adHocTestHistory.getGpsStatus() != null) {
                gpsStatusText.setText(adHocTestHistory.getGpsStatus());
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError(TAG, "setLTENetworkParamsOnUI() Exception: " + e);
        }
        Log.d(TAG, "setLTENetworkParamsOnUI() END");
    }

    /**
     * Sets view visibility from the first entry's network type, then fills the detail fields only
     * for LTE or WiFi. For 2G and 3G only visibility changes here. An empty result list throws,
     * and the catch below absorbs it.
     */
    public void setNetworkParamsOnUi() {
        Log.d(TAG, "setNetworkParamsOnUI() START");
        try {

            if (adHocTestHistory.getWebTestResultList().get(0).getNetworkType() != null) {
                setViewVisibilityByNetworkType(adHocTestHistory.getWebTestResultList().get(0).getNetworkType());
                if ("LTE".equalsIgnoreCase(adHocTestHistory.getWebTestResultList().get(0).getNetworkType())) {
                    setLteNetworkParamsOnUi();
                } else if ("WiFi".equalsIgnoreCase(adHocTestHistory.getWebTestResultList().get(0).getNetworkType())) {
                    setWifiNetworkParamsOnUi();
                }
            }

        } catch (Exception e) {
            Logger.logError(TAG, "setNetworkParamsOnUI() Exception: " + e.getMessage());
        }
        Log.d(TAG, "setNetworkParamsOnUI() END");
    }

    /**
     * The size is applied in sp units, so it scales with the user's font setting.
     */
    public final void setNetworkTypeText(String networkType, float f) {
        networkTypeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, f);
        networkTypeText.setText(networkType);
    }

    /**
     * The first entry's getNetworkType() selects the signal set. Unlike the methods it calls, this one has no
     * try, so an empty getWebTestResultList() throws from onCreate.
     */
    public final void updateNetworkSpecificParams() {
        if (adHocTestHistory.getWebTestResultList().get(0).getNetworkType() != null) {
            if (adHocTestHistory.getWebTestResultList().get(0).getNetworkType().equalsIgnoreCase("LTE")) {
                updateLteParams();
            } else if (adHocTestHistory.getWebTestResultList().get(0).getNetworkType().equalsIgnoreCase("3G")) {
                update3GParams();
            } else if (adHocTestHistory.getWebTestResultList().get(0).getNetworkType().equalsIgnoreCase("2G")) {
                update2GParams();
            } else if (adHocTestHistory.getWebTestResultList().get(0).getNetworkType().equalsIgnoreCase("WiFi")) {
                updateWifiParams();
            }
        }
    }

    /**
     * Reads the four averages from adHocTestHistory itself. Each is drawn only when non-null,
     * otherwise that view keeps its layout default. A failure in one helper skips the ones after
     * it.
     */
    public final void updateLteParams() {
        Log.d(TAG, "updateLteParams() START");
        try {
            if (adHocTestHistory.getFinalAvgRsrq() != null) {  //rsrq
                NetworkTestHelper.setRsrqText(adHocTestHistory.getFinalAvgRsrq(), lteRsrqText, signalLteRsrqBg);
            }
            if (adHocTestHistory.getFinalAvgRsrp() != null) { //rsrp
                NetworkTestHelper.setRsrpTextV2(adHocTestHistory.getFinalAvgRsrp(), lteRsrpText, signalLteRsrpBg);
            }
            if (adHocTestHistory.getFinalAvgRssi() != null) {//rssi
                NetworkTestHelper.setRssiText(adHocTestHistory.getFinalAvgRssi(), lteRssiText, signalLteRssiBg);
            }
            if (adHocTestHistory.getFinalAvgSinr() != null) {  //sinr
                NetworkTestHelper.setSinrText(adHocTestHistory.getFinalAvgSinr(), lteSinrText, signalLteSinrBg);
            }
        } catch (Exception e) {
            Logger.logError(TAG, "updateLteParams() Exception: " + e.getMessage());
        }
        Log.d(TAG, "updateLteParams() END");
    }

    /**
     * Update wifi parameters on ui.
     */
    public final void updateWifiParams() {
        // For WiFi the helpers only colour the backgrounds. The numbers are written into the text
        // views here, each only when its average is non-null.
        Log.d(TAG, "updateWifiParams() START");
        try {
            if (adHocTestHistory.getWifiFinalAvgSnr() != null) { //snr
                NetworkTestHelper.setSnrBackground(adHocTestHistory.getWifiFinalAvgSnr(), signalWifiSnrBg);
                wifiSnrText.setText("" + adHocTestHistory.getWifiFinalAvgSnr());
            }
            if (adHocTestHistory.getWifiFinalAvgRssi() != null) {  //rssi
                NetworkTestHelper.setRssiBackgroundAlt(adHocTestHistory.getWifiFinalAvgRssi(), signalWifiRssiBg);
                wifiRssiText.setText("" + adHocTestHistory.getWifiFinalAvgRssi());
            }

        } catch (Exception e) {
            Logger.logError(TAG, "updateWifiParams() Exception: " + e.getMessage());
        }
        Log.d(TAG, "updateWifiParams() END");
    }

    /**
     * Update 3g parameters on ui.
     */
    public final void update3GParams() {
        Log.d(TAG, "update3GParams() START");
        try {
            // getFinalAvgRscp() is drawn with the same helper as LTE RSRP, into the RSCP view.
            if (adHocTestHistory.getFinalAvgRscp() != null) {
                NetworkTestHelper.setRsrpText(adHocTestHistory.getFinalAvgRscp(), rscpText, signal3gRscpBg);
            }
            // With getFinalAvgEcNo() null, the view is still drawn, using -121 and flag false, instead of being
            // left untouched.
            if (adHocTestHistory.getFinalAvgEcNo() != null) {
                NetworkTestHelper.setRssiWithFlag(adHocTestHistory.getFinalAvgEcNo(), ecnoText, signal3gEcnoBg, true);
            } else {
                NetworkTestHelper.setRssiWithFlag(-121, ecnoText, signal3gEcnoBg, false);
            }
        } catch (Exception e) {
            Logger.logError(TAG, "update3GParams() Exception: " + e.getMessage());
        }
        Log.d(TAG, "update3GParams() END");
    }

    /**
     * Update 2g parameters on ui.
     */
    public final void update2GParams() {
        Log.d(TAG, "update2GParams() START");
        try {
            // getFinalAvgRxLevel() and getFinalAvgRxquality() here are read from adHocTestHistory itself, not from its result entries.
            if (adHocTestHistory.getFinalAvgRxLevel() != null) {
                NetworkTestHelper.setSignalTextAndColor(adHocTestHistory.getFinalAvgRxLevel(), rxLevelText, signal2gRxLevelBg);
            }
            if (adHocTestHistory.getFinalAvgRxquality() != null) {
                NetworkTestHelper.setLevelWithFlag(adHocTestHistory.getFinalAvgRxquality(), rxQualityText, signal2gRxQualityBg, true);
            }
        } catch (Exception e) {
            Logger.logError(TAG, "update2GParams() Exception: " + e.getMessage());
        }
        Log.d(TAG, "update2GParams() END");
    }

    /**
     * Shows the mobile or the WiFi block and exactly one set of signal circles for 2G, 3G, LTE or
     * WiFi. For "NONE" the mobile block stays visible with every circle set hidden. Any other
     * value, and null, leaves visibility unchanged.
     */
    public final void setViewVisibilityByNetworkType(String networkType2) {
        Log.d(TAG, "setViewVisibilityByNetworkType() START");
        if (networkType2 != null) {
            try {
                if (networkType2.equalsIgnoreCase("2G")) {
                    mobileNetworkScroll.setVisibility(View.VISIBLE);
                    wifiNetworkScroll.setVisibility(View.GONE);
                    circles2gLayout.setVisibility(View.VISIBLE);
                    circles3gLayout.setVisibility(View.GONE);
                    circlesLteLayout.setVisibility(View.GONE);
                    wifiCirclesLayout.setVisibility(View.GONE);
                } else if (networkType2.equalsIgnoreCase("3G")) {
                    mobileNetworkScroll.setVisibility(View.VISIBLE);
                    wifiNetworkScroll.setVisibility(View.GONE);
                    circles2gLayout.setVisibility(View.GONE);
                    circles3gLayout.setVisibility(View.VISIBLE);
                    circlesLteLayout.setVisibility(View.GONE);
                    wifiCirclesLayout.setVisibility(View.GONE);
                } else if (networkType2.equalsIgnoreCase("LTE")) {
                    mobileNetworkScroll.setVisibility(View.VISIBLE);
                    wifiNetworkScroll.setVisibility(View.GONE);
                    circles2gLayout.setVisibility(View.GONE);
                    circles3gLayout.setVisibility(View.GONE);
                    circlesLteLayout.setVisibility(View.VISIBLE);
                    wifiCirclesLayout.setVisibility(View.GONE);
                } else if (networkType2.equalsIgnoreCase("WiFi")) {
                    mobileNetworkScroll.setVisibility(View.GONE);
                    wifiNetworkScroll.setVisibility(View.VISIBLE);
                    circles2gLayout.setVisibility(View.GONE);
                    circles3gLayout.setVisibility(View.GONE);
                    circlesLteLayout.setVisibility(View.GONE);
                    wifiCirclesLayout.setVisibility(View.VISIBLE);
                } else if (networkType2.equalsIgnoreCase("NONE")) {
                    mobileNetworkScroll.setVisibility(View.VISIBLE);
                    wifiNetworkScroll.setVisibility(View.GONE);
                    // INVISIBLE keeps the space of the 2G circles in the layout, where GONE would
                    // collapse it, so the mobile block keeps its height.
                    circles2gLayout.setVisibility(View.INVISIBLE);
                    circles3gLayout.setVisibility(View.GONE);
                    circlesLteLayout.setVisibility(View.GONE);
                    wifiCirclesLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                Logger.logError(TAG, "setViewVisibilityByNetworkType() Exception: " + e.getMessage());
            }
        }
        Log.d(TAG, "setViewVisibilityByNetworkType() END");
    }

    /**
     * Fills the WiFi detail views from the first result entry, each only when its getter is
     * non-null. An exception stops the remaining fields and keeps earlier ones.
     */
    public final void setWifiNetworkParamsOnUi() {
        Log.d(TAG, "setWifiNetworkParamsOnUI() START");
        try {

            if (isTablet) {
                setNetworkTypeText(adHocTestHistory.getWebTestResultList().get(0).getNetworkType(), 35f);
            } else {
                setNetworkTypeText(adHocTestHistory.getWebTestResultList().get(0).getNetworkType(), 22f);
            }
            // Also set on the WiFi path, even though the TAC row belongs to the mobile block that
            // is hidden for WiFi.
            lacTacHeaderText.setText("TAC");
            if (adHocTestHistory.getWebTestResultList().get(0).getWifiBand() != null) {
                wifiBandText.setText(adHocTestHistory.getWebTestResultList().get(0).getWifiBand());
            }
            if (adHocTestHistory.getWebTestResultList().get(0).getWifiLinkSpeed() != null) {
                wifiLinkSpeedText.setText(adHocTestHistory.getWebTestResultList().get(0).getWifiLinkSpeed());
            }

            if (adHocTestHistory.getWebTestResultList().get(0).getWifiNetwork() != null) {
                wifiSsidText.setText("" + adHocTestHistory.getWebTestResultList().get(0).getWifiNetwork());
            }
            if (adHocTestHistory.getWebTestResultList().get(0).getFrequency() != null) {
                wifiFrequencyText.setText("" + adHocTestHistory.getWebTestResultList().get(0).getFrequency());
            }
            if (adHocTestHistory.getWebTestResultList().get(0).getWifiInternalIp() != null) {
                internalIpText.setText("" + adHocTestHistory.getWebTestResultList().get(0).getWifiInternalIp());
            }
            if (adHocTestHistory.getWebTestResultList().get(0).getWifiConnectionStatus() != null) {
                connectionStatusText.setText("" + adHocTestHistory.getWebTestResultList().get(0).getWifiConnectionStatus());
            }
            if (adHocTestHistory.getWebTestResultList().get(0).getWifiBSSID() != null) {
                wifiBssidText.setText("" + adHocTestHistory.getWebTestResultList().get(0).getWifiBSSID());
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError(TAG, "setWifiNetworkParamsOnUI() Exception: " + e);
        }
        Log.d(TAG, "setWifiNetworkParamsOnUI() END");
    }

    public final void onShareClicked() {
        shareZipFile();
    }

    /**
     * Regenerates the CSV for this history through rewriteCsvFile with flag true, then offers it
     * through the share chooser. When the file returned is missing, a toast is shown instead.
     */
    public void shareZipFile() {
        String directoryPath;

        try {
            directoryPath = context.getFilesDir().toString();
            String csvFileNameWithPath = AdHocTestCsvManager.getInstance(context).rewriteCsvFile(adHocTestHistory.getWebTestResultList(), adHocTestHistory.getStartedOn(),
                    adHocTestHistory.getWebTestResultList().get(0).getNetworkType(), true, adHocTestHistoryId);


            File file = new File(csvFileNameWithPath);
            if (file.exists()) {

                // The authority string must match the authority of a FileProvider registered for
                // this app, or getUriForFile throws and the catch below handles it.
                Uri zipPathUri = FileProvider.getUriForFile(context, "com.welvador.aftm.provider",
                        file);

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/csv");
                // Grants the receiving app temporary read access to the content URI, which it
                // needs to open a file that lives in this app's private storage.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, zipPathUri);
                startActivity(Intent.createChooser(intent, "Share zip file using"));
            } else {
                Toast.makeText(context, "File Not Available", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {

            Logger.logDebug("error", e.getMessage().toString());

        }

    }


    /**
     * super is not called here. finishWithRestart does the finishing, so the caller still gets
     * result 101 with restart false.
     */
    @Override
    public void onBackPressed() {
        finishWithRestart(false,null);

    }

    @Override
    public void onClick(View view) {
        // Dispatches on the id of the tapped view. Any id without a case below is ignored.
        switch (view.getId()) {
            case R.id.btnShare:
                onShareClicked();
                break;

            // Share, download and restart are made unclickable while the history screen is on top.
            // onResume makes them clickable again on return.
            case R.id.btnHistroy:
                startActivity(new Intent(this, AdHocHistoryActivity.class));
                shareButton.setClickable(false);
                downloadButton.setClickable(false);
                restartButton.setClickable(false);
                break;

            case R.id.btnRestart:
                //restart test from start
                if (NetworkTestHelper.getInstance(context).hasNoLocationPermission()) {
                    startRestartTest();
                } else {
                    requestMissingPermissions();
                }
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adhoc_test_result);
        context = this;
        NetworkTestHelper.getInstance(this).checkKbUser();
        //Reading data from previous screen
        readIntentExtras(getIntent());

        //Setting views
        initViews();
        // Without a loaded history the screen shows only its layout defaults and makes no upload
        // or CSV attempt.
        if (adHocTestHistory != null) {
            setNetworkParamsOnUi();
            updateNetworkSpecificParams();
            // Rows are numbered from 1. For example, three entries in getWebTestResultList() give rows 1, 2 and 3,
            // and the header reads the URL label followed by "(3)".
            for (int i = 0; i < adHocTestHistory.getWebTestResultList().size(); i++) {
                // Each row copies the URL, status, first byte time, total page load time and DNS
                // resolve time from the matching result entry.
                DefaultUrls defaultUrlBean = new DefaultUrls();
                defaultUrlBean.setSNo(i + 1);
                defaultUrlBean.setUrlName(adHocTestHistory.getWebTestResultList().get(i).getWebUrl());
                defaultUrlBean.setStatus(adHocTestHistory.getWebTestResultList().get(i).getResultStatus());
                defaultUrlBean.setFirstByteTime(adHocTestHistory.getWebTestResultList().get(i).getFirstByteResponseTime());
                defaultUrlBean.setTotalPageLoadTime(adHocTestHistory.getWebTestResultList().get(i).getTotalResponseTime());
                defaultUrlBean.setDnsResolveTime(adHocTestHistory.getWebTestResultList().get(i).getDnsResolveTime());
                urlList.add(defaultUrlBean);
            }
            urlText.setText(getString(R.string.text_url) + "(" + urlList.size() + ")");
            IpToolAdapter listAdapter = new IpToolAdapter(context, urlList);
            resultListView.setAdapter(listAdapter);

            // Duration is shown only when both getStartedOn() and getEndedOn() are present. Status reads as getPassedUrlCount() over
            // getTotalUrlCount(), for example 4/5.
            if (adHocTestHistory.getStartedOn() != null && adHocTestHistory.getEndedOn() != null) {
                testDurationText.setText(WorkOrderUtil.getInstance(context).formatDuration(adHocTestHistory.getStartedOn(), adHocTestHistory.getEndedOn()));
            }

            if (adHocTestHistory.getTotalUrlCount() != null && adHocTestHistory.getPassedUrlCount() != null) {
                testStatusText.setText(adHocTestHistory.getPassedUrlCount() + "/" + adHocTestHistory.getTotalUrlCount());
            }

            // Only the history result source triggers syncing. The upload is tried only when no
            // work order service is running and the device is connected. Every other case falls
            // back to processHistoryResult.
            if (intentFrom.equalsIgnoreCase("AdHocTestHistoryResultIntent")) {
                //Check whether service is running or not
                if (!WptUtils.getInstance(context).isServiceRunning(WorkOrderService.class) &&
                        !WptUtils.getInstance(context).isServiceRunning(WorkOrderAlarmService.class)) {
                    //Check network connectivity
                    if (ConnectionStatus.getInstance(context).isConnected()) {
                        AdHocTestCsvManager.getInstance(context).uploadTestResult(context, true,
                                adHocTestHistory, adHocTestHistoryId);
                    } else {
                        processHistoryResult(context, adHocTestHistoryId, adHocTestHistory);
                    }
                } else {
                    processHistoryResult(context, adHocTestHistoryId, adHocTestHistory);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("onChanged", "onRequestPermissionsResult(): " + NetworkTestHelper.getInstance(context).hasNoLocationPermission());

        if (requestCode == 1) {
            if (grantResults.length > 0) {
                if (!NetworkTestHelper.getInstance(context).hasNoLocationPermission()) {
                    Log.d("onChanged", "showCustomPermissionDialog() from one permission deny from result page: " + NetworkTestHelper.getInstance(context).hasNoLocationPermission());
                    NetworkTestHelper.getInstance(context).showCustomPermissionDialog(this);
                }
            } else {
                Log.d("onChanged", "showCustomPermissionDialog() from all permission deny from result page: " + NetworkTestHelper.getInstance(context).hasNoLocationPermission());
                NetworkTestHelper.getInstance(context).showCustomPermissionDialog(this);
            }
        }
    }

    @Override
    public void onResume() {
        // Buttons are re-enabled every time the screen returns to the foreground, including after
        // coming back from the history screen.
        Log.d(TAG, "onResume() START");
        super.onResume();
        //reenabling buttons
        enableButtons();
        Log.d(TAG, "onResume() END");
    }


    /**
     * Keeps at most one history id pending in AppPrefs. A previous id's CSV is deleted if its sync
     * is still pending, then the new id is stored and a fresh CSV is written with flag false. For
     * example, prefs holding 7 with a new id of 9: the pending file for 7 is deleted, prefs now
     * hold 9, and a CSV for 9 is written.
     */
    public final void processHistoryResult(Context context, Integer adHocTestHistoryId,
                                      AdHocTestHistory adHocTestHisytory) {
        //If any pending csv files
        if (AppPrefs.getInstance(context).getHistoryId() != -1) {
            // A stored value of -1 means no earlier id is waiting, so no lookup or deletion
            // happens.
            Integer id = AppPrefs.getInstance(context).getHistoryId();
            if (AdHocTestCsvManager.getInstance(context).isCsvSyncPending(id)) {
                //Deleting pending csv file
                AdHocTestCsvManager.deleteAdHocCsvFileForSync(id);
            }

        }

        AppPrefs.getInstance(context).setHistoryId(adHocTestHistoryId);


        // The CSV is written only when both the history and its id are present, but the id is
        // stored in AppPrefs above either way.
        if (adHocTestHisytory != null && adHocTestHistoryId != null) {
            //Csv file creation
            String filePath = AdHocTestCsvManager.getInstance(context).writeCsvFile(adHocTestHisytory.getWebTestResultList(),
                    adHocTestHisytory.getStartedOn(), adHocTestHisytory.getWebTestResultList().get(0).getNetworkType(), false,
                    adHocTestHistoryId);
            // writeCsvFile may return null, and then nothing further happens.
            if (filePath != null) {
                Logger.logDebug(TAG, "file path = " + filePath);
            }
        }

    }
}
