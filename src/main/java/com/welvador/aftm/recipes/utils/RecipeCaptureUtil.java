/*
 * Collects radio signal samples during a recipe run and turns them into per-interval averages and
 * a final minimum, maximum and average summary. One shared instance registers with the signal
 * strength monitor and a Wi‑Fi monitor, and a one-second timer keeps asking the monitor for fresh
 * data signal readings. Each cellular callback appends raw values to the interval lists for the
 * current network category and at once averages them into signalParamListHolder, clearing the
 * lists; Wi‑Fi updates take the same path through onParamsUpdated. getRecipeSignalParamHolder
 * builds the summary from the stored averages and then has the holder clear its lists.
 * removeInstance stops the timer and detaches both listeners.
 */
package com.welvador.aftm.recipes.utils;

import android.content.Context;
import android.content.IntentFilter;
import android.location.Location;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.util.Log;

import com.welvador.aftm.holders.GeoBondUserDetails;
import com.welvador.aftm.holders.SignalParamListHolder;
import com.welvador.aftm.recipes.beans.RecipeSignalParamHolder;
import com.welvador.aftm.recipes.beans.RecipeWOResultHolder;
import com.welvador.aftm.recipes.beans.WifiParameterHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.CompatChecker;
import unnamed.CryptoUtils;
import unnamed.DbController;
import unnamed.DeviceHardwareInfo;
import unnamed.DlUlTest;
import unnamed.LocationTracker;
import unnamed.Logger;
import unnamed.NetworkParamHolder;
import unnamed.NetworkParamResolver;
import unnamed.NetworkTestHelper;
import unnamed.ConnectionStatus;
import unnamed.NetworkUtils;
import unnamed.SignalCallback;
import unnamed.SignalData;
import unnamed.SignalStrengthMonitor;
import unnamed.ActiveProbeTest;
import unnamed.WifiListener;

/**
 * Receives cellular readings through SignalCallback and Wi‑Fi readings through WifiListener. Both
 * feed the same signalParamListHolder, so a summary reflects whichever category is selected when
 * it is built.
 */
public class RecipeCaptureUtil implements SignalCallback, WifiListener {
    private static final String TAG = "RecipeCaptureUtil";
    /**
     * Created lazily by getInstance and reset to null by removeInstance, so a new capture session
     * starts with fresh lists and a new start time.
     */
    private static RecipeCaptureUtil instance = null;
    /**
     * Static so the timer task and FindCurrentAddressTask can reach it through getContext(). Each
     * constructor run overwrites it, and it is the context used to register and unregister the
     * Wi‑Fi receiver.
     */
    private static Context mContext = null;

    /**
     * The repeating task scheduled on signalTimer; cancelling signalTimer also stops this task.
     */
    private TimerTask timerTask;
    private WifiManager wifi;
    /**
     * Created in initializeValues with this object as its listener. It is registered as a
     * broadcast receiver only when connectivity is Wi‑Fi.
     */
    private WifiMonitor wifiMonitor;

    private String networkCategoryWhenWifi;
    /**
     * Read once in the constructor and not reassigned afterwards. The strings LTE, 3G, 2G and
     * WiFi, compared ignoring case, select the capture and averaging branch, and any other value
     * matches no branch.
     */
    private String networkCategory;
    /**
     * Short address resolved once in setCurrentLocation. It is null when there is no location or
     * the lookup returns an empty result, and it passes through sanitizeCsvField before going into
     * the result header.
     */
    private String currentAddress;
    /**
     * Epoch milliseconds at construction, reported as the session start by captureCommonHeaders.
     */
    private Long startedOn;

    /**
     * Each OnTrigger value is overwritten only when its interval list had samples. It therefore
     * keeps the last non-empty average and stays null until the first one arrives.
     */
    private Integer rsrpOnTrigger;
    private Integer rsrqOnTrigger;
    private Integer rssiOnTrigger;
    private Double sinrOnTrigger;
    private Integer cqiOnTrigger;
    private Integer ecnoOnTrigger;
    private Integer ecioOnTrigger;
    private Integer rscpOnTrigger;
    private Integer rxLevelOnTrigger;
    private Integer rxQualityOnTrigger;

    /**
     * Raw samples per callback. Each capture adds at most one value per list, and the matching
     * averaging step clears the lists in the same callback, so a list holds at most one value
     * between passes.
     */
    private ArrayList<Integer> rsrpValuesInInterval = null;
    private ArrayList<Integer> rsrqValuesInInterval = null;
    private ArrayList<Integer> rssiValuesInInterval = null;
    private ArrayList<Double> sinrValuesInInterval = null;
    private ArrayList<Integer> ecnoInterval = null;
    private ArrayList<Integer> ecioInterval = null;
    private ArrayList<Integer> cqiInterval = null;
    private ArrayList<Integer> rscpInterval = null;
    private ArrayList<Integer> rxLevelInterval = null;
    private ArrayList<Integer> rxQualityInterval = null;
    /**
     * Wi‑Fi samples fed by captureWifiParameters. rssiValuesInterval is kept separate from the LTE
     * list rssiValuesInInterval.
     */
    private ArrayList<Integer> rssiValuesInterval = null;
    private ArrayList<Integer> snrValuesInterval = null;
    private ArrayList<Double> signalValuesInterval = null;
    private ArrayList<Double> noiseValuesInterval = null;
    private ArrayList<Double> linkSpeedValuesInterval = null;
    /**
     * Counts how many signal callbacks saw each eNodeB and sector pair, keyed as the two decimal
     * numbers joined by an underscore.
     */
    private Map<String, Integer> eNbSectorId = null;

    /**
     * Created on demand by startAndScheduleTimer and set back to null after cancellation, because
     * a cancelled java.util.Timer cannot be scheduled again.
     */
    private Timer signalTimer = null;

    /**
     * Read once in the constructor, then passed to every network parameter lookup and written into
     * the result header.
     */
    private boolean isDualSimPhone;

    /**
     * Running lists of interval averages. They outlive each averaging pass and are the input of
     * the final summary.
     */
    private SignalParamListHolder signalParamListHolder = null;

    /**
     * Replaced by a new object on each getRecipeSignalParamHolder call, so fields belonging to
     * categories other than the chosen branch stay unset.
     */
    private RecipeSignalParamHolder recipeSignalParamHolder = null;
    /**
     * A single result object filled in place by captureCommonHeaders; every call returns this same
     * instance.
     */
    private RecipeWOResultHolder recipeWOResultHolder = null;
    /**
     * The Captured flags describe only the most recent reading. The History flags are only ever
     * set to true, so once set they stay true for the life of this instance.
     */
    private boolean isRxQualityCaptured;
    private boolean isEcnoCaptured;
    private boolean isEcIoCaptured;
    private boolean isRxQualityCapturedHistory;
    private boolean isEcnoCapturedHistory;
    private WifiParameterHolder wifiParameterHolder;

    /**
     * When false, signal callbacks still update the cell id counts, but no cellular values are
     * captured or averaged and stored values are kept. Wi‑Fi updates through onParamsUpdated do
     * not check this flag.
     */
    private boolean canCapture = true;

    /**
     * The *OnTrigger fields keep the last interval average, used when no list values were collected.
     * The *Interval lists collect raw values until they are averaged into signalParamListHolder.
     */

    public static String getTag() {
        return TAG;
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * Order matters here: initializeValues allocates the lists and the Wi‑Fi monitor before this
     * instance registers for signal callbacks and before the timer starts. Any callback that
     * arrives therefore finds the lists ready.
     */
    private RecipeCaptureUtil(Context context) {
        Logger.logDebug(TAG, "RecipeCaptureUtil()");
        mContext = context;

        startedOn = System.currentTimeMillis();

        networkCategory = NetworkUtils.getInstance(mContext).getGlobalNetworkType();
        isDualSimPhone = NetworkParamResolver.getInstance(mContext).hasMultipleSims();

        initializeValues();
        CompatChecker.getInstance(mContext).checkCompat();
        SignalStrengthMonitor.getInstance(context).addCallback(this);

        startAndScheduleTimer();
        // setCurrentLocation waits on an AsyncTask through get(), so the constructor, and with it
        // the first getInstance call, does not return until the address lookup finishes or fails.
        setCurrentLocation();
    }

    /**
     * Averages the 2G samples of the current callback into the holder. A list with no samples adds
     * nothing and leaves its OnTrigger value as it was, and both lists are cleared afterwards even
     * when empty.
     */
    private void calculate2GSignalParameters() {

        if (rxLevelInterval.size() != 0) {
            rxLevelOnTrigger = NetworkTestHelper.averageInteger(rxLevelInterval);
            signalParamListHolder.addRx(rxLevelOnTrigger);
        }

        if (rxQualityInterval.size() != 0) {
            rxQualityOnTrigger = NetworkTestHelper.averageInteger(rxQualityInterval);
            signalParamListHolder.addRxQl(rxQualityOnTrigger);
        }

        rxLevelInterval.clear();
        rxQualityInterval.clear();
    }

    /**
     * Same pattern for the four 3G metrics. Each non-empty list contributes one average to its
     * holder list and becomes that metric's OnTrigger fallback, and then all four lists are
     * cleared.
     */
    private void calculate3GSignalParameters() {

        if (ecnoInterval.size() != 0) {
            ecnoOnTrigger = NetworkTestHelper.averageInteger(ecnoInterval);
            signalParamListHolder.addEcno(ecnoOnTrigger);
        }

        if (ecioInterval.size() != 0) {
            ecioOnTrigger = NetworkTestHelper.averageInteger(ecioInterval);
            signalParamListHolder.addEcio(ecioOnTrigger);
        }

        if (cqiInterval.size() != 0) {
            cqiOnTrigger = NetworkTestHelper.averageInteger(cqiInterval);
            signalParamListHolder.addCqi(cqiOnTrigger);
        }

        if (rscpInterval.size() != 0) {
            rscpOnTrigger = NetworkTestHelper.averageInteger(rscpInterval);
            signalParamListHolder.addRscp(rscpOnTrigger);
        }

        ecioInterval.clear();
        ecnoInterval.clear();
        cqiInterval.clear();
        rscpInterval.clear();
    }

    /**
     * Builds the 2G summary. The first stored interval average is set as the minimum, the last as
     * the maximum, and the mean of all of them as the average. With no stored averages, all three
     * fall back to the OnTrigger value, which may still be null.
     */
    private void calculateFinal2gSignalParams() {

        if (signalParamListHolder.getRxList() != null && signalParamListHolder.getRxList().size() > 0) {
            recipeSignalParamHolder.setMinRxLevel(NetworkTestHelper.firstInteger(signalParamListHolder.getRxList()));
            recipeSignalParamHolder.setMaxRxLevel(NetworkTestHelper.lastInteger(signalParamListHolder.getRxList()));
            recipeSignalParamHolder.setAvgRxLevel(NetworkTestHelper.averageInteger(signalParamListHolder.getRxList()));
        } else {
            recipeSignalParamHolder.setMinRxLevel(rxLevelOnTrigger);
            recipeSignalParamHolder.setMaxRxLevel(rxLevelOnTrigger);
            recipeSignalParamHolder.setAvgRxLevel(rxLevelOnTrigger);
        }

        if (signalParamListHolder.getRxQlList() != null && signalParamListHolder.getRxQlList().size() > 0) {
            recipeSignalParamHolder.setMinRxQuality(NetworkTestHelper.firstInteger(signalParamListHolder.getRxQlList()));
            recipeSignalParamHolder.setMaxRxQuality(NetworkTestHelper.lastInteger(signalParamListHolder.getRxQlList()));
            recipeSignalParamHolder.setAvgRxQuality(NetworkTestHelper.averageInteger(signalParamListHolder.getRxQlList()));
        } else {
            recipeSignalParamHolder.setMinRxQuality(rxQualityOnTrigger);
            recipeSignalParamHolder.setMaxRxQuality(rxQualityOnTrigger);
            recipeSignalParamHolder.setAvgRxQuality(rxQualityOnTrigger);
        }
    }

    /**
     * Applies the same first, last and mean rule to RSCP, Ec/No and Ec/Io. Each metric falls back
     * to its own OnTrigger value independently of the others.
     */
    private void calculateFinal3gSignalParams() {

        if (signalParamListHolder.getRscpList() != null && signalParamListHolder.getRscpList().size() > 0) {
            recipeSignalParamHolder.setMinRscp(NetworkTestHelper.firstInteger(signalParamListHolder.getRscpList()));
            recipeSignalParamHolder.setMaxRscp(NetworkTestHelper.lastInteger(signalParamListHolder.getRscpList()));
            recipeSignalParamHolder.setAvgRscp(NetworkTestHelper.averageInteger(signalParamListHolder.getRscpList()));
        } else {
            recipeSignalParamHolder.setMinRscp(rscpOnTrigger);
            recipeSignalParamHolder.setMaxRscp(rscpOnTrigger);
            recipeSignalParamHolder.setAvgRscp(rscpOnTrigger);
        }

        if (signalParamListHolder.getEcnoList() != null && signalParamListHolder.getEcnoList().size() > 0) {
            recipeSignalParamHolder.setMinEcNo(NetworkTestHelper.firstInteger(signalParamListHolder.getEcnoList()));
            recipeSignalParamHolder.setMaxEcNo(NetworkTestHelper.lastInteger(signalParamListHolder.getEcnoList()));
            recipeSignalParamHolder.setAvgEcNo(NetworkTestHelper.averageInteger(signalParamListHolder.getEcnoList()));
        } else {
            recipeSignalParamHolder.setMinEcNo(ecnoOnTrigger);
            recipeSignalParamHolder.setMaxEcNo(ecnoOnTrigger);
            recipeSignalParamHolder.setAvgEcNo(ecnoOnTrigger);
        }

        if (signalParamListHolder.getEcioList() != null && signalParamListHolder.getEcioList().size() > 0) {
            recipeSignalParamHolder.setMinEcIo(NetworkTestHelper.firstInteger(signalParamListHolder.getEcioList()));
            recipeSignalParamHolder.setMaxEcIo(NetworkTestHelper.lastInteger(signalParamListHolder.getEcioList()));
            recipeSignalParamHolder.setAvgEcIo(NetworkTestHelper.averageInteger(signalParamListHolder.getEcioList()));
        } else {
            recipeSignalParamHolder.setMinEcIo(ecioOnTrigger);
            recipeSignalParamHolder.setMaxEcIo(ecioOnTrigger);
            recipeSignalParamHolder.setAvgEcIo(ecioOnTrigger);
        }
    }

    /**
     * LTE summary. SINR values are rounded to two decimals by formatting and parsing back: 12.3456
     * becomes "12.35" and then 12.35. Locale.US keeps a dot as the decimal separator, which
     * Double.valueOf requires. A null or NaN SINR leaves its field unset.
     */
    private void calculateFinalLteSignalParams() {

        if (signalParamListHolder.getSinrList() != null && signalParamListHolder.getSinrList().size() > 0) {
            Double min = NetworkTestHelper.firstDouble(signalParamListHolder.getSinrList());
            if (min != null && !min.isNaN()) {
                recipeSignalParamHolder.setMinSinr(Double.valueOf(String.format(Locale.US, "%.2f", min)));
            }

            Double max = NetworkTestHelper.lastDouble(signalParamListHolder.getSinrList());
            if (max != null && !max.isNaN()) {
                recipeSignalParamHolder.setMaxSinr(Double.valueOf((String.format(Locale.US, "%.2f", max))));
            }

            Double avg = NetworkTestHelper.averageDouble(signalParamListHolder.getSinrList());
            if (avg != null && !avg.isNaN()) {
                recipeSignalParamHolder.setAvgSinr(Double.valueOf(String.format(Locale.US, "%.2f", avg)));
            }
        } else {
            // With no stored SINR averages, the last interval average fills all three fields,
            // rounded the same way, as long as it is neither null nor NaN.
            if (sinrOnTrigger != null && !sinrOnTrigger.isNaN()) {
                recipeSignalParamHolder.setMinSinr(Double.valueOf(String.format(Locale.US, "%.2f", sinrOnTrigger)));
                recipeSignalParamHolder.setMaxSinr(Double.valueOf(String.format(Locale.US, "%.2f", sinrOnTrigger)));
                recipeSignalParamHolder.setAvgSinr(Double.valueOf(String.format(Locale.US, "%.2f", sinrOnTrigger)));
            }
        }

        // RSRP, RSRQ and RSSI use the integer first, last and mean rule with the OnTrigger
        // fallback, and are not rounded.
        if (signalParamListHolder.getRsrpList() != null && signalParamListHolder.getRsrpList().size() > 0) {
            recipeSignalParamHolder.setMinRsrp(NetworkTestHelper.firstInteger(signalParamListHolder.getRsrpList()));
            recipeSignalParamHolder.setMaxRsrp(NetworkTestHelper.lastInteger(signalParamListHolder.getRsrpList()));
            recipeSignalParamHolder.setAvgRsrp(NetworkTestHelper.averageInteger(signalParamListHolder.getRsrpList()));
        } else {
            recipeSignalParamHolder.setMinRsrp(rsrpOnTrigger);
            recipeSignalParamHolder.setMaxRsrp(rsrpOnTrigger);
            recipeSignalParamHolder.setAvgRsrp(rsrpOnTrigger);
        }

        if (signalParamListHolder.getRsrqList() != null && signalParamListHolder.getRsrqList().size() > 0) {
            recipeSignalParamHolder.setMinRsrq(NetworkTestHelper.firstInteger(signalParamListHolder.getRsrqList()));
            recipeSignalParamHolder.setMaxRsrq(NetworkTestHelper.lastInteger(signalParamListHolder.getRsrqList()));
            recipeSignalParamHolder.setAvgRsrq(NetworkTestHelper.averageInteger(signalParamListHolder.getRsrqList()));
        } else {
            recipeSignalParamHolder.setMinRsrq(rsrqOnTrigger);
            recipeSignalParamHolder.setMaxRsrq(rsrqOnTrigger);
            recipeSignalParamHolder.setAvgRsrq(rsrqOnTrigger);
        }

        if (signalParamListHolder.getRssiList() != null && signalParamListHolder.getRssiList().size() > 0) {
            recipeSignalParamHolder.setMinRssi(NetworkTestHelper.firstInteger(signalParamListHolder.getRssiList()));
            recipeSignalParamHolder.setMaxRssi(NetworkTestHelper.lastInteger(signalParamListHolder.getRssiList()));
            recipeSignalParamHolder.setAvgRssi(NetworkTestHelper.averageInteger(signalParamListHolder.getRssiList()));
        } else {
            recipeSignalParamHolder.setMinRssi(rssiOnTrigger);
            recipeSignalParamHolder.setMaxRssi(rssiOnTrigger);
            recipeSignalParamHolder.setAvgRssi(rssiOnTrigger);
        }
    }

    /**
     * Chooses exactly one summary branch. LTE is checked first, then 3G, then 2G, each matching
     * either category field. The WiFi branch depends on networkCategory alone and is reached only
     * when no cellular branch matched.
     */
    private void calculateFinalSignalParams() {
        recipeSignalParamHolder = new RecipeSignalParamHolder();

        if ("LTE".equalsIgnoreCase(networkCategory) || "LTE".equalsIgnoreCase(networkCategoryWhenWifi)) {
            calculateFinalLteSignalParams();
        } else if ("3G".equalsIgnoreCase(networkCategory) || "3G".equalsIgnoreCase(networkCategoryWhenWifi)) {
            calculateFinal3gSignalParams();
        } else if ("2G".equalsIgnoreCase(networkCategory) || "2G".equalsIgnoreCase(networkCategoryWhenWifi)) {
            calculateFinal2gSignalParams();
        } else if ("WiFi".equalsIgnoreCase(networkCategory)) {
            calculateFinalWifiSignalParams();
        }
    }

    /**
     * Wi‑Fi summary built from the stored RSSI, SNR and link speed averages. Unlike the cellular
     * branches it has no OnTrigger fallback, so an empty list leaves its fields unset. Link speed
     * is rounded to two decimals with the same Locale.US format-and-parse step.
     */
    private void calculateFinalWifiSignalParams() {

        if (signalParamListHolder.getRssiWifiList() != null && signalParamListHolder.getRssiWifiList().size() > 0) {
            recipeSignalParamHolder.setMinWifiRssi(NetworkTestHelper.firstInteger(signalParamListHolder.getRssiWifiList()));
            recipeSignalParamHolder.setMaxWifiRssi(NetworkTestHelper.lastInteger(signalParamListHolder.getRssiWifiList()));
            recipeSignalParamHolder.setAvgWifiRssi(NetworkTestHelper.averageInteger(signalParamListHolder.getRssiWifiList()));
        }

        if (signalParamListHolder.getSnrList() != null && signalParamListHolder.getSnrList().size() > 0) {
            recipeSignalParamHolder.setMinSnr(NetworkTestHelper.firstInteger(signalParamListHolder.getSnrList()));
            recipeSignalParamHolder.setMaxSnr(NetworkTestHelper.lastInteger(signalParamListHolder.getSnrList()));
            recipeSignalParamHolder.setAvgSnr(NetworkTestHelper.averageInteger(signalParamListHolder.getSnrList()));
        }

        if (signalParamListHolder.getLinkspeedList() != null && signalParamListHolder.getLinkspeedList().size() > 0) {
            Double min = NetworkTestHelper.firstDouble(signalParamListHolder.getLinkspeedList());
            if (min != null && !min.isNaN()) {
                recipeSignalParamHolder.setMinLinkSpeed(Double.valueOf(String.format(Locale.US, "%.2f", min)));
            }

            Double max = NetworkTestHelper.lastDouble(signalParamListHolder.getLinkspeedList());
            if (min != null && !min.isNaN()) {
                recipeSignalParamHolder.setMaxLinkSpeed(Double.valueOf((String.format(Locale.US, "%.2f", max))));
            }

            Double avg = NetworkTestHelper.averageDouble(signalParamListHolder.getLinkspeedList());
            if (avg != null && !avg.isNaN()) {
                recipeSignalParamHolder.setAvgLinkSpeed(Double.valueOf(String.format(Locale.US, "%.2f", avg)));
            }
        }
    }

    /**
     * Averages LTE samples into the holder. While an ActiveProbeTest is running, SINR is stored
     * only during its download phase and RSRP only during its upload phase; with no test running,
     * both are stored. The OnTrigger values update in every case, and RSRQ and RSSI are stored
     * regardless of test state.
     */
    private void calculateLTESignalParameters() {

        if (sinrValuesInInterval.size() != 0) {
            Double sinr = NetworkTestHelper.averageDouble(sinrValuesInInterval);
            sinrOnTrigger = sinr;

            if (ActiveProbeTest.isTestRunning && ActiveProbeTest.isDownloadingRunning) {
                signalParamListHolder.addSinr(sinr);
            } else if (!ActiveProbeTest.isTestRunning) {
                signalParamListHolder.addSinr(sinr);
            }
        }

        if (rsrpValuesInInterval.size() != 0) {
            Integer rsrp = NetworkTestHelper.averageInteger(rsrpValuesInInterval);
            rsrpOnTrigger = rsrp;

            if (ActiveProbeTest.isTestRunning && ActiveProbeTest.isUploadingRunning) {
                signalParamListHolder.addRsrp(rsrp);
            } else if (!ActiveProbeTest.isTestRunning) {
                signalParamListHolder.addRsrp(rsrp);
            }
        }

        if (rsrqValuesInInterval.size() != 0) {
            Integer rsrq = NetworkTestHelper.averageInteger(rsrqValuesInInterval);
            signalParamListHolder.addRsrq(rsrq);
            rsrqOnTrigger = rsrq;
        }

        if (rssiValuesInInterval.size() != 0) {
            Integer rssi = NetworkTestHelper.averageInteger(rssiValuesInInterval);
            signalParamListHolder.addRssi(rssi);
            rssiOnTrigger = rssi;
        }

        // Cleared even when an average was not stored, so skipped samples never carry over into
        // the next pass.
        sinrValuesInInterval.clear();
        rsrpValuesInInterval.clear();
        rsrqValuesInInterval.clear();
        rssiValuesInInterval.clear();
    }

    /**
     * Runs on every signal callback, before the canCapture check and regardless of it. It resolves
     * the serving cell for the current category, using the type reported for the Wi‑Fi connection
     * when the category is WiFi, and counts the eNodeB and sector pair whenever a cell id is
     * known.
     */
    private void calculateNetworkParameter() {

        if (networkCategory != null) {
            NetworkParamHolder networkParams;
            if ("WiFi".equalsIgnoreCase(networkCategory)) {
                String networkType = ConnectionStatus.getInstance(mContext).getWifiConnectedNetworkType();
                networkParams = NetworkParamResolver.getInstance(mContext).resolveNetworkParams(networkType, isDualSimPhone);
            } else {
                networkParams = NetworkParamResolver.getInstance(mContext).resolveNetworkParams(networkCategory, isDualSimPhone);
            }

            if (networkParams != null && networkParams.getCellId() != null) {
                parseENbSectorId(networkParams);
            }
        }

        // On Wi‑Fi connectivity, wifiMonitor is registered for Wi‑Fi state broadcasts.
        // removeInstance unregisters it and handles the case where this branch never ran.
        if (NetworkUtils.getInstance(mContext).getConnectivityType().equalsIgnoreCase("Wifi")) {
            IntentFilter intentFilter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
            mContext.registerReceiver(wifiMonitor, intentFilter);
        }
    }

    /**
     * Per-callback averaging dispatcher. Unlike calculateFinalSignalParams it looks only at
     * networkCategory, and a category outside the four names leaves every list untouched.
     */
    private void calculateSignalParameters() {

        if ("LTE".equalsIgnoreCase(networkCategory)) {
            calculateLTESignalParameters();
        } else if ("3G".equalsIgnoreCase(networkCategory)) {
            calculate3GSignalParameters();
        } else if ("2G".equalsIgnoreCase(networkCategory)) {
            calculate2GSignalParameters();
        } else if ("WiFi".equalsIgnoreCase(networkCategory)) {
            calculateWifiSignalParameters();
        }
    }

    /**
     * Averages the Wi‑Fi samples into the holder and empties the Wi‑Fi lists. It runs after each
     * Wi‑Fi update and also on each signal callback when the category is WiFi, so it can run with
     * no new sample. A null or NaN link speed average is dropped, while the RSSI average is added
     * exactly as returned.
     */
    private void calculateWifiSignalParameters() {

        if (!ActiveProbeTest.isTestRunning || !DlUlTest.isTestRunning) {
            Integer snr = NetworkTestHelper.averageInteger(snrValuesInterval);
            signalParamListHolder.addSnr(snr);
        }

        Integer rssi = NetworkTestHelper.averageInteger(rssiValuesInterval);
        Double linkspeed = NetworkTestHelper.averageDouble(linkSpeedValuesInterval);

        signalParamListHolder.addRssiWifi(rssi);

        if (linkspeed != null && !Double.isNaN(linkspeed)) {
            signalParamListHolder.addLinkspeed(linkspeed);
        }

        // Cleared after averaging so the next Wi‑Fi update starts from empty lists.
        signalValuesInterval.clear();
        snrValuesInterval.clear();
        rssiValuesInterval.clear();
        linkSpeedValuesInterval.clear();
    }

    /**
     * Fills the shared result header with session start, device identity, address, app version,
     * time settings and the stored user. Any Exception or Error is logged and swallowed. Fields
     * set before a failure stay set, later ones stay unset, and the holder is returned either way.
     */
    private RecipeWOResultHolder captureCommonHeaders() {
        Logger.logDebug(TAG, "captureCommonHeaders()");

        GeoBondUserDetails geoBondUser;

        try {
            recipeWOResultHolder.setStartedOn(startedOn);
            recipeWOResultHolder.setImei(DeviceHardwareInfo.getInstance(mContext).getImei());
            recipeWOResultHolder.setImsi(DeviceHardwareInfo.getInstance(mContext).getSubscriberId());
            recipeWOResultHolder.setIsPhoneDualSim(isDualSimPhone);
            recipeWOResultHolder.setDeviceOS(DeviceHardwareInfo.getInstance(mContext).getOsVersion());
            recipeWOResultHolder.setDeviceMake(DeviceHardwareInfo.getInstance(mContext).getManufacturer());
            recipeWOResultHolder.setDeviceModel(DeviceHardwareInfo.getInstance(mContext).getModel());
            recipeWOResultHolder.setBaseband(DeviceHardwareInfo.getInstance(mContext).getBasebandVersion());
            recipeWOResultHolder.setBuildNumber(DeviceHardwareInfo.getInstance(mContext).getBuildNumber());
            recipeWOResultHolder.setDeviceChipset(DeviceHardwareInfo.getInstance(mContext).getBoard());
            recipeWOResultHolder.setDeviceSerialNumber(DeviceHardwareInfo.getInstance(mContext).getSerialNumber());
            recipeWOResultHolder.setDeviceCoreArch(DeviceHardwareInfo.getInstance(mContext).getCpuModel());

            recipeWOResultHolder.setCurrentTime(System.currentTimeMillis());
            recipeWOResultHolder.setAddress(RecipeUtils.getInstance(mContext).sanitizeCsvField(currentAddress));
            recipeWOResultHolder.setAppVersion(NetworkTestHelper.getInstance(mContext).getAppVersionName());
            recipeWOResultHolder.setIsAutoDataTime(NetworkTestHelper.getInstance(mContext).isAutoTimeEnabled(mContext));
            recipeWOResultHolder.setIsDciEnabled(Boolean.FALSE);
            recipeWOResultHolder.setStatus("in_progress");

            // The user comes from the local database. With no stored user, the user id and name
            // are left as they were. The associate name goes through CryptoUtils.encode before it
            // is stored.
            geoBondUser = DbController.getInstance(mContext).getGeoBondUser();
            if (geoBondUser != null) {

                recipeWOResultHolder.setUserId(geoBondUser.getUserId());
                if (geoBondUser.getAssociate() != null) {
                    recipeWOResultHolder.setUserName(CryptoUtils.encode(geoBondUser.getAssociate().getName()));
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            Logger.logError(TAG, "captureCommonHeaders() Exception: " + exception.getMessage());
        } catch (Error error) {
            error.printStackTrace();
            Logger.logError(TAG, "captureCommonHeaders() Error: " + error.getMessage());
        }

        return recipeWOResultHolder;
    }

    /**
     * Routes one reading into the 2G, 3G or LTE lists. A null reading is replaced by the monitor's
     * current state, and if that is also null nothing is captured. Exceptions and Errors are
     * logged here so they do not propagate back to the signal monitor.
     */
    private void captureSignalParameters(SignalData signalData) {
        Log.d(TAG, "captureSignalParameters() START");

        try {
            if ("WiFi".equalsIgnoreCase(networkCategory)) {
                ConnectionStatus.getInstance(mContext).getWifiConnectedNetworkType();
            }

            if (signalData == null) {
                signalData = SignalStrengthMonitor.getInstance(mContext).getCurrentState();
            }

            if (signalData != null) {
                Log.d(TAG, "captureSignalParameters() signalParameters: " + signalData.toString());

                if ("2G".equalsIgnoreCase(networkCategory)) {
                    set2GSignalParams(signalData);
                }

                if ("3G".equalsIgnoreCase(networkCategory)) {
                    set3GSignalParams(signalData);
                }

                if ("LTE".equalsIgnoreCase(networkCategory)) {
                    setLTESignalParams(signalData);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            Logger.logDebug(TAG, "captureSignalParameters() Exception: " + exception.getMessage());
        } catch (Error error) {
            error.printStackTrace();
            Logger.logDebug(TAG, "captureSignalParameters() Error: " + error.getMessage());
        }

        Log.d(TAG, "captureSignalParameters() END");
    }

    /**
     * Keeps the latest Wi‑Fi holder for getWifiParameterHolder and appends only its non-null
     * values. Link speed is converted to double because its interval list holds Double values.
     */
    private void captureWifiParameters(WifiParameterHolder wifiParameterHolder) {
        this.wifiParameterHolder = wifiParameterHolder;

        if (wifiParameterHolder.getRssi() != null) {
            rssiValuesInterval.add(wifiParameterHolder.getRssi());
        }

        if (wifiParameterHolder.getSnr() != null) {
            snrValuesInterval.add(wifiParameterHolder.getSnr());
        }

        if (wifiParameterHolder.getLinkSpeed() != null) {
            linkSpeedValuesInterval.add((double) wifiParameterHolder.getLinkSpeed());
        }
    }

    /**
     * Returns the one shared instance, building it on the first call. The context passed on later
     * calls is ignored until removeInstance clears the instance.
     */
    public static RecipeCaptureUtil getInstance(Context context) {
        Logger.logDebug(TAG, "getInstance()");
        if (instance == null) {
            instance = new RecipeCaptureUtil(context);
        }
        return instance;
    }

    /**
     * Allocates every interval list, the cell count map and both holders, and registers this
     * object as the Wi‑Fi monitor's listener. It must run before any callback or timer, because
     * the capture and averaging methods use these lists without null checks.
     */
    private void initializeValues() {
        Logger.logDebug(TAG, "initializeValues() START");
        sinrValuesInInterval = new ArrayList<>();
        rsrpValuesInInterval = new ArrayList<>();
        rsrqValuesInInterval = new ArrayList<>();
        rssiValuesInInterval = new ArrayList<>();
        ecnoInterval = new ArrayList<>();
        ecioInterval = new ArrayList<>();
        cqiInterval = new ArrayList<>();
        rscpInterval = new ArrayList<>();
        rxLevelInterval = new ArrayList<>();
        rxQualityInterval = new ArrayList<>();
        rssiValuesInterval = new ArrayList<>();
        signalValuesInterval = new ArrayList<>();
        linkSpeedValuesInterval = new ArrayList<>();
        snrValuesInterval = new ArrayList<>();
        noiseValuesInterval = new ArrayList<>();
        eNbSectorId = new HashMap<>();

        signalParamListHolder = new SignalParamListHolder();
        recipeWOResultHolder = new RecipeWOResultHolder();

        wifiMonitor = new WifiMonitor();
        wifiMonitor.addListener(this);

        Logger.logDebug(TAG, "initializeValues() END");
    }

    // Splits the cell id into eNodeB id (upper bits) and sector id (lower 8 bits) and counts occurrences
    private void parseENbSectorId(NetworkParamHolder networkParams) {
        // Worked example: cell id 513 is 1000000001 in binary. The upper bits 10 give eNodeB 2 and
        // the low eight bits 00000001 give sector 1, so the key "2_1" is counted. A cell id of 255
        // or less has eight bits or fewer and is not counted.
        String binaryPCI = Integer.toBinaryString(networkParams.getCellId());

        if (binaryPCI.length() > 8) {
            String vbeNbId = binaryPCI.substring(0, binaryPCI.length() - 8);
            Integer sectorId = Integer.parseInt(binaryPCI.substring(binaryPCI.length() - 8), 2);
            String eNodeBId = Integer.parseInt(vbeNbId, 2) + "_" + sectorId;

            // A first sighting stores 1, and each later sighting adds one to the stored count.
            if (eNbSectorId != null) {
                if (!eNbSectorId.containsKey(eNodeBId)) {
                    eNbSectorId.put(eNodeBId, 1);
                } else {
                    Integer counts = eNbSectorId.get(eNodeBId);
                    counts = counts + 1;
                    eNbSectorId.put(eNodeBId, counts);
                }
            }
        }
    }

    /**
     * Appends the 2G readings. isRxQualityCaptured follows only this reading, while the history
     * flag records that rx quality was seen at least once.
     */
    private void set2GSignalParams(SignalData signalData) {
        Logger.logDebug(TAG, "set2GSignalParams() START");

        try {
            if (signalData.getRxLevel() != null) {
                rxLevelInterval.add(signalData.getRxLevel());
            }

            if (signalData.getRxQuality() != null) {
                isRxQualityCaptured = true;
                isRxQualityCapturedHistory = true;
                rxQualityInterval.add(signalData.getRxQuality());
            } else {
                isRxQualityCaptured = false;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            Logger.logDebug(TAG, "set2GSignalParams() Exception: " + exception.getMessage());
        } catch (Error error) {
            error.printStackTrace();
            Logger.logDebug(TAG, "set2GSignalParams() Error: " + error.getMessage());
        }

        Logger.logDebug(TAG, "set2GSignalParams() END");
    }

    /**
     * Appends each non-null 3G reading to its list. The Ec/No and Ec/Io captured flags describe
     * only this reading.
     */
    private void set3GSignalParams(SignalData signalData) {
        Logger.logDebug(TAG, "set3GSignalParams() START");

        try {
            if (signalData.getRscp() != null) {
                rscpInterval.add(signalData.getRscp());
            }

            if (signalData.getEcNo() != null) {
                isEcnoCaptured = true;
                ecnoInterval.add(signalData.getEcNo());
            } else {
                isEcnoCaptured = false;
            }

            if (signalData.getEcIo() != null) {
                Logger.logDebug(TAG, "ECIO: " + signalData.getEcIo());
                isEcIoCaptured = true;
                isEcnoCapturedHistory = true;
                ecioInterval.add(signalData.getEcIo());
            } else {
                isEcIoCaptured = false;
            }

            if (signalData.getCqi() != null) {
                cqiInterval.add(signalData.getCqi());
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            Logger.logDebug(TAG, "set3GSignalParams() Exception: " + exception.getMessage());
        } catch (Error error) {
            error.printStackTrace();
            Logger.logDebug(TAG, "set3GSignalParams() Error: " + error.getMessage());
        }

        Logger.logDebug(TAG, "set3GSignalParams() END");
    }

    /**
     * Resolves a short address off the main thread using the outer class's static context. It
     * returns null when the location is null or the address comes back empty.
     */
    public class FindCurrentAddressTask extends AsyncTask<Void, Void, String> {

        public Location location;

        public FindCurrentAddressTask(Location location) {
            Logger.logDebug(RecipeCaptureUtil.getTag(), "FindCurrentAddressTask()");
            this.location = location;
        }

        @Override
        public String doInBackground(Void... params) {
            Logger.logDebug(RecipeCaptureUtil.getTag(), "FindCurrentAddressTask doInBackground()");
            String address = null;

            if (location != null) {
                address = NetworkTestHelper.getShortAddress(RecipeCaptureUtil.getContext(), location);
                if (address.isEmpty()) {
                    address = null;
                }
            }

            return address;
        }
    }

    /**
     * Looks up the current location once and resolves its address. execute().get() blocks the
     * caller until doInBackground finishes. Any failure, including an interrupted or failed task,
     * is only printed and leaves currentAddress null.
     */
    private void setCurrentLocation() {
        Logger.logDebug(TAG, "setCurrentLocation() START");

        try {
            Location location = LocationTracker.getInstance(mContext).getLocation();
            Logger.logDebug(TAG, "setCurrentLocation() location:" + location);

            if (location != null) {
                currentAddress = new FindCurrentAddressTask(location).execute().get();
                Logger.logDebug(TAG, "setCurrentLocation() currentAddress: " + currentAddress);
            } else {
                Logger.logDebug(TAG, "setCurrentLocation() location not available!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger.logDebug(TAG, "setCurrentLocation() END");
    }

    /**
     * Appends each non-null LTE reading to its interval list and skips missing ones, so the four
     * lists can differ in length.
     */
    private void setLTESignalParams(SignalData signalData) {
        Logger.logDebug(TAG, "setLTESignalParams() START");

        try {
            if (signalData.getLteRsrp() != null) {
                rsrpValuesInInterval.add(signalData.getLteRsrp());
            }
            if (signalData.getLteRsrq() != null) {
                rsrqValuesInInterval.add(signalData.getLteRsrq());
            }
            if (signalData.getLteRssi() != null) {
                rssiValuesInInterval.add(signalData.getLteRssi());
            }
            if (signalData.getLteSinr() != null) {
                sinrValuesInInterval.add(signalData.getLteSinr());
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            Logger.logDebug(TAG, "setLTESignalParams() Exception: " + exception.getMessage());
        } catch (Error error) {
            error.printStackTrace();
            Logger.logDebug(TAG, "setLTESignalParams() Error: " + error.getMessage());
        }

        Logger.logDebug(TAG, "setLTESignalParams() END");
    }

    /**
     * Requests one data signal reading right away, then schedules the same request every 1000 ms
     * on the timer's background thread. scheduleAtFixedRate keeps one-second spacing measured from
     * the start, and runs missed executions in quick succession after a delay.
     */
    private void startAndScheduleTimer() {

        Logger.logDebug(TAG, "startAndScheduleTimer()");

        if (signalTimer == null) {
            signalTimer = new Timer();
        }

        SignalStrengthMonitor.getInstance(mContext).listenDataSignal();

        timerTask = new TimerTask() {
            @Override
            public void run() {
                Log.d(TAG, "TimerTask()");
                SignalStrengthMonitor.getInstance(RecipeCaptureUtil.getContext()).listenDataSignal();
            }
        };

        Logger.logDebug(TAG, "startAndScheduleTimer() scheduleAtFixedRate");
        signalTimer.scheduleAtFixedRate(timerTask, 0, 1000);
    }

    /**
     * cancel stops future runs and purge drops cancelled tasks from the queue. Setting the field
     * to null lets startAndScheduleTimer build a fresh Timer.
     */
    private void stopScheduledTimer() {
        Logger.logDebug(TAG, "stopScheduledTimer()");
        if (signalTimer != null) {
            signalTimer.cancel();
            signalTimer.purge();
            signalTimer = null;
        }
    }

    /**
     * Called by WifiMonitor with each new Wi‑Fi reading. The reading is appended and averaged at
     * once, and canCapture is not checked on this path.
     */
    @Override
    public void onParamsUpdated(WifiParameterHolder wifiParameterHolder) {
        Logger.logDebug(TAG, "wifiMonitorResponse(): " + wifiParameterHolder.toString());

        captureWifiParameters(wifiParameterHolder);
        calculateWifiSignalParameters();
    }

    /**
     * Builds the summary from everything stored so far, then calls the holder's two clear methods,
     * so the summary must be taken before they run. The OnTrigger fallbacks are fields of this
     * class and are not affected by those calls.
     */
    public RecipeSignalParamHolder getRecipeSignalParamHolder() {
        calculateFinalSignalParams();
        signalParamListHolder.clearCellMeasurements();
        signalParamListHolder.clearWifiAndLinkMeasurements();
        return recipeSignalParamHolder;
    }

    /**
     * Returns the last Wi‑Fi reading, or null before the first update.
     */
    public WifiParameterHolder getWifiParameterHolder() {
        return wifiParameterHolder;
    }

    /**
     * Clears the static instance first, so a later getInstance starts a new session even if the
     * cleanup that follows fails. The IllegalArgumentException catch covers Android's behaviour
     * when unregistering a receiver that was never registered.
     */
    public void removeInstance() {

        Logger.logDebug(TAG, "removeInstance() START");

        try {
            instance = null;
            stopScheduledTimer();

            SignalStrengthMonitor.getInstance(mContext).removeCallback(this);
            if (wifiMonitor != null) {
                wifiMonitor.removeListener(this);
                try {
                    mContext.unregisterReceiver(wifiMonitor);
                } catch (IllegalArgumentException notRegistered) {
                    Logger.logDebug(TAG, "removeInstance() wifiMonitor was not registered");
                }
            }

            // WebTestCaptureUtil is obtained and then cleared, so its singleton is reset together
            // with this session.
            WebTestCaptureUtil.getInstance(mContext);
            WebTestCaptureUtil.clearInstance();

        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError(TAG, "removeInstance() Exception: " + e.getMessage());
        } catch (Error error) {
            error.printStackTrace();
            Logger.logError(TAG, "removeInstance() Error: " + error.getMessage());
        }
    }

    /**
     * Signal monitor callback. Cell id counting always runs; capture and per-interval averaging
     * run only while canCapture is true, and both finish before this call returns.
     */
    @Override
    public void onSignalStrengthChanged(SignalData signalData) {
        Log.d(TAG, "onSignalStrengthsChanged() signalParameters: " + signalData.toString());

        calculateNetworkParameter();
        if (canCapture) {
            captureSignalParameters(signalData);
            calculateSignalParameters();
        }
    }

    /**
     * Pauses or resumes cellular capture without discarding values already stored in
     * signalParamListHolder.
     */
    public void setCanCapture(boolean canCapture) {
        Logger.logDebug(TAG, "setCanCapture(): " + canCapture);
        this.canCapture = canCapture;
    }
}
