/*
 * Turns a battery broadcast intent into typed readings: voltage, temperature, charge level, health
 * and plug state. The provider keeps no state of its own. Every getter reads only the intent
 * passed in, so the caller decides which intent is current.
 */
package unnamed;

import android.content.Intent;
import android.os.BatteryManager;

/**
 * Reads battery values from the sticky ACTION_BATTERY_CHANGED intent. Each value is null when the
 * intent is null or does not carry it.
 */
public class BatteryInfoProvider {
    public static BatteryInfoProvider instance;

    /**
     * Lazily creates one shared provider; synchronized so two threads cannot each create their
     * own.
     */
    public static synchronized BatteryInfoProvider getInstance() {
        if (instance == null) {
            instance = new BatteryInfoProvider();
        }
        return instance;
    }

    /**
     * Voltage in millivolts.
     */
    public Integer getVoltage(Intent batteryIntent) {
        if (batteryIntent == null || !batteryIntent.hasExtra(BatteryManager.EXTRA_VOLTAGE)) {
            return null;
        }
        // The default 0 is never returned, since hasExtra was checked first.
        return batteryIntent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
    }

    /**
     * Temperature in degrees Celsius (the intent carries tenths of a degree).
     */
    public Float getTemperature(Intent batteryIntent) {
        if (batteryIntent == null || !batteryIntent.hasExtra(BatteryManager.EXTRA_TEMPERATURE)) {
            return null;
        }
        // Example: an extra of 253 gives 25.3.
        return batteryIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0f;
    }

    /**
     * Charge level in percent of the scale.
     */
    public Integer getBatteryLevel(Intent batteryIntent) {
        if (batteryIntent == null) {
            return null;
        }
        // -1 marks a missing extra, which the check below turns into null.
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // A zero scale would divide by zero, so it also yields null.
        if (level < 0 || scale <= 0) {
            return null;
        }
        // Example: level 45 of scale 50 gives round(90.0) = 90; level 1 of scale 3 gives 33.
        return Math.round(level * 100f / scale);
    }

    /**
     * One of the BatteryManager.BATTERY_HEALTH_* values; BATTERY_HEALTH_UNKNOWN when absent.
     */
    public int getHealthIndex(Intent batteryIntent) {
        if (batteryIntent == null) {
            return BatteryManager.BATTERY_HEALTH_UNKNOWN;
        }
        return batteryIntent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
    }

    /**
     * True when the device is plugged into AC, USB or a wireless charger.
     */
    public boolean isChargerConnected(Intent batteryIntent) {
        // Any non-zero plug type counts as connected; a missing extra reads as 0, which means
        // unplugged.
        return batteryIntent != null && batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
    }
}
