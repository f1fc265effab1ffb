/*
 * Keeps a single "test is running" flag in a private SharedPreferences file. setTestRunning writes
 * it, isTestRunning reads it, and both go through the instance handed out by getInstance.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether a web-performance work-order test is running, kept in SharedPreferences so the
 * scheduling services see it across processes; cleared at boot.
 */
public class TestRunState {
    private static final String PREFS_NAME = "wpt_test_state";
    private static final String KEY_TEST_RUNNING = "is_test_running";

    public static TestRunState instance;
    public SharedPreferences prefs;

    public TestRunState(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static TestRunState getInstance(Context context) {
        // Created lazily, not synchronized, and bound to the context passed on the first call.
        if (instance == null) {
            instance = new TestRunState(context);
        }
        return instance;
    }

    public boolean isTestRunning() {
        // false when the flag has never been written.
        return prefs.getBoolean(KEY_TEST_RUNNING, false);
    }

    public void setTestRunning(boolean running) {
        // apply writes to disk in the background. The new value is visible at once to reads
        // through the same SharedPreferences in this process.
        prefs.edit().putBoolean(KEY_TEST_RUNNING, running).apply();
    }
}
