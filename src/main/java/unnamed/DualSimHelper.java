/*
 * Reads the SIM state of slot 0 and slot 1 through one TelephonyManager, and from that tells
 * whether a second slot exists and whether each slot's SIM is ready. getInstance builds a single
 * helper on first use, from the application context. Every query ends in getSimState. It uses the
 * public per-slot getter from API 26 and reflection before that, and it falls back when either one
 * fails.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

/**
 * Tells whether the phone has two SIM slots and whether the SIM in each slot is ready.
 */
public class DualSimHelper {
    public static final String TAG = "DualSimHelper";
    /**
     * Built from the application context rather than the caller's, so the shared helper does not
     * hold on to an activity.
     */
    public static DualSimHelper instance;
    public TelephonyManager telephonyManager;

    public DualSimHelper(Context context) {
        // getSystemService can return null on a device without telephony, which is why every
        // method checks for null and answers false or SIM_STATE_UNKNOWN.
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static DualSimHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DualSimHelper(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isDualSim() {
        if (telephonyManager == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A phone count of 2 gives true and 1 gives false.
            return telephonyManager.getPhoneCount() > 1;
        }
        // Before API 23 the second slot exists when the hidden per-slot state can be read for it.
        return getSimState(1) != TelephonyManager.SIM_STATE_UNKNOWN;
    }

    public boolean isSim1Ready() {
        // Any state other than READY counts as not ready, including absent, locked or unreadable.
        return getSimState(0) == TelephonyManager.SIM_STATE_READY;
    }

    public boolean isSim2Ready() {
        return getSimState(1) == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * SIM state of the slot (0 or 1); SIM_STATE_UNKNOWN when it cannot be read.
     */
    @SuppressLint("MissingPermission")
    public final int getSimState(int slotIndex) {
        if (telephonyManager == null) {
            return TelephonyManager.SIM_STATE_UNKNOWN;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return telephonyManager.getSimState(slotIndex);
            }
            // The per-slot getter is hidden before API 26.
            Method method = TelephonyManager.class.getMethod("getSimState", int.class);
            // The boxed Integer result is unboxed here, and any exception from the lookup, the
            // invoke or the cast lands in the catch.
            return (Integer) method.invoke(telephonyManager, slotIndex);
        } catch (Exception e) {
            Logger.logDebug(TAG, "getSimState(" + slotIndex + ") Exception: " + e.getMessage());
            // On failure, slot 0 falls back to the no-argument getSimState, while slot 1 reads as
            // UNKNOWN; before API 23, isDualSim takes that as no second slot.
            return slotIndex == 0 ? telephonyManager.getSimState() : TelephonyManager.SIM_STATE_UNKNOWN;
        }
    }
}
