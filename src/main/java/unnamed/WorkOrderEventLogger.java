/*
 * A lazily created singleton that keeps the first caller's Context for the life of the process.
 * The three logEvent variants build the text differently and all pass it to record. record writes
 * the same line to logcat and to the file.
 */
package unnamed;

import android.content.Context;

/**
 * Records work-order events (start, sync success/failure, deletions, permission denials) as
 * lines of the work-order log file, and to logcat through Logger.
 */
public class WorkOrderEventLogger {
    public static final String TAG = "WorkOrderEvent";
    public static WorkOrderEventLogger instance;
    public Context context;

    public WorkOrderEventLogger(Context context) {
        this.context = context;
    }

    public static WorkOrderEventLogger getInstance(Context context) {
        if (instance == null) {
            instance = new WorkOrderEventLogger(context);
        }
        return instance;
    }

    public void logEvent(String category, String event) {
        record(category, event);
    }

    public void logEvent(String category, String event, String detail) {
        // For example, event "failed" with detail "timeout" is recorded as "failed : timeout".
        record(category, event + " : " + detail);
    }

    public void logEventWithStatus(String category, String event, String status) {
        record(category, event + " status: " + status);
    }

    public final void record(String category, String line) {
        Logger.logInfo(TAG, category + " " + line);
        FileLogger.writeToFile(FileLogger.formatLine("EVENT", category, line));
    }
}
