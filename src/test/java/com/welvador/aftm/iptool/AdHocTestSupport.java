/*
 * Builds the LTE phone and the data that the ad-hoc web test tests need. ltePhone resets statics,
 * grants permissions, turns location on, and sets the SIM, subscription, network and a registered
 * cell whose operator codes all agree. storeRun writes a finished two-page run straight into the
 * ad-hoc database. open and openResult start activities and record their controllers in OPENED, so
 * closeAll can end them after each test. webView and renderPage find the browse's WebView and play
 * its page callbacks by hand.
 */
package com.welvador.aftm.iptool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.CellInfo;
import android.telephony.CellSignalStrength;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvador.aftm.AppTestSupport;
import com.welvador.aftm.R;
import com.welvador.aftm.iptool.activity.AdHocTestActivity;
import com.welvador.aftm.iptool.activity.AdHocTestResultActivity;
import com.welvador.aftm.recipes.beans.WebTestResult;
import com.welvador.aftm.wpt.beans.AdHocTestHistory;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AdHocDbHelper;
import unnamed.AdHocTestRunningFragment;
import unnamed.SignalMonitor;

/**
 * Shared set-up of the web performance test tests: a fresh process and an LTE phone
 * (AppTestSupport) with its SIM, registered cell and signal strength, and the screens' statics.
 */
final class AdHocTestSupport {

    /**
     * Cell identity values shared by the registered cell in signal() and by the stored page
     * results, so the two agree.
     */
    static final int PCI = 101;
    static final int CELL_ID = 0x1A2B21; // eNB 0x1A2B = 6699, cell 0x21 = 33; band 1800 by its low byte
    static final int TAC = 4242;

    private AdHocTestSupport() {
    }

    /** An LTE phone on "Jio 4G" (405/857) with location on and the permissions granted. */
    static void ltePhone() {
        // The reset comes first, so everything set below survives it.
        resetStatics();
        AppTestSupport.grantedPhone();
        Application app = AppTestSupport.app();
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        AppTestSupport.mobileNetwork();
        ShadowTelephonyManager phone = AppTestSupport.lte("Jio 4G");
        // The SIM operator is MCC 405 followed by MNC 857, the same codes used by the cell
        // identity and the subscription.
        phone.setSimOperator("405857");
        phone.setSimOperatorName("Jio 4G");
        phone.setVoiceNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        phone.setDataState(TelephonyManager.DATA_CONNECTED);
        // Sets the first reading: RSSI −60, RSRP −95, RSRQ −11, SNR 12. Tests can call signal()
        // again to change it.
        signal(-60, -95, -11, 12);
        SubscriptionManager sm = (SubscriptionManager) app.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        shadowOf(sm).setActiveSubscriptionInfos(ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder()
                .setId(1).setSimSlotIndex(0).setMcc("405").setMnc("857").setCarrierName("Jio 4G").setDisplayName("Jio 4G")
                .buildSubscriptionInfo());
        // Makes subscription id 1 the default for data, matching the single active subscription
        // built above.
        ShadowSubscriptionManager.setDefaultDataSubscriptionId(1);
    }

    static android.telephony.CellSignalStrengthLte lte(int rssi, int rsrp, int rsrq, int rssnr) {
        // The builder gets its values in the order RSSI, RSRP, RSRQ, RSSNR, the same order
        // signal() takes.
        return CellSignalStrengthLteBuilder.newBuilder().setRssi(rssi).setRsrp(rsrp).setRsrq(rsrq).setRssnr(rssnr).build();
    }

    /**
     * A new signal reading of the registered cell, as the modem reports it
     * in the cell info and to the registered listeners.
     */
    static void signal(int rssi, int rsrp, int rsrq, int rssnr) {
        TelephonyManager tm = (TelephonyManager) AppTestSupport.app().getSystemService(Context.TELEPHONY_SERVICE);
        CellInfo cell = CellInfoLteBuilder.newBuilder()
                .setRegistered(true)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setMcc("405").setMnc("857")
                        .setPci(PCI).setCi(CELL_ID).setTac(TAC).setEarfcn(1350).build())
                .setCellSignalStrength(lte(rssi, rsrp, rsrq, rssnr))
                .build();
        // The cell list and the SignalStrength get the same values, so code reading either source
        // sees one reading.
        shadowOf(tm).setAllCellInfo(Collections.singletonList(cell));
        shadowOf(tm).setSignalStrength(SignalStrengthBuilder.newBuilder()
                .setCellSignalStrengths(Collections.<CellSignalStrength>singletonList(lte(rssi, rsrp, rsrq, rssnr))).build());
    }

    /** The LTE data connection up (true) or lost (false). */
    static void online(boolean connected) {
        // Only the connection state changes; the operator and cell set by ltePhone stay as they
        // are.
        if (connected) {
            AppTestSupport.mobileNetwork();
        } else {
            AppTestSupport.noNetwork();
        }
    }

    /**
     * Stores a finished LTE run as the running test does (insertAdHocTestHistory): google.com
     * passed in 1.2 s, facebook.com failed; returns its history id.
     */
    static int storeRun(long startedOn) {
        List<WebTestResult> results = new ArrayList<>();
        results.add(page("http://google.com", "Pass", 1.2, startedOn));
        // The second page starts 21 s in and takes 20 s, so it ends at start + 41_000, inside the
        // run's 42 s.
        results.add(page("http://facebook.com", "Fail", 20.0, startedOn + 21_000));
        AdHocTestHistory history = new AdHocTestHistory();
        history.setStartedOn(startedOn);
        history.setEndedOn(startedOn + 42_000);
        history.setGpsStatus("On");
        // The counts match the list: two pages, of which one passed.
        history.setTotalUrlCount(2);
        history.setPassedUrlCount(1);
        history.setFinalAvgRsrp(-97);
        history.setWebTestResultList(results);
        // The database returns a long id, narrowed to int because the tests and the result intent
        // use an int.
        return (int) AdHocDbHelper.getInstance(AppTestSupport.app()).insertAdHocTestHistory(history);
    }

    private static WebTestResult page(String url, String status, double total, long start) {
        WebTestResult page = new WebTestResult();
        page.setNetworkType("LTE");
        page.setOperatorName("Jio 4g");
        page.setMcc(405);
        page.setMnc(857);
        page.setCellId(CELL_ID);
        page.setPci(PCI);
        page.setTac(TAC);
        page.setWebUrl(url);
        page.setResultStatus(status);
        page.setFirstByteResponseTime(250.0);
        page.setTotalResponseTime(total);
        page.setDnsResolveTime(3L);
        page.setTestStartTime(start);
        // The end time comes from the total in seconds: 1.2 gives start + 1_200 ms and 20.0 gives
        // start + 20_000 ms.
        page.setTestEndTime(start + (long) (total * 1000));
        return page;
    }

    /**
     * Holds the controller of every activity opened through open(), so closeAll can take each one
     * down after the test.
     */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /** Starts the activity with the intent (set up to resumed); closeAll() ends it. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() brings the activity to resumed and visible before it is returned.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        OPENED.add(controller);
        return controller.get();
    }

    /** Ends the activities the test opened (their timers stop with them). */
    static void closeAll() {
        for (ActivityController<?> controller : OPENED) {
            // Follows the lifecycle order pause, stop, destroy, as on a device.
            controller.pause().stop().destroy();
        }
        // Cleared so the next test does not destroy the same activities again.
        OPENED.clear();
    }

    /** The result screen of a stored run, opened as the running test opens it. */
    static AdHocTestResultActivity openResult(int historyId) {
        // Sends the extras the running test sends: the history id and the stored-history
        // IntentFrom marker.
        return open(AdHocTestResultActivity.class, new Intent(AppTestSupport.app(), AdHocTestResultActivity.class)
                .putExtra("AdHocTestHistoryId", historyId)
                .putExtra("IntentFrom", "AdHocTestHistoryResultIntent"));
    }

    /** The ad-hoc CSV folder of the app (files/WptWorkOrderUtils/WPTAdHocTest). */
    static File csvFolder() {
        return new File(AppTestSupport.app().getFilesDir(), "WptWorkOrderUtils/WPTAdHocTest");
    }

    /** The WebView the browse created in the running test's llWebView, once its load has started. */
    static WebView webView(Activity activity) {
        ViewGroup container = activity.findViewById(R.id.llWebView);
        // The null check makes this return null before the running test's layout exists, which is
        // the case the tests wait out.
        for (int i = 0; container != null && i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof WebView) {
                // Takes the first WebView child and skips any other children.
                return (WebView) container.getChildAt(i);
            }
        }
        return null;
    }

    /** Plays the renderer for the loaded page: the app's own WebViewClient and chrome callbacks. */
    static void renderPage(WebView webView, String url) {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The order matters: started, then progress at 100, then finished, as a loaded page
        // reports them.
        client.onPageStarted(webView, url, null);
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        client.onPageFinished(webView, url);
    }

    /** A fresh process (AppTestSupport), and the statics of the screens under test. */
    static void resetStatics() {
        AppTestSupport.freshProcess();
        // Static flags and lists outlive a test, so each goes back to its starting value.
        // urlCategories gets a new empty list rather than null.
        AdHocTestActivity.testRunning = false;
        AdHocTestActivity.startTestOnLaunch = false;
        AdHocTestActivity.signalTimerActive = false;
        AdHocTestActivity.returnedFromSettings = false;
        AdHocTestActivity.urlCategories = new ArrayList<>();
        AdHocTestActivity.jioBandInfo = null;
        AdHocTestRunningFragment.instance = null;
        // The default signal values are cleared, so none carry over from an earlier test's
        // reading.
        SignalMonitor.defaultRsrp = null;
        SignalMonitor.defaultRsrq = null;
        SignalMonitor.defaultRssi = null;
        SignalMonitor.defaultSinr = null;
    }
}
