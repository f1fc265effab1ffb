/*
 * Robolectric tests that pin down the work-order rules: how stored tasks split into the today-due,
 * past-due and recent lists; how a killed run resumes from a redelivered intent; and which old
 * result files the sync manager uploads, deletes or keeps. Each test starts from setUp, which
 * starts the stub server, resets the phone through WptTestSupport.phone and signs in the campaign
 * user. tearDown stops the server. Tasks are written straight into the work-order database with
 * WptTestSupport.store. Results are read back through the database controller, the stub server's
 * recorded requests and the result files on disk.
 */
package com.welvador.aftm.wpt;

import static com.welvador.aftm.AppTestSupport.app;
import static com.welvador.aftm.AppTestSupport.await;
import static com.welvador.aftm.wpt.WptTestSupport.SCRIPTS;
import static com.welvador.aftm.wpt.WptTestSupport.USER;
import static com.welvador.aftm.wpt.WptTestSupport.alarmFor;
import static com.welvador.aftm.wpt.WptTestSupport.laterToday;
import static com.welvador.aftm.wpt.WptTestSupport.midnight;
import static com.welvador.aftm.wpt.WptTestSupport.runnableTask;
import static com.welvador.aftm.wpt.WptTestSupport.store;
import static com.welvador.aftm.wpt.WptTestSupport.task;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Intent;

import com.welvador.aftm.holders.GeoBondUserDetails;
import com.welvador.aftm.wpt.beans.WptWorkOrderTask;
import com.welvador.aftm.wpt.receiver.WptWorkOrderReciver;
import com.welvador.aftm.wpt.services.WptWorkOrderService;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import stubhost.StubServer;
import unnamed.DbController;
import unnamed.ScreenTimeStore;
import unnamed.TaskBatchSender;
import unnamed.WorkOrderDBController;
import unnamed.WptSyncManager;

/** The rules the work-order jobs rest on: lists, resuming, uploads. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WptTestSupport.LoadingWebView.class)
public class WptRulesTest {

    @Before
    public void setUp() {
        // Started first, because signIn below registers the user and issues the token on this
        // server.
        StubServer.start();
        WptTestSupport.phone();
        WptTestSupport.signIn();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /**
     * Due today: started, not ended, test hour still to come today. Past due: test hour gone,
     * not uploaded. Recent: uploaded, kept as uploaded only when that was today. Another user's
     * tasks and tasks a day past their end are deleted; future tasks are in no list.
     */
    @Test
    public void dueTodayAndPastDueSplit() throws Exception {
        WorkOrderDBController db = WorkOrderDBController.getInstance(app());
        // Task 81 tests an hour from now (capped at 23:59:59) inside a yesterday-to-tomorrow
        // window, so it is the only one expected in today's list.
        store(task(81, USER, laterToday(), null));
        // Tasks 82 to 84 test at second 0, midnight, which has already gone; 82 is never marked
        // uploaded, so it is expected past due.
        store(task(82, USER, 0, null));
        store(task(83, USER, 0, null));
        store(task(84, USER, 0, null));
        WptWorkOrderTask expired = task(85, USER, 0, null);
        // Ended at midnight two days ago, more than a day past its end, so it is expected to be
        // deleted.
        expired.setStartDate(midnight(-5));
        expired.setEndDate(midnight(-2));
        store(expired);
        // Same hours and window as the others but another login id, so it is expected to be
        // deleted.
        store(task(86, "bob", 0, null));
        WptWorkOrderTask future = task(87, USER, 0, null);
        // Starts 1 ms after tomorrow's midnight, so it is kept in the database but belongs to no
        // list.
        future.setStartDate(midnight(1) + 1);
        store(future);
        db.updateWorkOrderUploadedStatus(83L, 1);
        db.updateWorkOrderUploadedStatus(84L, 1);
        // Puts task 84's upload time 1000 ms before today's midnight (23:59:59 yesterday), so only
        // 83 was uploaded today. 84 is then expected in both the recent and the past-due list,
        // while 83 keeps status 1.
        db.getWritableDatabase().execSQL("UPDATE table_workorder_task SET file_uploaded_modified_time=? WHERE taskid=?",
                new Object[]{midnight(0) - 1000, 84});
        GeoBondUserDetails user = DbController.getInstance(app()).getGeoBondUser();

        // ids keeps list order, so these comparisons check order too; the ids ascend like the
        // modified times task() gives (two days ago plus the id in ms).
        assertEquals(Arrays.asList(83, 84), ids(db.getRecentPastDueTasks(user)));
        assertEquals(Arrays.asList(82, 84), ids(db.getPastDueTasks(user)));
        assertEquals(Arrays.asList(81), ids(db.getTodayDueTasks(user)));
        assertEquals(1, (int) db.getTaskById("83").getUploadStatus());
        // Index 0 of the past-due list is task 82.
        assertEquals("past_due_task", db.getPastDueTasks(user).get(0).getType());
        assertFalse(db.isWorkOrderExists("85"));
        assertFalse(db.isWorkOrderExists("86"));
        assertTrue(db.isWorkOrderExists("87"));
    }

    /**
     * A run killed after its first step is redelivered and goes on with the second step: the
     * first page is not loaded again, and the upload carries both steps' rows.
     */
    @Test
    public void runResumesAfterKill() throws Exception {
        StubServer.addIpInfo("127.0.0.1", "Loopback", "Local", "XX", "AS0 Stub", "Stub", "0,0");
        WptWorkOrderTask task = store(runnableTask(91, SCRIPTS));
        // Sending the batch is expected to set the alarm that alarmFor finds under request code
        // 91, the task id; alarmFor fails the test when there is none.
        new TaskBatchSender(app()).sendBatch(Arrays.asList(task), false);
        Intent delivered = WptTestSupport.dailyRunIntent(alarmFor(WptWorkOrderReciver.class, 91));
        // First delivery: flags 0, start id 1.
        ServiceController<WptWorkOrderService> first = Robolectric.buildService(WptWorkOrderService.class, delivered).create().startCommand(0, 1);
        // Fires the page-load callbacks for the first step, the web test.
        WptTestSupport.renderPage();
        // One CSV row means the first step's result is written. csvRows gives 0 until the file
        // exists, so the wait keeps polling instead of throwing.
        await(() -> csvRows() == 1, 20_000);
        // Destroying the service stands for the kill.
        first.destroy();

        // The same intent again, with START_FLAG_REDELIVERY and a new start id, as the system
        // hands a redelivered intent to a recreated service.
        Robolectric.buildService(WptWorkOrderService.class, delivered).create().startCommand(Service.START_FLAG_REDELIVERY, 2);
        StubServer.Request upload = WptTestSupport.awaitRequest("/api/rest/TestResult/uploadZipFile", 30_000);

        // The uploaded file part split into lines: the web step's row with Pass, then the ping and
        // traceroute step's row with Complete.
        String[] rows = upload.part("file").text().trim().split("\n");
        assertEquals(2, rows.length);
        assertTrue(rows[0].contains(",Pass,") && rows[1].contains(",Complete,"));
        // renderPage cleared this field, so still null means the resumed run loaded no page.
        assertNull(WptTestSupport.LoadingWebView.loading);
        // A single upload for the whole run.
        assertEquals(1, StubServer.received("/uploadZipFile").size());
    }

    /**
     * Old result files are uploaded at a run's start: one the server acknowledges is deleted and
     * its task marked uploaded; one it refuses stays for later; one older than 30 days is dropped.
     */
    @Test
    public void uploadAcknowledgedOrKept() throws Exception {
        store(task(71, USER, 0, null));
        store(task(72, USER, 0, null));
        File dir = new File(app().getFilesDir(), "WptWorkOrderUtils/NVWebPerformance");
        // mkdirs gives false when the folder already exists, so this also checks that the fresh
        // process left no result files.
        assertTrue(dir.mkdirs());
        long now = System.currentTimeMillis();
        // Names follow WebPerformanceTest_<work order id>_<time ms>_<task id>.csv, with work order
        // id = task id + 1000 as task() sets it.
        File acknowledged = csv(dir, "WebPerformanceTest_1071_" + now + "_71.csv", "Page Load Test - WO,LTE,1\n");
        // An empty body: the file the server is expected to refuse.
        File refused = csv(dir, "WebPerformanceTest_1072_" + now + "_72.csv", "");
        // 31 days old, past the 30-day limit; no task 73 is stored.
        File stale = csv(dir, "WebPerformanceTest_1073_" + (now - 31 * WptTestSupport.DAY) + "_73.csv", "Page Load Test - WO,LTE,1\n");

        WptSyncManager.getInstance(app()).uploadMultiCsv();

        assertFalse(acknowledged.exists());
        assertEquals(1, (int) WorkOrderDBController.getInstance(app()).getTaskById("71").getUploadStatus());
        assertTrue(refused.exists());
        assertEquals(0, (int) WorkOrderDBController.getInstance(app()).getTaskById("72").getUploadStatus());
        assertFalse(stale.exists());
        // Two uploads, for 71 and 72; the stale file is expected to be dropped without being sent.
        assertEquals(2, StubServer.received("/api/rest/TestResult/uploadZipFile").size());
        assertNotNull(StubServer.last("/uploadZipFile").part("fileName"));
    }

    /** A task's result file is found by its own task id, not by digits of other files' ids. */
    @Test
    public void resultFileMatchesWholeTaskId() throws Exception {
        File dir = new File(app().getFilesDir(), "WptWorkOrderUtils/NVWebPerformance");
        assertTrue(dir.mkdirs());
        // Work order 1071 contains the digits 71, but the file's task id is 7.
        csv(dir, "WebPerformanceTest_1071_" + System.currentTimeMillis() + "_7.csv", "Page Load Test - WO,LTE,1\n");

        assertFalse(WptSyncManager.getInstance(app()).checkCsvExistForTask(71L));
        assertTrue(WptSyncManager.getInstance(app()).checkCsvExistForTask(7L));
    }

    /**
     * Writes the text as UTF-8, replacing any file of that name, and returns the file for later
     * exists() checks.
     */
    private static File csv(File dir, String name, String text) throws Exception {
        File file = new File(dir, name);
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

    /**
     * Counts the lines of the CSV that ScreenTimeStore names. It gives 0 while no path is set or
     * the file cannot be read, so a wait on it keeps polling.
     */
    private static int csvRows() {
        String path = ScreenTimeStore.getInstance(app()).getCsvPath();
        try {
            return path == null ? 0 : Files.readAllLines(new File(path).toPath()).size();
        } catch (java.io.IOException e) {
            return 0;
        }
    }

    /**
     * Task ids in list order, so list assertions also check order.
     */
    private static List<Integer> ids(List<WptWorkOrderTask> tasks) {
        List<Integer> ids = new ArrayList<>();
        for (WptWorkOrderTask task : tasks) {
            ids.add(task.getTaskId());
        }
        return ids;
    }
}
