/*
 * Turns the system-wide TrafficStats byte counters into throughput samples. resetReadings records
 * a baseline of byte count and wall-clock time for each direction. Each read takes the difference
 * from that baseline, moves the baseline to now and passes the difference to sample, which builds
 * the DataHolder. The methods that touch the baseline are synchronized on the instance, so reads
 * from different threads cannot interleave their updates.
 */
package unnamed;

import android.net.TrafficStats;

import com.welvador.aftm.bean.DataHolder;

/**
 * Measures the device's throughput from the TrafficStats byte counters: each read gives the bytes
 * received (download) or sent (upload) since the previous read or reset, the elapsed time in
 * milliseconds and the rate in Mbit/s.
 */
public class RxTxReader {
    public static final String TAG = RxTxReader.class.getSimpleName();
    /**
     * Created by the first getInstance call. The public constructor still allows separate
     * instances, each with its own baseline.
     */
    public static RxTxReader instance;

    /**
     * Counter values and times from the last read or reset. Receive and transmit move forward
     * independently of each other.
     */
    public long lastRxBytes;
    public long lastTxBytes;
    public long lastRxTime;
    public long lastTxTime;

    public RxTxReader() {
        resetReadings();
    }

    public static synchronized RxTxReader getInstance() {
        if (instance == null) {
            instance = new RxTxReader();
        }
        return instance;
    }

    /**
     * Starts both counters afresh from now.
     */
    public synchronized void resetReadings() {
        long now = System.currentTimeMillis();
        lastRxBytes = TrafficStats.getTotalRxBytes();
        lastTxBytes = TrafficStats.getTotalTxBytes();
        lastRxTime = now;
        lastTxTime = now;
    }

    public synchronized DataHolder readDownloadSample() {
        long bytes = TrafficStats.getTotalRxBytes();
        long now = System.currentTimeMillis();
        DataHolder holder = sample(bytes - lastRxBytes, now - lastRxTime);
        // The baseline moves on even when sample returned null, so the next read covers only the
        // time after this one.
        lastRxBytes = bytes;
        lastRxTime = now;
        return holder;
    }

    public synchronized DataHolder readUploadSample() {
        long bytes = TrafficStats.getTotalTxBytes();
        long now = System.currentTimeMillis();
        DataHolder holder = sample(bytes - lastTxBytes, now - lastTxTime);
        lastTxBytes = bytes;
        lastTxTime = now;
        return holder;
    }

    /**
     * Null when the counters are unsupported or no time has passed; a counter reset counts as 0
     * bytes.
     */
    public final DataHolder sample(long bytes, long durationMillis) {
        if (durationMillis <= 0 || TrafficStats.getTotalRxBytes() == TrafficStats.UNSUPPORTED) {
            return null;
        }
        if (bytes < 0) {
            bytes = 0;
        }
        DataHolder holder = new DataHolder();
        holder.setBytes(bytes);
        holder.setDuration(durationMillis);
        // Bits divided by microseconds gives Mbit/s: 1,250,000 bytes in 1000 ms is 10,000,000 /
        // 1,000,000 = 10.
        holder.setRate((bytes * 8.0) / (durationMillis * 1000.0));
        return holder;
    }
}
