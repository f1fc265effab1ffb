/*
 * Reads the current Wi-Fi connection and the latest scan results, then stores the connected access
 * point's level, frequency, channel, link speed and RSSI in static WifiState fields. The levels of
 * the other access points within rangeTolerance of the connected frequency are folded into one
 * combined neighbour level, maxLevel. bestLevel minus maxLevel becomes signalDiff, which is saved
 * as WifiState.snr and returned in a WifiScanResult along with a scan counter and a timestamp.
 * Each successful call then requests a new scan. scanWifi returns null when the manager, BSSID or
 * SSID is missing.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class WifiScanner {
    public WifiManager wifiManager;
    public WifiInfo wifiInfo;
    public Date scanTime;
    /**
     * Whole-dB margin of the connected signal over the combined neighbour level; 0 when either
     * level was not found.
     */
    public int signalDiff;
    // Added to the stronger of two neighbouring levels, indexed by their level difference (0..16)
    public double[] channelWeights = { 3.00, 2.60, 2.20, 1.80, 1.50, 1.25, 1.00, 0.85, 0.70, 0.55, 0.40, 0.35, 0.30, 0.25, 0.20, 0.15, 0.10};
    public double ssidLevel = 0;
    public double bestLevel = 0;
    public double connectedFrequency = 0;

    public WifiScanResult scanWifi(Context context){
        // Both are reset to 0 because 0 serves below as the "not found" marker.
        WifiState.maxLevel = 0.0;
        WifiState.bestLevel = 0.0;
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) return null;
        wifiInfo = wifiManager.getConnectionInfo();
        // A null BSSID ends the call before any connection fields are written, though the two
        // levels have already been reset.
        if (wifiInfo.getBSSID() == null) return null;

        List<ScanResult> results = wifiManager.getScanResults();

        WifiState.ssid = wifiInfo.getSSID();
        if( WifiState.ssid == null ) return null;
        // getSSID can wrap the name in double quotes; they are removed so it compares equal to
        // ScanResult.SSID.
        WifiState.ssid = stripQuotes(WifiState.ssid);

        WifiState.bssid = wifiInfo.getBSSID();
        if( WifiState.bssid == null ) return null;
        WifiState.bssid = stripQuotes(WifiState.bssid);

        WifiState.linkSpeed = wifiInfo.getLinkSpeed();
        // The connected entry must match both BSSID and SSID, ignoring case; if several entries
        // match, the last one wins.
        for (ScanResult result : results) {
                // Signal of the access point we are connected to
                if (WifiState.bssid.equalsIgnoreCase(result.BSSID) && WifiState.ssid.equalsIgnoreCase(result.SSID)) {
                    WifiState.bestLevel = result.level + 0.0;
                    WifiState.connectedFrequency = result.frequency;
                    WifiState.channel = frequencyToChannel(WifiState.connectedFrequency);
                    WifiState.linkSpeed = wifiInfo.getLinkSpeed();
                    WifiState.rssi = wifiInfo.getRssi();
                }
            }

        channelIndex= 0;
        Iterator<ScanResult> iterator = results.iterator();
        while(iterator.hasNext()) {
            ScanResult result = iterator.next();

            // Skip the access point being connected to
            if (!WifiState.bssid.equalsIgnoreCase(result.BSSID)) {

                // If result is from the same overlapping channel
                if (result.frequency >= WifiState.connectedFrequency-WifiState.rangeTolerance &&
                        result.frequency <= WifiState.connectedFrequency+WifiState.rangeTolerance ) {
                    // The first overlapping neighbour seeds the combined level.
                    if(WifiState.maxLevel == 0){
                        WifiState.maxLevel = result.level + 0.0;
                    }else{
                        // Example: maxLevel -60 and level -63 give difference 3, so maxLevel
                        // becomes -60 + 1.80 = -58.2; a next level of -60 gives 1.8, which
                        // truncates to 1, so maxLevel becomes -58.2 + 2.60 = -55.6. Above 16 dB
                        // only the stronger level is kept.
                        channelIndex = Math.abs((int) (WifiState.maxLevel - result.level)); // FOR HIGH LEVEL DIFFERENCES
                        if(channelIndex > 16)
                            WifiState.maxLevel = WifiState.maxLevel>result.level ? WifiState.maxLevel : result.level;
                        else
                            WifiState.maxLevel = ( WifiState.maxLevel>result.level ? WifiState.maxLevel : result.level )
                                + channelWeights[channelIndex];
                    }
                }
            }
        }
                    // Both levels are rounded to two decimal places before the difference is
                    // taken.
                    WifiState.bestLevel = Math.round(WifiState.bestLevel* 100.0)/100.0;
                    WifiState.maxLevel = Math.round(WifiState.maxLevel*100.0)/100.0;
                    // Example: bestLevel -55 and maxLevel -58.2 give 3.2, truncated to 3. A
                    // bestLevel of 0 means the connected access point was not in the results, so
                    // the difference is forced to 0. A maxLevel of 0 means no overlapping access
                    // point was seen, so the difference is also forced to 0.
                    signalDiff = (int)(WifiState.bestLevel - WifiState.maxLevel);
                    if(WifiState.bestLevel == 0.0 || WifiState.maxLevel == 0.0)
                        signalDiff = 0;
                    WifiState.snr = (double) signalDiff;
                    connectedFrequency = 0;
                    ssidLevel = 0;
                    bestLevel = 0;
                    // Results from this new scan arrive later, so this call used results from an
                    // earlier scan.
                    wifiManager.startScan();
                    scanTime = new Date(System.currentTimeMillis());
                    // The result carries the counter value from before the increment.
                    return new WifiScanResult(WifiState.bestLevel, WifiState.maxLevel, signalDiff, WifiState.scanCount++, scanTime);
    }

    /**
     * Removes one leading and one trailing quote only when both are present, so "\"Home\"" becomes
     * Home. An empty string, or a lone quote, hits a caught StringIndexOutOfBoundsException and is
     * returned unchanged.
     */
    public String stripQuotes(String SSID){
        String aStr = new String("\"");
        String subSSID = SSID;
        int SSIDlength = subSSID.length();
        try {
            if(subSSID.substring(0,1).equals(aStr))
                if(subSSID.substring(SSIDlength-1, SSIDlength).equals(aStr))
                    subSSID = subSSID.substring(1, SSIDlength-1);
        }
        catch (Exception e) {
        e.printStackTrace();
        }
        return subSSID;
    }

    /**
     * Static, so it is shared by all instances; it holds the last level difference computed in
     * scanWifi.
     */
    public static int channelIndex;

    /**
     * Entry i is the 2.4 GHz centre frequency of channel i for i from 1 to 14, and a 0 fills index
     * 0 so channel numbers index it directly.
     */
    public static final ArrayList<Integer> CHANNEL_FREQUENCIES = new ArrayList<>(Arrays.asList(0,
            2412, 2417, 2422, 2427, 2432, 2437, 2442, 2447, 2452, 2457, 2462, 2467, 2472, 2484
    ));

    public static int frequencyToChannel(int freq) {
        if (2412 <= freq && freq <= 2484) {
            // 2484 is off the 5 MHz grid, so the formula would give (2484 - 2412) / 5 + 1 = 15; it
            // is mapped to 14 explicitly. 2437 gives 6, 5180 gives 36, and frequencies outside
            // both bands give -1.
            return freq == 2484 ? 14 : (freq - 2412) / 5 + 1;
        } else if (5170 <= freq && freq <= 5825) {
            return (freq - 5170) / 5 + 34;
        } else {
            return -1;
        }
    }
}
