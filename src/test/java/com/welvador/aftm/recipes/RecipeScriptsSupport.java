/*
 * Gives the recipe tests a phone they control and ways to watch scripts run. The network helpers
 * shape the shadow telephony and Wi-Fi state before a script starts. While it runs, a background
 * thread copies the stub server's byte totals into TrafficStats, and waitFor() advances the paused
 * main looper in step with real time, so delayed app code still fires. Scripts report into
 * Reports, and results are read back from the app's databases or the fake call log.
 * startCounters() must be paired with stopCounters(), which share the static feed thread.
 */
package com.welvador.aftm.recipes;

import static com.welvador.aftm.AppTestSupport.app;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.CellInfoLte;
import android.telephony.CellSignalStrengthLte;
import android.telephony.SignalStrength;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.welvador.aftm.AppTestSupport;
import com.welvador.aftm.recipes.beans.RecipeWorkOrderHolder;
import com.welvador.aftm.recipes.beans.Script;

import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubhost.StubServer;
import unnamed.BrowsingListener;
import unnamed.ExecutionCallback;
import unnamed.WebTestRunner;

/**
 * Shared set-up of the recipe script tests: a fresh process and the phone (AppTestSupport), on LTE
 * or Wi-Fi, its traffic counters fed by what the stub server carried, recipe beans as the app
 * parses them, and an ExecutionCallback that records what the scripts report.
 */
final class RecipeScriptsSupport {
    /**
     * Set by startCounters() and cleared by stopCounters(); it is null whenever no feed runs.
     */
    private static Thread counterFeed;

    private RecipeScriptsSupport() {
    }

    /** A fresh process: no singleton from an earlier test, the phone's permissions and id. */
    static void freshApp() {
        AppTestSupport.freshProcess();
        AppTestSupport.grantedPhone();
    }

    /** An LTE phone on "Jio 4G" (405857) with mobile data up, served by cell 26881 (PCI 101). */
    static void lte() {
        // AppTestSupport.lte() returns the telephony shadow, which is then given the SIM operator
        // and a registered serving cell.
        ShadowTelephonyManager phone = AppTestSupport.lte("Jio 4G");
        phone.setSimOperator("405857");
        phone.setSimOperatorName("Jio 4G");
        // The cell is marked registered, which makes it the serving cell among the phone's
        // reported cells.
        CellInfoLte serving = CellInfoLteBuilder.newBuilder().setRegistered(true)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setMcc("405").setMnc("857")
                        .setCi(26881).setPci(101).setTac(2001).setEarfcn(1300).build())
                .setCellSignalStrength(new CellSignalStrengthLte(-60, -95, -10, 50, 10, 1))
                .build();
        phone.setAllCellInfo(Arrays.asList(serving));
        AppTestSupport.mobileNetwork();
    }

    /** A phone on the Wi-Fi access point "HomeNet" (channel 6, -55 dBm, 72 Mbps). */
    static void wifi() throws Exception {
        WifiInfo info = AppTestSupport.wifi("HomeNet", "00:11:22:33:44:55", 2437, -55);
        shadowOf(info).setInetAddress(InetAddress.getByName("192.0.2.15"));
        WifiManager wm = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wm).setConnectionInfo(info);
        // The scan results hold the connected access point and one neighbour on the same
        // frequency, so a scan sees more than the current network.
        shadowOf(wm).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("HomeNet", "00:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]", -55, 2437),
                ShadowScanResult.newInstance("NextDoor", "66:77:88:99:aa:bb", "[WPA2-PSK-CCMP][ESS]", -80, 2437)));
    }

    /** The signal strength the modem reports on LTE (RSRP, RSRQ dB, RS-SNR in dB). */
    static SignalStrength lteSignal(int rsrp, int rsrq, int snrDb) {
        // RSSI, CQI and timing advance are fixed; only the three arguments vary between calls.
        CellSignalStrengthLte lte = CellSignalStrengthLteBuilder.newBuilder().setRssi(-65).setRsrp(rsrp)
                .setRsrq(rsrq).setRssnr(snrDb).setCqi(10).setTimingAdvance(1).build();
        return SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Arrays.asList(lte)).build();
    }

    /**
     * The phone's byte counters (TrafficStats) count what crossed the link: here, what the stub
     * server's speed test paths sent and read, updated every 20 ms until stopCounters().
     */
    static void startCounters() {
        // Both counters start from zero, so the values written below equal the stub server's
        // totals.
        ShadowTrafficStats.setTotalRxBytes(0);
        ShadowTrafficStats.setTotalTxBytes(0);
        counterFeed = new Thread(() -> {
            // The interrupt flag is checked on each pass, and an interrupt during sleep returns at
            // once, so stopCounters() can join promptly either way.
            while (!Thread.currentThread().isInterrupted()) {
                ShadowTrafficStats.setTotalRxBytes((int) StubServer.downloadedBytes());
                ShadowTrafficStats.setTotalTxBytes((int) StubServer.uploadedBytes());
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "traffic-counters");
        // As a daemon thread, it does not keep the JVM alive if a test never calls stopCounters().
        counterFeed.setDaemon(true);
        counterFeed.start();
    }

    static void stopCounters() throws InterruptedException {
        if (counterFeed != null) {
            // The thread is interrupted and then joined, so no counter write lands after
            // restoreDefaults() below.
            counterFeed.interrupt();
            counterFeed.join();
            counterFeed = null;
        }
        ShadowTrafficStats.restoreDefaults();
    }

    /** A work order as the app reads it from its JSON (Gson, the recipe beans). */
    static RecipeWorkOrderHolder workOrder(String json) {
        return new Gson().fromJson(json, RecipeWorkOrderHolder.class);
    }

    /** The first script of the work order's first recipe. */
    static Script firstScript(RecipeWorkOrderHolder workOrder) {
        // Throws if the work order has no recipe or the recipe has no script, as List.get does on
        // an empty list.
        return workOrder.getRecipes().get(0).getScripts().get(0);
    }

    /** What a script reported through ExecutionCallback.onScriptCompleted, in order. */
    static final class Reports implements ExecutionCallback {
        final List<Boolean> hasMore = new ArrayList<>();
        final List<BrowsingListener> results = new ArrayList<>();

        @Override
        public synchronized void onScriptCompleted(Script script, BrowsingListener scriptHistory, boolean hasMoreScripts) {
            hasMore.add(hasMoreScripts);
            results.add(scriptHistory);
        }

        /** True once the script said it has no more runs. */
        synchronized boolean finished() {
            // A report with true alone does not finish the script; the first false does.
            return hasMore.contains(Boolean.FALSE);
        }
    }

    /**
     * Polls until the condition holds, for at most timeoutMs, the phone's clock (SystemClock,
     * which Robolectric holds still) keeping pace with real time: the main looper runs what falls
     * due meanwhile.
     */
    static void waitFor(long timeoutMs, BooleanSupplier condition) throws InterruptedException {
        long start = System.nanoTime();
        long end = System.currentTimeMillis() + timeoutMs;
        long ran = 0;
        // Runs whatever is already due before the first check of the condition.
        AppTestSupport.idle();
        while (!condition.getAsBoolean()) {
            // The deadline is measured on the wall clock, not on the looper's clock.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(2);
            // Counts the milliseconds of real time since the start, and the looper is advanced
            // only by the part not yet run. For example, it moves 3 ms on the first pass and 2 ms
            // more if 5 ms have passed by the second, so its clock stays level with real time.
            long now = (System.nanoTime() - start) / 1_000_000L;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - ran));
            ran = now;
        }
    }

    /**
     * Plays the WebView's renderer for the web test runner's current page load: once the app has
     * asked its WebView to load a page starting with url, the page is fetched from the (stub)
     * server and the app's WebViewClient hears it start and finish.
     */
    static void renderPage(String url) throws Exception {
        // A one-element array, because the lambda may only capture effectively final locals yet
        // must hand the view out.
        WebView[] view = new WebView[1];
        waitFor(20_000, () -> {
            WebTestRunner runner = WebTestRunner.instance;
            // Each step is null-checked, as the runner and its browser may not exist yet on early
            // polls.
            view[0] = runner == null || runner.httpBrowser == null ? null : runner.httpBrowser.webView;
            return view[0] != null && shadowOf(view[0]).getLastLoadedUrl() != null;
        });
        String loaded = shadowOf(view[0]).getLastLoadedUrl();
        if (!loaded.startsWith(url)) {
            throw new AssertionError("loads " + loaded);
        }
        // The page is really fetched, so the stub server records the request as if the WebView had
        // loaded it.
        HttpURLConnection page = (HttpURLConnection) new URL(loaded).openConnection();
        try (InputStream in = page.getInputStream()) {
            in.readAllBytes();
        }
        WebViewClient client = shadowOf(view[0]).getWebViewClient();
        // Started before finished, the order in which a WebView reports a load.
        client.onPageStarted(view[0], loaded, null);
        client.onPageFinished(view[0], loaded);
    }

    /** The phone's call log (CallLog.Calls), as its dialer fills it: newest call first. */
    public static final class CallLogProvider extends AppTestSupport.QueryOnlyProvider {
        /**
         * Static and newest first; onCreate() empties it when the provider is created.
         */
        static final List<Object[]> CALLS = new ArrayList<>();

        /** The dialer logs a finished call. */
        static void logCall(String number, long date, long durationSeconds) {
            // Inserted at index 0 so the newest call comes first; every logged call is outgoing.
            CALLS.add(0, new Object[]{number, date, durationSeconds, CallLog.Calls.OUTGOING_TYPE});
        }

        @Override
        public boolean onCreate() {
            CALLS.clear();
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Projection, selection and sort order are ignored: the cursor always has these four
            // columns and at most one row, the newest call.
            MatrixCursor cursor = new MatrixCursor(new String[]{CallLog.Calls.NUMBER, CallLog.Calls.DATE,
                    CallLog.Calls.DURATION, CallLog.Calls.TYPE});
            if (!CALLS.isEmpty()) {
                cursor.addRow(CALLS.get(0));
            }
            return cursor;
        }
    }

    /** The rows of a table in one of the app's databases (none before it exists), each as column -> text. */
    static List<Map<String, String>> rows(String database, String table) {
        List<Map<String, String>> rows = new ArrayList<>();
        // Checked first because opening a missing database read-only fails instead of giving an
        // empty table.
        if (!app().getDatabasePath(database).exists()) {
            return rows;
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath(database).getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.query(table, null, null, null, null, null, null)) {
            while (c.moveToNext()) {
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    // Every value is read as text through getString(), so numbers come back as
                    // strings such as "0".
                    row.put(c.getColumnName(i), c.getString(i));
                }
                rows.add(row);
            }
        } finally {
            // The cursor is already closed by try-with-resources when the database is closed here.
            db.close();
        }
        return rows;
    }
}
