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

import com.welvador.aftm.AppTestSupport;
import com.welvador.aftm.activity.HomeActivity;
import com.welvador.aftm.recipes.services.RecipeFixTimeAlarmService;
import com.welvador.aftm.recipes.services.RecipeJobService;
import com.welvador.aftm.recipes.services.RecipeNotificationFetchTaskService;
import com.welvador.aftm.recipes.utils.RecipeUtils;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubhost.StubServer;
import unnamed.RecipePreferences;

/** The hourly job, the fixed-time fetch, the new-work-order notification and its tap. */
@RunWith(RobolectricTestRunner.class)
public class RecipeServicesTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        RecipeTestSupport.phone();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** After a restart the hourly job sets the stored work orders' alarms again and schedules itself in an hour. */
    @Test
    public void hourlyJobReArmsStoredWorkOrders() throws Exception {
        RecipeUtils.getInstance(AppTestSupport.app()).fetchRecipeWorkOrder2();
        assertNotNull(RecipeTestSupport.request("/rest/WorkOrderRest/acknowledgeTasks/RECEIVED", 10_000));
        AlarmManager alarmManager = (AlarmManager) AppTestSupport.app().getSystemService(Context.ALARM_SERVICE);
        shadowOf(alarmManager).getScheduledAlarms().forEach(alarm -> alarmManager.cancel(alarm.operation));
        RecipeTestSupport.loggedInUser();

        RecipeJobService job = Robolectric.buildService(RecipeJobService.class).create().get();
        long before = System.currentTimeMillis();
        assertTrue(job.onStartJob(RecipeTestSupport.jobParameters(200)));

        assertEquals(4, shadowOf(alarmManager).getScheduledAlarms().size());
        assertTrue(RecipePreferences.getInstance(AppTestSupport.app()).getRecipeJobOnTime() >= before);
        assertTrue(shadowOf(job).getIsJobFinished());
        assertFalse(shadowOf(job).getIsRescheduleNeeded());
        JobInfo next = shadowOf((JobScheduler) AppTestSupport.app().getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(200);
        assertEquals(RecipeJobService.class.getName(), next.getService().getClassName());
        assertEquals(3_600_000L, next.getMinLatencyMillis());
        assertTrue(next.isPersisted());
    }

    /** The periodic "recipeDownload" work starts the fixed-time service, which fetches the work orders for a logged-in user. */
    @Test
    public void fixedTimeFetchStoresAndAcknowledgesWorkOrders() throws Exception {
        AppTestSupport.app().getSharedPreferences("Settings", Context.MODE_PRIVATE).edit()
                .putBoolean("campaign_login_status", true).commit();
        RecipeUtils.getInstance(AppTestSupport.app()).scheduleDownloadWorkManager2();
        Intent start = RecipeTestSupport.service(RecipeFixTimeAlarmService.class, false, 5_000);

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
        RecipePreferences.getInstance(AppTestSupport.app()).setPendingNotifications(2);
        RecipeNotificationFetchTaskService service = Robolectric.buildService(RecipeNotificationFetchTaskService.class)
                .create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("3 new recipe workorders have been assigned to you.", shadowOf(notification).getContentText().toString());
        assertEquals(3, RecipePreferences.getInstance(AppTestSupport.app()).getPendingNotifications());
        assertNotNull(RecipeTestSupport.request("/rest/WorkOrderRest/acknowledgeTasks/RECEIVED", 10_000));
        AppTestSupport.await(() -> shadowOf(service).isStoppedBySelf(), 5_000);

        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(
                AppTestSupport.app().getPackageName(), Process.myPid(), null);
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) AppTestSupport.app().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(background));
        notification.contentIntent.send();
        AppTestSupport.await(() -> RecipePreferences.getInstance(AppTestSupport.app()).getPendingNotifications() == 0, 5_000);
        Intent home = shadowOf(AppTestSupport.app()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
