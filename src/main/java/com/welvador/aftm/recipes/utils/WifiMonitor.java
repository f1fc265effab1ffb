/*
 * Refreshes a single WifiParameterHolder on every broadcast received while Wi-Fi is enabled and
 * connected, then passes it to registered listeners. Each refresh reads network identity (SSID,
 * BSSID, frequency, band, channel, security, IP, link speed) first, then signal values, then
 * notifies. The holder and the cached scan-derived fields live across broadcasts, so any value not
 * refreshed this time keeps its earlier reading.
 */
package com.welvador.aftm.recipes.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.welvador.aftm.recipes.beans.WifiParameterHolder;

import java.util.Enumeration;
import java.util.Vector;

import unnamed.ActiveProbeTest;
import unnamed.DlUlTest;
import unnamed.NetworkTestHelper;
import unnamed.NetworkUtils;
import unnamed.WifiListener;
import unnamed.WifiScanResult;
import unnamed.WifiScanner;
import unnamed.WifiState;

public class WifiMonitor extends BroadcastReceiver {
    public WifiManager wifiManager;
    private WifiParameterHolder wifiParameterHolder;
    public Vector<WifiListener> listeners;
    /**
     * These values are kept between broadcasts and never cleared, so when a scan lookup is skipped
     * the previous values are reused.
     */
    private ScanResult result = null;
    private String securityType = null, band = null;
    private Integer channel = null;
    private Integer frequency;

    public WifiMonitor() {
        wifiParameterHolder = new WifiParameterHolder();
        listeners = new Vector<>();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        boolean isConnectedToWiFi = NetworkUtils.getInstance(context).isConnectedToWifi(context);
        if (wifiManager != null && wifiManager.isWifiEnabled() && isConnectedToWiFi) {
            captureWifiNetworkParams(context);
            captureWifiSignalParams(context);
            notifyRegisteredCallback();
        }
    }

    /**
     * While the active probe test runs, the scan lookup is skipped. Otherwise frequency, band,
     * channel and security come from the scan result matching the connection. If there is none, on
     * API 21+ they come from the connection's frequency, and security keeps its old value. The
     * holder is updated only when an SSID was read.
     */
    private void captureWifiNetworkParams(Context context) {
        Integer linkSpeed = wifiManager.getConnectionInfo().getLinkSpeed();
        if (!ActiveProbeTest.isTestRunning) {
            result = NetworkUtils.getInstance(context).getConnectedScanResult();
            if (result != null) {
                frequency = result.frequency;
                band = NetworkUtils.getInstance(context).getBandForFrequency(result.frequency);
                channel = NetworkTestHelper.getWifiChannel(result.frequency);
                securityType = NetworkUtils.getInstance(context).getSecurityType(result);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if( wifiManager.getConnectionInfo()!=null){
                    frequency = wifiManager.getConnectionInfo().getFrequency();
                    band = NetworkUtils.getInstance(context).getBandForFrequency(wifiManager.getConnectionInfo().getFrequency());
                    channel = NetworkTestHelper.getWifiChannel(wifiManager.getConnectionInfo().getFrequency());
                }


            }
        }
        String internalIp = NetworkUtils.getInstance(context).getIpAddress(true);
        String ssid = null, bssid = null;
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            // The platform reports SSIDs wrapped in quotes. Removing them turns "\"Home\"" into
            // Home.
            ssid = wifiManager.getConnectionInfo().getSSID().replaceAll("\"", "");
            bssid = wifiManager.getConnectionInfo().getBSSID();
        }

        if (ssid != null) {
            wifiParameterHolder.setSsid(ssid);
            wifiParameterHolder.setBssid(bssid);
            wifiParameterHolder.setChannel(channel);
            wifiParameterHolder.setSecurityType(securityType);
            wifiParameterHolder.setInternalIp(internalIp);
            if (band != null) {
                wifiParameterHolder.setBand("" + band);
            }
            if (frequency != null) {
                wifiParameterHolder.setFrequency(frequency);
            }
            if (linkSpeed != null) {
                wifiParameterHolder.setLinkSpeed(linkSpeed);

            }
        }
    }

    /**
     * RSSI is kept only within -120..0 and SNR only within 0..120. Out-of-range readings leave the
     * previous holder value. The SNR comes from the static WifiState.snr after a scan, truncated
     * toward zero, e.g. 23.8 becomes 23.
     */
    private void captureWifiSignalParams(Context context) {

        int rssi = wifiManager.getConnectionInfo().getRssi();
        Integer linkSpeed = wifiManager.getConnectionInfo().getLinkSpeed();
        Integer snr = null;

        // the SNR is only read when at least one of the two tests is idle
        if (!ActiveProbeTest.isTestRunning || !DlUlTest.isTestRunning) {
            WifiScanner wifiScanner = new WifiScanner();
            WifiScanResult scanResult = wifiScanner.scanWifi(context);
            if (scanResult != null) {
                Double snr1 = WifiState.snr;
                if (snr1 != null) {
                    snr = snr1.intValue();
                }
            }
        }

        wifiParameterHolder.setLinkSpeed(linkSpeed);
        if (rssi >= -120 && rssi <= 0) {
            wifiParameterHolder.setRssi(rssi);
        }
        if (snr != null) {
            if (snr >= 0 && snr <= 120) {
                wifiParameterHolder.setSnr(snr);
            }
        }
    }

    public void addListener(WifiListener  listener) {
        listeners.addElement(listener);
    }

    public void removeListener(WifiListener listener) {
        listeners.removeElement(listener);
    }

    /**
     * Every listener receives the same holder instance. An exception from one listener is caught,
     * which stops notification of the listeners after it.
     */
    private void notifyRegisteredCallback() {
        try {
            Enumeration<WifiListener> e = listeners.elements();
            while (e.hasMoreElements()) {
                WifiListener listener = e.nextElement();
                listener.onParamsUpdated(wifiParameterHolder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
