/*
 * Keeps one instance, bound to the context of its first caller. stopListening unregisters the
 * data, voice and call listeners of the SignalStrengthMonitor singleton from that monitor's
 * TelephonyManager.
 */
package unnamed;

import android.content.Context;
import android.telephony.PhoneStateListener;

/**
 * Stops the phone-state listeners that SignalStrengthMonitor registered, so no signal updates
 * arrive while the screen is paused. SignalStrengthMonitor.listenDataSignal registers them again.
 */
public class ListenerManager {
    public final String TAG = ListenerManager.class.getSimpleName();
    public static ListenerManager instance;
    public Context context;

    public ListenerManager(Context context) {
        this.context = context;
    }

    public static ListenerManager getInstance(Context context) {
        if (instance == null) {
            instance = new ListenerManager(context);
        }
        return instance;
    }

    public void stopListening() {
        SignalStrengthMonitor monitor = SignalStrengthMonitor.getInstance(context);
        // Without a TelephonyManager there is nothing to unregister from, so the method returns
        // quietly.
        if (monitor.telephonyManager == null) {
            return;
        }
        PhoneStateListener[] listeners = {monitor.dataListener, monitor.voiceListener, monitor.callListener};
        for (PhoneStateListener listener : listeners) {
            if (listener != null) {
                // LISTEN_NONE drops every event the listener had, and null listeners are skipped.
                monitor.telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);
            }
        }
        Logger.logDebug(TAG, "stopListening()");
    }
}
