package com.welvador.aftm.receivers;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.SerialExecutor;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import com.google.firebase.iid.FirebaseInstanceId;
import com.welvador.aftm.activity.HomeActivity;
import com.welvador.aftm.driveutils.NetworkSwitcher;

import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubhost.StubServer;
import unnamed.CellNetworkInfo;
import unnamed.ConnectivityHelper;
import unnamed.CustomerCarePrefs;
import unnamed.DeviceInfo2;
import unnamed.DualSimHelper;
import unnamed.NetworkParamResolver;
import unnamed.NetworkStateStore;
import unnamed.NetworkSwitcher2;
import unnamed.NetworkTestHelper;
import unnamed.NetworkUtils;
import unnamed.PermissionChecker3;
import unnamed.PhoneStatsReporter;
import unnamed.ScreenTimeStore;
import unnamed.TestRunState;
import unnamed.WorkOrderDBController;
import unnamed.WptSyncManager;
import unnamed.WptUtils;

/**
 * Shared set-up of the receiver tests: the app's singletons as on a fresh process, the phone's
 * connection through ShadowConnectivityManager, WorkManager run in place (android-build README §7).
 */
final class ReceiversTestSupport {

    private ReceiversTestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A fresh process: the singletons that keep the previous test's context are dropped. */
    static void freshProcess() {
        NetworkStateStore.instance = null;
        TestRunState.instance = null;
        ScreenTimeStore.instance = null;
        ConnectivityHelper.instance = null;
        WptSyncManager.instance = null;
        PhoneStatsReporter.instance = null;
        NetworkUtils.networkUtil = null;
        NetworkTestHelper.instance = null;
        CustomerCarePrefs.instance = null;
        NetworkSwitcher2.instance = null;
        WptUtils.instance = null;
        WorkOrderDBController.instance = null;
        PermissionChecker3.instance = null;
        CellNetworkInfo.instance = null;
        NetworkParamResolver.instance = null;
        DeviceInfo2.instance = null;
        DualSimHelper.instance = null;
        NetworkSwitcher.pushNotificationSent = false;
        NetworkSwitcher.capturePassive = false;
        HomeActivity.testRunning = false;
        FirebaseInstanceId.setToken(null);
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
    }

    /** The phone on a connected mobile (LTE) network of the given operator; null: no connection. */
    static void mobile(String operatorName) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (operatorName == null) {
            shadowOf(cm).setActiveNetworkInfo(null);
            return;
        }
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info);
        shadowOf(cm).setActiveNetworkInfo(info);
        TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setNetworkOperatorName(operatorName);
        shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        shadowOf(tm).setDataNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    static SharedPreferences prefs(String name) {
        return app().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** WorkManager for this test, running its work in place (set up as WorkManagerTestInitHelper does). */
    static WorkManager workManager() {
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
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app(), config, instant, true));
        return WorkManager.getInstance(app());
    }

    static void noWorkManager() {
        WorkManagerImpl workManager = WorkManagerImpl.getInstance();
        if (workManager != null) {
            workManager.getWorkDatabase().close();
        }
        WorkManagerImpl.setDelegate(null);
    }

    /** Runs the main looper's posted work until the condition holds (background tasks end there). */
    static boolean idleUntil(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(10);
        }
    }
}
