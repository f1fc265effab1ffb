package com.welvador.aftm.recipes;

import static com.welvador.aftm.AppTestSupport.app;
import static com.welvador.aftm.recipes.RecipeScriptsSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.welvador.aftm.recipes.beans.RecipeWorkOrderHolder;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubhost.StubServer;
import unnamed.PermissionChecker3;
import unnamed.RecipeDatabaseHelper;
import unnamed.RecipeExecutor;

/** What becomes of the scripts' results: CSV and history uploads, upload and task statuses. */
@RunWith(RobolectricTestRunner.class)
public class RecipeResultsTest {

    @Before
    public void setUp() {
        StubServer.start();
        freshApp();
    }

    @After
    public void tearDown() throws Exception {
        stopCounters();
        StubServer.stop();
    }

    /**
     * A stored work order of a web script and a DL script run by RecipeExecutor: after each
     * script its results go to the server (the web test's CSV file, the DL history row) and the
     * script's upload status becomes 1; after the last iteration the task is reported INPROGRESS.
     */
    @Test
    public void executorUploadsResultsAndReportsStatus() throws Exception {
        lte();
        StubServer.addSpeedServer("DriveServer", "drive-server.example:8084", 19.07, 72.87, "Navi Mumbai");
        StubServer.setTransferRate(250_000);
        StubServer.setDownloadSize(4 << 20);
        StubServer.addPage("https://google.com/", "<html><head><title>Google</title></head><body>hi</body></html>");
        StubServer.setTaskStatus(506, "NOT_STARTED");
        startCounters();
        RecipeWorkOrderHolder workOrder = workOrder("{\"id\":\"WO-RES\",\"workOrderIdPK\":1006,\"taskId\":506,"
                + "\"status\":\"NOT_STARTED\",\"startTime\":0,\"startDate\":" + System.currentTimeMillis() + ","
                + "\"endDate\":" + (System.currentTimeMillis() + 3 * 86_400_000L) + ","
                + "\"iteration\":1,\"waitingPeriod\":0,\"recipes\":[{\"id\":\"R6\",\"scripts\":["
                + "{\"name\":\"Search\",\"count\":1,\"time\":0,\"id\":1,\"wptUrl\":\"[{\\\"url\\\":\\\"https://google.com\\\","
                + "\\\"isPing\\\":\\\"N\\\",\\\"isTraceRoute\\\":\\\"N\\\",\\\"isWebTest\\\":\\\"Y\\\"}]\"},"
                + "{\"name\":\"DL\",\"count\":1,\"duration\":4,\"fileSize\":10240,\"time\":0,\"id\":2}]}]}");
        RecipeDatabaseHelper.getInstance(app()).insertWorkOrder(workOrder, "NOT_STARTED");
        PermissionChecker3.initialize2(app()); // as the app's start (HomeActivity) leaves it

        RecipeExecutor.getInstance(app()).startExecution(workOrder, null, 0);
        renderPage("https://google.com");
        waitFor(60_000, () -> !RecipeExecutor.running);

        // the web test's CSV file went up once and is gone; so is the uploaded DL history row
        List<StubServer.Request> csvUploads = StubServer.received("/api/rest/TestResult/uploadZipFile");
        assertEquals(1, csvUploads.size());
        StubServer.Part csv = csvUploads.get(0).part("file");
        assertTrue(csv.filename, csv.filename.startsWith("WebPerformanceTest_10061_"));
        assertTrue(csv.text(), csv.text().startsWith("Page Load Test - WO,LTE,") && csv.text().contains(",WO-RES,"));
        assertEquals(0, new File(app().getFilesDir(), "WptWorkOrderUtils/RecipeData/NVWebPerformance").list().length);
        StubServer.Request history = StubServer.last("/api/rest/TestResult/uploadTestHistory");
        assertNotNull(history);
        assertTrue(history.bodyText(), history.bodyText().contains("DL Test - Recipe"));
        assertEquals(0, rows("NetVelocityEngineer.db", "table_history").size());
        // both scripts uploaded; the task reported in progress, on the server and stored
        for (Map<String, String> script : rows("WPT_OnBording_Recipe.db", "table_recipe_script")) {
            assertEquals(script.get("script_name"), "1", script.get("script_upload_status"));
        }
        assertEquals("10061", rows("WPT_OnBording_Recipe.db", "table_recipe_script").get(0).get("script_wo_id"));
        assertEquals("INPROGRESS", StubServer.taskStatus(506));
        assertEquals("INPROGRESS", rows("WPT_OnBording_Recipe.db", "table_recipe_workorder").get(0).get("status"));
    }
}
