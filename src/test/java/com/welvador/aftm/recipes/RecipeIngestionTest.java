package com.welvador.aftm.recipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.welvador.aftm.AppTestSupport;
import com.welvador.aftm.recipes.activity.WorkOrderViewActivity;
import com.welvador.aftm.recipes.receiver.RecipeWorkorderAlarmReceiver;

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

import stubhost.StubServer;

/** Work orders come from the bundled asset into the recipe database, get alarms and are acknowledged. */
@RunWith(RobolectricTestRunner.class)
public class RecipeIngestionTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        RecipeTestSupport.phone();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** Opening the Work Orders screen stores the four asset work orders, sets their alarms and acknowledges them. */
    @Test
    public void workOrdersScreenIngestsTheAssetWorkOrders() throws Exception {
        Robolectric.buildActivity(WorkOrderViewActivity.class).setup();
        StubServer.Request ack = RecipeTestSupport.request("/rest/WorkOrderRest/acknowledgeTasks/RECEIVED", 10_000);

        assertNotNull(ack);
        assertEquals("POST", ack.method);
        assertEquals("[\"501\",\"502\",\"503\",\"504\"]", ack.bodyText());
        assertEquals("a1b2c3d4e5f60718", ack.header("srvc"));
        assertEquals("Daily Probe", RecipeTestSupport.workOrderColumn(1001, "workorder_name"));
        assertEquals("NOT_STARTED", RecipeTestSupport.workOrderColumn(1003, "status"));
        // (2 Quick Tests x 30 s + 1 Full Test x 60 s + 10 s wait) x 2 iterations
        assertEquals("260000", RecipeTestSupport.workOrderColumn(1001, "busy_hour"));

        AlarmManager alarmManager = (AlarmManager) AppTestSupport.app().getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(alarmManager).getScheduledAlarms();
        Map<String, ShadowAlarmManager.ScheduledAlarm> byWorkOrder = new HashMap<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(RecipeWorkorderAlarmReceiver.class.getName(), intent.getComponent().getClassName());
            byWorkOrder.put(intent.getStringExtra("workOrderId"), alarm);
        }
        assertEquals(4, alarms.size());
        // daily at the start time (10:00) for an iteration work order, once for the all-day one
        ShadowAlarmManager.ScheduledAlarm daily = byWorkOrder.get("1001");
        assertEquals(AlarmManager.INTERVAL_DAY, daily.interval);
        assertEquals(501, shadowOf(daily.operation).getRequestCode());
        assertEquals("10", shadowOf(daily.operation).getSavedIntent().getStringExtra("start_time1001"));
        assertTrue(daily.triggerAtTime > System.currentTimeMillis());
        ShadowAlarmManager.ScheduledAlarm once = byWorkOrder.get("1004");
        assertEquals(0, once.interval);
        assertTrue(once.allowWhileIdle);
    }
}
