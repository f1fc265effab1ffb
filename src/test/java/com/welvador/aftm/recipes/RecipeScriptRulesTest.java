/*
 * Checks recipe rules one piece at a time: the trimmed transfer rate, the probe's star rating, the
 * gate on the call test, a download script against a silent server, phase-dependent LTE capture
 * and the results CSV sync. setUp() starts the stub server and a fresh app before each test.
 * tearDown() clears the static probe phase flags and the shared download sample list, which the
 * tests write directly. Phones come from the lte() and wifi() helpers and work orders from JSON,
 * so each test fixes the device state the code under test reads.
 */
package com.welvador.aftm.recipes;

import static com.welvador.aftm.AppTestSupport.app;
import static com.welvador.aftm.recipes.RecipeScriptsSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.welvador.aftm.bean.DataHolder;
import com.welvador.aftm.bean.TestHistory;
import com.welvador.aftm.holders.TransferRateHolder;
import com.welvador.aftm.recipes.beans.RecipeSignalParamHolder;
import com.welvador.aftm.recipes.beans.RecipeWorkOrderHolder;
import com.welvador.aftm.recipes.utils.RecipeCaptureUtil;
import com.welvador.aftm.recipes.utils.RecipeUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelephonyManager;

import stubhost.StubServer;
import unnamed.ActiveProbeTest;
import unnamed.DlUlTest;
import unnamed.AppPermissions;
import unnamed.RecipeDatabaseHelper;
import unnamed.WptSyncManager;

/** The rules the recipe scripts, their capture and their uploads rest on. */
@RunWith(RobolectricTestRunner.class)
public class RecipeScriptRulesTest {

    @Before
    public void setUp() {
        StubServer.start();
        freshApp();
    }

    @After
    public void tearDown() {
        // These statics are set directly by the capture and rate tests, so they are cleared here
        // even when a test fails midway.
        ActiveProbeTest.isTestRunning = false;
        ActiveProbeTest.isDownloadingRunning = false;
        ActiveProbeTest.isUploadingRunning = false;
        DlUlTest.downloadSamples.clear();
        StubServer.stop();
    }

    /**
     * The DL/UL rate: samples sorted by rate, the three slowest and those from 90 % on cut off;
     * min and max are the ends of what is left, the average its mean. On Wi-Fi a sample of at
     * most 0.1 Mbit/s left in that window adds nothing to the sum but still counts; fewer than
     * three samples give no rate.
     */
    @Test
    public void dlRateTrimsSortedSamples() throws Exception {
        lte();
        DlUlTest test = DlUlTest.getInstance(app());
        // setNetworkType() is called again after each network change, so the rate is computed for
        // LTE first and for Wi-Fi later.
        test.setNetworkType();
        // Sorted 1..11: the three slowest (1, 2, 3) go, and so do 10 and 11 from index 9 on (90 %
        // of 11 is 9.9), leaving 4..9 with min 4, max 9 and mean 39 / 6 = 6.5.
        assertRate(test, new double[]{10, 1, 9, 2, 11, 8, 3, 7, 4, 6, 5}, 4.0, 9.0, 6.5);
        // Sorted and trimmed the same way, this leaves 0.05, 2, 4, 6, 8 and 10; on LTE every
        // sample adds to the sum, giving 30.05 / 6.
        assertRate(test, new double[]{0.01, 0.02, 0.03, 0.05, 2, 4, 6, 8, 10, 12, 14}, 0.05, 10.0, 30.05 / 6);
        wifi();
        test.setNetworkType();
        // The same samples on Wi-Fi: 0.05 is at most 0.1, so it adds nothing but is still one of
        // six, giving 30 / 6 = 5.0 while the min stays 0.05.
        assertRate(test, new double[]{0.01, 0.02, 0.03, 0.05, 2, 4, 6, 8, 10, 12, 14}, 0.05, 10.0, 5.0);
        DlUlTest.downloadSamples.clear();
        DlUlTest.downloadSamples.addAll(Arrays.asList(sample(5), sample(6)));
        // Two samples are fewer than three, so no holder comes back at all.
        assertNull(test.getPassiveDownloadRate());
    }

    private static void assertRate(DlUlTest test, double[] rates, double min, double max, double avg) {
        // The list is static and shared, so it is emptied before each set is loaded.
        DlUlTest.downloadSamples.clear();
        for (double rate : rates) {
            DlUlTest.downloadSamples.add(sample(rate));
        }
        TransferRateHolder holder = test.getPassiveDownloadRate();
        assertEquals(min, holder.getMin(), 1e-9);
        assertEquals(max, holder.getMax(), 1e-9);
        assertEquals(avg, holder.getAvg(), 1e-9);
    }

    private static DataHolder sample(double rate) {
        DataHolder holder = new DataHolder();
        holder.setRate(rate);
        // Bytes scale with the rate: 62 500 bytes is 0.5 Mbit, what 1 Mbit/s carries in the 500 ms
        // duration set below.
        holder.setBytes(rate * 62_500);
        holder.setDuration(500);
        return holder;
    }

    /**
     * The probe's health score: download, upload, latency and browse scores weighted 0.50, 0.20,
     * 0.15, 0.15 out of 7; missing browse times count as the slowest. 3 / 1 Mbit/s, 45 ms and no
     * pages score 60.7: 4 stars; nothing measured: 1 star.
     */
    @Test
    public void fullTestScoreBands() {
        ActiveProbeTest probe = new ActiveProbeTest(app());
        // calculateAndSetNHI() reads and writes the probe's testHistory, so each case gets a new
        // history.
        probe.testHistory = new TestHistory();
        probe.testHistory.setAvgDlRate(3.0);
        probe.testHistory.setAvgUlRate(1.0);
        probe.testHistory.setMinLatency(45.0);
        probe.calculateAndSetNHI();
        assertEquals(Integer.valueOf(4), probe.testHistory.getStarRating());
        probe.testHistory = new TestHistory();
        // A new, empty history with no rate, latency or browse time set is the nothing-measured
        // case.
        probe.calculateAndSetNHI();
        assertEquals(Integer.valueOf(1), probe.testHistory.getStarRating());
    }

    /** The call test runs only on Jio LTE over mobile data: on another operator or on Wi-Fi it dials nothing. */
    @Test
    public void shortCallOnlyOnJioLte() throws Exception {
        lte();
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE));
        // Only the network operator name changes; the SIM operator and serving cell stay as lte()
        // set them.
        phone.setNetworkOperatorName("Airtel");
        RecipeWorkOrderHolder workOrder = workOrder("{\"id\":\"WO-CALL\",\"workOrderIdPK\":1004,\"taskId\":504,"
                + "\"iteration\":1,\"recipes\":[{\"id\":\"R4\",\"scripts\":[{\"name\":\"Short Call\","
                + "\"count\":1,\"duration\":2,\"time\":0,\"id\":1}]}]}");
        Reports reports = new Reports();
        RecipeUtils.getInstance(app()).startCallTest(reports, firstScript(workOrder), null, null, 1);
        // One report with hasMoreScripts false and no started activity: the script ended without
        // placing a call.
        assertEquals(Arrays.asList(false), reports.hasMore);
        assertNull(shadowOf(app()).getNextStartedActivity());

        // The app is reset and rebuilt, so the second case differs from the accepted LTE phone
        // only by the Wi-Fi connection.
        freshApp();
        lte();
        wifi();
        reports = new Reports();
        RecipeUtils.getInstance(app()).startCallTest(reports, firstScript(workOrder), null, null, 1);
        assertEquals(Arrays.asList(false), reports.hasMore);
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    /**
     * A DL script whose test server does not answer: no connection within the wait, no row
     * stored, and the script is reported done so the work order goes on.
     */
    @Test
    public void dlScriptWithoutServerStoresNothing() throws Exception {
        lte();
        // Cuts the connection wait to 1500 ms, so the unanswered connection gives up well inside
        // the 20 000 ms waitFor below.
        app().getSharedPreferences("test_config", 0).edit().putLong("ftpConnWaitingTime", 1500L).commit();
        // The registered speed server names a host that does not answer.
        StubServer.addSpeedServer("DriveServer", "drive-server.example:8085", 19.07, 72.87, "Navi Mumbai");
        RecipeWorkOrderHolder workOrder = workOrder("{\"id\":\"WO-DL\",\"workOrderIdPK\":1001,\"taskId\":501,"
                + "\"iteration\":1,\"recipes\":[{\"id\":\"R1\",\"scripts\":[{\"name\":\"DL\",\"count\":1,"
                + "\"duration\":5,\"fileSize\":10240,\"time\":0,\"id\":1,\"uniqueWoId\":\"10011\"}]}]}");
        Reports reports = new Reports();
        // The end time lies one day ahead (86 400 000 ms), so the work order's deadline plays no
        // part and only the failed connection ends the script.
        RecipeUtils.getInstance(app()).startDlUlTest(reports, firstScript(workOrder), null,
                System.currentTimeMillis() + 86_400_000L, 1, workOrder, "R1");
        waitFor(20_000, reports::finished);

        assertEquals(Arrays.asList(false), reports.hasMore);
        // rows() returns empty when the database file was never created, so both no file and no
        // row pass.
        assertTrue(rows("NetVelocityEngineer.db", "table_history").isEmpty());
        assertTrue(StubServer.received("/nvelocity/fileUpload/").isEmpty());
    }

    /**
     * LTE capture during an active probe: SINR is kept only while it downloads, RSRP only while
     * it uploads, RSRQ all along; each summary covers what came since the last one.
     */
    @Test
    public void lteCaptureFollowsProbePhases() {
        lte();
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE));
        RecipeCaptureUtil capture = RecipeCaptureUtil.getInstance(app());
        // The phase flags are switched between the two signal updates, so the first update falls
        // in the download phase and the second in the upload phase.
        ActiveProbeTest.isTestRunning = true;
        ActiveProbeTest.isDownloadingRunning = true;
        phone.setSignalStrength(lteSignal(-90, -9, 10));
        ActiveProbeTest.isDownloadingRunning = false;
        ActiveProbeTest.isUploadingRunning = true;
        phone.setSignalStrength(lteSignal(-100, -11, 20));

        // The first update (download) keeps SINR 10 and RSRQ -9 but not RSRP -90; the second
        // (upload) keeps RSRP -100 and RSRQ -11 but not SINR 20. That gives SINR 10..10, RSRP
        // -100..-100, and RSRQ -11..-9 with mean -10.
        RecipeSignalParamHolder summary = capture.getRecipeSignalParamHolder();
        assertEquals(Double.valueOf(10.0), summary.getMinSinr());
        assertEquals(Double.valueOf(10.0), summary.getMaxSinr());
        assertEquals(Integer.valueOf(-100), summary.getMinRsrp());
        assertEquals(Integer.valueOf(-100), summary.getMaxRsrp());
        assertEquals(Integer.valueOf(-11), summary.getMinRsrq());
        assertEquals(Integer.valueOf(-9), summary.getMaxRsrq());
        assertEquals(Integer.valueOf(-10), summary.getAvgRsrq());
    }

    /**
     * The web results sync: a CSV file older than 30 days is dropped unsent; one the server
     * refuses (an empty file) stays for the next sync and its script's upload status is 0.
     */
    @Test
    public void recipeCsvSyncDropsStaleAndKeepsRefused() throws Exception {
        lte();
        AppPermissions.initialize(app());
        RecipeWorkOrderHolder workOrder = workOrder("{\"id\":\"WO-CSV\",\"workOrderIdPK\":1007,\"taskId\":507,"
                + "\"iteration\":1,\"recipes\":[{\"id\":\"R7\",\"scripts\":[{\"name\":\"Search\",\"count\":1,\"time\":0,\"id\":1}]}]}");
        // The work order is stored, its script given the unique id 10071 and its upload status set
        // to null before any file exists.
        RecipeDatabaseHelper.getInstance(app()).insertWorkOrder(workOrder, "NOT_STARTED");
        RecipeDatabaseHelper.getInstance(app()).updateScriptWorkOrderId(1, "10071");
        RecipeDatabaseHelper.getInstance(app()).updateScriptUploadStatus(null, "10071");
        WptSyncManager sync = WptSyncManager.getInstance(app());
        // Writes the script's results as the fresh CSV; the stale file is placed in its directory
        // so the same sync finds both.
        File fresh = new File(sync.writeRecipeTestToFile(null, app(), "10071"));
        File dir = fresh.getParentFile();
        // The timestamp is 31 days back (31 × 86 400 000 ms), one day past the limit, and the name
        // carries the same prefix and id.
        File stale = new File(dir, "WebPerformanceTest_10071_" + (System.currentTimeMillis() - 31 * 86_400_000L) + ".csv");
        assertTrue(stale.createNewFile());

        sync.syncRecipeFiles();

        assertFalse(stale.exists());
        assertTrue(fresh.exists());
        // Exactly one upload, of the fresh file; the stale one was removed without being sent.
        assertEquals(1, StubServer.received("/api/rest/TestResult/uploadZipFile").size());
        assertEquals(fresh.getName(), StubServer.last("uploadZipFile").part("file").filename);
        Map<String, String> script = rows("WPT_OnBording_Recipe.db", "table_recipe_script").get(0);
        // The refused upload leaves the script's status at 0 and the fresh file in place for the
        // next sync.
        assertEquals("0", script.get("script_upload_status"));
    }
}
