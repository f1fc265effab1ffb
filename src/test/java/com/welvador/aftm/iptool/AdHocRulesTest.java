/*
 * Robolectric tests for the rules of the ad-hoc web performance test. They cover four rules: an
 * offline result is kept as a pending CSV and uploaded before the next result, history older than
 * seven days is pruned with its CSV, the custom choice browses URLs from the ad-hoc database, and
 * ping and traceroute run when a script asks. Each test starts the stub server and an LTE phone in
 * setUp, and tearDown ends the opened activities and then the server. AdHocTestSupport stores
 * runs, opens screens and plays the WebView callbacks. The waits carry time limits because uploads
 * and browsing finish asynchronously.
 */
package com.welvador.aftm.iptool;

import static com.welvador.aftm.AppTestSupport.await;
import static com.welvador.aftm.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.welvador.aftm.R;
import com.welvador.aftm.iptool.activity.AdHocTestActivity;
import com.welvador.aftm.recipes.beans.BrowseHolderRecipe;
import com.welvador.aftm.wpt.beans.AdHocTestHistory;
import com.welvador.aftm.wpt.beans.WptScript;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubhost.StubServer;
import unnamed.AdHocDbHelper;
import unnamed.AdHocTestCsvManager;
import unnamed.AppPrefs;
import unnamed.BrowseController;
import unnamed.RecipeListener;

/** The rules the web performance test jobs rest on: pending uploads, history age, custom URLs, ping. */
@RunWith(RobolectricTestRunner.class)
public class AdHocRulesTest {

    /**
     * One day in milliseconds (24 × 60 × 60 × 1000), used to place runs on either side of the
     * seven-day limit.
     */
    private static final long DAY = 86_400_000L;

    @Before
    public void setUp() {
        StubServer.start();
        AdHocTestSupport.ltePhone();
    }

    @After
    public void tearDown() {
        // The activities are ended first, and closeAll also empties its list so the next test does
        // not end them again.
        AdHocTestSupport.closeAll();
        StubServer.stop();
    }

    /**
     * A result finished offline is kept as a pending CSV (one encoded record per URL, no header)
     * and remembered; the next result's upload sends it first, then its own.
     */
    @Test
    public void offlineResultIsUploadedWithTheNextOne() throws Exception {
        long now = System.currentTimeMillis();
        // With no network, opening the result cannot upload, so the run's CSV stays in the folder.
        AdHocTestSupport.online(false);
        // This run started two minutes ago and the second one minute ago, both well inside the
        // seven-day history.
        int first = AdHocTestSupport.storeRun(now - 120_000);
        AdHocTestSupport.openResult(first);
        File pending = new File(AdHocTestSupport.csvFolder(), "NV-WPT-AdHOC-" + first + ".csv");
        List<String> lines = Files.readAllLines(pending.toPath(), StandardCharsets.UTF_8);
        // The two lines match the two stored pages, which shows there is no header row.
        assertEquals(2, lines.size());
        assertTrue(lines.get(0).startsWith("Page Load Test - Ad Hoc,LTE,"));
        assertTrue(lines.get(0).contains(",http://google.com,"));
        // The pending run's id stays remembered in AppPrefs until an upload clears it.
        assertEquals(first, AppPrefs.getInstance(RuntimeEnvironment.getApplication()).getHistoryId().intValue());
        assertTrue(StubServer.received("syncWPTestData").isEmpty());

        AdHocTestSupport.online(true);
        int second = AdHocTestSupport.storeRun(now - 60_000);
        AdHocTestSupport.openResult(second);
        // The test waits for both uploads and for the remembered id to reset to -1. The older
        // pending file must be sent before the new result.
        await(() -> StubServer.received("syncWPTestData").size() == 2
                && AppPrefs.getInstance(RuntimeEnvironment.getApplication()).getHistoryId() == -1, 20_000);

        List<StubServer.Request> uploads = StubServer.received("syncWPTestData");
        assertEquals("NV-WPT-AdHOC-" + first + ".csv", uploads.get(0).part("file").filename);
        assertEquals("NV-WPT-AdHOC-" + second + ".csv", uploads.get(1).part("file").filename);
        // Deleting the uploaded CSV files can finish after the upload is recorded, so this gets
        // its own wait.
        await(() -> AdHocTestSupport.csvFolder().list().length == 0, 10_000);
    }

    /** Reading the history drops runs started more than 7 days ago, with their CSV; later ones stay. */
    @Test
    public void historyKeepsSevenDays() {
        Application app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        // Each run sits one minute from the cutoff: old started 7 days + 60 s ago, recent 7 days −
        // 60 s ago.
        int old = AdHocTestSupport.storeRun(now - 7 * DAY - 60_000);
        int recent = AdHocTestSupport.storeRun(now - 7 * DAY + 60_000);
        AdHocDbHelper db = AdHocDbHelper.getInstance(app);
        AdHocTestHistory oldRun = db.getAdHocTestHistoryById(old);
        // The old run's CSV is written explicitly, so its removal together with the row can be
        // checked.
        String oldCsv = AdHocTestCsvManager.getInstance(app).writeCsvFile(oldRun.getWebTestResultList(),
                oldRun.getStartedOn(), "LTE", true, old);
        assertTrue(new File(oldCsv).exists());

        // Reading the history is the step that prunes; no separate clean-up call is made.
        List<AdHocTestHistory> history = db.getAllAdHocTestHistory();

        assertEquals(1, history.size());
        assertEquals(recent, history.get(0).getId().intValue());
        assertFalse(db.adHocTestHistoryExists(old));
        assertFalse(new File(oldCsv).exists());
    }

    /**
     * The custom choice tests the user's own URLs from the ad-hoc database: none stored refuses
     * the start, one added through the screen is browsed.
     */
    @Test
    public void customChoiceBrowsesStoredUrls() {
        AdHocTestActivity activity = AdHocTestSupport.open(AdHocTestActivity.class, new Intent());
        idle();
        // The radio choice switches the fragment to the custom list, and idle lets it show before
        // start is pressed.
        activity.findViewById(R.id.radioCustom).performClick();
        idle();
        activity.findViewById(R.id.btn_start_test).performClick();
        // With no custom URL stored, start is refused with this toast and nothing is browsed.
        assertEquals("Please add atleast one URL to start test", ShadowToast.getTextOfLatestToast());

        // The custom fragment's first child is the input row: the text field is at index 0 and the
        // add button at index 1.
        ViewGroup custom = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.layout_testtype_fragment)).getChildAt(0);
        ViewGroup inputRow = (ViewGroup) custom.getChildAt(0);
        ((EditText) inputRow.getChildAt(0)).setText("YouTube.com");
        inputRow.getChildAt(1).performClick();
        assertEquals(1, AdHocDbHelper.getInstance(activity).getCustomUrlCount().intValue());
        activity.findViewById(R.id.btn_start_test).performClick();
        await(() -> AdHocTestSupport.webView(activity) != null, 20_000);

        WebView page = AdHocTestSupport.webView(activity);
        assertEquals("http://YouTube.com", shadowOf(page).getLastLoadedUrl());
        // The WebView shadow does not run page callbacks itself, so the page is rendered by hand.
        // The run then ends by starting the result screen for a result.
        AdHocTestSupport.renderPage(page, "http://youtube.com/");
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null, 20_000);
    }

    /** A script asking for ping and traceroute (as work orders give) probes the page's address. */
    @Test
    public void browseRunsPingAndTracerouteWhenTheScriptAsks() {
        Application app = RuntimeEnvironment.getApplication();
        // With isPing, isTraceRoute and isWebTest all set to Y, the browse loads the page and then
        // pings and traces its address.
        WptScript script = new Gson().fromJson("{\"url\":\"google.com\",\"isPing\":\"Y\",\"isTraceRoute\":\"Y\",\"isWebTest\":\"Y\"}", WptScript.class);
        AtomicReference<BrowseHolderRecipe> done = new AtomicReference<>();
        BrowseController browse = new BrowseController(app, new RecipeListener() {
            @Override
            public void onBrowseComplete(BrowseHolderRecipe result) {
                done.set(result);
            }
        });
        // The new WebView is placed in an unattached LinearLayout.
        browse.startBrowsing(script, "google.com", app, new LinearLayout(app));
        await(() -> browse.webView != null, 10_000);
        AdHocTestSupport.renderPage(browse.webView, "http://google.com/");
        // The listener is the only sign of completion, and the AtomicReference carries its result
        // from the callback to the test.
        await(() -> done.get() != null, 30_000);

        BrowseHolderRecipe holder = done.get();
        assertEquals("Pass", holder.getResultStatus());
        assertEquals("127.0.0.1", holder.getDnsForUrl());
        assertEquals(Integer.valueOf(10), holder.getTotalPingCount());
        // Ten ping replies are recorded, matching the total count, with no packet loss.
        assertEquals(10, holder.getPingHolderList().size());
        assertEquals(Float.valueOf(0f), holder.getAvgPacketLoss());
        assertFalse(holder.getRouteHolderList().isEmpty());
    }
}
