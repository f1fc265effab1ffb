/*
 * Builds the fake phone the analyser tests run on and gives them helpers for reading the UI.
 * phone() must run before launch(): it starts a fresh process and resets the analyser's statics,
 * grants permissions, and fills ShadowWifiManager with four networks and a connection to Home.
 * Tests may then override the scan results or connection before launching. The view helpers
 * flatten visible texts, dialog rows and GraphView series into strings so one assertion can
 * compare them. Actions are followed by idle(), so work posted to the main looper has run before a
 * test reads the screen.
 */
package com.welvador.aftm.wifianalyzer;

import static com.welvador.aftm.AppTestSupport.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.DataPointInterface;
import com.jjoe64.graphview.series.Series;
import com.welvador.aftm.AppTestSupport;
import com.welvador.aftm.R;
import com.welvador.aftm.wifianalyzer.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import unnamed.AccessPointsFragment;
import unnamed.AppContainer;
import unnamed.ChannelRatingFragment;
import unnamed.ChartColors;
import unnamed.ChartController;
import unnamed.GraphProvider;
import unnamed.ItemQuery;
import unnamed.ScanListener;
import unnamed.SsidFilterFragment;
import unnamed.WifiChannelGraphFragment;

/**
 * Shared set-up of the Wi-Fi analyser tests: the phone's Wi-Fi (scan results, connection to "Home",
 * 5 GHz support) through ShadowWifiManager, the analyser's singletons reset, and small view helpers.
 */
final class WifiAnalyzerTestSupport {
    /**
     * HOME's BSSID equals the connection BSSID that phone() sets, so Home is the connected
     * network. OFFICE5 (5180) and LAB5 (5500) are the 5 GHz networks.
     */
    static final ScanResult HOME = network("Home", "aa:bb:cc:00:00:01", "[WPA2-PSK-CCMP][ESS]", -50, 2437);
    static final ScanResult CAFE = network("Cafe", "aa:bb:cc:00:00:02", "[ESS]", -70, 2412);
    static final ScanResult OFFICE5 = network("Office5", "aa:bb:cc:00:00:03", "[WPA-PSK-TKIP][ESS]", -60, 5180);
    static final ScanResult LAB5 = network("Lab5", "aa:bb:cc:00:00:04", "[WPA2-PSK-CCMP][ESS]", -65, 5500);

    private WifiAnalyzerTestSupport() {
    }

    /**
     * The level is in dBm and the frequency in MHz, passed in the same order
     * ShadowScanResult.newInstance takes them.
     */
    static ScanResult network(String ssid, String bssid, String capabilities, int level, int frequency) {
        return ShadowScanResult.newInstance(ssid, bssid, capabilities, level, frequency);
    }

    static WifiManager wifiManager() {
        // The manager is looked up on every call, so after freshProcess() the current
        // application's manager is used.
        return (WifiManager) AppTestSupport.app().getSystemService(Context.WIFI_SERVICE);
    }

    static void scanResults(ScanResult... results) {
        // The results are wrapped in an ArrayList, so the shadow holds its own list rather than a
        // view of the varargs array.
        shadowOf(wifiManager()).setScanResults(new ArrayList<>(Arrays.asList(results)));
    }

    /**
     * A phone with its permissions, 5 GHz support, the four networks above in range and a
     * connection to Home; a fresh process and the analyser's statics as on a fresh start.
     */
    static void phone() {
        AppTestSupport.freshProcess();
        // Statics are reset right after the fresh process, before any Wi-Fi state is set, so the
        // analyser starts as on first launch.
        resetStatics();
        AppTestSupport.grantPermissions();
        shadowOf(wifiManager()).setIs5GHzBandSupported(true);
        scanResults(HOME, CAFE, OFFICE5, LAB5);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        // This BSSID equals HOME's, tying the connection to that scan result.
        shadowOf(info).setBSSID("aa:bb:cc:00:00:01");
        shadowOf(wifiManager()).setConnectionInfo(info);
    }

    static ActivityController<MainActivity> launch() {
        // setup() takes the activity through create, start and resume. idle() then drains the work
        // those steps posted.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Opens the tab menu (ivMore) and picks the given row.
     */
    static void openTab(MainActivity activity, int rowId) {
        click(activity, R.id.ivMore);
        // The tab rows live in the dialog that ivMore opens, so the row is found through the
        // latest dialog rather than the activity.
        ShadowDialog.getLatestDialog().findViewById(rowId).performClick();
        idle();
    }

    /**
     * The number of scans the analyser's scanner hands on from now, counted in its first element.
     */
    static int[] countScans() {
        // A one-element array lets the anonymous listener increment a count the caller still
        // holds. The caller reads scans[0] after idling.
        final int[] scans = {0};
        AppContainer.INSTANCE.getScanner().register(new ScanListener() {
            @Override
            public void update(ItemQuery itemQuery) {
                scans[0]++;
            }
        });
        return scans;
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The rows of a dialog's list view, built by its adapter.
     */
    static List<View> dialogRows(Dialog dialog) {
        ListView listView = dialog.findViewById(R.id.lvFilterListView);
        // populateItems has the shadow ListView build its rows from the adapter, so the loop below
        // has children to read.
        shadowOf(listView).populateItems();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < listView.getChildCount(); i++) {
            rows.add(listView.getChildAt(i));
        }
        return rows;
    }

    /**
     * Every visible text under the view, in layout order, joined with " | ".
     */
    static String texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return String.join(" | ", out);
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are skipped, so blank labels add no extra " | " separators.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // The walk is depth-first in child index order, which gives the layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static String texts(MainActivity activity, int id) {
        return texts(activity.findViewById(id));
    }

    /**
     * A titled series of the graph as "title: x/y x/y ...", or null when the graph has none.
     */
    static String series(GraphView graph, String title) {
        for (Series<?> series : graph.getSeries()) {
            // title.equals skips series without a title, and the first series with a matching
            // title wins.
            if (title.equals(series.getTitle())) return points(series);
        }
        return null;
    }

    static Series<?> seriesObject(GraphView graph, String title) {
        for (Series<?> series : graph.getSeries()) {
            if (title.equals(series.getTitle())) return series;
        }
        return null;
    }

    static String points(Series<?> series) {
        StringBuilder text = new StringBuilder();
        // The range ±1e9 is wide enough to return every point of a series.
        Iterator<? extends DataPointInterface> values = series.getValues(-1e9, 1e9);
        while (values.hasNext()) {
            DataPointInterface point = values.next();
            // Coordinates are truncated to int and separated by spaces: a point (2437.5, −50.0)
            // reads "2437/-50".
            text.append(text.length() == 0 ? "" : " ").append((int) point.getX()).append('/').append((int) point.getY());
        }
        return text.toString();
    }

    static List<GraphView> graphs(MainActivity activity) {
        ViewGroup flipper = activity.findViewById(R.id.graphFlipper);
        List<GraphView> graphs = new ArrayList<>();
        for (int i = 0; i < flipper.getChildCount(); i++) {
            // Every child of graphFlipper is cast to GraphView, so any other child type throws
            // ClassCastException.
            graphs.add((GraphView) flipper.getChildAt(i));
        }
        return graphs;
    }

    static GraphView visibleGraph(MainActivity activity) {
        for (GraphView graph : graphs(activity)) {
            // Returns the first visible graph, or null when every graph is hidden.
            if (graph.getVisibility() == View.VISIBLE) return graph;
        }
        return null;
    }

    /**
     * The analyser keeps its state in statics and singletons that outlive an activity; a test
     * starts them as a fresh process would.
     */
    static void resetStatics() {
        try {
            // These AppContainer fields are private, so they are nulled by reflection. A missing
            // name surfaces as an AssertionError.
            for (String name : new String[]{"mainActivity", "settings", "scanner", "deviceProfile"}) {
                Field field = AppContainer.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(AppContainer.INSTANCE, null);
            }
            Field instance = AccessPointsFragment.class.getDeclaredField("instance");
            instance.setAccessible(true);
            // The field is static, so the target object passed to set is null.
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // The remaining statics are public: flags are restored to their start values and the
        // shared lists and maps are emptied.
        AccessPointsFragment.filterDialogClosed = true;
        WifiChannelGraphFragment.instance = null;
        WifiChannelGraphFragment.checkedList2Ghz.clear();
        WifiChannelGraphFragment.checkedList5Ghz.clear();
        WifiChannelGraphFragment.noFilter2GhzInitial = false;
        WifiChannelGraphFragment.noFilter5GhzInitial = false;
        SsidFilterFragment.instance = null;
        SsidFilterFragment.selected2GhzSsids.clear();
        SsidFilterFragment.selected5GhzSsids.clear();
        SsidFilterFragment.default2GhzShown = false;
        SsidFilterFragment.default5GhzShown = false;
        ChannelRatingFragment.instance = null;
        ChartController.indexValue.clear();
        ChartController.allIndex.clear();
        GraphProvider.colorMap.clear();
        ChartColors.colorMap.clear();
        MainActivity.searchMode = false;
    }
}
