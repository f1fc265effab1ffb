/*
 * Singleton that records phone stats on demand. saveNetworkData builds a PhoneStatsBean for a
 * timestamp, stores it, and then tells the tracker that timestamp was saved. getNetworkType reads
 * the network type from NetworkUtils.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.welvador.aftm.dashboard.beans.PhoneStatsBean;

/**
 * Entity for collecting and storing phone stats
 */
public class PhoneStatsReporter {

    public static PhoneStatsReporter instance;
    public TelephonyManager telephonyManager;
    public String tag = PhoneStatsReporter.class.getSimpleName();
    public Context context;

    public PhoneStatsReporter(Context context) {
        this.context = context;
        if (telephonyManager == null)
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Only the first call's context is kept; later contexts are ignored. The null check is
     * unsynchronized, so parallel first calls can each create an instance.
     */
    public static PhoneStatsReporter getInstance(Context context) {
        if (instance == null) {
            Log.d("DashBoardAppUtils", "getInstance new instance");
            instance = new PhoneStatsReporter(context);
        }
        return instance;
    }

    public String getNetworkType() {
        String networkType = NetworkUtils.getInstance(context).getGlobalNetworkType();
        Log.d(tag, "NetworkType : " + networkType);
        return networkType;
    }

    // Collects the phone stats for the given time and stores them
    public synchronized void saveNetworkData(long timeStamp) {
        Log.d(tag, "setNewNetworkData");

        PhoneStatsBean dataUsage = PhoneStatsBuilder.build(context, timeStamp);
        Log.d(tag, "Data to insert : " + dataUsage.toString());

        PhoneStatsStore.getInstance(context).insert(dataUsage);

        PhoneStatsTracker.getInstance(context).update(timeStamp);
    }
}
