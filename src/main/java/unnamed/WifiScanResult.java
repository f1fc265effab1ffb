/*
 * Immutable value object: every field is final and set once in the constructor. scanTime keeps the
 * Date reference exactly as it was passed in.
 */
package unnamed;

import java.util.Date;

/**
 * What one WifiScanner.scanWifi call measured: the connected access point's level, the combined
 * level of the overlapping ones, their difference in whole dB, the scan count and the time.
 */
public class WifiScanResult {
    public final double bestLevel;
    public final double maxLevel;
    public final int levelDiff;
    public final int scanCount;
    public final Date scanTime;

    public WifiScanResult(double bestLevel, double maxLevel, int levelDiff, int scanCount, Date scanTime) {
        this.bestLevel = bestLevel;
        this.maxLevel = maxLevel;
        this.levelDiff = levelDiff;
        this.scanCount = scanCount;
        this.scanTime = scanTime;
    }
}
