/*
 * Builds one WebTestResult per call to collectTestResult by gathering network, signal, battery,
 * device, location, user and external IP details into the shared result field. It also averages
 * the per-result signal values of an AdHocTestHistory into that history's final fields. One shared
 * instance keeps state between calls: the capturers set by startSignalCapture and
 * startWifiCapture, and the location, address and external IP set by setCurrentLocation and
 * updateExternalIp, which collectTestResult only copies. Those setup calls therefore have to come
 * before collectTestResult. setFinalSignalParams picks LTE or WiFi averaging from the first
 * result's network type.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.welvador.aftm.holders.GeoBondUserDetails;
import com.welvador.aftm.recipes.beans.WebTestResult;
import com.welvador.aftm.recipes.utils.WebServiceUtils;
import com.welvador.aftm.wpt.beans.AdHocTestHistory;
import com.welvador.aftm.wpt.otherparameters.WifiParameterUtils;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

/**
 * Collects all information needed for a test result along with location, device and
 * network parameters.
 * Provides functionality to get location, network parameters
 */
public class TestResultCollector {

    /**
     * Shared instance. getInstance keeps the context of the first call and ignores later ones
     * until clearInstance resets it.
     */
    public static TestResultCollector instance;

    public Context context;
    public String logTag = TestResultCollector.class.getSimpleName();
    /**
     * Last non-empty address found by setCurrentLocation or FindCurrentAddressTask. A failed
     * lookup does not clear it, so it can outlive the test that set it.
     */
    public String address;
    /**
     * Last non-null location from setCurrentLocation. It is kept across collections until a newer
     * fix replaces it.
     */
    public Location location;
    public String networkType;
    /**
     * Result under construction. collectTestResult replaces it with a new object, and every set...
     * and apply... method writes into it, so those methods need collectTestResult (or another
     * assignment) to have run first.
     */
    public WebTestResult result;
    /**
     * Filled from isMultiSimDevice in collectTestResult. setUserDetails maps it to "Yes" or "No"
     * for the dual-SIM field, and it is passed to getNetworkParams.
     */
    public Boolean isDefaultSim;
    /**
     * Operator name from the latest network parameters. If those are null it keeps its previous
     * value.
     */
    public String networkId;
    public boolean fetchUserDetails;
    public String testName;
    /**
     * Set only by fetchExternalIp, and only for a non-empty response, so a failed fetch leaves the
     * earlier value in place.
     */
    public String externalIp;

    /**
     * Captures LTE signal parameters
     */
    public SignalMonitor lteCapturer;
    /**
     * Captures WiFi signal parameters
     */
    public WifiParameterUtils wifiParamUtils;

    /**
     * Creates a collector for the given context.
     *
     * @param context application context
     */
    public TestResultCollector(Context context) {
        this.context = context;
    }

    /**
     * Returns the instance of this class
     *
     * @param context Application context
     * @return TestResultCollector object
     */
    public static TestResultCollector getInstance(Context context) {
        // Lazy creation without locking. Only the first caller's context is stored.
        if (instance == null) {
            instance = new TestResultCollector(context);
        }
        return (instance);
    }


    /**
     * Method to set instance to null
     */
    public static void clearInstance() {
        // The next getInstance call builds a fresh collector, dropping capturers, location,
        // address and external IP.
        instance = null;
    }

    /**
     * Averages the LTE signal parameters of all results of the history into the history.
     *
     * @param adHocTestHistory Ad Hoc Test History Object
     * @return adHoc object
     */
    public final AdHocTestHistory calculateFinalLteSignal(AdHocTestHistory adHocTestHistory) {
        // Gathers each non-null average LTE value from every result into one list per metric. Each
        // non-empty list is passed to the NetworkTestHelper averaging methods, and the averages
        // are stored back on the same history object, which is returned.
        Log.d(logTag, "calculateFinalLTESignalParameters() START");
        try {
            // A null or empty result list skips all averaging and returns the history unchanged.
            if ((adHocTestHistory.getWebTestResultList() != null) && (!adHocTestHistory.getWebTestResultList().isEmpty()) && (adHocTestHistory.getWebTestResultList().size() > 0)) {
                ArrayList<Double> sinrList = new ArrayList<>();
                ArrayList<Integer> rsrpList = new ArrayList<>();
                ArrayList<Integer> rsrqList = new ArrayList<>();
                ArrayList<Integer> rssiList = new ArrayList<>();
                // Results missing a value are skipped for that metric only. For example, RSRP of
                // -90, null and -100 yields the list [-90, -100], while the same results may still
                // all contribute SINR.
                for (int i = 0; i < adHocTestHistory.getWebTestResultList().size(); i++) {
                    if (adHocTestHistory.getWebTestResultList().get(i).getAvgRsrp() != null)
                        rsrpList.add(adHocTestHistory.getWebTestResultList().get(i).getAvgRsrp());
                    if (adHocTestHistory.getWebTestResultList().get(i).getAvgRsrq() != null)
                        rsrqList.add(adHocTestHistory.getWebTestResultList().get(i).getAvgRsrq());
                    if (adHocTestHistory.getWebTestResultList().get(i).getAvgRssi() != null)
                        rssiList.add(adHocTestHistory.getWebTestResultList().get(i).getAvgRssi());
                    if (adHocTestHistory.getWebTestResultList().get(i).getAvgSinr() != null)
                        sinrList.add(adHocTestHistory.getWebTestResultList().get(i).getAvgSinr());
                }
                if (sinrList.size() != 0) {
                    Double mean = NetworkTestHelper.averageDouble(sinrList);
                    // A null or NaN mean leaves the final SINR unset. Otherwise it is rounded to
                    // two decimals, e.g. 12.3456 becomes "12.35". Locale.US keeps the decimal
                    // point a '.' so Double.valueOf can parse the string.
                    if (mean != null && !mean.isNaN())
                        adHocTestHistory.setFinalAvgSinr(Double.valueOf(String.format(Locale.US, "%.2f", mean)));
                }
                // An empty list means no result had that value, so the final field is left as it
                // was.
                if (rsrpList.size() != 0)
                    adHocTestHistory.setFinalAvgRsrp(NetworkTestHelper.averageInteger(rsrpList));
                if (rsrqList.size() != 0)
                    adHocTestHistory.setFinalAvgRsrq(NetworkTestHelper.averageInteger(rsrqList));
                if (rssiList.size() != 0)
                    adHocTestHistory.setFinalAvgRssi(NetworkTestHelper.averageInteger(rssiList));
            }
        } catch (Exception e) {
            // Any failure is logged and the history is returned with whatever finals were already
            // set.
            Logger.logDebug(logTag, "calculateFinalLTESignalParameters Exception: " + e.getMessage());
        }
        Log.d(logTag, "calculateFinalLTESignalParameters() END");
        return adHocTestHistory;
    }

    /**
     * WiFi counterpart of calculateFinalLteSignal: averages WiFi RSSI and SNR over results that
     * have them, with the same empty and null rules.
     */
    public final AdHocTestHistory calculateFinalWifiSignal(AdHocTestHistory adHocTestHistory) {
        // Same flow as calculateFinalLteSignal, with two integer lists. Note that SNR values are
        // collected in the list named rsrpList.
        Log.d(logTag, "calculateFinalLTESignalParameters() START");
        try {
            if ((adHocTestHistory.getWebTestResultList() != null) && (!adHocTestHistory.getWebTestResultList().isEmpty()) && (adHocTestHistory.getWebTestResultList().size() > 0)) {
                ArrayList<Integer> rsrpList = new ArrayList<>();
                ArrayList<Integer> rssiList = new ArrayList<>();
                for (int i = 0; i < adHocTestHistory.getWebTestResultList().size(); i++) {
                    if (adHocTestHistory.getWebTestResultList().get(i).getWifiAvgRssi() != null)
                        rssiList.add(adHocTestHistory.getWebTestResultList().get(i).getWifiAvgRssi());
                    if (adHocTestHistory.getWebTestResultList().get(i).getWifiAvgSnr() != null)
                        rsrpList.add(adHocTestHistory.getWebTestResultList().get(i).getWifiAvgSnr());
                }
                // SNR average goes to the final SNR field and RSSI average to the final RSSI
                // field. Each is skipped when no result carried it.
                if (rsrpList.size() != 0)
                    adHocTestHistory.setWifiFinalAvgSnr(NetworkTestHelper.averageInteger(rsrpList));
                if (rssiList.size() != 0)
                    adHocTestHistory.setWifiFinalAvgRssi(NetworkTestHelper.averageInteger(rssiList));
            }
        } catch (Exception e) {
            Logger.logDebug(logTag, "calculateFinalLTESignalParameters Exception: " + e.getMessage());
        }
        Log.d(logTag, "calculateFinalLTESignalParameters() END");
        return adHocTestHistory;
    }

    /**
     * Apply lte params.
     */
    public final void applyLteParams() {
        try {
            // Only an LTE network type with a capturer from startSignalCapture changes result.
            // Otherwise, and on any exception, result keeps its current value.
            if ("LTE".equalsIgnoreCase(networkType)) {
                if ((lteCapturer != null)) {
                    result = lteCapturer.calculateLteSignalParameters(result);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Apply wifi params.
     */
    public final void applyWifiParams() {
        try {
            // WiFi counterpart: needs startWifiCapture to have set wifiParamUtils. The filled
            // result returned by fillTestResult replaces the field.
            if ("WiFi".equalsIgnoreCase(networkType)) {
                if ((wifiParamUtils != null)) {
                    result = wifiParamUtils.fillTestResult(result);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param adHocTestHistory AdHoc Test History object
     * @return adHoc object
     */
    public AdHocTestHistory setFinalSignalParams(AdHocTestHistory adHocTestHistory) {
        // A null history is returned as null. The network type of the first result decides the
        // averaging for the whole history. 3G, 2G, other and null types leave it unchanged.
        Log.d(logTag, "setFinalSignalParamsToAdHocTestHistory() START");
        if (adHocTestHistory != null) {
            try {
                // An empty or null result list throws here, and the catch below logs it and
                // returns the history unchanged.
                if (adHocTestHistory.getWebTestResultList().get(0).getNetworkType() != null) {
                    if (adHocTestHistory.getWebTestResultList().get(0).getNetworkType().equalsIgnoreCase("LTE")) {
                        adHocTestHistory = calculateFinalLteSignal(adHocTestHistory);
                    } else if (adHocTestHistory.getWebTestResultList().get(0).getNetworkType().equalsIgnoreCase("3G")
                            || adHocTestHistory.getWebTestResultList().get(0).getNetworkType().equalsIgnoreCase("2G")) {
                        // no final signal parameters for 3G and 2G
                    } else if (adHocTestHistory.getWebTestResultList().get(0).getNetworkType().equalsIgnoreCase("WiFi")) {
                        adHocTestHistory = calculateFinalWifiSignal(adHocTestHistory);
                    }
                }
            } catch (Exception e) {
                Logger.logDebug(logTag, "setFinalSignalParamsToAdHocTestHistory Exception: " + e.getMessage());
            }
        }
        Log.d(logTag, "setFinalSignalParamsToAdHocTestHistory() END");
        return adHocTestHistory;
    }

    /**
     * method that starts capturing LTE signal parameters. Note that this method must be called
     * before calling collectTestResult method, which applies the captured LTE params
     * to the test result.
     */
    public void startSignalCapture() {
        try {
            Logger.logDebug(logTag, "startCapturingOfSignalParams() start");
            // Stores the shared SignalMonitor. applyLteParams later asks it to fill LTE values
            // into result.
            lteCapturer = SignalMonitor.getInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * method that starts capturing WiFi signal parameters. Note that this method must be called
     * before calling collectTestResult method, which applies the captured WiFi params
     * to the test result.
     */
    public void startWifiCapture() {
        try {
            Logger.logDebug(logTag, "startCapturingOfWifiParams() start");
            // Stores the shared WifiParameterUtils that applyWifiParams uses later.
            wifiParamUtils = WifiParameterUtils.getInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the operator name, network type and cell details to the test result.
     */
    public final void setNetworkDetails() {
        try {
            // Reads operator and cell parameters for the current networkType and SIM flag. If this
            // returns null, the first NPH getter below throws. The catch then prints the error and
            // ends the method, so the cell fields stay unset.
            NetworkParamHolder NPH = CellNetworkInfo.getInstance(context).getNetworkParams(networkType, isDefaultSim);
            Logger.logDebug(logTag, "networkParamHolder :-" + NPH);
            if (NPH != null)
                networkId = NPH.getOperatorName();
            // An empty operator name is stored as null, not as an empty string.
            if (networkId != null && networkId.equalsIgnoreCase("")) {
                result.setOperatorName(null);
            } else {
                result.setOperatorName(networkId);
            }
            Logger.logDebug(logTag, "networkType " + networkType);
            result.setNetworkType(networkType);
            result.setMnc(NPH.getMnc());
            result.setMcc(NPH.getMcc());
            result.setCellId(NPH.getCellId());
            result.setTac(NPH.getTac());
            result.setPci(NPH.getPci());
            String bandInfo = CellNetworkInfo.getInstance(context).getBandName(NPH);
            // A band name of "-" is treated as absent and not stored.
            if (bandInfo != null && !bandInfo.equalsIgnoreCase("-"))
                result.setBandInfo(bandInfo);
            // A cell id of null, Integer.MAX_VALUE or -1 is treated as unavailable, so no eNodeB
            // is derived. Any other id goes to getEnodebOrCellId with the "EnodeB" selector.
            if (NPH.getCellId() != null && NPH.getCellId() != Integer.MAX_VALUE && NPH.getCellId() != -1)
                result.setENodeb(NetworkTestHelper.getEnodebOrCellId(NPH.getCellId(), "EnodeB"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method that collects all test result information including signal parameters and returns
     * web test result object. Prior to calling this method startSignalCapture() method must be
     * called as it stores the Live signal params. During collecting process it will just use the
     * stored signal capturer to collect all signals information.
     *
     * @param testN          test name
     * @param fetchUserInfo whether to fetch user information in test result
     * @return WebTestResult object consisting of all information
     */
    public WebTestResult collectTestResult(String testN, boolean fetchUserInfo) {
        // Stores the arguments in fields because setUserDetails and other helpers read them from
        // the instance, not from parameters.
        fetchUserDetails = fetchUserInfo;
        testName = testN;
        // A fresh result on every call, so nothing from the previous test's result object carries
        // over.
        result = new WebTestResult();
        // Read before the branch below because setNetworkDetails and setUserDetails both use
        // isDefaultSim.
        isDefaultSim = CellNetworkInfo.getInstance(context).isMultiSimDevice();
        networkType = ConnectionStatus.getInstance(context).getCurrentNetworkType();
        // LTE gets signal values and full cell details. WiFi gets only the type and WiFi values,
        // because setNetworkDetails is not called. Any other type leaves the network type on
        // result unset.
        if (networkType.equalsIgnoreCase("LTE")) {
            applyLteParams();
            setNetworkDetails();
        } else if (networkType.equalsIgnoreCase("WiFi")) {
            result.setNetworkType(networkType);
            applyWifiParams();
        }
        // These steps run for every network type and each swallows its own errors, so a failure in
        // one still lets the rest fill their fields.
        setBatteryDetails();
        setDeviceDetails();
        // Location, address and external IP come from fields set earlier by setCurrentLocation
        // and updateExternalIp; they are not refreshed here and may be left from a previous test.
        setLocationDetails();
        // Relies on isDefaultSim and fetchUserDetails having been set at the top of this method.
        setUserDetails();
        setExternalIpToResult();
        return result;
    }

    /**
     * Updates location and address from LocationTracker. A null location keeps both fields from
     * before. With waitForAddress the address lookup runs on an AsyncTask and get() blocks until
     * it finishes. Otherwise the lookup runs directly on the calling thread.
     */
    public void setCurrentLocation (boolean waitForAddress){
        try {
            Logger.logDebug(logTag, "setCurrentLocation() start");
            Location locationTemp = LocationTracker.getInstance(context).getLocation();
            Log.d(logTag, "location" + locationTemp);
            if (locationTemp != null) {
                location = locationTemp;
                if(location != null){
                    if(waitForAddress){
                        FindCurrentAddressTask findCurrentAddressTask = new FindCurrentAddressTask(context,location);
                        // The task writes the outer address field itself, so nothing is read from
                        // the get() return value.
                        findCurrentAddressTask.execute().get();
                    }else{
                        // Only a non-empty result replaces address, so an earlier address survives
                        // a failed lookup.
                        String student = NetworkTestHelper.getShortAddress(context,location);
                        if(student!=null && !student.isEmpty()){
                            address =  student;
                        }
                    }
                }
            } else {
                Logger.logDebug(logTag, "setCurrentLocation() Location Not Available!");
            }
            Logger.logDebug(logTag, "setCurrentLocation() end");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * With waitForIp, FindExternalIpTask runs and get() blocks until it ends; the task first
     * checks connectivity. Without it, fetchExternalIp runs on the calling thread with no
     * connectivity check. Either way the result lands in externalIp.
     */
    public void updateExternalIp(boolean waitForIp){
        if(waitForIp){
            try {
                FindExternalIpTask findExternalIpTask = new FindExternalIpTask();
                findExternalIpTask.execute().get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }else{
            fetchExternalIp();
        }
    }

    /**
     * Asks the web service at ApiPaths.externalIpUrl for the external IP. Only a non-null,
     * non-empty response overwrites externalIp. Errors are printed and leave it unchanged.
     */
    public void fetchExternalIp() {
        WebServiceUtils webServiceUtils = null;
        String externalIpResponse = null;
        try {
            webServiceUtils = new WebServiceUtils(context);
            externalIpResponse = webServiceUtils.getExternalIp(ApiPaths.externalIpUrl);
            if (externalIpResponse != null && !externalIpResponse.equalsIgnoreCase("")) {
                externalIp = externalIpResponse;
                Logger.logDebug(logTag, "IPV external ip " + externalIp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The argument is an absolute deadline compared with System.currentTimeMillis(), not a
     * duration. Returns 1 as soon as a connection is seen and 0 once the deadline passes. A
     * deadline already in the past returns 0 without checking.
     */
    public int waitForInternet(long waitTillTimeInMSec) {

        Logger.logDebug(logTag, "handleWaitForInternetDoInBackground()-->" + waitTillTimeInMSec);
        // Re-checks connectivity in a loop with no pause between checks until the deadline.
        while (System.currentTimeMillis() < waitTillTimeInMSec) {
            if (ConnectionStatus.getInstance(context).isConnected()) {
                Logger.logDebug(logTag, "handleWaitForInternetDoInBackground() internet connected going to resume test.");
                return 1;
            }
        }
        Logger.logDebug(logTag, "handleWaitForInternetDoInBackground() internet connection timeout.");
        return 0;

    }
    /**
     * method to set Device details like Imei, imsi,
     * make, model and OS version
     * <p>
     */
    public final void setDeviceDetails() {

        String deviceMake;
        String deviceModel;
        String imei;
        String imsi;

        try {
            String androidVersion = DeviceInfo.getInstance(context).getOsVersion();
            // Both branches end up storing IMSI and IMEI from DeviceInfo. The branch only changes
            // whether the TV-device check runs, for releases up to Android 9 (P).
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P){
                imsi = DeviceInfo.getInstance(context).getImsi();
                imei = DeviceInfo.getInstance(context).getImei();
                result.setImsi(imsi);
                result.setImei(imei);
            }else{
                imei = DeviceInfo.getInstance(context).getImei();
                if (NetworkTestHelper.getInstance(context).isTvDevice()) {
                    imsi = DeviceInfo.getInstance(context).getImsi();
                } else {
                    imsi = DeviceInfo.getInstance(context).getImsi();
                }
                result.setImsi(imsi);
                result.setImei(imei);
            }
            // Reached only if the IMSI and IMEI reads did not throw, because a failure there skips
            // make, model and OS.
            deviceMake = DeviceInfo.getInstance(context).getManufacturer();
            deviceModel = DeviceInfo.getInstance(context).getModel();
            result.setModel(deviceModel);
            result.setMake(deviceMake);
            result.setDeviceOS(androidVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * To set lat, long and place name captured during test to test result object.
     */
    public final WebTestResult setLocationDetails() {
        Logger.logDebug(logTag, "setLocationDetailsToWebTestResult() start");
        // Without a location, neither coordinates nor address are written, even if an address is
        // stored.
        if (location != null) {
            result.setLatitude(location.getLatitude());
            result.setLongitude(location.getLongitude());
            if (address != null)
                result.setAddress(address);
        }
        Logger.logDebug(logTag, "setLocationDetailsToWebTestResult() end");
        return (result);
    }

    /**
     * Method set all the user details and app versions into WebTestResult object.
     */
    public final void setUserDetails() {
        try {
            String wptVersion = NetworkTestHelper.getInstance(context).getPackageVersionName("com.jio.iptools");
            result.setWptVersion(wptVersion);
            String versionName = NetworkTestHelper.getInstance(context).getPackageVersionName("com.welvador.aftm");
            result.setNvVersion(versionName);
            // Fixed values written into every result.
            result.setThreshold(5);
            result.setTimeOut(20);
            // Unboxes isDefaultSim. If it is null this throws, and the catch skips the remaining
            // user fields.
            if (isDefaultSim) {
               result.setIsDualSim("Yes");
            } else {
               result.setIsDualSim("No");
            }
            // The stored user is used only when fetchUserDetails is true. The user name prefers
            // the email. Otherwise it is the encrypted username with a fixed domain suffix
            // appended.
            if ((DbController.getInstance(context).getGeoBondUser() != null) && (fetchUserDetails)) {
                result.setUserId(DbController.getInstance(context).getUserDetails().getUserId());
                if (DbController.getInstance(context).getGeoBondUser().getAssociate().getEmail() != null) {
                    result.setUserName(DbController.getInstance(context).getGeoBondUser().getAssociate().getEmail());
                } else if (DbController.getInstance(context).getGeoBondUser().getAssociate().getUsername() != null) {
                    result.setUserName(CryptoUtils.encrypt(DbController.getInstance(context).getGeoBondUser().getAssociate().getUsername()) + "@corp.example");
                }
            } else if (NetworkTestHelper.getInstance(context).isCampaignLogin()) {
                // Reached when no stored user exists or fetchUserDetails is false, but the login
                // is a campaign login. It stores the encrypted username without the suffix. A null
                // user throws here and the catch ends the method.
                GeoBondUserDetails geoBondUserDetails = DbController.getInstance(context).getGeoBondUser();
                result.setUserName(CryptoUtils.encrypt(geoBondUserDetails.getAssociate().getUsername()));
                Log.d(logTag, "User_detail check" + geoBondUserDetails.getUserId());
                result.setUserId(geoBondUserDetails.getUserId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates webTestResult object with the battery details
     */
    public final void setBatteryDetails() {
        try {
            // Every BatteryMonitor read happens before any write, so an exception in a read leaves
            // all battery fields on result unset.
            int health = BatteryMonitor.getInstance(context).getHealthIndex();
            Integer level = BatteryMonitor.getInstance(context).getBatteryLevel();
            Float temperature = BatteryMonitor.getInstance(context).getTemperature();
            Float voltage = BatteryMonitor.getInstance(context).getVoltage();
            result.setChargerConnected(BatteryMonitor.getInstance(context).isChargerConnected());
            result.setHealthIndex(health);
            if (level != null)
                result.setBatteryLevel(level + "%");
            if (voltage != null)
                result.setVoltage(voltage + " V");
            if (temperature != null)
                result.setTemperature(temperature + " C");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setExternalIpToResult() {
        // Copies whatever externalIp holds now, which may be null or left from an earlier fetch.
        result.setExternalIp(externalIp);

    }

    /**
     * Inner class so it can write the enclosing collector's address and use its logTag. Its own
     * address and location fields shadow the outer ones.
     */
    public class FindCurrentAddressTask extends AsyncTask<Void, Void, Void> {

        public Context context;
        public String address;
        public Location location;

        public FindCurrentAddressTask(Context context,Location location){
            Logger.logDebug(logTag,"FindCurrentAddressTask()");
            this.location = location;
            this.context = context;
        }

        @Override
        public Void doInBackground(Void... params) {
            Logger.logDebug(logTag, "FindCurrentAddressTask doInBackground()");
            if (location != null) {
                address = NetworkTestHelper.getShortAddress(context, location);
                if (address != null && !address.isEmpty()) {
                    // Only a non-empty lookup result reaches the outer field, matching the rule in
                    // setCurrentLocation.
                    TestResultCollector.this.address = address;
                }
            }
            return null;

        }

        @Override
        public void onPostExecute(Void v) {
            super.onPostExecute(v);
            Logger.logDebug(logTag, "FindCurrentAddressTask onPostExecute()");
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            Logger.logDebug(logTag, "FindCurrentAddressTask onPreExecute()");
        }
    }

    /**
     * Uses the enclosing collector's context and fetchExternalIp, so the fetched IP ends up in the
     * outer externalIp field.
     */
    public class FindExternalIpTask extends AsyncTask<Void, Void, Void> {

        @Override
        public Void doInBackground(Void... params) {
            Logger.logDebug(logTag, "FindExternalIpTask doInBackground()");
            // When offline the fetch is skipped and externalIp keeps its previous value.
            if (ConnectionStatus.getInstance(context).isConnected()) {
                fetchExternalIp();
            } else {
                Logger.logDebug(logTag, "No Network at external IP");
            }
            return null;

        }

        @Override
        public void onPostExecute(Void v) {
            super.onPostExecute(v);
            Logger.logDebug(logTag, "FindExternalIpTask onPostExecute()");
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            Logger.logDebug(logTag, "FindExternalIpTask onPreExecute()");
        }
    }


}
