package com.welvador.aftm.recipes;

import static com.welvador.aftm.recipes.RecipeScriptsSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.provider.CallLog;
import android.telephony.TelephonyManager;

import com.welvador.aftm.recipes.beans.RecipeWorkOrderHolder;
import com.welvador.aftm.recipes.utils.RecipeUtils;

import unnamed.CallSpeedTester;
import unnamed.ConnectivityHelper;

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
import org.robolectric.shadows.ShadowLog;

import stubhost.StubServer;

/** The scripts RecipeExecutor dispatches, started through RecipeUtils as it starts them. */
@RunWith(RobolectricTestRunner.class)
public class RecipeScriptsTest {

    @Before
    public void setUp() {
        ShadowLog.stream = System.out;
        StubServer.start();
        freshApp();
    }

    @After
    public void tearDown() throws Exception {
        stopCounters();
        StubServer.stop();
    }

    /**
     * A DL script on LTE: the nearest drive server is looked up, its test image checked, then
     * the timed download runs for the script's duration; the rate measured from the phone's
     * byte counter goes into one table_history row of the work order.
     */
    @Test
    public void dlScriptStoresMeasuredDownloadRate() throws Exception {
        lte();
        StubServer.addSpeedServer("DriveServer", "drive-server.example:8084", 19.07, 72.87, "Navi Mumbai");
        StubServer.setTransferRate(250_000);
        StubServer.setDownloadSize(4 << 20);
        startCounters();
        RecipeWorkOrderHolder workOrder = workOrder("{\"id\":\"WO-DL\",\"workOrderIdPK\":1001,\"taskId\":501,"
                + "\"iteration\":1,\"waitingPeriod\":0,\"recipes\":[{\"id\":\"R1\",\"scripts\":[{\"name\":\"DL\","
                + "\"count\":1,\"duration\":5,\"fileSize\":10240,\"time\":0,\"id\":9001,\"uniqueWoId\":\"10019001\"}]}]}");
        Reports reports = new Reports();

        RecipeUtils.getInstance(app()).startDlUlTest(reports, firstScript(workOrder), null,
                System.currentTimeMillis() + 86_400_000L, 1, workOrder, "R1");
        waitFor(30_000, reports::finished);

        assertNotNull(StubServer.last("drive-server.example/assets/joker.jpg"));
        assertNotNull(StubServer.last("drive-server.example/nvelocity/fileUpload/downloadChunk"));
        List<Map<String, String>> rows = rows("NetVelocityEngineer.db", "table_history");
        assertEquals(1, rows.size());
        Map<String, String> row = rows.get(0);
        System.out.println(row);
        assertEquals("DL Test - Recipe", row.get("active_test_type"));
        assertEquals("WO-DL", row.get("workorderId"));
        assertEquals("10019001", row.get("unique_wo_id"));
        double avg = Double.parseDouble(row.get("avg_dl_rate"));
        assertTrue("avg " + avg, avg > 1.0 && avg < 3.0);
    }

    /**
     * A Full Test script: connection check, HTTP latency and ping to the server, 10 s of
     * download and of upload on the pool's threads, the three pages browsed, the health score,
     * and one table_history row.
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
                + "\"count\":1,\"time\":0,\"id\":9002,\"uniqueWoId\":\"10029002\"}]}]}");
        Reports reports = new Reports();

        RecipeUtils.getInstance(app()).startActiveProbeTest(reports, firstScript(workOrder), null,
                System.currentTimeMillis() + 86_400_000L, 1, workOrder, "R2");
        waitFor(60_000, reports::finished);

        List<Map<String, String>> rows = rows("NetVelocityEngineer.db", "table_history");
        assertEquals(1, rows.size());
        Map<String, String> row = rows.get(0);
        System.out.println(row);
        assertEquals("Full Test - Recipe", row.get("active_test_type"));
    }

    /**
     * A Web Performance Test script with one URL: DNS, the page load (the test plays the
     * renderer), the target's ip details and page speed, then one row in the recipe's CSV file.
     */
    @Test
    public void webScriptWritesCsvRow() throws Exception {
        lte();
        StubServer.addPage("https://google.com/", "<html><head><title>Google</title></head><body>hi</body></html>");
        StubServer.addIpInfo("127.0.0.1", "Mumbai", "Maharashtra", "IN", "AS55836 Reliance Jio", "Jio", "19.07,72.87");
        StubServer.addPageSpeed("https://google.com", 900, 40);
        RecipeWorkOrderHolder workOrder = workOrder("{\"id\":\"WO-WEB\",\"workOrderIdPK\":1003,\"taskId\":503,"
                + "\"iteration\":1,\"waitingPeriod\":0,\"recipes\":[{\"id\":\"R3\",\"scripts\":[{\"name\":\"Web Performance Test\","
                + "\"count\":1,\"time\":0,\"id\":9003,\"wptUrl\":\"[{\\\"url\\\":\\\"https://google.com\\\",\\\"isPing\\\":\\\"N\\\","
                + "\\\"isTraceRoute\\\":\\\"N\\\",\\\"isWebTest\\\":\\\"Y\\\"}]\"}]}]}");
        Reports reports = new Reports();

        RecipeUtils.getInstance(app()).startWebTest(reports, firstScript(workOrder), null,
                System.currentTimeMillis() + 86_400_000L, 1, workOrder, "R3");
        renderPage("https://google.com");
        waitFor(30_000, reports::finished);

        java.io.File dir = new java.io.File(app().getFilesDir(), "WptWorkOrderUtils/RecipeData/NVWebPerformance");
        java.io.File[] files = dir.listFiles();
        assertNotNull(files);
        assertEquals(1, files.length);
        String csv = new String(java.nio.file.Files.readAllBytes(files[0].toPath()));
        System.out.println(files[0].getName() + "\n" + csv);
    }

    /**
     * A Short Call script on Jio LTE: the app dials 55555; the phone's dialer takes the call off
     * hook, the call lasts the script's 2 s, goes idle and is logged; the tester reads the log
     * and fills the call result, then reports the script done.
     */
    @Test
    public void shortCallScriptDialsAndReadsCallLog() throws Exception {
        lte();
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        ShadowCallLogCalls.setLastOutgoingCall("55555");
        RecipeWorkOrderHolder workOrder = workOrder("{\"id\":\"WO-CALL\",\"workOrderIdPK\":1004,\"taskId\":504,"
                + "\"iteration\":1,\"waitingPeriod\":0,\"recipes\":[{\"id\":\"R4\",\"scripts\":[{\"name\":\"Short Call\","
                + "\"count\":1,\"duration\":2,\"time\":0,\"id\":9004}]}]}");
        Reports reports = new Reports();
        CallSpeedTester tester = CallSpeedTester.getInstance(app());

        RecipeUtils.getInstance(app()).startCallTest(reports, firstScript(workOrder), null,
                System.currentTimeMillis() + 86_400_000L, 1);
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

        System.out.println(tester.testResult.getCsvRow());
        assertTrue(tester.testResult.getCsvRow().endsWith(",55555,00:00:02,00:00:02,Yes,Normal"));
    }
}
