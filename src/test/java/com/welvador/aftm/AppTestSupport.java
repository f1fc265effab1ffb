/*
 * Gives every Robolectric test the same starting state and the same controls over a simulated
 * phone. freshProcess clears static singleton fields by reflection so each test begins as on a new
 * process. grantedPhone, the network helpers and lte then shape what the app sees through
 * Robolectric shadows. instantWorkManager installs a WorkManager whose executors run work inline
 * on the caller, and noWorkManager undoes it. idle, idleFor and await drive the paused main
 * looper, where background tasks deliver their results, so tests call them after triggering work
 * and before asserting.
 */
package com.welvador.aftm;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.SerialExecutor;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import com.google.firebase.iid.FirebaseInstanceId;
import com.welvador.aftm.AppTestSupport;
import com.welvador.aftm.activity.HomeActivity;
import com.welvador.aftm.recipes.utils.RecipeCaptureUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWifiInfo;

import unnamed.RecipeExecutor;

/**
 * The set-up every area's tests share: the app's singletons as on a fresh process, the phone
 * (permissions, device id, network, operator) through Robolectric's shadows, WorkManager running
 * its work in place, and waiting for background work on the paused main looper. What only one
 * area needs stays in that area's helper.
 */
public final class AppTestSupport {
    /** The phone's ANDROID_ID: the app sends it as its srvc header (OkHttp refuses a null one). */
    public static final String DEVICE_ID = "a1b2c3d4e5f60718";

    /** App singletons that keep a Context (or state) from one test to the next in one JVM. */
    private static final String[] SINGLETONS = {
            "unnamed.DbController", "unnamed.RecipeDatabaseHelper", "unnamed.WorkOrderDBController",
            "unnamed.AdHocDbHelper", "unnamed.AdHocTestCsvManager", "unnamed.ConnectivityHelper",
            "unnamed.NetworkUtils", "unnamed.ConnectionStatus", "unnamed.NetworkParamResolver",
            "unnamed.CellNetworkInfo", "unnamed.SignalReporter", "unnamed.SignalStrengthManager",
            "unnamed.SignalStrengthMonitor", "unnamed.SignalMonitor", "unnamed.CompatChecker",
            "unnamed.DeviceInfo", "unnamed.DeviceHardwareInfo", "unnamed.AppPermissions",
            "unnamed.NetworkTestHelper", "unnamed.ServerSelectionHelper", "unnamed.NetworkSpeedTester",
            "unnamed.HttpClientProvider", "unnamed.LocationTracker", "unnamed.RxTxReader",
            "unnamed.TransferRateCalculator", "unnamed.ListenerManager", "unnamed.ViewShrinker",
            "unnamed.TestConfig", "unnamed.PayloadMapper", "unnamed.BatteryInfoProvider",
            "unnamed.TestResultCollector", "unnamed.RecipePreferences", "unnamed.ScreenTimeStore",
            "unnamed.WptSyncManager", "unnamed.WptUtils", "unnamed.WorkOrderUtil", "unnamed.WorkOrderPrefs",
            "unnamed.AppPrefs", "unnamed.NetworkStateStore", "unnamed.TestRunState", "unnamed.DualSimHelper",
            "unnamed.PhoneStatsReporter", "unnamed.CustomerCarePrefs", "unnamed.AlertHelper",
            "unnamed.WorkOrderEventLogger", "unnamed.RecipeExecutor", "unnamed.DlUlTest",
            "unnamed.ActiveProbeTest", "unnamed.WebTestRunner", "unnamed.CallSpeedTester",
            "unnamed.YouTubeTestRunner", "unnamed.PingTracer",
            "com.welvador.aftm.wpt.otherparameters.WifiParameterUtils",
            "com.welvador.aftm.recipes.utils.RecipeUtils", "com.welvador.aftm.recipes.utils.RecipeCaptureUtil",
            "com.welvador.aftm.recipes.utils.WebTestCaptureUtil", "com.welvador.aftm.recipes.utils.HttpThreadPool",
            "com.welvador.aftm.recipes.utils.WorkorderFetchingTask"};

    /**
     * Static helpers only; the class is never instantiated.
     */
    private AppTestSupport() {
    }

    /**
     * Every helper reaches the app through this, so they all act on the Application Robolectric
     * created for the current test.
     */
    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A fresh process: a capture session an earlier test left running is stopped (its timer would
     * reach for the singletons), every singleton's static self-typed or Context field is cleared,
     * no test or recipe run is going on, and the push-token stand-in has no token.
     */
    public static void freshProcess() {
        // The capture session is stopped before the loop below runs, because the loop nulls this
        // same field and the running session could then no longer be reached.
        try {
            Field capture = RecipeCaptureUtil.class.getDeclaredField("instance");
            capture.setAccessible(true);
            // The target is null because the field is static; when there is no session there is
            // nothing to stop.
            if (capture.get(null) != null) {
                ((RecipeCaptureUtil) capture.get(null)).removeInstance();
            }
            for (String name : SINGLETONS) {
                // Class.forName also initializes the class; a name that does not resolve throws
                // ClassNotFoundException, which the catch turns into a failed setup.
                Class<?> type = Class.forName(name);
                for (Field field : type.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    // Only static non-final fields typed as the class itself (the held instance)
                    // or as a Context or subclass are reset. For example, a static DbController
                    // field or a static Context field is reset, while a static boolean flag is
                    // not, which is why two flags are reset by hand below.
                    if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)
                            && (field.getType() == type || Context.class.isAssignableFrom(field.getType()))) {
                        // setAccessible lets private fields be written; set with a null target
                        // writes the static field.
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            // Any reflective failure is rethrown unchecked so the calling setup fails instead of
            // the test running on stale state.
            throw new IllegalStateException(e);
        }
        // These are boolean flags the loop never touches; a run left going by one test would
        // otherwise be seen by the next.
        RecipeExecutor.running = false;
        HomeActivity.testRunning = false;
        // Clears the push token so each test begins without one.
        FirebaseInstanceId.setToken(null);
    }

    /** Location and phone state granted, and the device id set: what the app asks of a phone. */
    public static void grantedPhone() {
        // Permissions go first, then ANDROID_ID is written into the shadow secure settings, so any
        // Settings.Secure read of it returns DEVICE_ID.
        grantPermissions();
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
    }

    /** Coarse and fine location and phone state granted, as the onboarding asks for them. */
    public static void grantPermissions() {
        // Background location and notifications are not in this list, so they still count as not
        // granted.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Shared by the network helpers so they all configure the Application's connectivity service.
     */
    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** Wi-Fi connected and the active network. */
    public static void wifiNetwork() {
        // Type WIFI with subtype 0, available and CONNECTED. The same object becomes both the
        // per-type entry and the active network, so getNetworkInfo(TYPE_WIFI) and
        // getActiveNetworkInfo both report it.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity()).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(connectivity()).setActiveNetworkInfo(wifi);
    }

    /**
     * Wi-Fi on, connected to the access point ssid/bssid at frequency MHz and rssi dBm (72 Mbps),
     * the active network; the connection info is returned for what a test adds to it.
     */
    public static WifiInfo wifi(String ssid, String bssid, int frequency, int rssi) {
        // The network is marked connected first so the access point set below is also the active
        // connection.
        wifiNetwork();
        WifiManager wifiManager = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        // Turns Wi-Fi on in the shadow manager so isWifiEnabled reports true alongside the
        // connection info.
        wifiManager.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        shadowOf(info).setFrequency(frequency);
        shadowOf(info).setRssi(rssi);
        // Link speed is fixed at 72 for every caller; only ssid, bssid, frequency and rssi vary.
        shadowOf(info).setLinkSpeed(72);
        shadowOf(wifiManager).setConnectionInfo(info);
        return info;
    }

    /** Mobile data (LTE) connected and the active network; Wi-Fi disconnected. */
    public static void mobileNetwork() {
        // The subtype is NETWORK_TYPE_LTE, so code reading getSubtype() on the active network sees
        // LTE.
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
        // Wi-Fi is stored explicitly as DISCONNECTED, so a connected Wi-Fi entry set earlier in
        // the same test does not remain.
        NetworkInfo wifiOff = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        shadowOf(connectivity()).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(connectivity()).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiOff);
        shadowOf(connectivity()).setActiveNetworkInfo(mobile);
    }

    /** No active network. */
    public static void noNetwork() {
        // Only the active network is cleared; per-type entries set earlier remain and lookups by
        // type can still return them.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
    }

    /** The phone registered on LTE with operator 405857 under the given name ("Jio 4G", "Airtel"). */
    public static ShadowTelephonyManager lte(String operatorName) {
        // The shadow is returned so a test can add cells or signal strength on top.
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE));
        phone.setNetworkOperator("405857");
        phone.setNetworkOperatorName(operatorName);
        // Both the network type and the data network type are set, so either getter reports LTE.
        phone.setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        phone.setDataNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        return phone;
    }

    /** WorkManager for this test, running enqueued work at once on the calling thread. */
    public static WorkManager instantWorkManager() {
        // Runnable::run executes each task on the thread that submits it rather than on a pool.
        Executor sync = Runnable::run;
        // The same inline executor serves as the worker executor and as the configuration's task
        // executor.
        Configuration config = new Configuration.Builder().setExecutor(sync).setTaskExecutor(sync).build();
        // Every TaskExecutor path runs inline: main-thread posts and background runs happen
        // immediately on the caller, and the serial background executor wraps the same inline
        // executor.
        TaskExecutor instant = new TaskExecutor() {
            final SerialExecutor background = new SerialExecutor(sync);

            @Override
            public void postToMainThread(Runnable runnable) {
                runnable.run();
            }

            @Override
            public Executor getMainThreadExecutor() {
                return sync;
            }

            @Override
            public void executeOnBackgroundThread(Runnable runnable) {
                runnable.run();
            }

            @Override
            public SerialExecutor getBackgroundExecutor() {
                return background;
            }
        };
        // setDelegate replaces the process-wide instance, so WorkManager.getInstance from app code
        // returns this one; the final true asks WorkManagerImpl for its test database.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app(), config, instant, true));
        // Fetched through the public API, which returns the delegate just installed.
        return WorkManager.getInstance(app());
    }

    /** The test's WorkManager closed and forgotten. */
    public static void noWorkManager() {
        // Null when no test installed a manager, hence the check.
        WorkManagerImpl workManager = WorkManagerImpl.getInstance();
        if (workManager != null) {
            // The database is closed before the reference is dropped, so its connection is not
            // left open into the next test.
            workManager.getWorkDatabase().close();
        }
        // With the delegate cleared, no later test reaches this test's manager through
        // getInstance.
        WorkManagerImpl.setDelegate(null);
    }

    /**
     * A content provider of another app (or of the phone) as a test plays it: it answers queries
     * (the subclass's query) and takes no writes.
     */
    public abstract static class QueryOnlyProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Reports a successful creation so the provider stays usable for queries.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // No MIME type is given for any uri.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are ignored: insert yields no new uri, and delete and update report zero
            // rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** Runs the work posted to the main looper. */
    public static void idle() {
        // Runs the main-looper tasks that are already due, without moving its clock; delayed tasks
        // stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock run on by millis, running what falls due, then what is posted. */
    public static void idleFor(long millis) {
        // Advances the looper clock, running delayed tasks as they fall due; the idle that follows
        // runs what those tasks posted. For example, idleFor(1000) runs a post delayed by one
        // second and then its follow-up posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        idle();
    }

    /**
     * Runs the main looper until the condition holds (background tasks post their results there),
     * polling every 10 ms; fails after timeoutMillis.
     */
    public static void await(BooleanSupplier condition, long timeoutMillis) {
        // The deadline is wall-clock, not looper time, because the awaited work runs on real
        // background threads.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            // The looper is drained before each check so results posted from other threads are
            // applied before the condition reads them.
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition that already holds returns even with a
            // timeout of 0; the loop can overrun the deadline by about one 10 ms sleep.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                // The sleep gives the background threads real time; a 20_000 ms timeout allows at
                // most about 2000 rounds of drain and check.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure rather than being swallowed.
                throw new AssertionError(e);
            }
        }
    }
}
