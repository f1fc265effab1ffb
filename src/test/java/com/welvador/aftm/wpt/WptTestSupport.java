/*
 * Builds the shared state of the work-order tests and drives the app's alarm-to-run chain by hand.
 * phone() and signIn() prepare a fresh process and a user the stub server knows. task(),
 * runnableTask() and store() put rows in the work-order database. alarmFor() and dailyRunIntent()
 * turn a scheduled alarm into the intent the run service starts with, running each service in
 * between under Robolectric. LoadingWebView and renderPage() play a page load through the static
 * field loading; times are local ms, except a task's start time, which is seconds of the day.
 */
package com.welvador.aftm.wpt;

import static com.welvador.aftm.AppTestSupport.app;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.webkit.WebView;

import com.welvador.aftm.AppTestSupport;
import com.welvador.aftm.holders.Associate;
import com.welvador.aftm.holders.GeoBondUserDetails;
import com.welvador.aftm.wpt.beans.WptWorkOrderTask;
import com.welvador.aftm.wpt.receiver.WptWorkOrderReciver;
import com.welvador.aftm.wpt.services.WptBindServices;
import com.welvador.aftm.wpt.services.WptPopUpService;
import com.welvador.aftm.wpt.services.WptTaskSchedularServices;
import com.welvador.aftm.wpt.services.WptWorkOrderService;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWebView;

import stubhost.StubServer;
import unnamed.DbController;
import unnamed.AppPermissions;
import unnamed.WorkOrderDBController;

/**
 * Shared set-up of the work-order tests: a fresh process and the phone (AppTestSupport), a
 * signed-in campaign user the stub server knows, tasks in WPT_OnBording_work_order.db.
 */
final class WptTestSupport {
    /**
     * The login id used throughout: signIn registers it on the stub server and task() gives it to
     * tasks, so any other id counts as another user.
     */
    static final String USER = "alice";
    /**
     * A fixed 24 h in ms, unlike midnight(), which adds calendar days and so follows
     * daylight-saving changes.
     */
    static final long DAY = 24 * 60 * 60 * 1000L;

    private WptTestSupport() {
    }

    /**
     * A fresh process, permissions granted, a device id, and the permission checker the app's
     * start (HomeActivity) leaves behind: the work-order paths read it without making it.
     */
    static void phone() {
        // A static field, so a WebView recorded by an earlier test would otherwise count as a page
        // load in this one.
        LoadingWebView.loading = null;
        AppTestSupport.freshProcess();
        AppTestSupport.grantedPhone();
        AppPermissions.initialize(app());
    }

    /** The campaign user signed in: known to the stub server, stored with a valid token. */
    static void signIn() {
        // addUser gives the id the server assigned, and the stored user carries that same id.
        int userId = StubServer.addUser(USER, "secret");
        GeoBondUserDetails user = new GeoBondUserDetails();
        user.setUserId(userId);
        user.setUserType("RIL");
        user.setAccessToken(StubServer.issueToken(USER));
        user.setRefreshToken("refresh");
        // The same string as the password passed to addUser.
        user.setCheckSum("secret");
        Associate associate = new Associate();
        associate.setUsername(USER);
        associate.setEmail(USER + "@corp.example");
        user.setAssociate(associate);
        DbController.getInstance(app()).saveUser(user);
        // commit() writes synchronously, unlike apply(), so the flag is stored before the test
        // goes on.
        app().getSharedPreferences("Settings", Context.MODE_PRIVATE).edit().putBoolean("campaign_login_status", true).commit();
    }

    /** Local midnight of today plus the given days. */
    static long midnight(int days) {
        // Clearing hour through millisecond before adding days gives local midnight. Calendar.add
        // rolls months and years, so midnight(-1) on the 1st is midnight of the previous month's
        // last day.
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
        // Seconds since local midnight, e.g. 50400 at 14:00.
        long now = (System.currentTimeMillis() - midnight(0)) / 1000;
        // One hour ahead, capped at 86399 (23:59:59) so it stays today: at 23:30, 84600 + 3600 =
        // 88200, which gives 86399.
        return Math.min(now + 3600, 24 * 3600 - 1);
    }

    /** A task of the user from yesterday to tomorrow, testing at startTime (s of the day). */
    static WptWorkOrderTask task(int taskId, String loginId, long startTime, String scripts) {
        WptWorkOrderTask task = new WptWorkOrderTask();
        task.setTaskId(taskId);
        // Work order id is task id + 1000, e.g. 71 gives 1071, which the result file names in
        // WptRulesTest use.
        task.setWorkOrderId(taskId + 1000);
        task.setWorkOrderName("WO " + taskId);
        task.setIteration(1);
        task.setWaitingPeriod(0);
        // A window from yesterday's midnight to tomorrow's, so the task has started and not ended.
        task.setStartDate(midnight(-1));
        task.setEndDate(midnight(1));
        task.setCreationTime(midnight(-2));
        // Modified times differ by the task id in ms, so tasks stored together never share one.
        task.setModifiedTime(midnight(-2) + taskId);
        task.setStartTime(startTime);
        // The JSON list of steps, e.g. SCRIPTS, goes in the url field.
        task.setUrl(scripts);
        task.setStatus("NOT_STARTED");
        task.setLoginId(loginId);
        return task;
    }

    static WptWorkOrderTask store(WptWorkOrderTask task) {
        // A failed insert fails the test here, instead of leaving a later query to find no row.
        if (!WorkOrderDBController.getInstance(app()).insertWorkOrderTask(task)) {
            throw new AssertionError("not stored: " + task.getTaskId());
        }
        return task;
    }

    /** The alarm set for a receiver or service under a request id: its intent (fails if none). */
    static Intent alarmFor(Class<?> target, int requestCode) {
        // Alarms come from Robolectric's shadow AlarmManager; the first one whose PendingIntent
        // has this request code and targets this class wins.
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
        // Same match as alarmFor, but it returns 0 instead of failing, so a test can check that no
        // alarm is set.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms()) {
            ShadowPendingIntent pending = shadowOf(alarm.operation);
            if (pending.getRequestCode() == requestCode && target.getName().equals(pending.getSavedIntent().getComponent().getClassName())) {
                return alarm.getTriggerAtMs();
            }
        }
        return 0;
    }

    private static List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        // Both alarm lookups read this list of alarms held by the shadow AlarmManager.
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /** A web step on the stub server, then a ping + traceroute step on it. */
    static final String SCRIPTS = "[{\"url\":\"speedtest.example\",\"isPing\":\"N\",\"isTraceRoute\":\"N\",\"isWebTest\":\"Y\"},"
            + "{\"url\":\"speedtest.example\",\"isPing\":\"Y\",\"isTraceRoute\":\"Y\",\"isWebTest\":\"N\"}]";

    /** A task of the user that tests in this hour, for two hours, and ends today. */
    static WptWorkOrderTask runnableTask(int taskId, String scripts) {
        // The start time is the start of the current hour in seconds, e.g. at 14:37, 14 × 3600 =
        // 50400, so the test hour has already begun.
        WptWorkOrderTask task = task(taskId, USER, ((System.currentTimeMillis() - midnight(0)) / 3600_000L) * 3600, scripts);
        // Ends one minute before tomorrow's midnight, i.e. 23:59 today.
        task.setEndDate(midnight(1) - 60_000L);
        // Two hours in ms, unlike startTime, which is in seconds.
        task.setBusyHourTime(2 * 3600_000L);
        return task;
    }

    /** The alarm's intent through the receiver, the bind service and the scheduler to the run. */
    static WptWorkOrderService startDailyRun(Intent alarm) throws InterruptedException {
        // Starts the run once (flags 0, start id 1) and returns the service object.
        return Robolectric.buildService(WptWorkOrderService.class, dailyRunIntent(alarm)).create().startCommand(0, 1).get();
    }

    /** The intent the scheduler starts the run with, from the alarm's intent. */
    static Intent dailyRunIntent(Intent alarm) throws InterruptedException {
        // The receiver is called directly. The services it and the later ones start are queued in
        // the shadow application and taken in start order by getNextStartedService.
        new WptWorkOrderReciver().onReceive(app(), alarm);
        Intent bind = shadowOf(app()).getNextStartedService();
        Robolectric.buildService(WptBindServices.class, bind).create().startCommand(0, 1);
        // After the bind service has run, the next two started intents are taken as the
        // scheduler's and then the popup's, so this depends on that start order.
        Intent scheduler = shadowOf(app()).getNextStartedService();
        Intent popup = shadowOf(app()).getNextStartedService();
        // The popup service is run before the scheduler.
        Robolectric.buildService(WptPopUpService.class, popup).create().startCommand(0, 1);
        Robolectric.buildService(WptTaskSchedularServices.class, scheduler).create().startCommand(0, 1);
        // A one-slot array, because the lambda cannot assign a local variable. The wait polls up
        // to 10 s until the scheduler has started the run service.
        Intent[] run = new Intent[1];
        AppTestSupport.await(() -> (run[0] = nextStarted(WptWorkOrderService.class)) != null, 10_000);
        return run[0];
    }

    static Intent nextStarted(Class<?> service) {
        Intent intent;
        // Drains the queue: intents of other services are taken and dropped, and null means none
        // is left for this service yet.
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
        /**
         * Static and volatile: set inside loadUrl and read by renderPage's wait loop; null means
         * no load since it was last cleared.
         */
        static volatile WebView loading;
        @RealObject
        WebView view;

        @Implementation
        @Override
        protected void loadUrl(String url) {
            // super keeps Robolectric's record of the URL, which renderPage reads as the last
            // loaded one.
            super.loadUrl(url);
            loading = view;
        }
    }

    /**
     * Plays the renderer of the page the app is loading: waits for the load, then calls the app's
     * own WebViewClient as a WebView does when the page has loaded.
     */
    static void renderPage() throws InterruptedException {
        // Waits up to 30 s for a WebView to be told to load a page.
        AppTestSupport.await(() -> LoadingWebView.loading != null, 30_000);
        WebView view = LoadingWebView.loading;
        // Cleared so that a later wait, or a test's null check, only sees loads after this one.
        LoadingWebView.loading = null;
        String url = shadowOf(view).getLastLoadedUrl();
        // Calls started and then finished, in the order a WebView reports them, with no favicon.
        shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
    }

    /** Runs the main looper until the stub server has answered a request on that path. */
    static StubServer.Request awaitRequest(String part, long timeoutMillis) throws InterruptedException {
        StubServer.Request[] request = new StubServer.Request[1];
        // A recorded request with status 0 is taken as not yet answered, so the wait goes on until
        // a status is set.
        AppTestSupport.await(() -> (request[0] = StubServer.last(part)) != null && request[0].status != 0, timeoutMillis);
        return request[0];
    }

    /** The phone on Wi-Fi: connected to ssid at rssi dBm (2437 MHz), Wi-Fi the active network. */
    static WifiInfo wifi(String ssid, String bssid, int rssi) {
        WifiInfo info = AppTestSupport.wifi(ssid, bssid, 2437, rssi);
        WifiManager wifiManager = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        // The scan results hold the connected network and a neighbour 20 dB weaker on 2442 MHz,
        // e.g. -55 dBm gives -75 dBm.
        shadowOf(wifiManager).setScanResults(Arrays.asList(ShadowScanResult.newInstance(ssid, bssid, "[ESS]", rssi, 2437),
                ShadowScanResult.newInstance("Neighbour", "aa:bb:cc:00:00:09", "[ESS]", rssi - 20, 2442)));
        return info;
    }

    /** A private field of the app's object (what a sampler has gathered so far). */
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField looks only at the object's own class, so a field declared in a
        // superclass throws NoSuchFieldException. The unchecked cast fails only where the caller
        // uses the value as T.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }
}
