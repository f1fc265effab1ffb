/*
 * Collects Wi-Fi signal samples once per second and turns them into the Wi-Fi fields of a
 * WebTestResult. A Timer re-registers the WifiMonitor receiver every second, and each delivery
 * calls triggerSample while Wi-Fi is enabled and connected. triggerSample appends RSSI and SNR
 * readings to lists that fillTestResult summarises and then empties. fillTestResult also copies
 * the current SSID, BSSID, IP, frequency, band and cell parameters into the result. A single
 * shared instance owns the timer and receiver until release tears them down.
 */
package com.welvador.aftm.wpt.otherparameters;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import com.welvador.aftm.iptool.activity.AdHocTestActivity;
import com.welvador.aftm.recipes.beans.WebTestResult;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.Logger;
import unnamed.NetworkParamHolder;
import unnamed.NetworkParamResolver;
import unnamed.NetworkTestHelper;
import unnamed.ConnectionStatus;
import unnamed.NetworkUtils;
import unnamed.WifiScanner;
import unnamed.WifiState;

public class WifiParameterUtils {


    private Context context;
    private String tag = WifiParameterUtils.class.getSimpleName();
    private ArrayList<Double> linkSpeeds = null;
    /**
     * Sample buffers shared by the receiver callback and fillTestResult; each fillTestResult call
     * reports only the samples gathered since the previous call, because it clears them
     * afterwards.
     */
    private ArrayList<Integer> rssiValues = null;
    private ArrayList<Integer> percentValues = null;
    /**
     * Shared instance created lazily by getInstance; release sets it back to null so the next
     * getInstance builds a fresh timer, receiver and empty buffers.
     */
    private static WifiParameterUtils instance;
    private WifiManager wifiManager;

    private WifiMonitor wifiMonitor;
    private Timer timer;
    /**
     * Last SNR value read; kept as a field, so when a sample brings no new value the previous one
     * is recorded again.
     */
    private Integer percentage;

    /**
     * Reached only through getInstance, so the Context given on the first call is kept and used by
     * the timer task, the receiver and fillTestResult for the whole life of the instance.
     */
    private WifiParameterUtils(Context context) {

        this.context = context;

        if (wifiManager == null) {
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        }
        if (wifiMonitor == null) {

            wifiMonitor = new WifiMonitor();
            timer = new Timer();

            try {
                // Registers the Wi-Fi state receiver every second to collect samples
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {

                        if (!AdHocTestActivity.startTestOnLaunch)
                            Logger.logDebug(tag, "inside timer wifi");

                        IntentFilter filter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
                        // Unregistering first keeps the receiver from being registered twice; on
                        // the first tick it is not registered yet, so the IllegalArgumentException
                        // is expected and ignored.
                        try {
                            context.unregisterReceiver(wifiMonitor);
                        } catch (IllegalArgumentException ignored) {
                        }
                        // The Wi-Fi state broadcast is sticky, so each fresh registration delivers
                        // the current state again and onReceive runs about once per tick even when
                        // the state does not change.
                        context.registerReceiver(wifiMonitor, filter);

                    }

                    ;
                }, 0, 1 * 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }

            rssiValues = new ArrayList<>();
            linkSpeeds = new ArrayList<>();
            percentValues = new ArrayList<>();

        }
    }

    /**
     * The context argument matters only when no instance exists yet; later calls return the
     * existing instance whatever context they pass.
     */
    public static WifiParameterUtils getInstance(Context context) {

        if (instance == null) {
            instance = new WifiParameterUtils(context);
        }
        return instance;
    }

    /**
     * Only samples while Wi-Fi is both enabled and connected; otherwise it just logs an error, so
     * no values are added to the buffers.
     */
    public class WifiMonitor extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (!AdHocTestActivity.startTestOnLaunch)
                Logger.logDebug(tag, "inside onReceive wifi");

            boolean isWiFiConnected = NetworkUtils.getInstance(context).isConnectedToWifi(context);
            if (wifiManager != null && wifiManager.isWifiEnabled() && isWiFiConnected) {

                if (!AdHocTestActivity.startTestOnLaunch)
                    Logger.logDebug(tag, "inside onReceive wifi if ");

                triggerSample();
            } else {
                Log.e(tag, "You are NOT connected to WIFI");
            }
        }
    }


    /**
     * Fills the result in place and returns the same object; connection fields are written only
     * while Wi-Fi is enabled and connected, but the RSSI and SNR summaries and the buffer clearing
     * run in every case.
     */
    public WebTestResult fillTestResult(WebTestResult webTestResult) {

        boolean isWiFiConnected = NetworkUtils.getInstance(context).isConnectedToWifi(context);
        String wifiBand = null;
        Integer frequency = null;

        if (wifiManager != null && wifiManager.isWifiEnabled() && isWiFiConnected) {

            wifiBand = NetworkUtils.getInstance(context).getWifiBand();
            String internalIPV4 = NetworkUtils.getInstance(context).getIpAddress(true);

            String SSID = null;
            String BSSID = null;

            if (wifiManager.getConnectionInfo() != null) {

                // The SSID comes back wrapped in double quotes, which are removed before it is
                // stored, so "\"Home\"" becomes Home.
                SSID = wifiManager.getConnectionInfo().getSSID().replaceAll("\"", "");
                BSSID = wifiManager.getConnectionInfo().getBSSID();

            }

            ScanResult wifiResult = NetworkUtils.getInstance(context).getConnectedScanResult();

            // Frequency source in order: connection info when the SDK is above LOLLIPOP and
            // location is off, else the matching scan result, else connection info on LOLLIPOP or
            // later; for example, on a newer device with location on and a scan hit, the scan
            // frequency is used.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && !NetworkTestHelper.getInstance(context).isLocationEnabled(context) && wifiManager.getConnectionInfo() != null) {
                frequency = wifiManager.getConnectionInfo().getFrequency();
                wifiBand = NetworkUtils.getInstance(context).getBandForFrequency(wifiManager.getConnectionInfo().getFrequency());
                NetworkTestHelper.getWifiChannel(wifiManager.getConnectionInfo().getFrequency());
            } else if (wifiResult != null) {
                frequency = wifiResult.frequency;
                wifiBand = NetworkUtils.getInstance(context).getBandForFrequency(wifiResult.frequency);
                NetworkTestHelper.getWifiChannel(wifiResult.frequency);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && wifiManager.getConnectionInfo() != null) {
                frequency = wifiManager.getConnectionInfo().getFrequency();
                wifiBand = NetworkUtils.getInstance(context).getBandForFrequency(wifiManager.getConnectionInfo().getFrequency());
                NetworkTestHelper.getWifiChannel(wifiManager.getConnectionInfo().getFrequency());
            }

            boolean isNetworkConnected = NetworkUtils.getInstance(context).isNetworkConnected();

            // Network fields, including the operator name, which is set to the SSID, are written
            // only when connection info gave an SSID.
            if (SSID != null) {
                webTestResult.setWifiBSSID(BSSID);
                webTestResult.setWifiNetwork(SSID);
                webTestResult.setOperatorName(SSID);
                webTestResult.setWifiInternalIp(internalIPV4);

                // Stored with a unit suffix, so 5180 becomes "5180 MHz".
                if (frequency != null)
                    webTestResult.setFrequency(frequency + " MHz");
                if (wifiBand != null)
                    webTestResult.setWifiBand(wifiBand + "");
                if (isNetworkConnected)
                    webTestResult.setWifiConnectionStatus("Connected");
                else
                    webTestResult.setWifiConnectionStatus("Disconnected");

                if (internalIPV4 != null)
                    webTestResult.setWifiInternalIp(internalIPV4);

                String networkType = ConnectionStatus.getInstance(context).getWifiConnectedNetworkType();

                boolean dualsimcard = NetworkParamResolver.getInstance(context).hasMultipleSims();

                Logger.logDebug(tag,"networktype when wifi:-" + networkType + " dual sim when wifi " + dualsimcard);

                NetworkParamHolder networkParamHolder = NetworkParamResolver.getInstance(context).resolveNetworkParams(networkType,dualsimcard);

                Logger.logDebug(tag,"networkParamHolder when wifi:-"+networkParamHolder);

                if (networkParamHolder != null) {
                    webTestResult.setMnc(networkParamHolder.getMnc());
                    webTestResult.setMcc(networkParamHolder.getMcc());

                    // Null, Integer.MAX_VALUE and -1 are skipped, so only a real cell id and its
                    // derived eNodeB value reach the result.
                    if (networkParamHolder.getCellId() != null && networkParamHolder.getCellId() != Integer.MAX_VALUE && networkParamHolder.getCellId()!=-1) {
                        webTestResult.setCellId(networkParamHolder.getCellId());
                        webTestResult.setENodeb(NetworkTestHelper.getEnodebOrCellId(networkParamHolder.getCellId(), "EnodeB"));
                    }
                }
            }
            webTestResult.setWifiLinkSpeed(wifiManager.getConnectionInfo().getLinkSpeed() + "");

            NetworkUtils.getInstance(context).getWifiSecurityType(context);
        }


        // Empty buffers leave the average, min and max fields untouched rather than writing zeros.
        if (percentValues.size() != 0) {

            webTestResult.setWifiAvgSnr(NetworkTestHelper.averageInteger(percentValues));
            webTestResult.setWifiMinSnr(NetworkTestHelper.firstInteger(percentValues));
            webTestResult.setWifiMaxSnr(NetworkTestHelper.lastInteger(percentValues));
        }
        if (rssiValues.size() != 0) {

            webTestResult.setWifiAvgRssi(NetworkTestHelper.averageInteger(rssiValues));
            webTestResult.setWifiMinRssi(NetworkTestHelper.firstInteger(rssiValues));
            webTestResult.setWifiMaxRssi(NetworkTestHelper.lastInteger(rssiValues));
        }

        // Clearing here starts the next sampling window; a second call right away finds empty
        // buffers and skips the summaries.
        percentValues.clear();
        rssiValues.clear();

        // In launch-test mode the internal IP from the connection is replaced by
        // AdHocTestActivity.savedFirstValue.
        if (AdHocTestActivity.startTestOnLaunch) {
            Log.d(tag, "TVDEVICE");
            webTestResult.setWifiInternalIp(AdHocTestActivity.savedFirstValue);
            Log.d(tag, webTestResult.getWifiInternalIp());
        }

        Logger.logDebug(tag,"list in wifi "+webTestResult.toString());
        return webTestResult;
    }


    /**
     * Reads one RSSI and link speed from the current connection and, when the scanner returns a
     * result, the SNR from WifiState, then buffers only values inside their accepted ranges.
     */
    private void triggerSample() {

        int rssi = wifiManager.getConnectionInfo().getRssi();
        Integer linkSpeed = wifiManager.getConnectionInfo().getLinkSpeed();
        Double signalLevel = null;
        WifiScanner wifiScanner = new WifiScanner();

        if (wifiScanner.scanWifi(context) != null) {

            signalLevel = WifiState.snr;
            if (signalLevel != null) {
                percentage = signalLevel.intValue();
            }

        }

        if (linkSpeed != null) {
            linkSpeeds.add(Double.valueOf(linkSpeed));
        }

        // RSSI is kept only within -120..0, so -65 is buffered and 5 is dropped.
        if (rssi >= -120 && rssi <= 0) {
            rssiValues.add(rssi);
        }

        // SNR is kept only within 0..120; because percentage persists, a failed scan re-adds the
        // last accepted value.
        if (percentage != null && (percentage >= 0 && percentage <= 120)) {
            percentValues.add(percentage);
        }
    }

    /**
     * Stops the sampling timer, drops the shared instance and unregisters the receiver; any
     * exception, such as unregistering a receiver that is not registered, is caught and printed.
     */
    public void release() {
        try {
            if (timer != null) {
                timer.cancel();
                timer.purge();
            }

            instance = null;

            if (wifiMonitor != null && context != null)
                context.unregisterReceiver(wifiMonitor);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }
}
