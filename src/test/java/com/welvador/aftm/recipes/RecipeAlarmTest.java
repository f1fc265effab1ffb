package com.welvador.aftm.recipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.welvador.aftm.AppTestSupport;
import com.welvador.aftm.recipes.activity.WorkOrderViewActivity;
import com.welvador.aftm.recipes.services.RecipeWorkorderService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import stubhost.StubServer;

/** A work order's alarm starts the recipe service, which runs its scripts and reports the task status. */
@RunWith(RobolectricTestRunner.class)
public class RecipeAlarmTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        RecipeTestSupport.phone();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void alarmRunsTheWorkOrderAndReportsItsStatus() throws Exception {
        Robolectric.buildActivity(WorkOrderViewActivity.class).setup();
        assertNotNull(RecipeTestSupport.request("/rest/WorkOrderRest/acknowledgeTasks/RECEIVED", 10_000));
        StubServer.setTaskStatus(503, "NOT_STARTED");

        AlarmManager alarmManager = (AlarmManager) AppTestSupport.app().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm voiceCalls = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            if ("1003".equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("workOrderId"))) {
                voiceCalls = alarm;
            }
        }
        shadowOf(alarmManager).fireAlarm(voiceCalls);
        Intent serviceIntent = RecipeTestSupport.service(RecipeWorkorderService.class, false, 5_000);
        assertEquals("503", serviceIntent.getStringExtra("taskId1003"));

        RecipeWorkorderService service = Robolectric.buildService(RecipeWorkorderService.class, serviceIntent)
                .create().startCommand(0, 1).get();
        assertEquals("AFTM Test in progress...",
                shadowOf(shadowOf(service).getLastForegroundNotification()).getContentText().toString());
        RecipeTestSupport.service(RecipeWorkorderService.class, true, 30_000);

        // both call scripts were dispatched (on Wi-Fi the call test declines at once) and synced
        assertEquals("Test can perform only in Jio LTE", ShadowToast.getTextOfLatestToast());
        assertEquals("100313:0,100314:0", RecipeTestSupport.scripts(1003));

        StubServer.Request report = StubServer.last("/rest/WorkOrderRest/updateTaskStatus/");
        assertEquals("/rest/WorkOrderRest/updateTaskStatus/Voice Calls/INPROGRESS/503", report.path);
        assertEquals("INPROGRESS", StubServer.taskStatus(503));
        assertEquals("INPROGRESS", RecipeTestSupport.workOrderColumn(1003, "status"));
    }
}
