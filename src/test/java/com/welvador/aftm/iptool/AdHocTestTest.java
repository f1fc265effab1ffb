package com.welvador.aftm.iptool;

import static com.welvador.aftm.AppTestSupport.await;
import static com.welvador.aftm.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welvador.aftm.R;
import com.welvador.aftm.iptool.activity.AdHocTestActivity;
import com.welvador.aftm.iptool.activity.AdHocTestResultActivity;
import com.welvador.aftm.recipes.beans.WebTestResult;
import com.welvador.aftm.wpt.beans.AdHocTestHistory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.AdHocDbHelper;

import stubhost.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdHocTestTest {

    private ActivityController<AdHocTestActivity> controller;

    @Before
    public void setUp() {
        StubServer.start();
        AdHocTestSupport.ltePhone();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        StubServer.stop();
    }

    private static String text(AdHocTestActivity activity, int id) {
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
        StubServer.addIpInfo("127.0.0.1", "Mumbai", "Maharashtra", "IN", "AS55836 Reliance Jio", "Jio", "19.07,72.87");
        AdHocTestActivity activity = startSearchRun();
        AdHocTestSupport.renderPage(AdHocTestSupport.webView(activity), "http://google.com/");
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null, 20_000);

        ShadowActivity.IntentForResult result = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(101, result.requestCode);
        assertEquals(AdHocTestResultActivity.class.getName(), result.intent.getComponent().getClassName());
        assertEquals("AdHocTestHistoryResultIntent", result.intent.getStringExtra("IntentFrom"));
        AdHocTestHistory history = AdHocDbHelper.getInstance(activity)
                .getAdHocTestHistoryById2(result.intent.getIntExtra("AdHocTestHistoryId", -1));
        assertEquals(Integer.valueOf(1), history.getTotalUrlCount());
        assertEquals(Integer.valueOf(1), history.getPassedUrlCount());
        WebTestResult page = history.getWebTestResultList().get(0);
        assertEquals("http://google.com", page.getWebUrl());
        assertEquals("Pass", page.getResultStatus());
        assertNotNull(page.getDnsResolveTime());
        JsonObject stored = new Gson().toJsonTree(page).getAsJsonObject(); // fields without getters
        assertEquals("Search", stored.get("urlCategory").getAsString());
        assertEquals("127.0.0.1", stored.get("dnsForUrl").getAsString());
        assertEquals("Mumbai", stored.get("city").getAsString());
        assertEquals("AS55836 Reliance Jio", stored.get("asNumber").getAsString());
        assertNotNull(StubServer.last("ipinfo.io/127.0.0.1/json"));
    }

    /** Back while a URL is being browsed asks before stopping; Yes returns to the start screen. */
    @Test
    public void backDuringRunAsksAndStops() {
        AdHocTestActivity activity = startSearchRun();
        WebView page = AdHocTestSupport.webView(activity);
        assertTrue(AdHocTestActivity.testRunning);

        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to stop test?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertFalse(AdHocTestActivity.testRunning);
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_starttest).getVisibility());
        assertNotNull(activity.findViewById(R.id.radioGroupTestType));
        assertNull(activity.findViewById(R.id.lvTestRunning));
        // the abandoned browse goes on until its page ends (its 20 s timer would outlive the test)
        AdHocTestSupport.renderPage(page, "http://google.com/");
        await(() -> StubServer.last("ipinfo.io/127.0.0.1") != null, 10_000);
    }

    /** Opens the screen, checks the "Search" category (google.com), presses Start: the load begins. */
    private AdHocTestActivity startSearchRun() {
        controller = Robolectric.buildActivity(AdHocTestActivity.class, new Intent()).setup();
        AdHocTestActivity activity = controller.get();
        idle();
        ListView categories = (ListView) ((ViewGroup) activity.findViewById(R.id.layout_testtype_fragment)).getChildAt(0);
        shadowOf(categories).performItemClick(0);
        activity.findViewById(R.id.btn_start_test).performClick();
        await(() -> AdHocTestSupport.webView(activity) != null, 20_000);
        return activity;
    }

    /** The Web Performance Test button opens the dashboard: cell identity and live LTE signal. */
    @Test
    public void dashboardShowsLteCellAndSignal() {
        IPToolActivity ipTool = Robolectric.buildActivity(IPToolActivity.class).setup().get();
        ipTool.findViewById(R.id.btn_wpt).performClick();
        Intent opened = shadowOf(ipTool).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(AdHocTestActivity.class.getName(), opened.getComponent().getClassName());

        controller = Robolectric.buildActivity(AdHocTestActivity.class, opened).setup();
        AdHocTestActivity activity = controller.get();
        AdHocTestSupport.signal(-61, -97, -12, 9);
        idle();

        assertEquals("LTE", text(activity, R.id.web_tv_network_type));
        assertEquals("Jio 4g", text(activity, R.id.web_tv_nw_operator));
        assertEquals("405", text(activity, R.id.web_tv_nw_mcc));
        assertEquals("857", text(activity, R.id.web_tv_nw_mnc));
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
