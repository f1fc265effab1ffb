/*
 * A process-wide enum singleton holding the analyser's shared objects. init must run before any
 * getter: getContext dereferences the activity, and the other getters return null until then.
 * Later calls to init replace the activity and the device profile but keep the existing settings
 * and scanner.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.welvador.aftm.wifianalyzer.activity.MainActivity;

/**
 * The Wi-Fi analyser's shared objects: the main activity and its context, the settings, the
 * scanner, the layout configuration and the database. MainActivity.onCreate calls init first.
 * Settings and scanner are created once and kept, so listeners stay registered across activity
 * restarts.
 */
public enum AppContainer {
    INSTANCE;

    private MainActivity mainActivity;
    private AppSettings settings;
    private ScanManager scanner;
    private WifiScanData deviceProfile;

    public void init(MainActivity activity, boolean largeScreen) {
        mainActivity = activity;
        Context appContext = activity.getApplicationContext();
        if (settings == null) {
            settings = new AppSettings(appContext);
        }
        if (scanner == null) {
            WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
            // The scanner's Handler is bound to the main looper, so the work it posts runs on the
            // UI thread whichever thread called init.
            scanner = new ScanManager(wifiManager, new Handler(Looper.getMainLooper()), settings);
        }
        // Rebuilt on every init, so a change in screen size after an activity restart is picked
        // up.
        deviceProfile = new WifiScanData(largeScreen);
    }

    public Context getContext() {
        return mainActivity.getApplicationContext();
    }

    public MainActivity getMainActivity() {
        return mainActivity;
    }

    public AppSettings getSettings() {
        return settings;
    }

    public ScanManager getScanner() {
        return scanner;
    }

    public WifiScanData getDeviceProfile() {
        return deviceProfile;
    }

    /**
     * Keeps no field of its own; every call asks DbController.getInstance with the application
     * context.
     */
    public DbController getDatabase() {
        return DbController.getInstance(getContext());
    }
}
