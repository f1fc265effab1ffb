/*
 * Drives the ad-hoc web performance test end to end under Robolectric, with StubServer answering
 * the HTTP traffic and AdHocTestSupport supplying the phone, stored runs and the screens. setUp
 * starts the server and sets the phone up, and tearDown closes every opened screen before stopping
 * the server, so no run carries into the next test. A run is either started through the UI
 * (startSearchRun, then renderPage to finish the WebView load) or written straight into the
 * database with storeRun and opened by its id. Background work is waited for with await and a
 * timeout rather than a fixed sleep, and idle drains what is queued on the main looper.
 */
package com.welvador.aftm.iptool;

import static com.welvador.aftm.AppTestSupport.await;
import static com.welvador.aftm.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welvador.aftm.AppTestSupport;
import com.welvador.aftm.R;
import com.welvador.aftm.iptool.activity.AdHocHistoryActivity;
import com.welvador.aftm.iptool.activity.AdHocTestActivity;
import com.welvador.aftm.iptool.activity.AdHocTestResultActivity;
import com.welvador.aftm.recipes.beans.WebTestResult;
import com.welvador.aftm.wpt.beans.AdHocTestHistory;

import java.util.HashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import unnamed.AdHocDbHelper;

import stubhost.StubServer;

/**
 * The web performance test's jobs, from AdHocTestActivity as IPToolActivity opens it: the
 * dashboard, a run, its result screen, the history list, stop and restart.
 */
@RunWith(RobolectricTestRunner.class)
public class AdHocTestTest {

    @Before
    public void setUp() {
        // The server comes up before the phone is set up; each test then registers its pages and
        // ip records on it before opening a screen.
        StubServer.start();
        AdHocTestSupport.ltePhone();
    }

    @After
    public void tearDown() {
        // Closing the screens first ends any run still using the server before StubServer.stop
        // takes it down.
        AdHocTestSupport.closeAll();
        StubServer.stop();
    }

    /** A request the page makes for one of its images. */
    private static class ImageRequest implements WebResourceRequest {
        /**
         * A sub-resource request on the same host as the page under test; isForMainFrame returns
         * false, so the app's WebViewClient can tell it apart from the page load itself.
         */
        public Uri getUrl() { return Uri.parse("http://google.com/logo.png"); }
        public boolean isForMainFrame() { return false; }
        public boolean isRedirect() { return false; }
        public boolean hasGesture() { return false; }
        public String getMethod() { return "GET"; }
        public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
    }

    /**
     * The cast throws ClassCastException if the id names a view that is not a TextView, and a
     * missing id gives null from findViewById and so a NullPointerException here.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * A default category checked and Start pressed: the URL is browsed (DNS through the hosts file,
     * the page load played through the app's WebViewClient, target-IP details from ipinfo), the
     * result stored in the ad-hoc database and the result screen opened for request 101.
     */
    @Test
    public void runStoresResultAndOpensResultScreen() {
        StubServer.addPage("http://google.com/", "<html><head><title>Google</title></head><body>ok</body></html>");
        // City, region and country follow the address, as the report rows in the IP tools tests
        // also show; city and the AS field come back below on the stored result.
        StubServer.addIpInfo("127.0.0.1", "Mumbai", "Maharashtra", "IN", "AS55836 Reliance Jio", "Jio", "19.07,72.87");
        AdHocTestActivity activity = startSearchRun();
        WebView webView = AdHocTestSupport.webView(activity);
        // an image of the page that fails to load does not fail the page
        shadowOf(webView).getWebViewClient().onReceivedHttpError(webView, new ImageRequest(),
                new WebResourceResponse("image/png", "UTF-8", 404, "Not Found", null, null));
        // renderPage completes the main-frame load; only after that does the app finish the URL,
        // store the run and open the result screen, which the await waits up to 20 seconds for.
        AdHocTestSupport.renderPage(webView, "http://google.com/");
        // peek leaves the started intent queued so that getNextStartedActivityForResult below can
        // still take it.
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null, 20_000);

        ShadowActivity.IntentForResult result = shadowOf(activity).getNextStartedActivityForResult();
        // The same 101 is what restartReturns101AndRunsAgain feeds back through onActivityResult.
        assertEquals(101, result.requestCode);
        assertEquals(AdHocTestResultActivity.class.getName(), result.intent.getComponent().getClassName());
        assertEquals("AdHocTestHistoryResultIntent", result.intent.getStringExtra("IntentFrom"));
        // The run is read back by the id the intent carries, so the checks below test what was
        // stored, not what was shown.
        AdHocTestHistory history = AdHocDbHelper.getInstance(activity)
                .getAdHocTestHistoryById(result.intent.getIntExtra("AdHocTestHistoryId", -1));
        assertEquals(Integer.valueOf(1), history.getTotalUrlCount());
        assertEquals(Integer.valueOf(1), history.getPassedUrlCount());
        WebTestResult page = history.getWebTestResultList().get(0);
        // The stored URL has no trailing slash, although the page was served and rendered at the
        // slash form.
        assertEquals("http://google.com", page.getWebUrl());
        // Pass although the image answered 404, so a sub-resource error does not count against the
        // URL; one passed out of one gives the two counts of 1 above.
        assertEquals("Pass", page.getResultStatus());
        assertNotNull(page.getDnsResolveTime());
        // Gson reads fields by reflection, which is how urlCategory, dnsForUrl, city and asNumber
        // are reached; if a field were renamed, get would return null and the getAsString call
        // would throw.
        JsonObject stored = new Gson().toJsonTree(page).getAsJsonObject(); // fields without getters
        assertEquals("Search", stored.get("urlCategory").getAsString());
        assertEquals("127.0.0.1", stored.get("dnsForUrl").getAsString());
        assertEquals("Mumbai", stored.get("city").getAsString());
        assertEquals("AS55836 Reliance Jio", stored.get("asNumber").getAsString());
        // ipinfo.io was asked about the resolved address itself, which ties the place fields to
        // the target IP.
        assertNotNull(StubServer.last("ipinfo.io/127.0.0.1/json"));
    }

    /**
     * A finished run opened as the running test opens it: the stored result is shown, its CSV is
     * uploaded to the server (and removed once accepted), and Share hands the CSV on as text/csv
     * through the FileProvider.
     */
    @Test
    public void resultShownUploadedAndShared() throws Exception {
        // A run stored one minute in the past; the id storeRun returns also names the CSV file, as
        // the file name checks below show.
        int id = AdHocTestSupport.storeRun(System.currentTimeMillis() - 60_000);
        AdHocTestResultActivity activity = AdHocTestSupport.openResult(id);

        // 1/2 is passed over total, so storeRun keeps one passing and one failing URL, matching
        // the two CSV rows below.
        assertEquals("LTE", text(activity, R.id.web_tv_network_type));
        assertEquals("Jio 4g", text(activity, R.id.web_tv_nw_operator));
        assertEquals("1/2", text(activity, R.id.tv_test_status));
        assertEquals("URL(2)", text(activity, R.id.url));
        assertEquals("-97", text(activity, R.id.web_tv_signal_lte_rsrp));

        // Opening the result triggers the upload; the test waits up to 20 seconds for the CSV to
        // arrive as a multipart part named file.
        StubServer.Request upload = StubServer.await("speedtest.example/api/rest/TestResult/syncWPTestData", 20_000);
        assertNotNull(upload);
        assertEquals("NV-WPT-AdHOC-" + id + ".csv", upload.part("file").filename);
        assertTrue(upload.part("file").text().contains("http://google.com"));
        // The file stays in the ad-hoc CSV folder until the server accepts it, so waiting for it
        // to vanish checks the delete after a successful upload.
        File pending = new File(AdHocTestSupport.csvFolder(), "NV-WPT-AdHOC-" + id + ".csv");
        await(() -> !pending.exists(), 10_000);

        // Share wraps an ACTION_SEND intent in a chooser; idle runs the click's queued work before
        // the started intent is read.
        activity.findViewById(R.id.btnShare).performClick();
        idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/csv", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The content URI's path mirrors the app's files directory, so stripping the leading
        // /files/ gives the file's path under getFilesDir.
        assertEquals("com.welvador.aftm.provider", stream.getAuthority());
        assertTrue(stream.getPath().startsWith("/files/WptWorkOrderUtils/WPTAdHocTest/NV-WPT-AdHOC-"));
        String csv = new String(Files.readAllBytes(
                new File(AppTestSupport.app().getFilesDir(), stream.getPath().substring("/files/".length())).toPath()), StandardCharsets.UTF_8);
        // Three lines: the header, then one row for each stored URL.
        String[] lines = csv.split("\n");
        assertEquals(3, lines.length);
        assertTrue(lines[0].startsWith("Test Performed,Network Type,"));
        assertTrue(lines[1].startsWith("Page Load Test - Ad Hoc,LTE,"));
        // Each row holds the URL, two numbers, two null columns, the status and then 405 and 857,
        // the same values the dashboard shows as MCC and MNC.
        assertTrue(lines[1].contains(",http://google.com,250.0,1.2,null,null,Pass,405,857,"));
        // The second row is the failing URL, which gives the 1/2 shown on screen.
        assertTrue(lines[2].contains(",http://facebook.com,250.0,20.0,null,null,Fail,405,857,"));
    }

    /** The stored runs are listed, newest first; a tap opens that run's result as history. */
    @Test
    public void listsRunsAndTapOpensResult() {
        // The older run is stored first, so a list that merely kept insertion order would fail the
        // newest-first checks below.
        long now = System.currentTimeMillis();
        int older = AdHocTestSupport.storeRun(now - 3_600_000);
        int newer = AdHocTestSupport.storeRun(now - 60_000);

        AdHocHistoryActivity activity = AdHocTestSupport.open(AdHocHistoryActivity.class, new Intent());
        ListView list = activity.findViewById(R.id.lv_adhoc_test_history);
        // The adapter is not there when the screen opens, so the test waits up to 10 seconds for
        // it.
        await(() -> list.getAdapter() != null, 10_000);

        assertEquals(2, list.getAdapter().getCount());
        // getView is called directly so the row is built without laying out the list; position 1
        // is the older run because the list is newest first.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("LTE", ((TextView) row.findViewById(R.id.tv_network_type)).getText().toString());
        assertEquals("Jio 4g", ((TextView) row.findViewById(R.id.tv_operator_name)).getText().toString());
        assertEquals("1/2", ((TextView) row.findViewById(R.id.tv_test_status)).getText().toString());

        // Tapping position 1 must open the older run, tying the tap to the same sorted order the
        // adapter shows.
        shadowOf(list).performItemClick(1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdHocTestResultActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(older, opened.getIntExtra("AdHocTestHistoryId", -1));
        // This IntentFrom differs from the AdHocTestHistoryResultIntent a finished run sends.
        assertEquals("AdHocTestHistoryAdapterIntent", opened.getStringExtra("IntentFrom"));
        // Item 0 is the newer run, which completes the newest-first check.
        assertEquals(newer, ((AdHocTestHistory) list.getAdapter().getItem(0)).getId().intValue());
    }

    /** Back while a URL is being browsed asks before stopping; Yes returns to the start screen. */
    @Test
    public void backDuringRunAsksAndStops() {
        // startSearchRun returns once the WebView exists, so the load is under way and the static
        // testRunning flag is set.
        AdHocTestActivity activity = startSearchRun();
        WebView page = AdHocTestSupport.webView(activity);
        assertTrue(AdHocTestActivity.testRunning);

        // Back during a run does not finish the screen; it shows a confirm dialog instead.
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to stop test?", shadowOf(dialog).getMessage().toString());
        // Yes stops the run; idle then runs what the click left queued on the main looper.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertFalse(AdHocTestActivity.testRunning);
        // The screen stays open and swaps back to the start layout: the test-type group is back
        // and the running list is gone from the view tree.
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_starttest).getVisibility());
        assertNotNull(activity.findViewById(R.id.radioGroupTestType));
        assertNull(activity.findViewById(R.id.lvTestRunning));
        // the abandoned browse goes on until its page ends (its 20 s timer would outlive the test)
        AdHocTestSupport.renderPage(page, "http://google.com/");
        // Waiting for the lookup of the target shows the abandoned browse has run to its end
        // before tearDown stops the server.
        await(() -> StubServer.last("ipinfo.io/127.0.0.1") != null, 10_000);
    }

    /**
     * Restart on the result screen returns 101 with the network; the test screen then runs a new
     * test in place of the start screen.
     */
    @Test
    public void restartReturns101AndRunsAgain() {
        // A minute-old stored run, opened the way the running test opens it.
        AdHocTestResultActivity result = AdHocTestSupport.openResult(AdHocTestSupport.storeRun(System.currentTimeMillis() - 60_000));
        // Restart finishes the result screen with result code 101 and a data intent that names the
        // network to test again.
        result.findViewById(R.id.btnRestart).performClick();

        assertTrue(result.isFinishing());
        assertEquals(101, shadowOf(result).getResultCode());
        Intent data = shadowOf(result).getResultIntent();
        assertTrue(data.getBooleanExtra("restartTest", false));
        assertEquals("LTE", data.getStringExtra("restartTestNetwork"));

        // The result is handed to a newly opened test screen by calling onActivityResult directly,
        // with request and result codes both 101.
        AdHocTestActivity screen = AdHocTestSupport.open(AdHocTestActivity.class, new Intent());
        screen.onActivityResult(101, 101, data);
        idle();
        // With restartTest set, the screen skips the start layout and goes straight to running, so
        // the running list exists and testRunning is true.
        assertEquals(View.GONE, screen.findViewById(R.id.layout_starttest).getVisibility());
        assertNotNull(screen.findViewById(R.id.lvTestRunning));
        assertTrue(AdHocTestActivity.testRunning);
    }

    /** Opens the screen, checks the "Search" category (google.com), presses Start: the load begins. */
    private AdHocTestActivity startSearchRun() {
        AdHocTestActivity activity = AdHocTestSupport.open(AdHocTestActivity.class, new Intent());
        // idle lets the test-type fragment attach before its list is looked up.
        idle();
        // The list is reached as the first child of the fragment's container, so wrapping it in
        // another view would break this cast.
        ListView categories = (ListView) ((ViewGroup) activity.findViewById(R.id.layout_testtype_fragment)).getChildAt(0);
        shadowOf(categories).performItemClick(0);
        activity.findViewById(R.id.btn_start_test).performClick();
        // The WebView exists only once loading has begun; waiting for it gives callers a view
        // whose client they can drive.
        await(() -> AdHocTestSupport.webView(activity) != null, 20_000);
        return activity;
    }

    /** The Web Performance Test button opens the dashboard: cell identity and live LTE signal. */
    @Test
    public void dashboardShowsLteCellAndSignal() {
        // setup takes the activity through create, start and resume, so the button's listener is
        // in place before the click.
        IPToolActivity ipTool = Robolectric.buildActivity(IPToolActivity.class).setup().get();
        ipTool.findViewById(R.id.btn_wpt).performClick();
        // The started intent is only recorded, not launched, so the dashboard is opened from it
        // below.
        Intent opened = shadowOf(ipTool).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(AdHocTestActivity.class.getName(), opened.getComponent().getClassName());

        AdHocTestActivity activity = AdHocTestSupport.open(AdHocTestActivity.class, opened);
        // Of the four values, -97 and -12 come back below as RSRP and RSRQ; idle lets the signal
        // change reach the views.
        AdHocTestSupport.signal(-61, -97, -12, 9);
        idle();

        assertEquals("LTE", text(activity, R.id.web_tv_network_type));
        assertEquals("Jio 4g", text(activity, R.id.web_tv_nw_operator));
        assertEquals("405", text(activity, R.id.web_tv_nw_mcc));
        assertEquals("857", text(activity, R.id.web_tv_nw_mnc));
        // PCI, TAC and cell id are compared with AdHocTestSupport's constants, so changing them
        // there changes what this test expects.
        assertEquals(String.valueOf(AdHocTestSupport.PCI), text(activity, R.id.web_tv_nw_pci));
        assertEquals(String.valueOf(AdHocTestSupport.TAC), text(activity, R.id.tv_lac_tac));
        assertEquals(String.valueOf(AdHocTestSupport.CELL_ID), text(activity, R.id.tv_cgi));
        assertEquals("6699", text(activity, R.id.tv_enb));
        assertEquals("33", text(activity, R.id.tv_cell_id));
        assertEquals("1800", text(activity, R.id.web_tv_nw_band));
        assertEquals("On", text(activity, R.id.tv_gps_status));
        assertEquals("-97", text(activity, R.id.web_tv_signal_lte_rsrp));
        assertEquals("-12", text(activity, R.id.web_tv_signal_lte_rsrq));
        // RSSI estimated from the 1800 band: RSRQ - 10·log10(25) - RSRP = -12 - 13.98 + 97 → -71
        assertEquals("-71", text(activity, R.id.web_tv_signal_lte_rssi));
    }
}
