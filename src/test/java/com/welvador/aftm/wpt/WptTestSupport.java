package com.welvador.aftm.wpt;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.SerialExecutor;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import com.welvador.aftm.holders.Associate;
import com.welvador.aftm.holders.GeoBondUserDetails;
import com.welvador.aftm.recipes.utils.RecipeCaptureUtil;
import com.welvador.aftm.recipes.utils.WebTestCaptureUtil;
import com.welvador.aftm.wpt.beans.WptWorkOrderTask;
import com.welvador.aftm.wpt.otherparameters.WifiParameterUtils;
import com.welvador.aftm.wpt.receiver.WptWorkOrderReciver;
import com.welvador.aftm.wpt.services.WptBindServices;
import com.welvador.aftm.wpt.services.WptPopUpService;
import com.welvador.aftm.wpt.services.WptTaskSchedularServices;
import com.welvador.aftm.wpt.services.WptWorkOrderService;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWifiInfo;

import stubhost.StubServer;
import unnamed.AlertHelper;
import unnamed.CellNetworkInfo;
import unnamed.DbController;
import unnamed.DeviceInfo;
import unnamed.DeviceInfo2;
import unnamed.NetworkTestHelper;
import unnamed.NetworkUtils;
import unnamed.PingTracer;
import unnamed.RecipeDatabaseHelper;
import unnamed.ScreenTimeStore;
import unnamed.TestRunState;
import unnamed.WorkOrderDBController;
import unnamed.WorkOrderEventLogger;
import unnamed.WorkOrderPrefs;
import unnamed.WorkOrderUtil;
import unnamed.WptSyncManager;
import unnamed.WptUtils;

/**
 * Shared set-up of the work-order tests: a phone with the permissions the work orders ask for, a
 * signed-in campaign user the stub server knows, tasks in WPT_OnBording_work_order.db, and the
 * app's singletons reset (they keep the context of the test that made them).
 */
final class WptTestSupport {
    static final String USER = "alice";
    static final long DAY = 24 * 60 * 60 * 1000L;

    private WptTestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Permissions granted, a device id, the app's singletons as on a fresh start. */
    static void phone() {
        LoadingWebView.loading = null;
        for (Class<?> type : new Class<?>[]{WorkOrderDBController.class, DbController.class, NetworkTestHelper.class,
                WptSyncManager.class, WorkOrderUtil.class, WptUtils.class, ScreenTimeStore.class, TestRunState.class,
                RecipeDatabaseHelper.class, NetworkUtils.class, DeviceInfo.class, DeviceInfo2.class, AlertHelper.class,
                WorkOrderPrefs.class, CellNetworkInfo.class, WorkOrderEventLogger.class, PingTracer.class,
                WebTestCaptureUtil.class, RecipeCaptureUtil.class, WifiParameterUtils.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    try {
                        field.setAccessible(true);
                        field.set(null, null);
                    } catch (IllegalAccessException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "wpt-device-1");
    }

    /** The campaign user signed in: known to the stub server, stored with a valid token. */
    static void signIn() {
        int userId = StubServer.addUser(USER, "secret");
        GeoBondUserDetails user = new GeoBondUserDetails();
        user.setUserId(userId);
        user.setUserType("RIL");
        user.setAccessToken(StubServer.issueToken(USER));
        user.setRefreshToken("refresh");
        user.setCheckSum("secret");
        Associate associate = new Associate();
        associate.setUsername(USER);
        associate.setEmail(USER + "@corp.example");
        user.setAssociate(associate);
        DbController.getInstance(app()).saveUser(user);
        app().getSharedPreferences("Settings", Context.MODE_PRIVATE).edit().putBoolean("campaign_login_status", true).commit();
    }

    /** Local midnight of today plus the given days. */
    static long midnight(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTimeInMillis();
    }

    /** Seconds of the day, a while from now (but today): a test hour still to come. */
    static long laterToday() {
        long now = (System.currentTimeMillis() - midnight(0)) / 1000;
        return Math.min(now + 3600, 24 * 3600 - 1);
    }

    /** A task of the user from yesterday to tomorrow, testing at startTime (s of the day). */
    static WptWorkOrderTask task(int taskId, String loginId, long startTime, String scripts) {
        WptWorkOrderTask task = new WptWorkOrderTask();
        task.setTaskId(taskId);
        task.setWorkOrderId(taskId + 1000);
        task.setWorkOrderName("WO " + taskId);
        task.setIteration(1);
        task.setWaitingPeriod(0);
        task.setStartDate(midnight(-1));
        task.setEndDate(midnight(1));
        task.setCreationTime(midnight(-2));
        task.setModifiedTime(midnight(-2) + taskId);
        task.setStartTime(startTime);
        task.setUrl(scripts);
        task.setStatus("NOT_STARTED");
        task.setLoginId(loginId);
        return task;
    }

    static WptWorkOrderTask store(WptWorkOrderTask task) {
        if (!WorkOrderDBController.getInstance(app()).insertWorkOrderTask(task)) {
            throw new AssertionError("not stored: " + task.getTaskId());
        }
        return task;
    }

    /** Runs the main looper until the condition holds (background work included), or fails. */
    static void idleUntil(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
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

    /** The alarm set for a receiver or service under a request id: its intent (fails if none). */
    static Intent alarmFor(Class<?> target, int requestCode) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms()) {
            ShadowPendingIntent pending = shadowOf(alarm.operation);
            if (pending.getRequestCode() == requestCode && target.getName().equals(pending.getSavedIntent().getComponent().getClassName())) {
                return pending.getSavedIntent();
            }
        }
        throw new AssertionError("no alarm for " + target.getSimpleName() + " " + requestCode);
    }

    /** Trigger time of that alarm, or 0 when none is set. */
    static long alarmTime(Class<?> target, int requestCode) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms()) {
            ShadowPendingIntent pending = shadowOf(alarm.operation);
            if (pending.getRequestCode() == requestCode && target.getName().equals(pending.getSavedIntent().getComponent().getClassName())) {
                return alarm.getTriggerAtMs();
            }
        }
        return 0;
    }

    private static List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /** WorkManager as README §7 builds it for tests: work runs at once on the calling thread. */
    static void workManager() {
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
    }

    /** A web step on the stub server, then a ping + traceroute step on it. */
    static final String SCRIPTS = "[{\"url\":\"speedtest.example\",\"isPing\":\"N\",\"isTraceRoute\":\"N\",\"isWebTest\":\"Y\"},"
            + "{\"url\":\"speedtest.example\",\"isPing\":\"Y\",\"isTraceRoute\":\"Y\",\"isWebTest\":\"N\"}]";

    /** A task of the user that tests in this hour, for two hours, and ends today. */
    static WptWorkOrderTask runnableTask(int taskId, String scripts) {
        WptWorkOrderTask task = task(taskId, USER, ((System.currentTimeMillis() - midnight(0)) / 3600_000L) * 3600, scripts);
        task.setEndDate(midnight(1) - 60_000L);
        task.setBusyHourTime(2 * 3600_000L);
        return task;
    }

    /** The alarm's intent through the receiver, the bind service and the scheduler to the run. */
    static WptWorkOrderService startDailyRun(Intent alarm) throws InterruptedException {
        return Robolectric.buildService(WptWorkOrderService.class, dailyRunIntent(alarm)).create().startCommand(0, 1).get();
    }

    /** The intent the scheduler starts the run with, from the alarm's intent. */
    static Intent dailyRunIntent(Intent alarm) throws InterruptedException {
        new WptWorkOrderReciver().onReceive(app(), alarm);
        Intent bind = shadowOf(app()).getNextStartedService();
        Robolectric.buildService(WptBindServices.class, bind).create().startCommand(0, 1);
        Intent scheduler = shadowOf(app()).getNextStartedService();
        Intent popup = shadowOf(app()).getNextStartedService();
        Robolectric.buildService(WptPopUpService.class, popup).create().startCommand(0, 1);
        Robolectric.buildService(WptTaskSchedularServices.class, scheduler).create().startCommand(0, 1);
        Intent[] run = new Intent[1];
        idleUntil(() -> (run[0] = nextStarted(WptWorkOrderService.class)) != null, 10_000);
        return run[0];
    }

    static Intent nextStarted(Class<?> service) {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(service.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** Robolectric's WebView, which also remembers the last one told to load a page. */
    @Implements(WebView.class)
    public static class LoadingWebView extends ShadowWebView {
        static volatile WebView loading;
        @RealObject
        WebView view;

        @Implementation
        @Override
        protected void loadUrl(String url) {
            super.loadUrl(url);
            loading = view;
        }
    }

    /**
     * Plays the renderer of the page the app is loading: waits for the load, then calls the app's
     * own WebViewClient as a WebView does when the page has loaded.
     */
    static void renderPage() throws InterruptedException {
        idleUntil(() -> LoadingWebView.loading != null, 30_000);
        WebView view = LoadingWebView.loading;
        LoadingWebView.loading = null;
        String url = shadowOf(view).getLastLoadedUrl();
        shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
    }

    /** Runs the main looper until the stub server has answered a request on that path. */
    static StubServer.Request awaitRequest(String part, long timeoutMillis) throws InterruptedException {
        StubServer.Request[] request = new StubServer.Request[1];
        idleUntil(() -> (request[0] = StubServer.last(part)) != null && request[0].status != 0, timeoutMillis);
        return request[0];
    }

    /** The phone on Wi-Fi: connected to ssid at rssi dBm (2437 MHz), Wi-Fi the active network. */
    static WifiInfo wifi(String ssid, String bssid, int rssi) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network);
        shadowOf(cm).setActiveNetworkInfo(network);
        WifiManager wifiManager = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        shadowOf(info).setRssi(rssi);
        shadowOf(info).setLinkSpeed(72);
        shadowOf(info).setFrequency(2437);
        shadowOf(wifiManager).setConnectionInfo(info);
        shadowOf(wifiManager).setScanResults(Arrays.asList(ShadowScanResult.newInstance(ssid, bssid, "[ESS]", rssi, 2437),
                ShadowScanResult.newInstance("Neighbour", "aa:bb:cc:00:00:09", "[ESS]", rssi - 20, 2442)));
        wifiManager.setWifiEnabled(true);
        return info;
    }

    /** A private field of the app's object (what a sampler has gathered so far). */
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }
}
