package com.welvador.aftm.recipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.Service;
import android.app.job.JobScheduler;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.welvador.aftm.AppTestSupport;
import com.welvador.aftm.R;
import com.welvador.aftm.recipes.activity.ScriptViewActivity;
import com.welvador.aftm.recipes.beans.Recipe;
import com.welvador.aftm.recipes.beans.RecipeWorkOrderHolder;
import com.welvador.aftm.recipes.beans.Script;
import com.welvador.aftm.recipes.receiver.NotificationClickReceiver;
import com.welvador.aftm.recipes.services.RecipeFixTimeAlarmService;
import com.welvador.aftm.recipes.services.RecipeJobService;
import com.welvador.aftm.recipes.services.RecipeWorkorderService;
import com.welvador.aftm.recipes.utils.RecipeUtils;
import com.welvador.aftm.recipes.utils.WorkorderFetchingTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import stubhost.StubServer;
import unnamed.RecipeDatabaseHelper;
import unnamed.RecipeExecutor;
import unnamed.RecipePreferences;

/**
 * The rules the work-order jobs rest on: alarm kind, expiry, resume, daily window, status report,
 * script tabs; the services' branches: no login, a recent hourly run, a tap while the app is in front.
 */
@RunWith(RobolectricTestRunner.class)
public class RecipeWorkOrderRulesTest {
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        RecipeTestSupport.phone();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** busyHourTime is in ms: without iterations, 1 h busy repeats daily, 24 h busy fires once; an ended order gets none. */
    @Test
    public void alarmKindFollowsTheBusyWindow() {
        long now = System.currentTimeMillis();
        RecipeWorkOrderHolder hourBusy = workOrder(2001, 601, null, 3_600_000L, now + 30 * DAY);
        RecipeWorkOrderHolder dayBusy = workOrder(2002, 602, null, 86_400_000L, now + 30 * DAY);
        RecipeWorkOrderHolder ended = workOrder(2003, 603, 1L, 60_000L, now - 2 * DAY);
        WorkorderFetchingTask.getInstance(AppTestSupport.app()).scheduleAllTasks(Arrays.asList(hourBusy, dayBusy, ended), false);

        Map<String, ShadowAlarmManager.ScheduledAlarm> alarms = alarmsByWorkOrder();
        assertEquals(2, alarms.size());
        assertEquals(AlarmManager.INTERVAL_DAY, alarms.get("2001").interval);
        assertEquals(0, alarms.get("2002").interval);
    }

    /** A work order more than a day past its end leaves the past-due list, the database and its alarm. */
    @Test
    public void expiredWorkOrderIsRemovedWithItsAlarm() throws Exception {
        ingestAsset();
        ContentValues ended = new ContentValues();
        ended.put("end_date", System.currentTimeMillis() - 3 * DAY);
        RecipeDatabaseHelper.getInstance(AppTestSupport.app()).getWritableDatabase()
                .update("table_recipe_workorder", ended, "workorder_id = ?", new String[]{"1003"});

        for (RecipeWorkOrderHolder pastDue : RecipeDatabaseHelper.getInstance(AppTestSupport.app()).getPastDueTasks()) {
            assertFalse(pastDue.getWorkOrderIdPK() == 1003);
        }
        assertNull(RecipeTestSupport.workOrderColumn(1003, "workorder_name"));
        assertEquals("[1001, 1002, 1004]", new TreeSet<>(alarmsByWorkOrder().keySet()).toString());
    }

    /** The service restarted with its intent redelivered resumes the work order at the saved script and reports it. */
    @Test
    public void restartedServiceResumesAtTheSavedScript() throws Exception {
        ingestAsset();
        StubServer.setTaskStatus(503, "NOT_STARTED");
        RecipePreferences preferences = RecipePreferences.getInstance(AppTestSupport.app());
        preferences.setLastIteration(1);
        preferences.setLastRecipeIndex(0);
        preferences.setLastScriptIndex(1);
        Intent redelivered = new Intent(AppTestSupport.app(), RecipeWorkorderService.class).putExtra("workOrderId", "1003");

        Robolectric.buildService(RecipeWorkorderService.class, redelivered).create().startCommand(Service.START_FLAG_REDELIVERY, 2);
        RecipeTestSupport.service(RecipeWorkorderService.class, true, 30_000);

        // the Short Call had run before the restart; only the Long Call runs now
        assertEquals("null:null,100314:0", RecipeTestSupport.scripts(1003));
        assertEquals("INPROGRESS", StubServer.taskStatus(503));
    }

    /** A duration work order resumed inside its daily window runs its scripts until the window closes, then stops. */
    @Test
    public void resumedDurationWorkOrderRunsUntilItsWindowCloses() throws Exception {
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        long now = System.currentTimeMillis();
        RecipeWorkOrderHolder window = workOrder(2004, 604, null, 2_000L, now + 30 * DAY);
        window.setStartTime((now - midnight.getTimeInMillis()) / 1000);
        window.setDuration(2L);
        Intent serviceIntent = new Intent(AppTestSupport.app(), RecipeWorkorderService.class);

        RecipeExecutor.getInstance(AppTestSupport.app()).resumeExecution(window, serviceIntent);
        RecipeTestSupport.service(RecipeWorkorderService.class, true, 30_000);

        assertEquals("Test can perform only in Jio LTE", ShadowToast.getTextOfLatestToast());
        assertFalse(RecipeExecutor.running);
        assertEquals(0, StubServer.received("/rest/WorkOrderRest/updateTaskStatus/").size());
    }

    /** On the last day the report is COMPLETE; a task the server does not know keeps its stored status. */
    @Test
    public void statusReportCompletesOnTheLastDayAndKeepsStatusOnFailure() throws Exception {
        ingestAsset();
        StubServer.setTaskStatus(503, "INPROGRESS");
        RecipeExecutor executor = RecipeExecutor.getInstance(AppTestSupport.app());
        for (RecipeWorkOrderHolder stored : RecipeDatabaseHelper.getInstance(AppTestSupport.app()).getAllWorkOrders()) {
            if (stored.getWorkOrderIdPK() == 1003) {
                stored.setEndDate(System.currentTimeMillis());
                executor.workOrder = stored;
                executor.updateTaskStatus();
            } else if (stored.getWorkOrderIdPK() == 1001) {
                executor.workOrder = stored;
                executor.updateTaskStatus();
            }
        }

        assertEquals("COMPLETE", StubServer.taskStatus(503));
        assertEquals("COMPLETE", RecipeTestSupport.workOrderColumn(1003, "status"));
        assertEquals(404, StubServer.last("/INPROGRESS/501").status);
        assertEquals("NOT_STARTED", RecipeTestSupport.workOrderColumn(1001, "status"));
    }

    /** A recipe's script tabs are red when the upload failed (0), amber when done (1), white when never synced. */
    @Test
    public void scriptTabsAreColouredByUploadStatus() {
        Recipe recipe = new Recipe();
        recipe.setId("Throughput");
        recipe.setScripts(new ArrayList<>());
        for (Integer status : new Integer[]{0, 1, null}) {
            Script script = new Script();
            script.setName("DL " + status);
            script.setUploadStatus(status);
            recipe.getScripts().add(script);
        }
        Intent intent = new Intent(AppTestSupport.app(), ScriptViewActivity.class).putExtra("recipe", recipe);
        ScriptViewActivity screen = Robolectric.buildActivity(ScriptViewActivity.class, intent).setup().get();

        TabLayout tabs = screen.findViewById(R.id.script_Tab);
        int[] colours = {R.color.red, R.color.amber, R.color.white};
        for (int i = 0; i < colours.length; i++) {
            TextView title = null;
            for (int child = 0; child < tabs.getTabAt(i).view.getChildCount(); child++) {
                if (tabs.getTabAt(i).view.getChildAt(child) instanceof TextView) {
                    title = (TextView) tabs.getTabAt(i).view.getChildAt(child);
                }
            }
            assertEquals(screen.getResources().getColor(colours[i]), title.getCurrentTextColor());
        }
    }

    private static void ingestAsset() throws Exception {
        RecipeUtils.getInstance(AppTestSupport.app()).fetchRecipeWorkOrder();
        RecipeTestSupport.request("/rest/WorkOrderRest/acknowledgeTasks/RECEIVED", 10_000);
    }

    private static Map<String, ShadowAlarmManager.ScheduledAlarm> alarmsByWorkOrder() {
        AlarmManager alarmManager = (AlarmManager) AppTestSupport.app().getSystemService(Context.ALARM_SERVICE);
        Map<String, ShadowAlarmManager.ScheduledAlarm> alarms = new HashMap<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            alarms.put(shadowOf(alarm.operation).getSavedIntent().getStringExtra("workOrderId"), alarm);
        }
        return alarms;
    }

    /** A work order from 2024-01-01 at 10:00 with one Short Call script. */
    private static RecipeWorkOrderHolder workOrder(long id, long taskId, Long iteration, long busyMillis, long endDate) {
        Script call = new Script();
        call.setId(id * 10);
        call.setName("Short Call");
        call.setCount(1L);
        call.setTime(0L);
        call.setDuration(30L);
        Recipe recipe = new Recipe();
        recipe.setId("Calls");
        recipe.setScripts(new ArrayList<>(Collections.singletonList(call)));
        RecipeWorkOrderHolder workOrder = new RecipeWorkOrderHolder();
        workOrder.setId("Order " + id);
        workOrder.setWorkOrderIdPK(id);
        workOrder.setTaskId(taskId);
        workOrder.setStatus("NOT_STARTED");
        workOrder.setStartDate(1704067200000L);
        workOrder.setEndDate(endDate);
        workOrder.setStartTime(36000L);
        workOrder.setIteration(iteration);
        workOrder.setWaitingPeriod(0L);
        workOrder.setBusyHourTime(busyMillis);
        workOrder.setRecipes(new ArrayList<>(Collections.singletonList(recipe)));
        return workOrder;
    }

    /**
     * Without a campaign login the fixed-time service asks the user to log in, fetches nothing and
     * stops.
     */
    @Test
    public void fixedTimeFetchWithoutLoginShowsTheLoginAlert() throws Exception {
        RecipeFixTimeAlarmService service = Robolectric.buildService(RecipeFixTimeAlarmService.class).create().startCommand(0, 1).get();

        NotificationManager notifications = (NotificationManager) AppTestSupport.app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Please login to run the scheduled work order",
                shadowOf(shadowOf(notifications).getNotification(4321)).getContentText().toString());
        assertNull(WorkorderFetchingTask.instance);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** Within an hour of its last run the job sets no alarm and only schedules its next run. */
    @Test
    public void hourlyJobWithinTheHourOnlyReschedules() throws Exception {
        long lastRun = System.currentTimeMillis() - 60_000;
        RecipePreferences.getInstance(AppTestSupport.app()).setRecipeJobOnTime(lastRun);
        RecipeJobService job = Robolectric.buildService(RecipeJobService.class).create().get();

        job.onStartJob(RecipeTestSupport.jobParameters(200));

        assertEquals(lastRun, RecipePreferences.getInstance(AppTestSupport.app()).getRecipeJobOnTime());
        assertTrue(shadowOf(job).getIsJobFinished());
        assertNotNull(shadowOf((JobScheduler) AppTestSupport.app().getSystemService(Context.JOB_SCHEDULER_SERVICE))
                .getPendingJob(200));
    }

    /** A tap while the app is in front only clears the count. */
    @Test
    public void tapWhileTheAppIsInFrontOnlyClearsTheCount() {
        RecipePreferences.getInstance(AppTestSupport.app()).setPendingNotifications(4);
        ActivityManager.RunningAppProcessInfo front = new ActivityManager.RunningAppProcessInfo(
                AppTestSupport.app().getPackageName(), Process.myPid(), null);
        front.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) AppTestSupport.app().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(front));

        new NotificationClickReceiver().onReceive(AppTestSupport.app(),
                new Intent("com.welvador.nvengineer.ACTION_NOTIFICATION_CLICKED").putExtra("RECIPE_NOTIFICATION", true));

        assertEquals(0, RecipePreferences.getInstance(AppTestSupport.app()).getPendingNotifications());
        assertNull(shadowOf(AppTestSupport.app()).getNextStartedActivity());
    }
}
