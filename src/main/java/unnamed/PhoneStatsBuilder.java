/*
 * Static builder that fills a PhoneStatsBean from live system values and the baseline that
 * PhoneStatsTracker saved. It reads the tracker but never updates it; only the tracker's update
 * call moves the baseline forward. delta turns two raw counter readings into a count that is never
 * negative.
 */
package unnamed;

import android.content.Context;
import android.net.TrafficStats;
import android.telephony.TelephonyManager;

import com.welvador.aftm.dashboard.beans.CoverageInfoBean;
import com.welvador.aftm.dashboard.beans.DataUsageInfoBean;
import com.welvador.aftm.dashboard.beans.PhoneStatsBean;

/**
 * Builds one phone-stats snapshot: mobile bytes received/sent and time spent since the last saved
 * snapshot (PhoneStatsTracker), the current network type and the roaming state.
 */
public class PhoneStatsBuilder {
    public static final String TAG = PhoneStatsBuilder.class.getSimpleName();

    public static PhoneStatsBean build(Context context, long timeStamp) {
        PhoneStatsTracker tracker = PhoneStatsTracker.getInstance(context);

        DataUsageInfoBean dataUsage = new DataUsageInfoBean();
        // The tracker is not updated here, so until its update runs, every snapshot is measured
        // from the same baseline.
        dataUsage.setRxBytes(delta(TrafficStats.getMobileRxBytes(), tracker.getLastRxBytes()));
        dataUsage.setTxBytes(delta(TrafficStats.getMobileTxBytes(), tracker.getLastTxBytes()));

        CoverageInfoBean coverage = new CoverageInfoBean();
        coverage.setNetworkType(PhoneStatsReporter.getInstance(context).getNetworkType());
        long lastTime = tracker.getLastUpdateTime();
        // The result is 0 before the first saved snapshot or when the clock went backwards. For
        // example, last 1,000 and now 61,000 give 60,000.
        coverage.setCoverageTime(lastTime > 0 && timeStamp > lastTime ? timeStamp - lastTime : 0L);
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // If the roaming query throws, the error is logged and roaming keeps the bean's
            // default value.
            coverage.setRoaming(telephonyManager != null && telephonyManager.isNetworkRoaming());
        } catch (Exception e) {
            Logger.logError(TAG, "build() roaming Exception: " + e.getMessage());
        }

        PhoneStatsBean bean = new PhoneStatsBean();
        bean.dataUsageInfoBean = dataUsage;
        bean.coverageInfoBean = coverage;
        return bean;
    }

    /**
     * Bytes counted since the last snapshot; the whole counter when there was none, 0 when the
     * counters are unsupported or were reset (reboot).
     */
    public static Long delta(long current, long last) {
        // For example, last 5,000 and current 12,000 give 7,000, while a current value of 3,000
        // after a counter reset gives 0 rather than a negative count.
        if (current == TrafficStats.UNSUPPORTED) {
            return 0L;
        }
        if (last == TrafficStats.UNSUPPORTED) {
            return current;
        }
        return current >= last ? current - last : 0L;
    }
}
