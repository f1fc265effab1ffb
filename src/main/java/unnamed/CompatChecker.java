/*
 * Runs a one-off dual-SIM check through DualSimHelper and stores the result in ConnectivityHelper,
 * where readers such as getSubscriberId pick it up. checkCompat has to run before those readers
 * rely on the flag.
 */
package unnamed;

import android.content.Context;

/**
 * Checks what the phone supports that the tests depend on, and stores it: whether it is a
 * dual-SIM phone (read back through ConnectivityHelper.isPhoneDualSim).
 */
public class CompatChecker {
    public static final String TAG = "CompatChecker";
    public static CompatChecker instance;
    public Context context;

    public CompatChecker(Context context) {
        this.context = context;
    }

    public static CompatChecker getInstance(Context context) {
        // Not synchronized; the first context passed is kept.
        if (instance == null) {
            instance = new CompatChecker(context);
        }
        return instance;
    }

    public void checkCompat() {
        // Any failure is only logged, so when isDualSim throws, the flag is not set.
        try {
            boolean isDualSim = DualSimHelper.getInstance(context).isDualSim();
            ConnectivityHelper.getInstance(context).setPhoneDualSim(isDualSim);
            Logger.logDebug(TAG, "checkCompat() dual SIM: " + isDualSim);
        } catch (Exception e) {
            Logger.logError(TAG, "checkCompat() Exception: " + e.getMessage());
        }
    }
}
