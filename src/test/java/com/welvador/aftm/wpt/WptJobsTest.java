/*
 * Runs each web-performance work-order job from its entry point against StubServer: the work-order
 * screens, the fixed-time download, the WorkManager download, the daily script run, the
 * alarm-driven URL run, Wi-Fi sampling, the popup cleanup and the hourly job. setUp starts the
 * stub server and then prepares a phone and signs in. Receivers and services are driven by hand
 * with Robolectric's builders; the next started service or scheduled alarm intent becomes the
 * input of the next step. Tests then check the server's recorded requests, the database and the
 * alarms, while LoadingWebView stands in for web pages.
 */
package com.welvador.aftm.wpt;

import static com.welvador.aftm.AppTestSupport.app;
import static com.welvador.aftm.AppTestSupport.await;
import static com.welvador.aftm.wpt.WptTestSupport.SCRIPTS;
import static com.welvador.aftm.wpt.WptTestSupport.USER;
import static com.welvador.aftm.wpt.WptTestSupport.alarmFor;
import static com.welvador.aftm.wpt.WptTestSupport.alarmTime;
import static com.welvador.aftm.wpt.WptTestSupport.laterToday;
import static com.welvador.aftm.wpt.WptTestSupport.midnight;
import static com.welvador.aftm.wpt.WptTestSupport.runnableTask;
import static com.welvador.aftm.wpt.WptTestSupport.store;
import static com.welvador.aftm.wpt.WptTestSupport.task;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.welvador.aftm.AppTestSupport;
import com.welvador.aftm.R;
import com.welvador.aftm.recipes.beans.WebTestResult;
import com.welvador.aftm.wpt.activity.WorkOrderActivity;
import com.welvador.aftm.wpt.activity.WorkOrderTaskDetailActivity;
import com.welvador.aftm.wpt.beans.WptWorkOrderTask;
import com.welvador.aftm.wpt.otherparameters.WifiParameterUtils;
import com.welvador.aftm.wpt.receiver.FixTimeAlarmReciver;
import com.welvador.aftm.wpt.receiver.WptWorkOrderReciver;
import com.welvador.aftm.wpt.services.FixTimeAlarmService;
import com.welvador.aftm.wpt.services.WorkOrderService;
import com.welvador.aftm.wpt.services.WptJobService;
import com.welvador.aftm.wpt.services.WptPopUpService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubhost.StubServer;
import unnamed.FixTimeAlarmConfig;
import unnamed.TabPagerAdapter;
import unnamed.TaskBatchSender;
import unnamed.WorkOrderAlarmService;
import unnamed.WorkOrderDBController;
import unnamed.TodayDueWorkOrderFragment;
import unnamed.WptSyncManager;

/** One test a job of the web-performance work orders, each from its entry point. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WptTestSupport.LoadingWebView.class)
public class WptJobsTest {

    @Before
    public void setUp() {
        StubServer.start();
        WptTestSupport.phone();
        WptTestSupport.signIn();
    }

    @After
    public void tearDown() {
        StubServer.stop();
        // Clears the WorkManager delegate that instantWorkManager() may have installed, so a later
        // test does not inherit it.
        WorkManagerImpl.setDelegate(null);
    }

    /** Work-order screen: the tabs count and list the user's tasks; a row opens its detail. */
    @Test
    public void workOrderListAndDetail() throws Exception {
        long later = laterToday();
        // Task 11 starts later today and task 12 has start 0, so it is past due. Task 13 belongs
        // to a different user.
        store(task(11, USER, later, null));
        store(task(12, USER, 0, null));
        store(task(13, "bob", later, null));

        WorkOrderActivity activity = Robolectric.buildActivity(WorkOrderActivity.class).setup().get();
        TextView all = activity.findViewById(R.id.tv_all_workorder_count);
        // await polls until the total shows 2, only the signed-in user's tasks. Task 13 is not
        // even stored locally, as the next lines check.
        await(() -> "2".contentEquals(all.getText()), 10_000);
        // Task 11 counts as due today and task 12 as past due.
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_due_today_workorder_count)).getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_past_due_workorder_count)).getText().toString());
        assertFalse(WorkOrderDBController.getInstance(app()).isWorkOrderExists("13"));
        // Any dialog shown while the tasks loaded must have been dismissed by now.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }

        activity.findViewById(R.id.layout_due_today_workorder).performClick();
        // The due-today list fills asynchronously after the tab click, so the test waits until its
        // adapter holds exactly one row.
        await(() -> dueTodayList(activity) != null && dueTodayList(activity).getAdapter() != null
                && dueTodayList(activity).getAdapter().getCount() == 1, 10_000);
        ListView list = dueTodayList(activity);
        // The row is built by calling getView directly, because the list is never laid out in this
        // test.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("WO 11", ((TextView) row.findViewById(R.id.tv_taskname)).getText().toString());
        row.findViewById(R.id.btn_open_workder).performClick();

        // The open button starts the detail activity, and its intent is replayed to build that
        // screen.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(WorkOrderTaskDetailActivity.class.getName(), detail.getComponent().getClassName());
        WorkOrderTaskDetailActivity screen = Robolectric.buildActivity(WorkOrderTaskDetailActivity.class, detail).setup().get();
        assertEquals("1", ((TextView) screen.findViewById(R.id.tv_iteration_count)).getText().toString());
        // The hour label is later / 3600 with integer division: for example, later = 36000 would
        // show "10".
        assertEquals(String.valueOf(later / 3600), ((TextView) screen.findViewById(R.id.tv_test_hour)).getText().toString());
    }

    /** Fixed-time alarm: the user's new work order is fetched, stored, acknowledged and armed. */
    @Test
    public void fixedTimeAlarmDownloadsWorkOrders() throws Exception {
        // A work order for the signed-in user is queued on the server. Its startTime of 36000
        // seconds is 10 hours after the startDate midnight.
        StubServer.addWorkOrder(USER, "{\"taskId\":21,\"workOrderId\":1021,\"workOrderName\":\"WO 21\",\"iteration\":1,"
                + "\"waitingPeriod\":0,\"startDate\":" + midnight(1) + ",\"endDate\":" + midnight(3) + ",\"startTime\":36000,"
                + "\"modifiedTime\":5,\"status\":\"NOT_STARTED\",\"loginId\":\"alice\",\"url\":\"[]\"}");

        // EXTRA_ALARM_COUNT is set as an alarm delivery would set it. The receiver's only visible
        // effect here is starting FixTimeAlarmService.
        new FixTimeAlarmReciver().onReceive(app(), new Intent(app(), FixTimeAlarmReciver.class).putExtra(Intent.EXTRA_ALARM_COUNT, 1));
        Intent start = shadowOf(app()).getNextStartedService();
        assertEquals(FixTimeAlarmService.class.getName(), start.getComponent().getClassName());
        FixTimeAlarmService service = Robolectric.buildService(FixTimeAlarmService.class, start).create().startCommand(0, 1).get();
        // The download runs off the main thread, so the test waits until the service stops itself.
        await(() -> shadowOf(service).isStoppedBySelf(), 10_000);

        assertTrue(WorkOrderDBController.getInstance(app()).isWorkOrderExists("21"));
        StubServer.Request ack = StubServer.last("/rest/WorkOrderRest/acknowledgeTasks/RECEIVED");
        // The acknowledgement body is the JSON array of received task ids.
        assertEquals("[21]", ack.bodyText());
        assertEquals(200, ack.status);
        Intent alarm = alarmFor(WptWorkOrderReciver.class, 21);
        assertEquals("21", alarm.getStringExtra("indexs"));
        // The start alarm fires at the start date plus startTime: 36000 s × 1000 = 10 × 3 600 000
        // ms after midnight.
        assertEquals(midnight(1) + 10 * 3600_000L, alarmTime(WptWorkOrderReciver.class, 21));
        // The fixed-time alarm is set again for the next download.
        assertTrue(alarmTime(FixTimeAlarmReciver.class, FixTimeAlarmConfig.firstAlarmId) > 0);
    }

    /** The 8-hourly download job (WorkManager) starts the same download service. */
    @Test
    public void downloadWorkerStartsDownloadService() throws Exception {
        // instantWorkManager() runs enqueued work at once, so scheduling the job runs the worker,
        // which starts the download service.
        AppTestSupport.instantWorkManager();
        WptSyncManager.getInstance(app()).scheduleDownloadWorkManager();
        Intent start = shadowOf(app()).getNextStartedService();
        assertEquals(FixTimeAlarmService.class.getName(), start.getComponent().getClassName());
        // The unique work "wptDownload" is back in ENQUEUED after its run, as periodic work is in
        // WorkManager.
        assertEquals(WorkInfo.State.ENQUEUED, WorkManager.getInstance(app()).getWorkInfosForUniqueWork("wptDownload").get().get(0).getState());
    }

    /**
     * Daily alarm: the scheduler removes the tasks the server has deleted (row and start alarm)
     * and starts the run; each script
     * step (web page, ping + traceroute) writes a CSV row, the CSV is uploaded, the task reported
     * COMPLETE on its last day and the run reported executed.
     */
    @Test
    public void dailyAlarmRunsScriptsAndUploads() throws Exception {
        // This answer for the loopback address supplies the "AS0 Stub" value expected in the CSV's
        // first row.
        StubServer.addIpInfo("127.0.0.1", "Loopback", "Local", "XX", "AS0 Stub", "Stub", "0,0");
        StubServer.addPageSpeed("http://speedtest.example", 900, 40);
        WptWorkOrderTask task = runnableTask(31, SCRIPTS);
        StubServer.setTaskStatus(31, "NOT_STARTED");
        // The server reports task 32 as deleted and task 31 as not started, so only 31 survives
        // the scheduler's check.
        StubServer.deleteTask(32);
        store(task);
        WptWorkOrderTask deleted = store(runnableTask(32, SCRIPTS));

        // sendBatch sets start alarms for both tasks. Task 31's alarm intent then starts the daily
        // run.
        new TaskBatchSender(app()).sendBatch(Arrays.asList(task, deleted), false);
        WptTestSupport.startDailyRun(alarmFor(WptWorkOrderReciver.class, 31));

        assertFalse(WorkOrderDBController.getInstance(app()).isWorkOrderExists("32"));
        // The deleted task loses its start alarm as well as its row.
        assertEquals(0, alarmTime(WptWorkOrderReciver.class, 32));
        // Completes the LoadingWebView page load so the web-page step can finish.
        WptTestSupport.renderPage();

        StubServer.Request upload = WptTestSupport.awaitRequest("/api/rest/TestResult/uploadZipFile", 60_000);
        // The CSV holds two rows: one for the web-page step and one for ping plus traceroute.
        String[] rows = upload.part("file").text().trim().split("\n");
        assertEquals(2, rows.length);
        assertTrue(rows[0].contains(",http://speedtest.example,") && rows[0].contains(",Pass,") && rows[0].contains(",AS0 Stub,"));
        assertTrue(rows[1].contains(",\"[127.0.0.1(") && rows[1].contains(",Complete,"));
        // The shareRegId request is the last report of the run, so the test waits for it before
        // checking the task status.
        WptTestSupport.awaitRequest("/rest/DeviceRest/shareRegId", 20_000);
        assertEquals("COMPLETE", StubServer.taskStatus(31));
        // After the upload the task's uploadStatus is 1.
        assertEquals(1, (int) WorkOrderDBController.getInstance(app()).getTaskById("31").getUploadStatus());
    }

    /**
     * Work-order alarm service and the older URL-list run: deletions checked, the task reported
     * INPROGRESS, the URL browsed, its CSV uploaded and the task reported COMPLETE on its last day.
     */
    @Test
    public void alarmServiceRunsUrlList() throws Exception {
        StubServer.addIpInfo("127.0.0.1", "Loopback", "Local", "XX", "AS0 Stub", "Stub", "0,0");
        // Connects to HomeNet, so the uploaded CSV records that network.
        WptTestSupport.wifi("HomeNet", "aa:bb:cc:00:00:01", -55);
        WptWorkOrderTask task = store(runnableTask(41, "speedtest.example"));
        StubServer.setTaskStatus(41, "NOT_STARTED");

        // Every extra is keyed with the index named in "indexs" ("3"). start_time is in hours:
        // startTime / 3600.
        Intent alarm = new Intent(app(), WorkOrderAlarmService.class).putExtra("indexs", "3").putExtra("taskId3", "41")
                .putExtra("startdate3", "" + task.getStartDate()).putExtra("enddate3", "" + task.getEndDate())
                .putExtra("Iteration3", "1").putExtra("Waiting Period3", "0").putExtra("start_time3", "" + task.getStartTime() / 3600)
                .putExtra("urls3", task.getUrl()).putExtra("workorder_name3", task.getWorkOrderName())
                .putExtra("busy_hour_time3", task.getBusyHourTime()).putExtra("test_end_time3", 0L);
        Robolectric.buildService(WorkOrderAlarmService.class, alarm).create().startCommand(0, 1);
        Intent[] run = new Intent[1];
        // The assignment inside the lambda captures the WorkOrderService intent in a one-element
        // array so it can be used after await.
        await(() -> (run[0] = WptTestSupport.nextStarted(WorkOrderService.class)) != null, 10_000);
        Robolectric.buildService(WorkOrderService.class, run[0]).create().startCommand(0, 1);
        WptTestSupport.renderPage();

        StubServer.Request upload = WptTestSupport.awaitRequest("/api/rest/TestResult/syncWPTestData", 30_000);
        // The application must not have stopped the service before the upload request arrived.
        assertNull("stopped before its upload", shadowOf(app()).getNextStoppedService());
        assertTrue(upload.part("file").text().contains(",http://speedtest.example,"));
        assertTrue(upload.part("file").text().contains(",HomeNet,"));
        WptTestSupport.awaitRequest("/rest/DeviceRest/shareRegId", 20_000);
        // INPROGRESS is reported exactly once for task 41.
        assertEquals(1, StubServer.received("/INPROGRESS/41").size());
        assertEquals("COMPLETE", StubServer.taskStatus(41));
    }

    /** Wi-Fi sampling for the results: each second's RSSI of the connected network, and its details. */
    @Test
    public void wifiSamplesFillTestResult() throws Exception {
        WifiInfo info = WptTestSupport.wifi("HomeNet", "aa:bb:cc:00:00:01", -60);
        // A sticky broadcast of the enabled state is delivered to any receiver registered for this
        // action, including one registered later.
        app().sendStickyBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));

        WifiParameterUtils sampler = WifiParameterUtils.getInstance(app());
        // The private sample list is read by reflection. It is the live list, so the awaits below
        // see new samples as they are added.
        List<?> rssi = WptTestSupport.field(sampler, "rssiValues");
        await(() -> rssi.size() >= 1, 5_000);
        shadowOf(info).setRssi(-50);
        await(() -> rssi.contains(-50), 5_000);
        WebTestResult result = new WebTestResult();
        result.setNetworkType("WiFi");
        result = sampler.fillTestResult(result);
        // The sampler is released only after fillTestResult, since the fill reads the samples it
        // collected.
        sampler.release();

        assertEquals("HomeNet", result.getWifiNetwork());
        assertEquals("aa:bb:cc:00:00:01", result.getWifiBSSID());
        assertEquals("2437 MHz", result.getFrequency());
        // The average RSSI of the two samples: (−60 + −50) / 2 = −55.
        assertEquals(-55, (int) result.getWifiAvgRssi());
        // The record carries the samples −60 and −50 and their average −55 in sequence.
        assertTrue(result.getWorkOrderRecord().contains(",-60,-50,-55,20,20,20,"));
    }

    /** Popup service: a task no longer in the database loses its alarm; logs older than 14 days go. */
    @Test
    public void popupServiceCancelsAlarmOfRemovedTask() throws Exception {
        WptWorkOrderTask task = store(runnableTask(51, SCRIPTS));
        new TaskBatchSender(app()).sendBatch(Arrays.asList(task), false);
        Intent alarm = alarmFor(WptWorkOrderReciver.class, 51);
        // The row is deleted but its alarm stays set, so only the popup service can cancel it.
        WorkOrderDBController.getInstance(app()).deleteTaskById("51");
        File logs = new File(app().getFilesDir(), "WptWorkOrderUtils/WptWOWebPerformanceLogs/Log files");
        logs.mkdirs();
        // The old log's date is far more than 14 days back. The recent log's name is built from
        // today's date in the same pattern.
        File old = new File(logs, "Log_01-01-2020:10.txt");
        File recent = new File(logs, new SimpleDateFormat("'Log_'dd-MM-yyyy':10.txt'").format(new Date()));
        assertTrue(old.createNewFile() && recent.createNewFile());

        // The popup service gets the alarm's extras, which name the task it checks against the
        // database.
        Robolectric.buildService(WptPopUpService.class, new Intent(app(), WptPopUpService.class).putExtras(alarm))
                .create().startCommand(0, 1);

        assertEquals(0, alarmTime(WptWorkOrderReciver.class, 51));
        assertFalse(old.exists());
        assertTrue(recent.exists());
    }

    /** Hourly job: idle services, so the pending tasks' start alarms are set again; the job re-arms. */
    @Test
    public void hourlyJobSetsPendingTaskAlarms() throws Exception {
        WptWorkOrderTask task = store(runnableTask(52, SCRIPTS));
        WptJobService job = Robolectric.buildService(WptJobService.class).create().get();

        // onStartJob is called directly with null parameters instead of through JobScheduler.
        job.onStartJob(null);

        // today's test hour has begun, so the next start is tomorrow's
        assertEquals(midnight(1) + task.getStartTime() * 1000, alarmTime(WptWorkOrderReciver.class, 52));
        JobScheduler scheduler = (JobScheduler) app().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The job re-arms itself as job id 100 with a minimum latency of one hour.
        assertEquals(3_600_000L, scheduler.getPendingJob(100).getMinLatencyMillis());
        // The job reports itself finished.
        assertTrue(shadowOf(job).getIsJobFinished());
    }

    /**
     * Returns null until the pager and its adapter exist, so the await in workOrderListAndDetail
     * can poll it safely.
     */
    private static ListView dueTodayList(WorkOrderActivity activity) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        if (pager == null || pager.getAdapter() == null) {
            return null;
        }
        TabPagerAdapter adapter = (TabPagerAdapter) pager.getAdapter();
        // Page 1 of the pager is the due-today tab. Its taskList field is read directly.
        TodayDueWorkOrderFragment fragment = (TodayDueWorkOrderFragment) adapter.getItem(1);
        return fragment.taskList;
    }
}
