/*
 * Builds a snapshot of device, network, signal, battery, location and account details as a
 * WebTestResult, and averages per-run signal values across a test history. One shared instance
 * holds the context plus state that separate calls fill in: fetchExternalIp (directly or through
 * FindExternalIpTask) stores the external IP, updateCurrentAddress stores a short address, and
 * startCapturingWifiParams stores the Wi-Fi helper. collectTestResult and captureTestResult each
 * start a fresh result and run the set* helpers in sequence, and every helper writes into the
 * shared webTestResult field. The IP, address and Wi-Fi details reach a result only if those
 * earlier calls have already run; otherwise those fields stay null or unset.
 */
package com.welvador.aftm.recipes.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import com.welvador.aftm.bean.TestHistory;
import com.welvador.aftm.holders.GeoBondUserDetails;
import com.welvador.aftm.recipes.beans.RecipeSignalParamHolder;
import com.welvador.aftm.recipes.beans.WebTestResult;
import com.welvador.aftm.recipes.beans.WifiParameterHolder;
import com.welvador.aftm.wpt.beans.AdHocTestHistory;
import com.welvador.aftm.wpt.otherparameters.WifiParameterUtils;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

import unnamed.ApiPaths;
import unnamed.BatteryInfoProvider;
import unnamed.CryptoUtils;
import unnamed.DbController;
import unnamed.DeviceHardwareInfo;
import unnamed.FileLogger;
import unnamed.LocationTracker;
import unnamed.Logger;
import unnamed.NetworkParamHolder;
import unnamed.NetworkParamResolver;
import unnamed.NetworkTestHelper;
import unnamed.ConnectionStatus;
import unnamed.NetworkUtils;
import unnamed.AppPermissions;
import unnamed.SignalMonitor;
import unnamed.WptUtils;

public class WebTestCaptureUtil {

    private String TAG = WebTestCaptureUtil.class.getSimpleName();

    /**
     * Singleton reference. getInstance creates it on first use and clearInstance drops it.
     */
    private static WebTestCaptureUtil mInstance;
    /**
     * Result under construction. Both entry points replace it at the start of a capture, so the
     * helpers below only make sense after one of them has assigned it.
     */
    private WebTestResult webTestResult;
    private Context context;
    /**
     * networkType is set at the start of each capture and operatorName only in collectTestResult.
     * externalIP is written by fetchExternalIp and mAddress by FindCurrentAddressTask; both keep
     * their last value between captures.
     */
    private String networkType, operatorName, externalIP,mAddress;

    private String url;
    private Location location;
    private SignalMonitor signalParameterUtils;
    private boolean fromWorkOrder;
    /**
     * Set from hasMultipleSims by both entry points before setOtherResult reads it.
     */
    private Boolean isDualSimPhone;
    /**
     * Null until startCapturingWifiParams runs. While it is null, the no-argument Wi-Fi fill does
     * nothing.
     */
    private WifiParameterUtils wifiMonitor;


    private WebTestCaptureUtil(Context context) {
        this.context = context;
    }

    /**
     * Collects each run's non-null LTE averages into one list per metric, then stores the mean
     * through NetworkTestHelper. A metric with no values leaves its final field unchanged. The
     * same history object is returned, mutated in place. An exception is logged and swallowed, and
     * any fields set before it remain set.
     */
    private AdHocTestHistory calculateFinalLTESignalParameters(AdHocTestHistory history) {
        Log.d(TAG, "calculateFinalLTESignalParameters() START");
        try {
            // A null or empty run list skips all averaging.
            if (history.getWebTestResultList() != null && !history.getWebTestResultList().isEmpty() && history.getWebTestResultList().size() > 0) {
                ArrayList<Double> sinrList = new ArrayList<>();
                ArrayList<Integer> rsrpList = new ArrayList<>();
                ArrayList<Integer> rsrqList = new ArrayList<>();
                ArrayList<Integer> rssiList = new ArrayList<>();
                for (int i = 0; i < history.getWebTestResultList().size(); i++) {
                    WebTestResult result = history.getWebTestResultList().get(i);
                    if (result.getAvgRsrp() != null) {
                        rsrpList.add(result.getAvgRsrp());
                    }
                    if (result.getAvgRsrq() != null) {
                        rsrqList.add(result.getAvgRsrq());
                    }
                    if (result.getAvgRssi() != null) {
                        rssiList.add(result.getAvgRssi());
                    }
                    if (result.getAvgSinr() != null) {
                        sinrList.add(result.getAvgSinr());
                    }
                }
                if (sinrList.size() != 0) {
                    Double avgSinr = NetworkTestHelper.averageDouble(sinrList);
                    // A null or NaN mean leaves the final SINR unset. Formatting with Locale.US
                    // keeps '.' as the decimal separator so Double.valueOf can parse it back, e.g.
                    // 12.3456 becomes "12.35" and then 12.35.
                    if (avgSinr != null && !avgSinr.isNaN()) {
                        history.setFinalAvgSinr(Double.valueOf(String.format(Locale.US, "%.2f", avgSinr)));
                    }
                }
                if (rsrpList.size() != 0) {
                    history.setFinalAvgRsrp(NetworkTestHelper.averageInteger(rsrpList));
                }
                if (rsrqList.size() != 0) {
                    history.setFinalAvgRsrq(NetworkTestHelper.averageInteger(rsrqList));
                }
                if (rssiList.size() != 0) {
                    history.setFinalAvgRssi(NetworkTestHelper.averageInteger(rssiList));
                }
            }
        } catch (Exception e) {
            Logger.logDebug(TAG, "calculateFinalLTESignalParameters Exception: " + e.getMessage());
        }
        Log.d(TAG, "calculateFinalLTESignalParameters() END");
        return history;
    }

    /**
     * Wi-Fi counterpart of the LTE averaging. It gathers each run's non-null Wi-Fi RSSI and SNR
     * averages and stores their integer means. Empty lists leave the finals untouched, and
     * exceptions are logged and swallowed.
     */
    private AdHocTestHistory calculateFinalWifiSignalParameters(AdHocTestHistory history) {
        Log.d(TAG, "calculateFinalLTESignalParameters() START");
        try {
            if (history.getWebTestResultList() != null && !history.getWebTestResultList().isEmpty() && history.getWebTestResultList().size() > 0) {
                ArrayList<Integer> snrList = new ArrayList<>();
                ArrayList<Integer> rssiList = new ArrayList<>();
                for (int i = 0; i < history.getWebTestResultList().size(); i++) {
                    WebTestResult result = history.getWebTestResultList().get(i);
                    if (result.getWifiAvgRssi() != null) {
                        rssiList.add(result.getWifiAvgRssi());
                    }
                    if (result.getWifiAvgSnr() != null) {
                        snrList.add(result.getWifiAvgSnr());
                    }
                }
                if (snrList.size() != 0) {
                    history.setWifiFinalAvgSnr(NetworkTestHelper.averageInteger(snrList));
                }
                if (rssiList.size() != 0) {
                    history.setWifiFinalAvgRssi(NetworkTestHelper.averageInteger(rssiList));
                }
            }
        } catch (Exception e) {
            Logger.logDebug(TAG, "calculateFinalLTESignalParameters Exception: " + e.getMessage());
        }
        Log.d(TAG, "calculateFinalLTESignalParameters() END");
        return history;
    }


    /**
     * The first caller's context is kept for the instance's lifetime, and contexts passed later
     * are ignored. The loading flag is cleared on every call, even when the instance already
     * exists.
     */
    public static WebTestCaptureUtil getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new WebTestCaptureUtil(context);
        }
        WptUtils.clearLoadingFlag(context);
        return mInstance;
    }

    private void setBatteryParamsToWebTestResult() {
        try {
            // Registering a null receiver for the sticky battery-changed broadcast returns the
            // last such intent without registering anything.
            Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int health = BatteryInfoProvider.getInstance().getHealthIndex(batteryIntent);
            Integer level = BatteryInfoProvider.getInstance().getBatteryLevel(batteryIntent);
            Float temperature = BatteryInfoProvider.getInstance().getTemperature(batteryIntent);
            boolean isCharging = BatteryInfoProvider.getInstance().isChargerConnected(batteryIntent);
            webTestResult.setChargerConnected(isCharging);
            webTestResult.setHealthIndex(health);
            if (level != null) {
                // A level of 85 is stored as "85%".
                webTestResult.setBatteryLevel(level + "%");
            }
            if (BatteryInfoProvider.getInstance().getVoltage(batteryIntent) != null) {
                // The voltage is divided by 1000 and suffixed, e.g. 4200 becomes "4.2 V".
                webTestResult.setVoltage(BatteryInfoProvider.getInstance().getVoltage(batteryIntent) / 1000.0F + " V");
            }
            if (temperature != null) {
                webTestResult.setTemperature(temperature + " C");
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Copies whatever fetchExternalIp stored last. The value is null if no fetch has succeeded
     * yet.
     */
    private void setExternalIpToWebTestResult() {

        webTestResult.setExternalIp(externalIP);
    }


    /**
     * IMEI and IMSI are read only when phone-state permission is granted; otherwise they are
     * written as null. OS, make, model and memory are collected either way.
     */
    private void setHandsetDetailsToWebTestResult() {
        try {
            String osVersion, imei = null,
                    imsi = null, manufacturer = null, model = null;
            osVersion = DeviceHardwareInfo.getInstance(context).getOsVersion();
            if (AppPermissions.getInstance().isReadPhoneStateGranted()) {
                imei = DeviceHardwareInfo.getInstance(context).getImei();
                imsi = DeviceHardwareInfo.getInstance(context).getSubscriberId();
            } else {
                FileLogger.logWtf(TAG, "permission denied when set imei imsi");
            }
            manufacturer = DeviceHardwareInfo.getInstance(context).getManufacturer();
            model = DeviceHardwareInfo.getInstance(context).getModel();
            webTestResult.setImei(imei);
            webTestResult.setImsi(imsi);
            webTestResult.setModel(model);
            webTestResult.setMake(manufacturer);
            webTestResult.setDeviceOS(osVersion);
            // The cast to long drops any fractional megabytes.
            webTestResult.setFreeMem((long) DeviceHardwareInfo.getInstance(context).getAvailableMemoryMb());
            webTestResult.setTotalMem((long) DeviceHardwareInfo.getInstance(context).getTotalMemoryMb());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Inner class, so the fetch it runs in the background writes the outer instance's externalIP.
     * The pre- and post-execute hooks only log.
     */
    public class FindExternalIpTask extends AsyncTask<Void, Void, Void> {

        @Override
        public Void doInBackground(Void... params) {
            FileLogger.logWtf(TAG, "FindExternalIpTask doInBackground()");
            fetchExternalIp();
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            FileLogger.logWtf(TAG, "FindExternalIpTask onPostExecute()");
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            FileLogger.logWtf(TAG, "FindExternalIpTask onPreExecute()");
        }
    }

    /**
     * Makes the web-service request on the calling thread and reads the "ip" key from the JSON
     * reply. A missing key sets externalIP to null. A null response or an exception (such as
     * unparsable JSON) leaves the previous value in place.
     */
    public void fetchExternalIp() {
        try {
            String response = new WebServiceUtils(context).getExternalIp(ApiPaths.externalIpUrl);
            if (response != null) {
                JSONObject jsonObject = new JSONObject(response);
                externalIP = jsonObject.has("ip") ? jsonObject.getString("ip") : null;
                FileLogger.logWtf(TAG, "IPV external ip " + externalIP);
            } else {
                FileLogger.logWtf(TAG, "externalIp not found");
            }
        } catch (Exception e) {
            FileLogger.logWtf(TAG, "Exception getExternalIp() :- " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Latitude and longitude are each written only when non-zero, so a zero coordinate is treated
     * as missing. The address is written only if updateCurrentAddress has stored one. Threshold 5
     * and timeout 20 are set even without a location, and setOtherResult sets the same values
     * again.
     */
    private WebTestResult setLocationDetailsToWebTestResult() {
        Logger.logDebug(TAG, "setLocationDetailsToWebTestResult() start");
        location = LocationTracker.getInstance(context).getLocation();
        if (location != null) {

            if (location.getLatitude() != 0.0) {
                webTestResult.setLatitude(location.getLatitude());
            }
            if (location.getLongitude() != 0.0) {
                webTestResult.setLongitude(location.getLongitude());
            }

            if (mAddress != null) {
                webTestResult.setAddress(mAddress);
            }

        }
        webTestResult.setThreshold(5);
        webTestResult.setTimeOut(20);
        Logger.logDebug(TAG, "setLocationDetailsToWebTestResult() end");
        return webTestResult;
    }


    /**
     * On Wi-Fi, the parameters are resolved with the connected Wi-Fi network's type, and the Wi-Fi
     * holder fields are copied in. The SSID that the copy writes as the operator name is then
     * replaced by the operator-name step below. Each identifier is copied only when non-null. An
     * exception skips all later steps.
     */
    private void setNetworkParamsToWebTestResult() {
        NetworkParamHolder networkParamHolder;
        try {
            if ("WiFi".equalsIgnoreCase(networkType)) {
                String nwType = ConnectionStatus.getInstance(context).getWifiConnectedNetworkType();
                networkParamHolder = NetworkParamResolver.getInstance(context).
                        resolveNetworkParams(nwType,
                                NetworkParamResolver.getInstance(context).hasMultipleSims());
                WifiParameterHolder wifiParameterHolder = RecipeCaptureUtil.getInstance(context).getWifiParameterHolder();
                setWifiParamsToWebTestResult(wifiParameterHolder);
            } else {
                networkParamHolder = NetworkParamResolver.getInstance(context).
                        resolveNetworkParams(networkType,
                                NetworkParamResolver.getInstance(context).hasMultipleSims());
            }
            Logger.logDebug(TAG, "networkParamHolder :-" + networkParamHolder);

            // operatorName is assigned only in collectTestResult. Here it is whatever the last
            // collect left behind, or null. An exactly empty name clears the operator; anything
            // else takes the resolver's name.
            if (operatorName != null && operatorName.equalsIgnoreCase("")) {
                webTestResult.setOperatorName(null);
            } else {
                webTestResult.setOperatorName(networkParamHolder.getOperatorName());
            }

            Logger.logDebug(TAG, "networkType " + networkType);

            webTestResult.setNetworkType(networkType);
            if (networkParamHolder.getMcc() != null) {
                webTestResult.setMcc(networkParamHolder.getMcc());
            }
            if (networkParamHolder.getMnc() != null) {
                webTestResult.setMnc(networkParamHolder.getMnc());
            }
            if (networkParamHolder.getCellId() != null) {
                webTestResult.setCellId(networkParamHolder.getCellId());
            }
            if (networkParamHolder.getPci() != null) {
                webTestResult.setPci(networkParamHolder.getPci());
            }
            if (networkParamHolder.getTac() != null) {

                webTestResult.setTac(networkParamHolder.getTac());
            }
            if (networkParamHolder.getPsc() != null) {
                webTestResult.setPsc(networkParamHolder.getPsc());
            }
            if (networkParamHolder.getLac() != null) {
                webTestResult.setLac(networkParamHolder.getLac());
            }

            // Applies only to LTE when the resolved operator name contains a fixed substring. A
            // cell ID that is not one of the sentinels MAX_VALUE or -1 is mapped to a band.
            // "invalid_band" clears the cell ID copied above, and a null band changes nothing.
            if (networkType != null && networkType.equalsIgnoreCase("LTE")) {
                if (networkParamHolder.getCellId() != null && networkParamHolder.getOperatorName() != null) {
                    if (networkParamHolder.getOperatorName().toLowerCase().contains("jio"))
                        if (networkParamHolder.getCellId() != Integer.MAX_VALUE && networkParamHolder.getCellId() != -1) {
                            String band = NetworkTestHelper.getInstance(context).getBandFromCgi(networkParamHolder.getCellId());
                            FileLogger.logWtf(TAG, "band capture" + band);
                            if (band != null && !band.equalsIgnoreCase("invalid_band")) {
                                webTestResult.setBandInfo(band);
                            }
                            if (band != null && band.equalsIgnoreCase("invalid_band")) {

                                webTestResult.setCellId(null);
                            }
                        }
                }
            }


            // The eNodeB is derived from any non-sentinel cell ID, whatever the operator.
            if (networkParamHolder.getCellId() != null) {
                if (networkParamHolder.getCellId() != Integer.MAX_VALUE && networkParamHolder.getCellId() != -1) {
                    webTestResult.setENodeb(NetworkTestHelper.getEnodebOrCellId(networkParamHolder.getCellId(), "EnodeB"));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records two installed packages' version names, fixed threshold and timeout values, and a
     * "Yes"/"No" dual-SIM flag. When the campaign login is active, it also records the stored
     * user's ID and decoded, lowercased email. An exception at any step leaves the later fields
     * unset.
     */
    private void setOtherResult() {
        try {
            // get IP tools version
            String jioIptoolsVersion = NetworkTestHelper.getInstance(context).getPackageVersionName("com.jio.iptools");
            webTestResult.setWptVersion(jioIptoolsVersion);


            // get aftm version
            String aftmVersion = NetworkTestHelper.getInstance(context).getPackageVersionName("com.welvador.aftm");
            webTestResult.setNvVersion(aftmVersion);

            webTestResult.setThreshold(5);

            webTestResult.setTimeOut(20);

            if (isDualSimPhone) {
                webTestResult.setIsDualSim("Yes");
            } else {
                webTestResult.setIsDualSim("No");
            }

            if (NetworkTestHelper.getInstance(context).isCampaignLogin()) {
                GeoBondUserDetails details = DbController.getInstance(context).getGeoBondUser();
                Log.d(TAG, "User_detail check" + details.getUserId());
                webTestResult.setUserId(details.getUserId());
                // For one fixed user type, a fixed domain is appended to the decoded email. Other
                // user types use the decoded value as is.
                if (details.getUserType().equalsIgnoreCase("RIL")) {
                    String email = CryptoUtils.decode(details.getAssociate().getEmail()).toLowerCase() + "@corp.example";
                    webTestResult.setUserName(email);
                } else {
                    String email = CryptoUtils.decode(details.getAssociate().getEmail()).toLowerCase();
                    webTestResult.setUserName(email);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The operator name is resolved once here and kept in the field that
     * setNetworkParamsToWebTestResult reads. If no network type is available, the signal and
     * network steps are skipped, but battery, handset, location, IP and account details are still
     * filled.
     */
    public WebTestResult collectTestResult() {
        webTestResult = new WebTestResult();
        networkType = NetworkUtils.getInstance(context).getGlobalNetworkType();
        isDualSimPhone = NetworkParamResolver.getInstance(context).hasMultipleSims();
        NetworkParamHolder networkParamHolder = NetworkParamResolver.getInstance(context).
                resolveNetworkParams(networkType,
                        isDualSimPhone);
        operatorName = networkParamHolder.getOperatorName();
        if (networkType != null && operatorName != null) {
            // On LTE, one fixed operator name is replaced by a fixed lowercase name before the
            // network step reads it. The comparison is case-insensitive.
            if (networkType.equalsIgnoreCase("LTE") && operatorName.equalsIgnoreCase("RIL")) {
                operatorName = "jio";
            }
        }
        if (networkType != null) {
            setSignalParamsToWebTestResult();
            setNetworkParamsToWebTestResult();
            webTestResult.setNetworkType(networkType);
        }
        setBatteryParamsToWebTestResult();
        setHandsetDetailsToWebTestResult();
        setLocationDetailsToWebTestResult();
        setExternalIpToWebTestResult();

        setOtherResult();


        return webTestResult;
    }

    /**
     * Takes the shared signal holder from RecipeCaptureUtil. Any exception is swallowed, leaving
     * the signal fields empty.
     */
    private void setSignalParamsToWebTestResult() {
        try {
            RecipeSignalParamHolder recipeSignalParamHolder = RecipeCaptureUtil.getInstance(context).
                    getRecipeSignalParamHolder();
            setSignalParamResultDataToList(recipeSignalParamHolder);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs only on Wi-Fi, and only after startCapturingWifiParams. webTestResult is replaced by
     * the object fillTestResult returns, so every later helper writes into that object.
     */
    private void setWifiParamsToWebTestResult() {
        try {
            if ("WiFi".equalsIgnoreCase(networkType)) {
                if (wifiMonitor != null) {
                    webTestResult = wifiMonitor.fillTestResult(webTestResult);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The network type, compared case-insensitively, chooses which min/max/avg set to copy: SINR,
     * RSRP, RSRQ and RSSI for LTE; RSCP, Ec/No and Ec/Io for 3G; Rx level and quality for 2G; RSSI
     * and SNR for WiFi. A null holder or any other type copies nothing.
     */
    private void setSignalParamResultDataToList(RecipeSignalParamHolder recipeSignalParamHolder) {
        if (recipeSignalParamHolder != null) {
            if ("LTE".equalsIgnoreCase(networkType)) {
                webTestResult.setAvgSinr(recipeSignalParamHolder.getAvgSinr());
                webTestResult.setMinSinr(recipeSignalParamHolder.getMinSinr());
                webTestResult.setMaxSinr(recipeSignalParamHolder.getMaxSinr());
                webTestResult.setAvgRsrp(recipeSignalParamHolder.getAvgRsrp());
                webTestResult.setMinRsrp(recipeSignalParamHolder.getMinRsrp());
                webTestResult.setMaxRsrp(recipeSignalParamHolder.getMaxRsrp());
                webTestResult.setAvgRsrq(recipeSignalParamHolder.getAvgRsrq());
                webTestResult.setMinRsrq(recipeSignalParamHolder.getMinRsrq());
                webTestResult.setMaxRsrq(recipeSignalParamHolder.getMaxRsrq());
                webTestResult.setAvgRssi(recipeSignalParamHolder.getAvgRssi());
                webTestResult.setMinRssi(recipeSignalParamHolder.getMinRssi());
                webTestResult.setMaxRssi(recipeSignalParamHolder.getMaxRssi());
            } else if ("3G".equalsIgnoreCase(networkType)) {
                webTestResult.setMinRscp(recipeSignalParamHolder.getMinRscp());
                webTestResult.setMaxRscp(recipeSignalParamHolder.getMaxRscp());
                webTestResult.setAvgRscp(recipeSignalParamHolder.getAvgRscp());
                webTestResult.setMinEcNo(recipeSignalParamHolder.getMinEcNo());
                webTestResult.setMaxEcNo(recipeSignalParamHolder.getMaxEcNo());
                webTestResult.setAvgEcNo(recipeSignalParamHolder.getAvgEcNo());
                webTestResult.setMinEcIo(recipeSignalParamHolder.getMinEcIo());
                webTestResult.setMaxEcIo(recipeSignalParamHolder.getMaxEcIo());
                webTestResult.setAvgEcIo(recipeSignalParamHolder.getAvgEcIo());
            } else if ("2G".equalsIgnoreCase(networkType)) {
                webTestResult.setMinRxLevel(recipeSignalParamHolder.getMinRxLevel());
                webTestResult.setMaxRxLevel(recipeSignalParamHolder.getMaxRxLevel());
                webTestResult.setAvgRxLevel(recipeSignalParamHolder.getAvgRxLevel());
                webTestResult.setMinRxquality(recipeSignalParamHolder.getMinRxQuality());
                webTestResult.setMaxRxquality(recipeSignalParamHolder.getMaxRxQuality());
                webTestResult.setAvgRxquality(recipeSignalParamHolder.getAvgRxQuality());
            } else if ("WiFi".equalsIgnoreCase(networkType)) {

                webTestResult.setWifiAvgRssi(recipeSignalParamHolder.getAvgWifiRssi());
                webTestResult.setWifiMinRssi(recipeSignalParamHolder.getMinWifiRssi());
                webTestResult.setWifiMaxRssi(recipeSignalParamHolder.getMaxWifiRssi());
                webTestResult.setWifiAvgSnr(recipeSignalParamHolder.getAvgSnr());
                webTestResult.setWifiMinSnr(recipeSignalParamHolder.getMinSnr());
                webTestResult.setWifiMaxSnr(recipeSignalParamHolder.getMaxSnr());
            }
        }
    }


    /**
     * The SSID is written as both network name and operator name. A frequency of 5180 is stored as
     * "5180 MHz". The connection status reflects general network availability rather than a
     * Wi-Fi-specific check.
     */
    private void setWifiParamsToWebTestResult(WifiParameterHolder wifiParameterHolder) {
        if (wifiParameterHolder != null) {
            try {
                webTestResult.setWifiBSSID(wifiParameterHolder.getBssid());
                webTestResult.setWifiNetwork(wifiParameterHolder.getSsid());
                webTestResult.setOperatorName(wifiParameterHolder.getSsid());
                if (wifiParameterHolder.getFrequency() != null) {
                    webTestResult.setFrequency(wifiParameterHolder.getFrequency() + "" + " MHz");
                }
                if (wifiParameterHolder.getBand() != null) {
                    webTestResult.setWifiBand(wifiParameterHolder.getBand() + "");
                }
                if (NetworkUtils.getInstance(context).isNetworkAvailable()) {
                    webTestResult.setWifiConnectionStatus("Connected");
                } else {
                    webTestResult.setWifiConnectionStatus("Disconnected");
                }
                if (wifiParameterHolder.getInternalIp() != null) {
                    webTestResult.setWifiInternalIp(wifiParameterHolder.getInternalIp());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Unlike collectTestResult, only LTE gets the signal and network parameters here. WiFi gets
     * its network type plus the helper's Wi-Fi fill, and any other type leaves the network type
     * unset. url and fromWorkOrder are kept in fields.
     */
    public WebTestResult captureTestResult(String url, boolean fromWorkOrder) {
        this.fromWorkOrder = fromWorkOrder;
        this.url = url;
        webTestResult = new WebTestResult();
        isDualSimPhone = NetworkParamResolver.getInstance(context).hasMultipleSims();
        networkType = NetworkUtils.getInstance(context).getGlobalNetworkType();
        if ("LTE".equalsIgnoreCase(networkType)) {
            setSignalParamsToWebTestResult();
            setNetworkParamsToWebTestResult();
        } else if ("WiFi".equalsIgnoreCase(networkType)) {
            webTestResult.setNetworkType(networkType);
            setWifiParamsToWebTestResult();
        }
        setBatteryParamsToWebTestResult();
        setHandsetDetailsToWebTestResult();
        setLocationDetailsToWebTestResult();
        setOtherResult();
        setExternalIpToWebTestResult();

        return webTestResult;
    }

    /**
     * Inner class, so mAddress on the outer instance is written from the background thread. An
     * empty lookup result keeps the previous address.
     */
    public class FindCurrentAddressTask extends AsyncTask<Void, Void, Void> {
        public Location location;
        public Context context;
        public String address;

        public FindCurrentAddressTask(Context context, Location location) {
            Logger.logDebug(TAG, "FindCurrentAddressTask()");
            this.location = location;
            this.context = context;
        }

        @Override
        public Void doInBackground(Void... params) {
            Logger.logDebug(TAG, "FindCurrentAddressTask doInBackground()");
            if (location != null) {
                address = NetworkTestHelper.getShortAddress(context, location);
                if (!address.isEmpty()) {
                    mAddress = address;
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            Logger.logDebug(TAG, "FindCurrentAddressTask onPostExecute()");
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            Logger.logDebug(TAG, "FindCurrentAddressTask onPreExecute()");
        }
    }

    /**
     * The location is kept in the field. execute().get() blocks the calling thread until the
     * address lookup finishes, so mAddress is ready for the next capture by the time this returns.
     */
    public void updateCurrentAddress() {
        try {
            FileLogger.logWtf(TAG, "setCurrentLocation() start");
            Location location = LocationTracker.getInstance(context).getLocation();
            Log.d(TAG, "location" + location);
            if (location != null) {
                this.location = location;
                if (location != null) {
                    new FindCurrentAddressTask(context, location).execute().get();
                }
            } else {
                FileLogger.logWtf(TAG, "setCurrentLocation() Location Not Available!");

            }
            FileLogger.logWtf(TAG, "setCurrentLocation() end");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns immediately. externalIP fills in later, so a capture started right after this may
     * still see the old value or null.
     */
    public void fetchExternalIpAsync() {
        try {
            new FindExternalIpTask().execute();
        } catch (Exception e) {
            FileLogger.logWtf(TAG, "Execption setExternalIp() :- " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Copies the last fetched IP into the given history and returns the same object.
     */
    public TestHistory attachExternalIp(TestHistory history) {
        history.setExternalIp(externalIP);
        return history;
    }

    /**
     * Keeps the SignalMonitor instance in signalParameterUtils.
     */
    public void startCapturingSignalParams() {
        try {
            Logger.logDebug(TAG, "startCapturingOfSignalParams() start");
            signalParameterUtils = SignalMonitor.getInstance(context);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Must run before a Wi-Fi captureTestResult for setWifiParamsToWebTestResult to fill any Wi-Fi
     * fields.
     */
    public void startCapturingWifiParams() {
        try {
            Logger.logDebug(TAG, "startCapturingOfWifiParams() start");
            wifiMonitor = WifiParameterUtils.getInstance(context);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The next getInstance call builds a new instance, with no IP, address or helpers carried
     * over.
     */
    public static void clearInstance() {
        mInstance = null;
    }
}
