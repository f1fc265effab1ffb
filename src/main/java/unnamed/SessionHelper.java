/*
 * Lets a work-order service test whether the shared AppPermissions exists and create it before
 * use.
 */
package unnamed;

import android.content.Context;

/**
 * Sets up the process-wide helpers a work-order run relies on when its service starts in a fresh
 * process (the app's screens do it at launch): the shared AppPermissions.
 */
public class SessionHelper {

    public static boolean isInitialized() {
        return AppPermissions.instance != null;
    }

    public static void initialize(Context context) {
        // The application context is passed so that nothing shorter-lived reaches the shared
        // helper.
        AppPermissions.initialize(context.getApplicationContext());
    }
}
