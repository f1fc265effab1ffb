package com.welvador.aftm.recipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.welvador.aftm.AppTestSupport;
import com.welvador.aftm.recipes.receiver.NotificationClickReceiver;
import com.welvador.aftm.recipes.services.RecipeFixTimeAlarmService;
import com.welvador.aftm.recipes.services.RecipeJobService;
import com.welvador.aftm.recipes.utils.WorkorderFetchingTask;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubhost.StubServer;
import unnamed.RecipePreferences;

/** The branches of the recipe services: no login, a recent hourly run, a tap while the app is in front. */
@RunWith(RobolectricTestRunner.class)
public class RecipeServicesRulesTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        RecipeTestSupport.phone();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** Without a campaign login the fixed-time service asks the user to log in and fetches nothing. */
    @Test
    public void fixedTimeFetchWithoutLoginShowsTheLoginAlert() throws Exception {
        Robolectric.buildService(RecipeFixTimeAlarmService.class).create().startCommand(0, 1);

        NotificationManager notifications = (NotificationManager) AppTestSupport.app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Please login to run the scheduled work order",
                shadowOf(shadowOf(notifications).getNotification(4321)).getContentText().toString());
        assertNull(WorkorderFetchingTask.instance);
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
