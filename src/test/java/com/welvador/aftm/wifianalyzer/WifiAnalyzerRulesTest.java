package com.welvador.aftm.wifianalyzer;

import static com.welvador.aftm.AppTestSupport.idleFor;
import static com.welvador.aftm.wifianalyzer.WifiAnalyzerTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.welvador.aftm.R;
import com.welvador.aftm.wifianalyzer.activity.MainActivity;
import com.welvador.aftm.wifianalyzer.utils.ScanIntervalPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AveragedScanResult;
import unnamed.Band;
import unnamed.ExpandableDataSource;
import unnamed.GroupBy;
import unnamed.ItemQuery;
import unnamed.ResultRange;
import unnamed.ScanHistory;
import unnamed.ScanManager;
import unnamed.SsidInfo;
import unnamed.TestPeriod;

/**
 * The rules the Wi-Fi analyser's screens rest on: the channel tables of each band and the
 * countries' channels, list order, grouping and SSID search, the averaging of scans, the
 * connection, the channel filter's entries and the channel rating's order.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiAnalyzerRulesTest {

    @Before
    public void setUp() {
        phone();
    }

    private static SsidInfo item(String ssid, String bssid, int frequency, int level) {
        return new SsidInfo(ssid, bssid, "[ESS]", new ResultRange(frequency, 0, 20, level), SsidInfo.Details.EMPTY);
    }

    /**
     * The items' BSSIDs, a group's children in brackets: "c1|h2(h1)".
     */
    private static String bssids(List<SsidInfo> items) {
        List<String> names = new ArrayList<>();
        for (SsidInfo item : items) {
            names.add(item.getBssid() + (item.getChildren().isEmpty() ? "" : "(" + bssids(item.getChildren()) + ")"));
        }
        return String.join("|", names);
    }

    @Test
    public void eachBandMapsFrequenciesToItsChannels() {
        // (2.4 GHz channels 1-13 and 5 GHz 36-165 as the screens show them in the job tests)
        int[][] table = {{2472, 13}, {2484, 14}, {4920, 184}, {3000, 0}};
        for (int[] row : table) {
            assertEquals("channel of " + row[0], String.valueOf(row[1]), new ResultRange(row[0], 0, 20, -50).getChannel());
        }
        assertEquals(Band.GHZ5, Band.findByFrequency(4920));
        assertEquals(Band.GHZ2, Band.findByFrequency(2484));
        ResultRange wide = new ResultRange(5180, 5190, 40, -50);
        assertEquals(5170, wide.getStartFrequency());
        assertEquals(5210, wide.getEndFrequency());
    }

    @Test
    public void countriesLimitTheChannelsOfEachBand() {
        assertFalse(Band.GHZ2.getChannels().isSupported("us", 12));
        assertTrue(Band.GHZ2.getChannels().isSupported("GB", 13));
        assertFalse(Band.GHZ2.getChannels().isSupported("GB", 14));
        assertTrue(Band.GHZ2.getChannels().isSupported("JP", 14));
        assertFalse(Band.GHZ5.getChannels().isSupported("CN", 100));
        assertTrue(Band.GHZ5.getChannels().isSupported("CN", 149));
        assertFalse(Band.GHZ5.getChannels().isSupported("DE", 50));
    }

    @Test
    public void listsAreSortedBySsidStrengthOrChannelWithinTheBand() {
        ItemQuery query = new ItemQuery(Arrays.asList(item("beta", "b1", 2437, -40), item("Alpha", "a1", 2412, -80),
                item("alpha", "a2", 2462, -60), item("Five", "f1", 5180, -30)), SsidInfo.EMPTY);
        assertEquals("a2|a1|b1", bssids(query.getItems(Band.GHZ2, TestPeriod.SSID)));
        assertEquals("b1|a2|a1", bssids(query.getItems(Band.GHZ2, TestPeriod.STRENGTH)));
        assertEquals("a1|b1|a2", bssids(query.getItems(Band.GHZ2, TestPeriod.CHANNEL)));
        assertEquals("f1", bssids(query.getItems(Band.GHZ5, TestPeriod.SSID)));
    }

    @Test
    public void groupingPutsTheWeakerNetworksUnderTheStrongest() {
        ItemQuery query = new ItemQuery(Arrays.asList(item("Home", "h1", 2437, -70), item("Home", "h2", 2412, -40),
                item("Cafe", "c1", 2437, -50)), SsidInfo.EMPTY);
        assertEquals("c1|h2|h1", bssids(query.getSnapshot(Band.GHZ2, TestPeriod.SSID, GroupBy.NONE)));
        assertEquals("c1|h2(h1)", bssids(query.getSnapshot(Band.GHZ2, TestPeriod.SSID, GroupBy.SSID)));
        assertEquals("h2|c1(h1)", bssids(query.getSnapshot(Band.GHZ2, TestPeriod.STRENGTH, GroupBy.CHANNEL)));
    }

    @Test
    public void ssidSearchMatchesShortQueriesAtTheStartAndRanksPrefixesFirst() {
        List<SsidInfo> items = Arrays.asList(item("my net", "1", 2412, -50), item("Net2", "2", 2412, -50),
                item("net1", "3", 2412, -50), item("Cafe", "4", 2412, -50), item("ne", "5", 2412, -50));
        ExpandableDataSource search = new ExpandableDataSource();
        assertEquals("2|3|5", bssids(search.filter(items, "Ne")));
        assertEquals("", bssids(search.filter(items, "et")));
        assertEquals("3|2|1", bssids(search.filter(items, "net")));
    }

    @Test
    public void scansAreAveragedPerBssidOverTheKeptScans() {
        launch();
        ScanHistory history = new ScanHistory();
        history.addScanResults(Arrays.asList(network("B", "b", "", -40, 2437)));
        history.addScanResults(Arrays.asList(network("A", "a", "", -70, 2412), network("B", "b", "", -60, 2437)));
        history.addScanResults(Arrays.asList(network("A", "a", "", -71, 2412), network("B", "b", "", -60, 2437)));
        history.addScanResults(Arrays.asList(network("B", "b", "", -60, 2437)));
        history.addScanResults(Arrays.asList(network("B", "b", "", -60, 2437)));
        List<AveragedScanResult> results = history.getAggregatedResults();
        assertEquals(2, results.size());
        // A: -70 and -71 average to -70 (truncated); B: its oldest scan (-40) fell out of the four kept.
        assertEquals(-70, results.get(0).getLevel());
        assertEquals(-70, results.get(0).getScanResult().level);
        assertEquals(-60, results.get(1).getLevel());
    }

    @Test
    public void theConnectionNeedsARealBssid() {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf(info).setBSSID("02:00:00:00:00:00");
        assertFalse(ScanManager.toConnection(info).isConnected());
        shadowOf(info).setBSSID("AA:BB:CC:00:00:01");
        SsidInfo.Connection connection = ScanManager.toConnection(info);
        assertEquals("Home", connection.ssid);
        assertEquals("aa:bb:cc:00:00:01", connection.bssid);
    }

    @Test
    public void securityIsTheStrongestTheNetworkAnnounces() {
        String[][] table = {{"[WPA-PSK-TKIP][WPA2-PSK-CCMP][ESS]", "WPA2"}, {"[RSN-SAE-CCMP][ESS]", "WPA3"},
                {"[WEP][ESS]", "WEP"}, {"[WPA-PSK-TKIP]", "WPA"}, {"[ESS]", "Open"}};
        for (String[] row : table) {
            assertEquals(row[0], row[1], new SsidInfo("x", "x", row[0], ResultRange.EMPTY, SsidInfo.Details.EMPTY).getSecurity());
        }
    }

    /** A stored interval the settings screen does not offer, or none, scans every second. */
    @Test
    public void unknownScanIntervalFallsBackToOneSecond() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        assertEquals(1, activity.parseScanInterval("5 sec"));
        assertEquals(1, activity.parseScanInterval(null));
    }

    /** The interval picker inflated from preference XML takes its range and summary format from it. */
    @Test
    public void scanIntervalPreferenceReadsItsRangeAndFormatFromXml() {
        Context app = RuntimeEnvironment.getApplication();
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.min, "1")
                .addAttribute(android.R.attr.max, "3").addAttribute(android.R.attr.summary, "Every %d s").build();
        ScanIntervalPreference preference = new ScanIntervalPreference(app, attrs);
        NumberPicker picker = new NumberPicker(app);
        picker.setId(R.id.scan_interval_picker);
        FrameLayout dialog = new FrameLayout(app);
        dialog.addView(picker);
        preference.onBindDialogView(dialog);

        assertEquals(1, picker.getMinValue());
        assertEquals(3, picker.getMaxValue());
        assertEquals("Every 0 s", preference.getSummary().toString());
    }

    @Test
    public void channelFilterOffersEachChannelOnceWithItsNetworkCount() {
        scanResults(HOME, CAFE, network("Guest", "aa:bb:cc:00:00:05", "[ESS]", -80, 2437));
        MainActivity activity = launch().get();
        click(activity, R.id.llFilter);
        List<String> rows = new ArrayList<>();
        for (View row : dialogRows(latestDialog())) {
            rows.add(texts(row));
        }
        assertEquals(Arrays.asList("CH 1 | FR 2412 | (1)", "CH 6 | FR 2437 | (2)"), rows);
    }

    @Test
    public void channelGraphListsTheNetworksOverlappingTheConnectedOneInEitherBand() {
        scanResults(HOME, CAFE, network("Guest", "aa:bb:cc:00:00:05", "[ESS]", -80, 2437), OFFICE5,
                network("Office5b", "aa:bb:cc:00:00:06", "[ESS]", -75, 5180), LAB5);
        MainActivity activity = launch().get();
        openTab(activity, R.id.llChannelGraph);
        idleFor(1000);
        assertEquals("Home  CH 6  -50 dBm | Guest  CH 6  -80 dBm", texts(activity, R.id.rvSsidList));

        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Office5");
        shadowOf(info).setBSSID("aa:bb:cc:00:00:03");
        shadowOf(wifiManager()).setConnectionInfo(info);
        click(activity, R.id.ivFiveGhz);
        idleFor(1000);
        assertEquals("Office5  CH 36  -60 dBm | Office5b  CH 36  -75 dBm", texts(activity, R.id.rvSsidList));
    }

    @Test
    public void channelRatingPrefersTheChannelsOfTheWeakestNetworksOnATie() {
        // Every allowed 2.4 GHz channel (US: 1-11) is covered by exactly one network.
        scanResults(network("A", "aa:00:00:00:00:01", "[ESS]", -80, 2412), network("B", "aa:00:00:00:00:02", "[ESS]", -60, 2437),
                network("C", "aa:00:00:00:00:03", "[ESS]", -40, 2462));
        MainActivity activity = launch().get();
        openTab(activity, R.id.llChannelRating);
        assertEquals("Best channels: 1, 2, 3", texts(activity, R.id.tvBestChannels));
    }
}
