/*
 * Drives each recipe work-order entry point in Robolectric against the stub server. Building the
 * Work Orders screen stores the asset's work orders, sets one alarm per work order and
 * acknowledges their task ids. The other tests fire one of those alarms into
 * RecipeWorkorderService, run the hourly RecipeJobService, schedule the download work that starts
 * RecipeFixTimeAlarmService, and run the notification service and its tap. Robolectric only
 * records started activities and services, so each test builds the next component itself from the
 * recorded intent. Most tests wait for the acknowledge request before checking stored rows or
 * alarms.
 */
package com.welvador.aftm.recipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.welvador.aftm.AppTestSupport;
import com.welvador.aftm.R;
import com.welvador.aftm.activity.HomeActivity;
import com.welvador.aftm.recipes.activity.RecipeViewActivity;
import com.welvador.aftm.recipes.activity.ScriptViewActivity;
import com.welvador.aftm.recipes.activity.WorkOrderViewActivity;
import com.welvador.aftm.recipes.receiver.RecipeWorkorderAlarmReceiver;
import com.welvador.aftm.recipes.services.RecipeFixTimeAlarmService;
import com.welvador.aftm.recipes.services.RecipeJobService;
import com.welvador.aftm.recipes.services.RecipeNotificationFetchTaskService;
import com.welvador.aftm.recipes.services.RecipeWorkorderService;
import com.welvador.aftm.recipes.utils.RecipeUtils;
import com.welvador.aftm.wpt.beans.WptWorkOrderTask;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import stubhost.StubServer;
import unnamed.RecipePreferences;
import unnamed.WorkOrderDBController;

/**
 * The recipe work-order jobs, one test each from its entry point: the Work Orders screen and its
 * details, ingestion of the asset, the alarm's run, the hourly job, the fixed-time fetch, the
 * new-work-order notification and its tap.
 */
@RunWith(RobolectricTestRunner.class)
public class RecipeWorkOrderJobsTest {
    /** "Daily Probe" in the asset: 2024-01-01 to 2099-12-31 (UTC midnights), tests at 10:00 (36000 s). */
    private static final long START = 1704067200000L;
    /**
     * 2099-12-31 00:00 UTC; the work-order screen shows it as the end date.
     */
    private static final long END = 4102358400000L;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // Every test starts from a fresh process and the Wi-Fi phone built by RecipeTestSupport.
        RecipeTestSupport.phone();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** The Work Orders screen lists the stored work orders; a work order and a recipe open their details. */
    @Test
    public void workOrderListOpensWorkOrderAndRecipeDetails() throws Exception {
        // the first visit stores the asset's work orders; the list shows what is stored when it loads
        Robolectric.buildActivity(WorkOrderViewActivity.class).setup().pause().stop().destroy();
        // The first visit's ingestion is taken as done once its acknowledge request has arrived.
        assertNotNull(RecipeTestSupport.request("/rest/WorkOrderRest/acknowledgeTasks/RECEIVED", 10_000));
        // The WPT work order is stored between the two builds, so only the second build of the
        // screen lists it.
        loggedInUserWithWptWorkOrder();
        WorkOrderViewActivity screen = Robolectric.buildActivity(WorkOrderViewActivity.class).setup().get();
        TabLayout tabs = screen.findViewById(R.id.recipe_tab);
        assertEquals("Recipe", tabs.getTabAt(0).getText().toString());
        assertEquals("WPT", tabs.getTabAt(1).getText().toString());
        // Fragment 1 is the WPT tab and fragment 0 the Recipe tab, matching the tab order checked
        // above.
        RecyclerView wptList = screen.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.rv_work_orders);
        AppTestSupport.await(() -> wptList.getAdapter() != null, 10_000);
        layOut(wptList);
        assertEquals("All (1)", text(wptList, 0, R.id.tv_group_title));

        RecyclerView list = screen.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv_work_orders);
        // Collapsed, the list has three items; clicking the All header adds its four work orders,
        // giving the 7 checked below.
        AppTestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3, 10_000);
        layOut(list);
        assertEquals("All (4)", text(list, 0, R.id.tv_group_title));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        layOut(list);
        assertEquals(7, list.getAdapter().getItemCount());
        View dailyProbe = row(list, "Daily Probe");
        // Dates go through format, in the phone's time zone, as the screen shows them.
        assertEquals(format("dd/MM/yyyy", START), ((TextView) dailyProbe.findViewById(R.id.startDate)).getText().toString());

        dailyProbe.performClick();
        // The click only records the intent; the detail screen is built from it next.
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(RecipeViewActivity.class.getName(), detail.getComponent().getClassName());
        RecipeViewActivity workOrder = Robolectric.buildActivity(RecipeViewActivity.class, detail).setup().get();
        assertEquals(format("dd MMM yyyy", START), ((TextView) workOrder.findViewById(R.id.tv_toDate)).getText().toString());
        assertEquals(format("dd MMM yyyy", END), ((TextView) workOrder.findViewById(R.id.tv_endDate)).getText().toString());
        // START plus 36,000 s (10 h) is the 10:00 test hour.
        assertEquals(format("HH:mm", START + 36_000_000L), ((TextView) workOrder.findViewById(R.id.tv_test_hour)).getText().toString());
        assertEquals("2", ((TextView) workOrder.findViewById(R.id.tv_iteration_count)).getText().toString());
        assertEquals("10", ((TextView) workOrder.findViewById(R.id.tv_waiting_period)).getText().toString());
        // A 260 s busy period is 4 min 20 s, the busy_hour stored at ingestion.
        assertEquals("00:04:20", ((TextView) workOrder.findViewById(R.id.tv_busy_period)).getText().toString());
        RecyclerView recipes = workOrder.findViewById(R.id.rv_recipe);
        layOut(recipes);
        assertEquals("Active Probe", text(recipes, 0, R.id.tv_recipe_name));
        assertEquals("Throughput", text(recipes, 1, R.id.tv_recipe_name));
        // Throughput has two scripts: the DL and UL tabs checked below.
        assertEquals("2", text(recipes, 1, R.id.tv_script_count));

        recipes.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent scripts = shadowOf(workOrder).getNextStartedActivity();
        ScriptViewActivity recipe = Robolectric.buildActivity(ScriptViewActivity.class, scripts).setup().get();
        TabLayout scriptTabs = recipe.findViewById(R.id.script_Tab);
        assertEquals(2, scriptTabs.getTabCount());
        assertEquals("DL", scriptTabs.getTabAt(0).getText().toString());
        assertEquals("UL", scriptTabs.getTabAt(1).getText().toString());
    }

    /** A logged-in engineer with one web performance work order starting in 2098. */
    private static void loggedInUserWithWptWorkOrder() {
        RecipeTestSupport.loggedInUser();
        WptWorkOrderTask task = new WptWorkOrderTask();
        task.setWorkOrderName("Web Survey");
        task.setWorkOrderId(77);
        task.setTaskId(701);
        // Start and end dates lie far ahead, so this work order has not started yet.
        task.setStartDate(4039372800000L);
        task.setEndDate(4102358400000L);
        task.setStartTime(36000L);
        task.setIteration(1);
        task.setWaitingPeriod(0);
        task.setLoginId("engineer@corp.example");
        WorkOrderDBController.getInstance(AppTestSupport.app()).insertWorkOrderTask(task);
    }

    /** As the screens show dates: in the phone's time zone. */
    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    private static void layOut(View view) {
        // An exact 480 × 4000 px pass lets the list bind every row the tests read. Without a
        // layout pass it has no view holders.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static View row(RecyclerView list, String name) {
        // Only the children now laid out are searched, so a row beyond the 4000 px fails.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView nameView = list.getChildAt(i).findViewById(R.id.tv_taskname);
            if (nameView != null && name.contentEquals(nameView.getText())) {
                return list.getChildAt(i);
            }
        }
        // Failing here names the missing row instead of surfacing later as a null pointer.
        throw new AssertionError("no row " + name);
    }

    /** Opening the Work Orders screen stores the four asset work orders, sets their alarms and acknowledges them. */
    @Test
    public void workOrdersScreenIngestsTheAssetWorkOrders() throws Exception {
        Robolectric.buildActivity(WorkOrderViewActivity.class).setup();
        StubServer.Request ack = RecipeTestSupport.request("/rest/WorkOrderRest/acknowledgeTasks/RECEIVED", 10_000);

        assertNotNull(ack);
        assertEquals("POST", ack.method);
        // The four asset task ids, posted as a JSON array of strings.
        assertEquals("[\"501\",\"502\",\"503\",\"504\"]", ack.bodyText());
        assertEquals("a1b2c3d4e5f60718", ack.header("srvc"));
        assertEquals("Daily Probe", RecipeTestSupport.workOrderColumn(1001, "workorder_name"));
        assertEquals("NOT_STARTED", RecipeTestSupport.workOrderColumn(1003, "status"));
        // (2 Quick Tests x 30 s + 1 Full Test x 60 s + 10 s wait) x 2 iterations
        assertEquals("260000", RecipeTestSupport.workOrderColumn(1001, "busy_hour"));

        AlarmManager alarmManager = (AlarmManager) AppTestSupport.app().getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(alarmManager).getScheduledAlarms();
        Map<String, ShadowAlarmManager.ScheduledAlarm> byWorkOrder = new HashMap<>();
        // Every alarm must target the alarm receiver; the alarms are keyed by their workOrderId
        // extra.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(RecipeWorkorderAlarmReceiver.class.getName(), intent.getComponent().getClassName());
            byWorkOrder.put(intent.getStringExtra("workOrderId"), alarm);
        }
        // Four alarms for four work orders, so none was set twice.
        assertEquals(4, alarms.size());
        // daily at the start time (10:00) for an iteration work order, once for the all-day one
        ShadowAlarmManager.ScheduledAlarm daily = byWorkOrder.get("1001");
        assertEquals(AlarmManager.INTERVAL_DAY, daily.interval);
        // The request code is work order 1001's task id, 501, so the PendingIntents of different
        // work orders do not match.
        assertEquals(501, shadowOf(daily.operation).getRequestCode());
        // The key start_time plus the work-order key holds the start hour: 36,000 s / 3,600 = 10.
        assertEquals("10", shadowOf(daily.operation).getSavedIntent().getStringExtra("start_time1001"));
        assertTrue(daily.triggerAtTime > System.currentTimeMillis());
        ShadowAlarmManager.ScheduledAlarm once = byWorkOrder.get("1004");
        assertEquals(0, once.interval);
        // The one-off alarm may fire while the phone is idle.
        assertTrue(once.allowWhileIdle);
    }

    @Test
    public void alarmRunsTheWorkOrderAndReportsItsStatus() throws Exception {
        Robolectric.buildActivity(WorkOrderViewActivity.class).setup();
        assertNotNull(RecipeTestSupport.request("/rest/WorkOrderRest/acknowledgeTasks/RECEIVED", 10_000));
        // Set before the alarm fires, so the server has a status for task 503 to update.
        StubServer.setTaskStatus(503, "NOT_STARTED");

        AlarmManager alarmManager = (AlarmManager) AppTestSupport.app().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm voiceCalls = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            if ("1003".equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("workOrderId"))) {
                voiceCalls = alarm;
            }
        }
        // Fires the Voice Calls work order's alarm. The service it starts carries extras named
        // with the work-order key, such as taskId1003.
        shadowOf(alarmManager).fireAlarm(voiceCalls);
        Intent serviceIntent = RecipeTestSupport.service(RecipeWorkorderService.class, false, 5_000);
        assertEquals("503", serviceIntent.getStringExtra("taskId1003"));

        RecipeWorkorderService service = Robolectric.buildService(RecipeWorkorderService.class, serviceIntent)
                .create().startCommand(0, 1).get();
        assertEquals("AFTM Test in progress...",
                shadowOf(shadowOf(service).getLastForegroundNotification()).getContentText().toString());
        // Waits up to 30 s for the service to stop after its scripts.
        RecipeTestSupport.service(RecipeWorkorderService.class, true, 30_000);

        // both call scripts were dispatched (on Wi-Fi the call test declines at once) and synced
        assertEquals("Test can perform only in Jio LTE", ShadowToast.getTextOfLatestToast());
        // Both scripts are stored with upload status 0.
        assertEquals("100313:0,100314:0", RecipeTestSupport.scripts(1003));

        StubServer.Request report = StubServer.last("/rest/WorkOrderRest/updateTaskStatus/");
        // The path carries the work-order name, the new status and the task id.
        assertEquals("/rest/WorkOrderRest/updateTaskStatus/Voice Calls/INPROGRESS/503", report.path);
        assertEquals("INPROGRESS", StubServer.taskStatus(503));
        assertEquals("INPROGRESS", RecipeTestSupport.workOrderColumn(1003, "status"));
    }

    /** After a restart the hourly job sets the stored work orders' alarms again and schedules itself in an hour. */
    @Test
    public void hourlyJobReArmsStoredWorkOrders() throws Exception {
        // Fetching outside any screen stores the asset's work orders and sets their alarms.
        RecipeUtils.getInstance(AppTestSupport.app()).fetchRecipeWorkOrder();
        assertNotNull(RecipeTestSupport.request("/rest/WorkOrderRest/acknowledgeTasks/RECEIVED", 10_000));
        AlarmManager alarmManager = (AlarmManager) AppTestSupport.app().getSystemService(Context.ALARM_SERVICE);
        // With every alarm cancelled, the state matches a restart: work orders stored, no alarms.
        shadowOf(alarmManager).getScheduledAlarms().forEach(alarm -> alarmManager.cancel(alarm.operation));
        // The job runs with a logged-in user, as it would after a real start.
        RecipeTestSupport.loggedInUser();

        RecipeJobService job = Robolectric.buildService(RecipeJobService.class).create().get();
        long before = System.currentTimeMillis();
        // A true return means the job's work goes on after onStartJob returns; the job is checked
        // as finished below.
        assertTrue(job.onStartJob(RecipeTestSupport.jobParameters(200)));

        assertEquals(4, shadowOf(alarmManager).getScheduledAlarms().size());
        assertTrue(RecipePreferences.getInstance(AppTestSupport.app()).getRecipeJobOnTime() >= before);
        assertTrue(shadowOf(job).getIsJobFinished());
        assertFalse(shadowOf(job).getIsRescheduleNeeded());
        JobInfo next = shadowOf((JobScheduler) AppTestSupport.app().getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(200);
        assertEquals(RecipeJobService.class.getName(), next.getService().getClassName());
        // 3,600,000 ms is one hour.
        assertEquals(3_600_000L, next.getMinLatencyMillis());
        assertTrue(next.isPersisted());
    }

    /** The periodic "recipeDownload" work starts the fixed-time service, which fetches the work orders for a logged-in user. */
    @Test
    public void fixedTimeFetchStoresAndAcknowledgesWorkOrders() throws Exception {
        // Sets campaign_login_status in Settings to true, the logged-in state the fetch runs
        // under.
        AppTestSupport.app().getSharedPreferences("Settings", Context.MODE_PRIVATE).edit()
                .putBoolean("campaign_login_status", true).commit();
        // WorkManager runs work at once here, so the periodic work starts the service right away.
        RecipeUtils.getInstance(AppTestSupport.app()).scheduleDownloadWorkManager();
        Intent start = RecipeTestSupport.service(RecipeFixTimeAlarmService.class, false, 5_000);

        // Robolectric only records the start, so the service is built from that intent.
        RecipeFixTimeAlarmService service = Robolectric.buildService(RecipeFixTimeAlarmService.class, start)
                .create().startCommand(0, 1).get();
        Notification foreground = shadowOf(service).getLastForegroundNotification();
        assertEquals("WorkOrder Download in progress...", shadowOf(foreground).getContentText().toString());
        StubServer.Request ack = RecipeTestSupport.request("/rest/WorkOrderRest/acknowledgeTasks/RECEIVED", 10_000);
        assertEquals("[\"501\",\"502\",\"503\",\"504\"]", ack.bodyText());
        assertEquals("Voice Calls", RecipeTestSupport.workOrderColumn(1003, "workorder_name"));
    }

    /** The notification counts new work orders, its service fetches them and stops; a tap clears the count and opens the app. */
    @Test
    public void newWorkOrderNotificationAndItsTap() throws Exception {
        // Two are pending before the service runs; it adds one, giving the 3 in the text.
        RecipePreferences.getInstance(AppTestSupport.app()).setPendingNotifications(2);
        RecipeNotificationFetchTaskService service = Robolectric.buildService(RecipeNotificationFetchTaskService.class)
                .create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("3 new recipe workorders have been assigned to you.", shadowOf(notification).getContentText().toString());
        assertEquals(3, RecipePreferences.getInstance(AppTestSupport.app()).getPendingNotifications());
        assertNotNull(RecipeTestSupport.request("/rest/WorkOrderRest/acknowledgeTasks/RECEIVED", 10_000));
        // The service stops itself after its fetch.
        AppTestSupport.await(() -> shadowOf(service).isStoppedBySelf(), 5_000);

        // The app's own process is marked cached, so the tap finds the app in the background.
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(
                AppTestSupport.app().getPackageName(), Process.myPid(), null);
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) AppTestSupport.app().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(background));
        // Sends the notification's content intent, as a tap would.
        notification.contentIntent.send();
        AppTestSupport.await(() -> RecipePreferences.getInstance(AppTestSupport.app()).getPendingNotifications() == 0, 5_000);
        Intent home = shadowOf(AppTestSupport.app()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from outside an activity.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
