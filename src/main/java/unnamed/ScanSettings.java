/*
 * Immutable scan interval compared by value, so a changed setting is detected with equals.
 */
package unnamed;

/**
 * The scan settings whose change makes the analyser restart: the interval between scans in
 * seconds.
 */
public class ScanSettings {
    public final int scanInterval;

    public ScanSettings(int scanInterval) {
        this.scanInterval = scanInterval;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ScanSettings && ((ScanSettings) o).scanInterval == scanInterval;
    }

    @Override
    public int hashCode() {
        // The interval itself serves as the hash, which stays consistent with equals.
        return scanInterval;
    }
}
