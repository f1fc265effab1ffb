/*
 * Singleton wrapper around a private SharedPreferences file. Its setters write the network type
 * and the web performance test switch under keys held in public static fields. It only writes;
 * reading these values happens elsewhere.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Write access to the "network_state" preferences: the network type seen at boot and whether the
 * web performance test is enabled. Values are applied asynchronously.
 */
public class NetworkStateStore {
    public String tag = getClass().getSimpleName();
    public SharedPreferences preferences;
    public static NetworkStateStore instance = null;
    /**
     * The keys are static but not final, so both setters use whatever value the fields hold at the
     * time of the call.
     */
    public static String networkTypeKey = "network_type";
    public static String wptEnabledKey = "wpt_enabled";

    public NetworkStateStore(Context context) {
        // MODE_PRIVATE limits the preferences file to this app.
        this.preferences = context.getSharedPreferences("network_state", Context.MODE_PRIVATE);
    }

    public synchronized static NetworkStateStore getInstance(Context context) {
        // The first context passed is kept.
        if (instance == null) {
            instance = new NetworkStateStore(context);
        }
        return instance;
    }

    public void setNetworkType(String networkType) {
        Logger.logDebug(tag, "setNetworkType: " + networkType);
        // apply updates the in-memory copy at once, so a read made right after this call already
        // sees the new value.
        preferences.edit().putString(networkTypeKey, networkType).apply();
    }

    public void setWptEnabled(boolean wptEnabled) {
        preferences.edit().putBoolean(wptEnabledKey, wptEnabled).apply();
    }
}
