package com.welvador.aftm.wifianalyzer;

import static com.welvador.aftm.AppTestSupport.idle;
import static com.welvador.aftm.AppTestSupport.idleFor;
import static com.welvador.aftm.wifianalyzer.WifiAnalyzerTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.Series;
import com.welvador.aftm.R;
import com.welvador.aftm.wifianalyzer.activity.MainActivity;
import com.welvador.aftm.wifianalyzer.utils.WifiAnalyzerSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

import unnamed.ChartController;

/**
 * The Wi-Fi analyser's jobs, each from MainActivity as the manifest declares it, on the scan results
 * and connection that WifiAnalyzerTestSupport.phone() gives the shadow WifiManager.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiAnalyzerJobsTest {

    @Before
    public void setUp() {
        phone();
    }

    @Test
    public void accessPointsListShowsEachNetworkWithBandToggleSearchSortAndFilter() {
        MainActivity activity = launch().get();
        assertEquals("Cafe | -70 dBm | aa:bb:cc:00:00:02 | CH 1  2412 MHz  2.4 GHz | Open"
                        + " | Home | -50 dBm | aa:bb:cc:00:00:01 | CH 6  2437 MHz  2.4 GHz | WPA2",
                texts(activity, R.id.accessPointsView));

        click(activity, R.id.ll5GHZ);
        idleFor(1000);
        assertEquals("Lab5 | -65 dBm | aa:bb:cc:00:00:04 | CH 100  5500 MHz  5 GHz | WPA2"
                        + " | Office5 | -60 dBm | aa:bb:cc:00:00:03 | CH 36  5180 MHz  5 GHz | WPA",
                texts(activity, R.id.accessPointsView));
        click(activity, R.id.ll2GHZ);

        click(activity, R.id.ivSearch);
        activity.searchEdit.setText("caf");
        idleFor(1000);
        assertEquals("Cafe", texts(activity.findViewById(R.id.accessPointsView).findViewById(R.id.tvSsid)));
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.accessPointsView)).getChildCount());
        click(activity, R.id.llCancelSearch);

        click(activity, R.id.llSort);
        Dialog sort = latestDialog();
        sort.findViewById(R.id.llSignalStrength).performClick();
        sort.findViewById(R.id.buttonOk).performClick();
        idleFor(1000);
        assertTrue(texts(activity, R.id.accessPointsView).startsWith("Home | -50 dBm"));
        assertEquals("Signal Strength", texts(activity, R.id.tvSortValue));

        click(activity, R.id.llFilter);
        Dialog filter = latestDialog();
        List<View> rows = dialogRows(filter);
        assertEquals("CH 6 | FR 2437 | (1)", texts(rows.get(0)));
        assertEquals("CH 1 | FR 2412 | (1)", texts(rows.get(1)));
        rows.get(1).performClick();
        filter.findViewById(R.id.buttonOk).performClick();
        idleFor(1000);
        assertEquals("CH 1  FR 2412", texts(activity, R.id.tvFilterValue));
        assertEquals("Cafe | -70 dBm | aa:bb:cc:00:00:02 | CH 1  2412 MHz  2.4 GHz | Open",
                texts(activity, R.id.accessPointsView));
    }

    @Test
    public void channelGraphDrawsEachNetworkAndFollowsRangeButtonsAndTouch() {
        MainActivity activity = launch().get();
        openTab(activity, R.id.llChannelGraph);
        idleFor(1000);
        GraphView graph = visibleGraph(activity);
        assertEquals("2400/-100 2405/-74 2410/-70 2415/-74 2420/-100", series(graph, "Cafe"));
        assertEquals("2425/-100 2430/-54 2435/-50 2440/-54 2445/-100", series(graph, "Home"));

        // The channel labels (and where a touch snaps to) are laid out when the graph is drawn.
        graph.draw(new Canvas(Bitmap.createBitmap(graph.getWidth(), graph.getHeight(), Bitmap.Config.ARGB_8888)));
        int channelOneX = -1;
        for (Map.Entry<Integer, Double> label : ChartController.indexValue.entrySet()) {
            if (label.getValue() == 2410) channelOneX = label.getKey();
        }
        graph.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, channelOneX, 100, 0));
        graph.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, channelOneX, 100, 0));
        List<Series> all = graph.getSeries();
        assertEquals("2410/-100 2410/-20", points(all.get(all.size() - 1)));
        idleFor(1000);
        assertEquals("Home  CH 6  -50 dBm | Cafe  CH 1  -70 dBm", texts(activity, R.id.rvSsidList));

        click(activity, R.id.ivFiveGhz);
        idleFor(1000);
        assertEquals("36 - 64 | 100 - 120 | 124 - 144 | 149 - 165", texts(activity, R.id.graphNavigation));
        assertEquals("5170/-100 5175/-64 5180/-60 5185/-64 5190/-100", series(visibleGraph(activity), "Office5"));
        ((ViewGroup) activity.findViewById(R.id.graphNavigation)).getChildAt(1).performClick();
        idleFor(1000);
        assertEquals("5490/-100 5495/-69 5500/-65 5505/-69 5510/-100", series(visibleGraph(activity), "Lab5"));
        assertTrue(((ViewGroup) activity.findViewById(R.id.graphNavigation)).getChildAt(1).isSelected());
        assertFalse(((ViewGroup) activity.findViewById(R.id.graphNavigation)).getChildAt(3).isSelected());
    }

    @Test
    public void timeGraphPlotsTheAveragedLevelOfEachScan() {
        MainActivity activity = launch().get();
        openTab(activity, R.id.llTimeGraph);
        idleFor(3500);
        scanResults(network("Home", "aa:bb:cc:00:00:01", "[WPA2-PSK-CCMP][ESS]", -70, 2437), CAFE, OFFICE5, LAB5);
        idleFor(3000);
        GraphView graph = visibleGraph(activity);
        // ScanHistory averages the last four scans: Home's drop to -70 dBm comes in a quarter a scan.
        assertEquals("0/-50 1/-50 2/-50 3/-55 4/-60 5/-65", series(graph, "Home"));
        assertEquals("0/-70 1/-70 2/-70 3/-70 4/-70 5/-70", series(graph, "Cafe"));
        assertEquals("Time", texts(activity, R.id.tvChannelTime));
        assertEquals("Home  CH 6  -65 dBm | Cafe  CH 1  -70 dBm", texts(activity, R.id.rvSsidList));
    }

    @Test
    public void channelRatingRanksChannelsByTheNetworksOnThem() {
        MainActivity activity = launch().get();
        openTab(activity, R.id.llChannelRating);
        String rating = texts(activity, R.id.fragment);
        assertTrue(rating, rating.startsWith("Best channels: 9, 10, 11"
                + " | CH 1 (2412 MHz)  ★★★★☆  1 network, strongest -70 dBm"
                + " | CH 2 (2417 MHz)  ★★★★☆  1 network, strongest -70 dBm"
                + " | CH 3 (2422 MHz)  ★★★★☆  1 network, strongest -70 dBm"
                + " | CH 4 (2427 MHz)  ★★★★☆  1 network, strongest -50 dBm"));
        ListAdapter rows = ((ListView) activity.findViewById(R.id.lvChannelRating)).getAdapter();
        assertEquals(11, rows.getCount());
        assertEquals("CH 9 (2452 MHz)  ★★★★★  0 networks", rows.getItem(8));

        click(activity, R.id.ivFiveGhz);
        idleFor(1000);
        rating = texts(activity, R.id.fragment);
        assertTrue(rating, rating.startsWith("Best channels: 40, 44, 48"
                + " | CH 36 (5180 MHz)  ★★★★☆  1 network, strongest -60 dBm"
                + " | CH 40 (5200 MHz)  ★★★★★  0 networks"));
    }

    @Test
    public void ssidFilterDialogLimitsTheTimeGraphToTheCheckedNetworks() {
        MainActivity activity = launch().get();
        openTab(activity, R.id.llTimeGraph);
        idleFor(1000);
        click(activity, R.id.llFilterSsid);
        Dialog dialog = latestDialog();
        List<View> rows = dialogRows(dialog);
        assertTrue(((CheckBox) dialog.findViewById(R.id.ivNoFilter)).isChecked());
        assertEquals("Cafe", texts(rows.get(0)));
        assertTrue(((CheckBox) rows.get(0).findViewById(R.id.ivFilterCheck)).isChecked());
        assertTrue(((CheckBox) rows.get(1).findViewById(R.id.ivFilterCheck)).isChecked());

        rows.get(0).performClick();
        rows = dialogRows(dialog);
        assertEquals(false, ((CheckBox) rows.get(0).findViewById(R.id.ivFilterCheck)).isChecked());
        assertEquals(false, ((CheckBox) dialog.findViewById(R.id.ivNoFilter)).isChecked());
        dialog.findViewById(R.id.buttonOk).performClick();
        idleFor(1000);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivFiltered).getVisibility());
        assertEquals("Home  CH 6  -50 dBm", texts(activity, R.id.rvSsidList));
        GraphView graph = visibleGraph(activity);
        assertEquals(Color.TRANSPARENT, seriesObject(graph, "Cafe").getColor());
        assertNotEquals(Color.TRANSPARENT, seriesObject(graph, "Home").getColor());
    }

    @Test
    public void scansAtTheChosenIntervalWhileTheScreenIsShown() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit()
                .putString("keyWiFiAnalyzerScanAccessPoint", "2 sec").commit();
        // The interval the analyser stored on an earlier start (a changed one restarts it once).
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.scan_interval_key), "2").commit();
        ActivityController<MainActivity> controller = launch();
        int[] scans = countScans();
        idleFor(1900);
        assertEquals(0, scans[0]);
        idleFor(100);
        assertEquals(1, scans[0]);
        idleFor(2000);
        assertEquals(2, scans[0]);

        controller.pause();
        scanResults(HOME, CAFE, network("Guest", "aa:bb:cc:00:00:05", "[ESS]", -80, 2462));
        idleFor(10000);
        assertEquals(2, scans[0]);
        assertTrue(!texts(controller.get(), R.id.accessPointsView).contains("Guest"));

        controller.resume();
        idle();
        assertTrue(texts(controller.get(), R.id.accessPointsView).contains("Guest | -80 dBm"));

        // Once closed, the screen no longer follows the settings: a theme change restarts nothing.
        controller.pause().stop().destroy();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.theme_key), "LIGHT").commit();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void settingsScreenStoresTheScanIntervalAndScreenLockThatTheAnalyserApplies() {
        WifiAnalyzerSettingActivity settings = Robolectric.buildActivity(WifiAnalyzerSettingActivity.class).setup().get();
        settings.findViewById(R.id.llScanningAccessPoint).performClick();
        latestDialog().findViewById(R.id.tvThreeSec).performClick();
        settings.findViewById(R.id.llPreventLock).performClick();
        assertEquals("3 sec", ((TextView) settings.findViewById(R.id.scanningPoint)).getText().toString());
        SharedPreferences stored = settings.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        assertEquals("3 sec", stored.getString("keyWiFiAnalyzerScanAccessPoint", null));
        assertTrue(stored.getBoolean("keyWiFiAnalyzerPreventLock", false));

        // The changed interval also makes MainActivity restart itself once; the scanner it shares
        // reads the stored interval either way.
        MainActivity activity = launch().get();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        int[] scans = countScans();
        idleFor(2900);
        assertEquals(0, scans[0]);
        idleFor(100);
        assertEquals(1, scans[0]);
    }
}
