/*
 * Keeps the latest battery broadcast for a running test and exposes it through the
 * BatteryInfoProvider conversions. The receiver overwrites batteryIntent on each broadcast, and
 * every getter reads it at call time, so readings follow the most recent update. getInstance must
 * be called before the getters are used, and clean ends the cycle.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Follows the battery while a test runs: the first getInstance registers for
 * ACTION_BATTERY_CHANGED (the sticky broadcast gives the current state at once) and the getters
 * read the latest broadcast. clean() unregisters and drops the instance when the test is over.
 */
public class BatteryMonitor {
    public static final String TAG = BatteryMonitor.class.getSimpleName();
    public static BatteryMonitor instance;
    public Context context;
    /**
     * Null until registration returns a sticky intent or the first broadcast arrives. While it is
     * null, the getters give null, unknown health or not charging.
     */
    public Intent batteryIntent;
    public BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            batteryIntent = intent;
        }
    };

    public BatteryMonitor(Context context) {
        // The application context is kept, so the registration does not hold on to the caller's
        // activity.
        this.context = context.getApplicationContext();
        try {
            batteryIntent = this.context.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        } catch (Exception e) {
            Logger.logError(TAG, "register Exception: " + e.getMessage());
        }
    }

    /**
     * Only the first context is used; later calls return the existing monitor whatever context
     * they pass.
     */
    public static synchronized BatteryMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new BatteryMonitor(context);
        }
        return instance;
    }

    public int getHealthIndex() {
        return BatteryInfoProvider.getInstance().getHealthIndex(batteryIntent);
    }

    /**
     * Percent, null when unknown.
     */
    public Integer getBatteryLevel() {
        return BatteryInfoProvider.getInstance().getBatteryLevel(batteryIntent);
    }

    /**
     * Degrees Celsius, null when unknown.
     */
    public Float getTemperature() {
        return BatteryInfoProvider.getInstance().getTemperature(batteryIntent);
    }

    /**
     * Volts, null when unknown.
     */
    public Float getVoltage() {
        Integer millivolts = BatteryInfoProvider.getInstance().getVoltage(batteryIntent);
        // Example: 3850 mV gives 3.85 V.
        return millivolts != null ? millivolts / 1000.0f : null;
    }

    public boolean isChargerConnected() {
        return BatteryInfoProvider.getInstance().isChargerConnected(batteryIntent);
    }

    public void clean() {
        try {
            // Throws if the receiver is not registered, for example on a second clean(); that
            // exception is logged and ignored.
            context.unregisterReceiver(batteryReceiver);
        } catch (Exception e) {
            Logger.logDebug(TAG, "unregister: " + e.getMessage());
        }
        // The next getInstance builds a fresh monitor and registers it again.
        instance = null;
    }
}
