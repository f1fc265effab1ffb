package unnamed;

import android.content.Context;

/**
 * Sets up the process-wide helpers a work-order run relies on when its service starts in a fresh
 * process (the app's screens do it at launch): the shared PermissionChecker3.
 */
public class SessionHelper {

    public static boolean isInitialized() {
        return PermissionChecker3.instance != null;
    }

    public static void initialize(Context context) {
        PermissionChecker3.initialize2(context.getApplicationContext());
    }
}
