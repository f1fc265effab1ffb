/*
 * An immutable pair of a platform ScanResult and an averaged level. Both fields are final and set
 * only by the constructor, so the level is fixed when the object is built.
 */
package unnamed;

import android.net.wifi.ScanResult;

/**
 * A scan result whose level is the average over the scans kept in ScanHistory.
 */
public class AveragedScanResult {
    public final ScanResult scanResult;
    public final int level;

    public AveragedScanResult(ScanResult scanResult, int level) {
        this.scanResult = scanResult;
        this.level = level;
    }

    public ScanResult getScanResult() {
        return scanResult;
    }

    public int getLevel() {
        return level;
    }
}
