/*
 * Keeps the most recent Wi-Fi scan lists in a deque, newest first, with its length capped by a
 * setting-driven limit. getAggregatedResults flattens all kept scans, sorts them by BSSID and then
 * by level, and averages the level of each BSSID, so one noisy scan counts for less.
 */
package unnamed;

import android.net.wifi.ScanResult;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.builder.CompareToBuilder;

public class ScanHistory {

    public final Deque<List<ScanResult>> scanHistory = new ArrayDeque();

    public ScanHistory() {
    }

    public void addScanResults(List<ScanResult> scanResults) {
        // Evicts the oldest lists until there is room, so the size stays at or below the cap after
        // the add; example: cap 3 with 3 kept removes one, then adds one. Trimming happens even
        // when scanResults is null.
        for(int maxHistorySize = this.getMaxHistorySize(); this.scanHistory.size() >= maxHistorySize; this.scanHistory.pollLast()) {
            ;
        }

        if(scanResults != null) {
            this.scanHistory.addFirst(scanResults);
        }

    }

    public final List<ScanResult> getAllResultsSorted() {
        List<ScanResult> scanResults = new ArrayList();
        Iterator historyIterator = this.scanHistory.iterator();

        while(historyIterator.hasNext()) {
            List<ScanResult> scanResult = (List)historyIterator.next();
            scanResults.addAll(scanResult);
        }

        // Sorting puts entries with the same BSSID next to each other, which the grouping in
        // getAggregatedResults depends on.
        Collections.sort(scanResults, new ScanResultComparator());
        return scanResults;
    }

    // The higher the scan limit, the fewer past scans are kept.
    public int getMaxHistorySize() {
        int scanLimit = AppContainer.INSTANCE.getSettings().getScanInterval();
        // Example: interval 3 keeps 4 scans, 7 keeps 3, 15 keeps 2, and 20 or more keeps 1.
        return scanLimit < 5?4:(scanLimit < 10?3:(scanLimit < 20?2:1));
    }

    // Averages the signal level of each BSSID over all kept scans.
    public List<AveragedScanResult> getAggregatedResults() {
        List<AveragedScanResult> result = new ArrayList();
        ScanResult lastResult = null;
        int levelSum = 0;
        int levelCount = 0;
        Iterator resultIterator = this.getAllResultsSorted().iterator();

        while(resultIterator.hasNext()) {
            ScanResult scanResult = (ScanResult)resultIterator.next();
            // A new BSSID closes the previous group; levelCount is at least 1 here, so the
            // division is safe. Integer division truncates toward zero: levels -50 and -53 average
            // to -51.
            if(lastResult != null && !scanResult.BSSID.equals(lastResult.BSSID)) {
                result.add(new AveragedScanResult(lastResult, levelSum / levelCount));
                levelCount = 0;
                levelSum = 0;
            }

            ++levelCount;
            levelSum += scanResult.level;
            lastResult = scanResult;
        }

        if(lastResult != null) {
            // Closes the last group; empty history yields an empty list. The representative entry
            // is the group's last, which the ascending sort makes the strongest.
            result.add(new AveragedScanResult(lastResult, levelSum / levelCount));
        }

        return result;
    }

    public static class ScanResultComparator implements Comparator<ScanResult> {
        public ScanResultComparator() {
        }

        @Override
        public int compare(ScanResult o1, ScanResult o2) {
            // Orders by BSSID first, then by level ascending.
            return (new CompareToBuilder()).append(o1.BSSID, o2.BSSID).append(o1.level, o2.level).toComparison();
        }
    }
}
