/*
 * Sets MyApplication.appContext only while it is still null, so the first caller wins and later
 * calls change nothing. initialize is synchronized so that two threads cannot both see null and
 * both write; isInitialized is a plain read.
 */
package unnamed;

import android.content.Context;

import com.welvador.aftm.MyApplication;

/**
 * Makes sure the app-wide context (MyApplication.appContext, read by the loggers and the
 * database helpers) is set before code that may run outside the app's own start uses it.
 */
public class AppInitializer {
    public static final String TAG = "AppInitializer";

    public static boolean isInitialized() {
        return MyApplication.appContext != null;
    }

    public static synchronized void initialize(Context context) {
        if (MyApplication.appContext == null) {
            MyApplication.appContext = context.getApplicationContext();
            Logger.logDebug(TAG, "initialize(): app context set");
        }
    }
}
