package com.welvador.aftm.iptool;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.CellInfo;
import android.telephony.CellSignalStrength;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvador.aftm.R;
import com.welvador.aftm.iptool.activity.AdHocTestActivity;
import com.welvador.aftm.recipes.beans.WebTestResult;
import com.welvador.aftm.wpt.beans.AdHocTestHistory;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.AdHocDbHelper;
import unnamed.AdHocTestRunningFragment;
import unnamed.SignalMonitor;

/**
 * Shared set-up of the web performance test tests: an LTE phone (operator, registered cell,
 * signal strength) through the telephony and connectivity shadows, and the app's singletons as
 * on a fresh start.
 */
final class AdHocTestSupport {

    static final int PCI = 101;
    static final int CELL_ID = 0x1A2B21; // eNB 0x1A2B = 6699, cell 0x21 = 33; band 1800 by its low byte
    static final int TAC = 4242;

    private AdHocTestSupport() {
    }

    /** An LTE phone on "Jio 4G" (405/857) with location on and the permissions granted. */
    static void ltePhone() {
        resetStatics();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "adhoc-test-device");

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(mobile);

        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setNetworkOperator("405857");
        shadowOf(tm).setNetworkOperatorName("Jio 4G");
        shadowOf(tm).setSimOperator("405857");
        shadowOf(tm).setSimOperatorName("Jio 4G");
        shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        shadowOf(tm).setDataNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        shadowOf(tm).setVoiceNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        shadowOf(tm).setDataState(TelephonyManager.DATA_CONNECTED);
        signal(-60, -95, -11, 12);
        SubscriptionManager sm = (SubscriptionManager) app.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        shadowOf(sm).setActiveSubscriptionInfos(ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder()
                .setId(1).setSimSlotIndex(0).setMcc("405").setMnc("857").setCarrierName("Jio 4G").setDisplayName("Jio 4G")
                .buildSubscriptionInfo());
        ShadowSubscriptionManager.setDefaultDataSubscriptionId(1);
    }

    static android.telephony.CellSignalStrengthLte lte(int rssi, int rsrp, int rsrq, int rssnr) {
        return CellSignalStrengthLteBuilder.newBuilder().setRssi(rssi).setRsrp(rsrp).setRsrq(rsrq).setRssnr(rssnr).build();
    }

    /**
     * A new signal reading of the registered cell, as the modem reports it
     * in the cell info and to the registered listeners.
     */
    static void signal(int rssi, int rsrp, int rsrq, int rssnr) {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        CellInfo cell = CellInfoLteBuilder.newBuilder()
                .setRegistered(true)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setMcc("405").setMnc("857")
                        .setPci(PCI).setCi(CELL_ID).setTac(TAC).setEarfcn(1350).build())
                .setCellSignalStrength(lte(rssi, rsrp, rsrq, rssnr))
                .build();
        shadowOf(tm).setAllCellInfo(Collections.singletonList(cell));
        shadowOf(tm).setSignalStrength(SignalStrengthBuilder.newBuilder()
                .setCellSignalStrengths(Collections.<CellSignalStrength>singletonList(lte(rssi, rsrp, rsrq, rssnr))).build());
    }

    /** The LTE data connection up (true) or lost (false). */
    static void online(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * Stores a finished LTE run as the running test does (insertAdHocTestHistory2): google.com
     * passed in 1.2 s, facebook.com failed; returns its history id.
     */
    static int storeRun(long startedOn) {
        List<WebTestResult> results = new ArrayList<>();
        results.add(page("http://google.com", "Pass", 1.2, startedOn));
        results.add(page("http://facebook.com", "Fail", 20.0, startedOn + 21_000));
        AdHocTestHistory history = new AdHocTestHistory();
        history.setStartedOn(startedOn);
        history.setEndedOn(startedOn + 42_000);
        history.setGpsStatus("On");
        history.setTotalUrlCount(2);
        history.setPassedUrlCount(1);
        history.setFinalAvgRsrp(-97);
        history.setWebTestResultList(results);
        return (int) AdHocDbHelper.getInstance(RuntimeEnvironment.getApplication()).insertAdHocTestHistory2(history);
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
        page.setTestEndTime(start + (long) (total * 1000));
        return page;
    }

    /** The ad-hoc CSV folder of the app (files/WptWorkOrderUtils/WPTAdHocTest). */
    static File csvFolder() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "WptWorkOrderUtils/WPTAdHocTest");
    }

    /** Runs the main looper until the condition holds (background tasks post to it), or fails. */
    static void await(String what, long timeoutMillis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The WebView the browse created in the running test's llWebView, once its load has started. */
    static WebView webView(Activity activity) {
        ViewGroup container = activity.findViewById(R.id.llWebView);
        for (int i = 0; container != null && i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof WebView) {
                return (WebView) container.getChildAt(i);
            }
        }
        return null;
    }

    /** Plays the renderer for the loaded page: the app's own WebViewClient and chrome callbacks. */
    static void renderPage(WebView webView, String url) {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, url, null);
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        client.onPageFinished(webView, url);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The app keeps singletons (holding the previous test's context) and flags in statics; a test
     * starts them as a fresh process would.
     */
    static void resetStatics() {
        for (String name : new String[]{"AdHocDbHelper", "AdHocTestCsvManager", "NetworkUtils", "NetworkTestHelper",
                "ConnectivityHelper", "ConnectionStatus", "NetworkParamResolver", "CellNetworkInfo", "SignalMonitor",
                "SignalStrengthMonitor", "TestResultCollector", "WptUtils", "WorkOrderUtil", "AppPrefs",
                "ScreenTimeStore", "DeviceInfo2", "PermissionChecker3", "SignalStrengthManager",
                "com.welvador.aftm.wpt.otherparameters.WifiParameterUtils"}) {
            try {
                clearSingletons(Class.forName(name.contains(".") ? name : "unnamed." + name));
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        AdHocTestActivity.testRunning = false;
        AdHocTestActivity.startTestOnLaunch = false;
        AdHocTestActivity.signalTimerActive = false;
        AdHocTestActivity.returnedFromSettings = false;
        AdHocTestActivity.urlCategories = new ArrayList<>();
        AdHocTestActivity.jioBandInfo = null;
        AdHocTestRunningFragment.instance = null;
        SignalMonitor.defaultRsrp = null;
        SignalMonitor.defaultRsrq = null;
        SignalMonitor.defaultRssi = null;
        SignalMonitor.defaultSinr = null;
    }

    /** Sets every static field holding an instance of the class itself, or a Context, to null. */
    private static void clearSingletons(Class<?> type) {
        for (Field field : type.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)
                    && (field.getType() == type || Context.class.isAssignableFrom(field.getType()))) {
                try {
                    field.setAccessible(true);
                    field.set(null, null);
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }
}
