/*
 * Wraps one private SharedPreferences file behind a lazily created singleton. Reads return the
 * stored string. Writes go through apply, which queues the save and returns at once.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences "customer_care": the customer-care message whose receipt is still to be
 * acknowledged, and the status of the last acknowledgement upload ("success", or null when it
 * failed).
 */
public class CustomerCarePrefs {
    public static CustomerCarePrefs instance;
    public SharedPreferences prefs;
    public String tag = CustomerCarePrefs.class.getSimpleName();

    public CustomerCarePrefs(Context context) {
        this.prefs = context.getSharedPreferences("customer_care", Context.MODE_PRIVATE);
    }

    public static CustomerCarePrefs getInstance(Context context) {
        if (instance == null) {
            // Not synchronized; the first context passed is kept for the life of the process.
            instance = new CustomerCarePrefs(context);
        }
        return instance;
    }

    /**
     * Id of the message to acknowledge; null when none is pending.
     */
    public String getPendingAck() {
        return prefs.getString("pending_ack", null);
    }

    public void setAckStatus(String ackStatus) {
        Logger.logDebug(tag, "setAckStatus(): " + ackStatus);
        prefs.edit().putString("ack_status", ackStatus).apply();
    }
}
