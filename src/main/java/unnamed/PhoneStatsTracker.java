/*
 * Keeps the baseline for phone-stats deltas in a private SharedPreferences file: the time of the
 * last save and the mobile byte counters read at that moment. update overwrites all three values
 * together. The getters return fixed defaults that the delta logic checks for.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.TrafficStats;

/**
 * Remembers when the phone stats were last saved and the mobile byte counters at that moment, so
 * the next snapshot covers only the time and traffic since then.
 */
public class PhoneStatsTracker {
    private static final String PREFS_NAME = "phone_stats_tracker";
    private static final String KEY_LAST_TIME = "last_update_time";
    private static final String KEY_LAST_RX = "last_rx_bytes";
    private static final String KEY_LAST_TX = "last_tx_bytes";

    public static PhoneStatsTracker instance;
    public SharedPreferences prefs;

    public PhoneStatsTracker(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * This is not synchronized; the first context passed is the one that is kept.
     */
    public static PhoneStatsTracker getInstance(Context context) {
        if (instance == null) {
            instance = new PhoneStatsTracker(context);
        }
        return instance;
    }

    /**
     * The counters are read at the moment of this call, so traffic that passes between building a
     * snapshot and this update is counted in neither snapshot.
     */
    public void update(long timeStamp) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(KEY_LAST_TIME, timeStamp);
        editor.putLong(KEY_LAST_RX, TrafficStats.getMobileRxBytes());
        editor.putLong(KEY_LAST_TX, TrafficStats.getMobileTxBytes());
        // apply writes to disk in the background, while the in-memory values change at once.
        editor.apply();
    }

    /**
     * 0 before the first update.
     */
    public long getLastUpdateTime() {
        return prefs.getLong(KEY_LAST_TIME, 0L);
    }

    /**
     * TrafficStats.UNSUPPORTED (-1) before the first update or where counters are unsupported.
     */
    public long getLastRxBytes() {
        return prefs.getLong(KEY_LAST_RX, TrafficStats.UNSUPPORTED);
    }

    /**
     * Uses the same default as the received-bytes counter, so delta returns the whole current
     * counter until the first update.
     */
    public long getLastTxBytes() {
        return prefs.getLong(KEY_LAST_TX, TrafficStats.UNSUPPORTED);
    }
}
