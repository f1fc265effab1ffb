package com.welvador.aftm.recipes;

import static com.welvador.aftm.AppTestSupport.app;
import static com.welvador.aftm.recipes.RecipeScriptsSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.CallLog;
import android.telephony.TelephonyManager;

import com.welvador.aftm.recipes.beans.RecipeWorkOrderHolder;
import com.welvador.aftm.recipes.utils.RecipeCaptureUtil;
import com.welvador.aftm.recipes.utils.RecipeUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCallLogCalls;
import org.robolectric.shadows.ShadowTelephonyManager;

import stubhost.StubServer;
import unnamed.CallSpeedTester;
import unnamed.ConnectivityHelper;
import unnamed.AppPermissions;
import unnamed.RecipeDatabaseHelper;
import unnamed.RecipeExecutor;
import unnamed.ScreenTimeStore;

/**
 * The scripts RecipeExecutor dispatches, each started through RecipeUtils as the executor starts
 * it; the capture that fills their results; the executor uploading what they leave.
 */
@RunWith(RobolectricTestRunner.class)
public class RecipeScriptsTest {

    private static final long END_OF_DAY = 86_400_000L;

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
     * A DL then a UL script on LTE: the nearest drive server is looked up and its test image
     * checked, then the timed download (upload) runs for the script's duration over a 2 Mbit/s
     * link; the rates measured from the phone's byte counters go into one table_history row each.
     */
    @Test
    public void dlAndUlScriptsStoreMeasuredRates() throws Exception {
        lte();
        StubServer.addSpeedServer("DriveServer", "drive-server.example:8084", 19.07, 72.87, "Navi Mumbai");
        StubServer.setTransferRate(250_000);
        StubServer.setDownloadSize(4 << 20);
        startCounters();
        RecipeWorkOrderHolder workOrder = workOrder("{\"id\":\"WO-DLUL\",\"workOrderIdPK\":1001,\"taskId\":501,"
                + "\"iteration\":1,\"waitingPeriod\":0,\"recipes\":[{\"id\":\"R1\",\"scripts\":["
                + "{\"name\":\"DL\",\"count\":1,\"duration\":5,\"fileSize\":10240,\"time\":0,\"id\":1,\"uniqueWoId\":\"10011\"},"
                + "{\"name\":\"UL\",\"count\":1,\"duration\":5,\"fileSize\":10240,\"time\":0,\"id\":2,\"uniqueWoId\":\"10012\"}]}]}");

        for (int i = 0; i < 2; i++) {
            Reports reports = new Reports();
            RecipeUtils.getInstance(app()).startDlUlTest(reports, workOrder.getRecipes().get(0).getScripts().get(i), null,
                    System.currentTimeMillis() + END_OF_DAY, 1, workOrder, "R1");
            waitFor(30_000, reports::finished);
        }

        assertNotNull(StubServer.last("drive-server.example/assets/joker.jpg"));
        assertEquals(1, StubServer.received("drive-server.example/nvelocity/fileUpload/downloadChunk").size());
        assertEquals(1, StubServer.received("drive-server.example/nvelocity/fileUpload/fileUpload").size());
        List<Map<String, String>> rows = rows("NetVelocityEngineer.db", "table_history");
        assertEquals(2, rows.size());
        Map<String, String> dl = rows.get(0);
        Map<String, String> ul = rows.get(1);
        assertEquals("DL Test - Recipe", dl.get("active_test_type"));
        assertEquals("UL Test - Recipe", ul.get("active_test_type"));
        assertEquals("10011", dl.get("unique_wo_id"));
        assertEquals("10012", ul.get("unique_wo_id"));
        assertEquals("WO-DLUL", dl.get("workorderId"));
        assertEquals("drive-server.example", dl.get("nearestServerIP"));
        assertEquals("Navi Mumbai", dl.get("nearestServerCity"));
        assertEquals("Jio 4g", dl.get("client_operator_name"));
        assertEquals(null, dl.get("is_uploaded"));
        assertEquals(2.0, Double.parseDouble(dl.get("avg_dl_rate")), 1.0);
        assertEquals(2.0, Double.parseDouble(ul.get("avg_ul_rate")), 1.0);
        assertEquals(null, dl.get("avg_ul_rate"));
    }

    /**
     * A Full Test script: the server's test image, HTTP latency and ping to it, 10 s of download
     * and of upload on the pool's four threads each (16 Mbit/s), the three pages browsed, the
     * health score, and one table_history row.
     */
    @Test
    public void fullTestScriptStoresProbeRow() throws Exception {
        lte();
        app().getSharedPreferences("test_config", 0).edit().putLong("pingTestTimeOut", 1000L)
                .putInt("pingCount", 3).commit();
        ConnectivityHelper.getInstance(app()).setJcCode("JC0042");
        StubServer.addSpeedServer("DriveServer", "127.0.0.1:8084", 19.07, 72.87, "Navi Mumbai");
        StubServer.setTransferRate(500_000);
        for (String site : new String[]{"https://google.com/", "https://facebook.com/", "https://youtube.com/"}) {
            StubServer.addPage(site, "<html><body>" + site + "</body></html>");
        }
        startCounters();
        RecipeWorkOrderHolder workOrder = workOrder("{\"id\":\"WO-AP\",\"workOrderIdPK\":1002,\"taskId\":502,"
                + "\"iteration\":1,\"waitingPeriod\":0,\"recipes\":[{\"id\":\"R2\",\"scripts\":[{\"name\":\"Full Test\","
                + "\"count\":1,\"time\":0,\"id\":1,\"uniqueWoId\":\"10021\"}]}]}");
        Reports reports = new Reports();

        RecipeUtils.getInstance(app()).startActiveProbeTest(reports, firstScript(workOrder), null,
                System.currentTimeMillis() + END_OF_DAY, 1, workOrder, "R2");
        waitFor(60_000, reports::finished);

        assertNotNull(StubServer.last("/nvelocity/fileUpload/downloadForLetency"));
        assertEquals(3, StubServer.received("google.com/").size() + StubServer.received("facebook.com/").size()
                + StubServer.received("youtube.com/").size());
        List<Map<String, String>> rows = rows("NetVelocityEngineer.db", "table_history");
        assertEquals(1, rows.size());
        Map<String, String> row = rows.get(0);
        assertEquals("Full Test - Recipe", row.get("active_test_type"));
        assertEquals("10021", row.get("unique_wo_id"));
        assertEquals("127.0.0.1", row.get("destination_ping_ip_address"));
        assertEquals("3", row.get("pckt_transmitted"));
        assertEquals("0", row.get("pckt_loss"));
        assertNotNull(row.get("avg_latency"));
        assertEquals(16.0, Double.parseDouble(row.get("avg_dl_rate")), 6.0);
        assertEquals(16.0, Double.parseDouble(row.get("avg_ul_rate")), 6.0);
        assertEquals("https://youtube.com", row.get("browsing_url3"));
        assertEquals("200", row.get("url3_responsecode"));
        assertEquals("5", row.get("star_rating"));
    }

    /**
     * A Web Performance Test script with two URLs: for each, DNS, the page load (the test plays
     * the renderer), the target's ip details and page speed, then a row in the recipe's CSV file;
     * the first URL is reported with more to come.
     */
    @Test
    public void webScriptWritesCsvRows() throws Exception {
        lte();
        StubServer.addPage("https://google.com/", "<html><head><title>Google</title></head><body>hi</body></html>");
        StubServer.addPage("https://facebook.com/", "<html><head><title>Facebook</title></head><body>hi</body></html>");
        StubServer.addIpInfo("127.0.0.1", "Mumbai", "Maharashtra", "IN", "AS55836 Reliance Jio", "Jio", "19.07,72.87");
        StubServer.addPageSpeed("https://google.com", 900, 40);
        RecipeWorkOrderHolder workOrder = workOrder("{\"id\":\"WO-WEB\",\"workOrderIdPK\":1003,\"taskId\":503,"
                + "\"iteration\":1,\"waitingPeriod\":0,\"recipes\":[{\"id\":\"R3\",\"scripts\":[{\"name\":\"Web Performance Test\","
                + "\"count\":1,\"time\":0,\"id\":1,\"wptUrl\":\"[{\\\"url\\\":\\\"https://google.com\\\",\\\"isPing\\\":\\\"N\\\","
                + "\\\"isTraceRoute\\\":\\\"N\\\",\\\"isWebTest\\\":\\\"Y\\\"},{\\\"url\\\":\\\"https://facebook.com\\\","
                + "\\\"isPing\\\":\\\"N\\\",\\\"isTraceRoute\\\":\\\"N\\\",\\\"isWebTest\\\":\\\"Y\\\"}]\"}]}]}");
        Reports reports = new Reports();
        // A web work order's file is still waiting for its upload.
        File workOrderCsv = new File(app().getFilesDir(), "WptWorkOrderUtils/NVWebPerformance/WebPerformanceTest_7_1_0.csv");
        ScreenTimeStore.getInstance(app()).setCsvPath(workOrderCsv.getPath());

        RecipeUtils.getInstance(app()).startWebTest(reports, firstScript(workOrder), null,
                System.currentTimeMillis() + END_OF_DAY, 1, workOrder, "R3");
        renderPage("https://google.com");
        waitFor(30_000, () -> reports.hasMore.size() == 1);
        renderPage("https://facebook.com");
        waitFor(30_000, reports::finished);

        assertEquals(Arrays.asList(true, false), reports.hasMore);
        File[] files = new File(app().getFilesDir(), "WptWorkOrderUtils/RecipeData/NVWebPerformance").listFiles();
        assertNotNull(files);
        assertEquals(1, files.length);
        assertTrue(files[0].getName(), files[0].getName().startsWith("WebPerformanceTest_10031_"));
        String[] csv = new String(Files.readAllBytes(files[0].toPath())).split("\n");
        assertEquals(2, csv.length);
        assertTrue(csv[0], csv[0].startsWith("Page Load Test - WO,LTE,"));
        assertTrue(csv[0], csv[0].contains(",https://google.com,"));
        assertTrue(csv[0], csv[0].contains(",Pass,405,857,26881,101,2001,"));
        assertTrue(csv[0], csv[0].contains(",WO-WEB,"));
        assertTrue(csv[0], csv[0].contains(",AS55836 Reliance Jio,Mumbai,Maharashtra,"));
        assertTrue(csv[0], csv[0].endsWith(",900,40"));
        assertTrue(csv[1], csv[1].contains(",https://facebook.com,"));
        assertTrue(csv[1], csv[1].endsWith(",null,null"));
        assertFalse(workOrderCsv.exists());
        assertEquals(workOrderCsv.getPath(), ScreenTimeStore.getInstance(app()).getCsvPath());
    }

    /**
     * A Short Call script on Jio LTE: the app dials 55555; the phone's dialer takes the call off
     * hook, the call lasts the script's 2 s, goes idle and is logged; the tester reads the log
     * into the call result, then reports the script done.
     */
    @Test
    public void shortCallScriptDialsAndReadsCallLog() throws Exception {
        lte();
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        ShadowCallLogCalls.setLastOutgoingCall("55555");
        RecipeWorkOrderHolder workOrder = workOrder("{\"id\":\"WO-CALL\",\"workOrderIdPK\":1004,\"taskId\":504,"
                + "\"iteration\":1,\"waitingPeriod\":0,\"recipes\":[{\"id\":\"R4\",\"scripts\":[{\"name\":\"Short Call\","
                + "\"count\":1,\"duration\":2,\"time\":0,\"id\":1}]}]}");
        Reports reports = new Reports();
        CallSpeedTester tester = CallSpeedTester.getInstance(app());

        RecipeUtils.getInstance(app()).startCallTest(reports, firstScript(workOrder), null,
                System.currentTimeMillis() + END_OF_DAY, 1);
        Intent dial = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:55555", dial.getDataString());
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE));
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        long offHook = System.currentTimeMillis();
        waitFor(10_000, () -> System.currentTimeMillis() >= offHook + 2_100);
        CallLogProvider.logCall("55555", offHook, 2);
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        waitFor(10_000, reports::finished);

        String row = tester.testResult.getCsvRow();
        assertTrue(row, row.startsWith("Short Call,LTE,Jio 4g,null,1,"));
        assertTrue(row, row.contains(",405,857,26881,"));
        assertTrue(row, row.endsWith(",55555,00:00:02,00:00:02,Yes,Normal"));
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
    }

    /**
     * A web script on Wi-Fi with capture running (as RecipeExecutor starts it): the phone's
     * signal updates and Wi-Fi state broadcasts reach RecipeCaptureUtil through WifiMonitor, and
     * the result row carries the access point's SSID, BSSID, frequency, band and its RSSI/SNR.
     */
    @Test
    public void wifiCaptureFillsWebResult() throws Exception {
        lte();
        wifi();
        StubServer.addPage("https://google.com/", "<html><head><title>Google</title></head><body>hi</body></html>");
        RecipeWorkOrderHolder workOrder = workOrder("{\"id\":\"WO-CAP\",\"workOrderIdPK\":1005,\"taskId\":505,"
                + "\"iteration\":1,\"waitingPeriod\":0,\"recipes\":[{\"id\":\"R5\",\"scripts\":[{\"name\":\"Search\","
                + "\"count\":1,\"time\":0,\"id\":9005,\"wptUrl\":\"[{\\\"url\\\":\\\"https://google.com\\\",\\\"isPing\\\":\\\"N\\\","
                + "\\\"isTraceRoute\\\":\\\"N\\\",\\\"isWebTest\\\":\\\"Y\\\"}]\"}]}]}");
        Reports reports = new Reports();
        RecipeCaptureUtil.getInstance(app());
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE));
        phone.setSignalStrength(lteSignal(-95, -10, 12));

        RecipeUtils.getInstance(app()).startWebTest(reports, firstScript(workOrder), null,
                System.currentTimeMillis() + 86_400_000L, 1, workOrder, "R5");
        app().sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        renderPage("https://google.com");
        waitFor(30_000, reports::finished);

        File[] files = new File(app().getFilesDir(), "WptWorkOrderUtils/RecipeData/NVWebPerformance").listFiles();
        assertNotNull(files);
        assertEquals(1, files.length);
        String row = new String(Files.readAllBytes(files[0].toPath())).trim();
        assertTrue(row, row.startsWith("Page Load Test - WO,WiFi,"));
        // access point: SSID, BSSID, frequency, connection; RSSI and SNR (min, max, avg); band
        assertTrue(row, row.contains(",Pass,HomeNet,00:11:22:33:44:55,2437 MHz,null,Connected,"));
        assertTrue(row, row.contains(",-55,-55,-55,25,25,25,"));
        assertTrue(row, row.contains(",2.4 GHz,"));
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
        AppPermissions.initialize(app()); // as the app's start (HomeActivity) leaves it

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
