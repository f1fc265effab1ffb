/*
 * Plain static fields with no methods: each scan overwrites them and nothing here resets them.
 * Readers see whatever the last scan left. Until a scan writes them, bestLevel and maxLevel stay
 * 0.0 and the other numbers 0.
 */
package unnamed;

/**
 * The last result of WifiScanner.scanWifi, shared through static fields: the connected access
 * point (SSID, BSSID, frequency, channel, RSSI, link speed), its level (bestLevel), the combined
 * level of the other access points on overlapping channels (maxLevel), the difference of the two
 * (snr, null before the first successful scan) and the number of scans so far.
 */
public class WifiState {
    /**
     * Access points whose centre frequency lies within this many MHz of the connected one overlap
     * it (a 20 MHz channel).
     */
    public static int rangeTolerance = 20;

    public static double bestLevel = 0.0;
    public static double maxLevel = 0.0;
    public static Double snr;
    public static String ssid;
    public static String bssid;
    public static int connectedFrequency;
    public static int channel;
    public static int rssi;
    public static int linkSpeed;
    public static int scanCount = 0;
}
