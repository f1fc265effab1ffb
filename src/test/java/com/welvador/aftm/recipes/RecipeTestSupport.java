package com.welvador.aftm.recipes;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.job.JobParameters;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.work.Configuration;

import com.welvador.aftm.holders.Associate;
import com.welvador.aftm.holders.GeoBondUserDetails;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.SerialExecutor;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import stubhost.StubServer;
import unnamed.DbController;
import unnamed.RecipeDatabaseHelper;

/**
 * Shared set-up of the recipe tests: a phone on Wi-Fi with a non-Jio operator, the permissions the
 * work-order code checks, exact alarms allowed, WorkManager running its work at once, and the app's
 * singletons (which keep the first context they get) cleared so each test starts on its own app.
 */
final class RecipeTestSupport {
    /** Singletons the recipe paths reach, each cleared through its static self-typed fields. */
    private static final String[] SINGLETONS = {
            "com.welvador.aftm.recipes.utils.RecipeUtils", "com.welvador.aftm.recipes.utils.WorkorderFetchingTask",
            "com.welvador.aftm.recipes.utils.RecipeCaptureUtil", "com.welvador.aftm.recipes.utils.WebTestCaptureUtil",
            "unnamed.RecipeDatabaseHelper", "unnamed.RecipeExecutor", "unnamed.RecipePreferences", "unnamed.NetworkUtils",
            "unnamed.NetworkTestHelper", "unnamed.WptUtils", "unnamed.WorkOrderUtil", "unnamed.DbController",
            "unnamed.WorkOrderDBController", "unnamed.CellNetworkInfo", "unnamed.ConnectivityHelper",
            "unnamed.PermissionChecker3", "unnamed.NetworkParamResolver", "unnamed.CallSpeedTester",
            "unnamed.LocationTracker", "unnamed.SignalStrengthMonitor", "unnamed.WptSyncManager", "unnamed.DeviceInfo2",
            "unnamed.DeviceInfo", "unnamed.WebTestRunner", "unnamed.ActiveProbeTest", "unnamed.DlUlTest",
            "unnamed.AlertHelper",
    };

    private RecipeTestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The phone: Wi-Fi "Office" connected, operator "Airtel", permissions granted, an ANDROID_ID. */
    static void phone() throws Exception {
        resetSingletons();
        Application app = app();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkOperatorName("Airtel");
        shadowOf(telephony).setSimOperatorName("Airtel");
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setSSID("Office");
        shadowOf(wifiManager).setConnectionInfo(wifiInfo);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        instantWorkManager(app);
    }

    /** WorkManager runs enqueued work on the calling thread (shared/android-build README §7). */
    static void instantWorkManager(Context context) {
        Executor sync = Runnable::run;
        Configuration config = new Configuration.Builder().setExecutor(sync).setTaskExecutor(sync).build();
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
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, config, instant, true));
    }

    static void resetSingletons() throws Exception {
        for (String name : SINGLETONS) {
            Class<?> type = Class.forName(name);
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        unnamed.RecipeExecutor.running = false;
    }

    /** Runs the main looper until the condition holds (background AsyncTasks post their results there). */
    static void await(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }

    /** Runs the main looper until the stub server has answered a request whose host and path contain part. */
    static StubServer.Request request(String part, long timeoutMs) throws InterruptedException {
        StubServer.Request[] answered = new StubServer.Request[1];
        await(() -> {
            try {
                return (answered[0] = StubServer.await(part, 0)) != null;
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }, timeoutMs);
        return answered[0];
    }

    /** Waits for the next start (stopped false) or stop of a service of this class; others are passed over. */
    static Intent service(Class<?> type, boolean stopped, long timeoutMs) throws InterruptedException {
        Intent[] found = new Intent[1];
        await(() -> {
            Intent next;
            while ((next = stopped ? shadowOf(app()).getNextStoppedService() : shadowOf(app()).getNextStartedService()) != null) {
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        }, timeoutMs);
        return found[0];
    }

    /** The engineer logged in (the login stores the user in DbController). */
    static void loggedInUser() {
        Associate associate = new Associate();
        associate.setUsername("engineer");
        associate.setEmail("engineer@corp.example");
        GeoBondUserDetails user = new GeoBondUserDetails();
        user.setUserId(7);
        user.setUserType("RIL");
        user.setAccessToken("access");
        user.setRefreshToken("refresh");
        user.setCheckSum("sum");
        user.setAssociate(associate);
        DbController.getInstance(app()).saveUser(user);
    }

    /** What the job scheduler hands the job: its id, nothing else. */
    static JobParameters jobParameters(int jobId) throws Exception {
        Constructor<?> constructor = JobParameters.class.getDeclaredConstructors()[0];
        for (Constructor<?> candidate : JobParameters.class.getDeclaredConstructors()) {
            if (candidate.getParameterCount() > constructor.getParameterCount()) {
                constructor = candidate;
            }
        }
        Class<?>[] types = constructor.getParameterTypes();
        Object[] args = new Object[types.length];
        boolean idSet = false;
        for (int i = 0; i < types.length; i++) {
            if (types[i] == int.class) {
                args[i] = idSet ? 0 : jobId;
                idSet = true;
            } else if (types[i] == boolean.class) {
                args[i] = false;
            }
        }
        constructor.setAccessible(true);
        return (JobParameters) constructor.newInstance(args);
    }

    /** The scripts of a stored work order as "script_wo_id:script_upload_status,...", in script order. */
    static String scripts(long workOrderId) {
        StringBuilder text = new StringBuilder();
        try (Cursor cursor = RecipeDatabaseHelper.getInstance(app()).getReadableDatabase().rawQuery(
                "SELECT s.script_wo_id, s.script_upload_status FROM table_recipe_script s JOIN table_recipe_recipes r"
                        + " ON s.recipe_id = r.recipe_id WHERE r.workorder_id = ? ORDER BY s.script_id",
                new String[]{String.valueOf(workOrderId)})) {
            while (cursor.moveToNext()) {
                text.append(text.length() > 0 ? "," : "").append(cursor.getString(0)).append(':').append(cursor.getString(1));
            }
        }
        return text.toString();
    }

    /** One column of the recipe work-order row with this primary key (null when there is no row). */
    static String workOrderColumn(long workOrderId, String column) {
        try (Cursor cursor = RecipeDatabaseHelper.getInstance(app()).getReadableDatabase().rawQuery(
                "SELECT " + column + " FROM table_recipe_workorder WHERE workorder_id = ?",
                new String[]{String.valueOf(workOrderId)})) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
