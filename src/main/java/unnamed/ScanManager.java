/*
 * Drives periodic Wi-Fi scans on a Handler and turns their results into an ItemQuery for
 * listeners. resume posts periodicScan, which calls update and reposts itself after the configured
 * interval while running stays true. pause clears that flag and removes the pending post, so
 * restart picks up a new interval. update requests a scan, feeds the current results into
 * scanHistory, rebuilds wiFiData through toItemQuery and then notifies every listener. The static
 * helpers decode WifiInfo so that toItemQuery can mark the result that matches the current
 * connection.
 */
package unnamed;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The Wi-Fi analyser's scanner. While resumed it scans every AppSettings.getScanInterval() seconds:
 * it asks WifiManager for a new scan, reads the latest results and the connection, averages the
 * levels over the last scans (ScanHistory) and hands the resulting ItemQuery to every registered
 * listener.
 */
public class ScanManager {
    public static final String TAG = "ScanManager";

    public final WifiManager wifiManager;
    public final Handler handler;
    public final AppSettings settings;
    public final ScanHistory scanHistory = new ScanHistory();
    /**
     * Copy-on-write, so a listener can register or unregister while update is iterating; the loop
     * sees the list as it was when the loop began.
     */
    public final List<ScanListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Starts as EMPTY, so listeners never receive null, even when the first update fails.
     */
    public ItemQuery wiFiData = ItemQuery.EMPTY;
    /**
     * Null until the first update succeeds; getWifiInfo then asks WifiManager directly.
     */
    public WifiInfo wifiInfo;
    public boolean running = false;

    public final Runnable periodicScan = new Runnable() {
        @Override
        public void run() {
            update();
            // Checked after update, so a pause made inside a listener callback stops the
            // reposting.
            if (running) {
                handler.postDelayed(this, settings.getScanInterval() * 1000L);
            }
        }
    };

    /**
     * The handler decides which thread runs scans and listener callbacks. settings is read again
     * every time a scan is rescheduled.
     */
    public ScanManager(WifiManager wifiManager, Handler handler, AppSettings settings) {
        this.wifiManager = wifiManager;
        this.handler = handler;
        this.settings = settings;
    }

    /**
     * A listener is kept once, however often it registers.
     */
    public void register(ScanListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(ScanListener listener) {
        // Removing a listener that was never registered, or null, changes nothing.
        listeners.remove(listener);
    }

    public void pause() {
        running = false;
        handler.removeCallbacks(periodicScan);
    }

    /**
     * Starts the periodic scan; the first one runs as soon as the main thread is free.
     */
    public void resume() {
        if (!running) {
            running = true;
            // Removing first guarantees that at most one periodicScan post is pending, so two scan
            // chains never run side by side.
            handler.removeCallbacks(periodicScan);
            handler.post(periodicScan);
        }
    }

    /**
     * Picks up a changed scan interval.
     */
    public void restart() {
        pause();
        resume();
    }

    /**
     * Scans once, now, and notifies the listeners.
     */
    public void update() {
        try {
            if (wifiManager.isWifiEnabled()) {
                wifiManager.startScan();
            }
            wifiInfo = wifiManager.getConnectionInfo();
            // startScan only requests a scan, so these results may still come from an earlier one.
            scanHistory.addScanResults(wifiManager.getScanResults());
            wiFiData = toItemQuery(scanHistory.getAggregatedResults(), wifiInfo);
        } catch (Exception e) {
            // A missing location permission makes the Wi-Fi calls throw; the last data is kept.
            Logger.logError(TAG, "update: " + e.getMessage());
        }
        // Listeners are notified even when the Wi-Fi calls threw; they then get the previous
        // wiFiData again.
        for (ScanListener listener : listeners) {
            listener.update(wiFiData);
        }
    }

    public ItemQuery getWiFiData() {
        return wiFiData;
    }

    public WifiInfo getWifiInfo() {
        return wifiInfo == null ? wifiManager.getConnectionInfo() : wifiInfo;
    }

    public boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }

    public void disconnect() {
        wifiManager.disconnect();
        // Rescans at once, so listeners get a fresh ItemQuery right after the disconnect instead
        // of at the next period.
        update();
    }

    public final ItemQuery toItemQuery(List<AveragedScanResult> results, WifiInfo info) {
        SsidInfo.Connection connection = toConnection(info);
        List<SsidInfo> items = new ArrayList<>();
        SsidInfo connected = SsidInfo.EMPTY;
        for (AveragedScanResult result : results) {
            ScanResult scanResult = result.getScanResult();
            ResultRange signal = new ResultRange(scanResult.frequency, scanResult.centerFreq0,
                    channelWidth(scanResult.channelWidth), result.getLevel());
            // Connection.NONE fails isConnected, so its bssid is never compared. The match ignores
            // case.
            boolean isConnected = connection.isConnected() && connection.bssid.equalsIgnoreCase(scanResult.BSSID);
            SsidInfo item = new SsidInfo(scanResult.SSID, scanResult.BSSID, scanResult.capabilities, signal,
                    isConnected ? new SsidInfo.Details(connection) : SsidInfo.Details.EMPTY);
            // If several results match the connection, the last one becomes the connected item.
            if (isConnected) {
                connected = item;
            }
            items.add(item);
        }
        return new ItemQuery(items, connected);
    }

    /**
     * NONE unless the device reports a real BSSID (not the all-zero or 02:00:00:00:00:00 placeholder).
     */
    public static SsidInfo.Connection toConnection(WifiInfo info) {
        if (info == null) return SsidInfo.Connection.NONE;
        String bssid = info.getBSSID();
        if (bssid == null || bssid.equals("00:00:00:00:00:00") || bssid.equals("02:00:00:00:00:00")) {
            return SsidInfo.Connection.NONE;
        }
        return new SsidInfo.Connection(stripQuotes(info.getSSID()), bssid, formatIpAddress(info.getIpAddress()),
                info.getLinkSpeed());
    }

    public static String stripQuotes(String ssid) {
        // The length check keeps a lone quote character from reaching substring(1, 0), which would
        // throw.
        if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * WifiInfo keeps the IPv4 address little-endian: 0x0101A8C0 is 192.168.1.1. 0 gives "".
     */
    public static String formatIpAddress(int ipAddress) {
        if (ipAddress == 0) return "";
        return String.format(Locale.US, "%d.%d.%d.%d", ipAddress & 0xff, (ipAddress >> 8) & 0xff,
                (ipAddress >> 16) & 0xff, (ipAddress >> 24) & 0xff);
    }

    public static int channelWidth(int channelWidth) {
        switch (channelWidth) {
            case ScanResult.CHANNEL_WIDTH_40MHZ:
                return 40;
            case ScanResult.CHANNEL_WIDTH_80MHZ:
            // An 80+80 MHz channel is reported as 80.
            case ScanResult.CHANNEL_WIDTH_80MHZ_PLUS_MHZ:
                return 80;
            case ScanResult.CHANNEL_WIDTH_160MHZ:
                return 160;
            // CHANNEL_WIDTH_20MHZ and any unknown width both map to 20.
            default:
                return 20;
        }
    }
}
