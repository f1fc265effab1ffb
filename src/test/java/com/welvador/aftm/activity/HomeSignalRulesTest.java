package com.welvador.aftm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.welvador.aftm.AppTestSupport;
import com.welvador.aftm.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWifiInfo;

import unnamed.NetworkSpeedTester;
import unnamed.ThreadInfo;

/** The rules the live readout and the 1 s timer's speed-sample state rest on. */
@RunWith(RobolectricTestRunner.class)
public class HomeSignalRulesTest {
    final HomeScreen home = new HomeScreen();

    @After
    public void tearDown() {
        home.close();
        ShadowTrafficStats.restoreDefaults();
        NetworkSpeedTester.getInstance(AppTestSupport.app()).reset();
    }

    /** On Wi-Fi the readout shows the connected access point and notes it for the test record. */
    @Test
    public void wifiReadoutShowsConnectedAccessPoint() {
        HomeScreen.wifi();
        HomeActivity activity = home.granted().accepted().launch();

        assertEquals("WiFi", HomeActivity.networkType);
        assertEquals("Network", HomeActivityTest.text(activity, R.id.tv_network_status));
        assertEquals("HomeNet", HomeActivityTest.text(activity, R.id.tv_ssid));
        assertEquals("2.4 GHz", HomeActivityTest.text(activity, R.id.tv_band));
        assertEquals("6", HomeActivityTest.text(activity, R.id.tv_secondary_label));
        assertEquals("00:11:22:33:44:55", HomeActivity.testHistory.getBssid());
    }

    /**
     * While a download runs, the timer skips the first three readings, then stores each reading
     * and enters the running average in the speed map.
     */
    @Test
    public void timerSkipsThreeReadingsThenRecordsDownloadRate() throws Exception {
        HomeActivity activity = home.granted().accepted().launch();
        activity.stopSignalTimer();  // the test ticks the timer's task itself
        HomeActivity.testRunning = true;
        HomeActivity.downloadRunning = true;

        for (int tick = 1; tick <= 4; tick++) {
            ShadowTrafficStats.setTotalRxBytes(tick * 125000);
            Thread.sleep(5);
            activity.signalTimerTask.run();
            AppTestSupport.idle();
            assertEquals(tick <= 3 ? 0 : 1, HomeActivity.downloadSamples.size());
        }
        assertTrue(HomeActivity.downloadSpeedMap.get(0) > 0);
    }

    /** A running test records the neighbour cells once, as JSON without commas. */
    @Test
    public void timerCapturesNeighbourCellsIntoTestRecord() {
        HomeScreen.lte(0x1A2B3C4, 123, 4321);
        HomeActivity activity = home.granted().accepted().launch();
        activity.stopSignalTimer();
        HomeActivity.testRunning = true;

        activity.signalTimerTask.run();

        String neighbours = HomeActivity.testHistory.getNeighboursInfo();
        assertTrue(neighbours, neighbours.contains("\"pci\":77"));
        assertFalse(neighbours, neighbours.contains(","));
    }

    /** A different Wi-Fi network during a test stops it with the network-change dialog. */
    @Test
    public void otherWifiNetworkDuringTestStopsIt() {
        HomeScreen.wifi();
        HomeActivity activity = home.granted().accepted().launch();
        activity.stopSignalTimer();
        HomeActivity.testRunning = true;
        WifiInfo other = ShadowWifiInfo.newInstance();
        shadowOf(other).setSSID("OtherNet");
        shadowOf(other).setBSSID("66:77:88:99:aa:bb");
        shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(other);

        activity.signalTimerTask.run();
        AppTestSupport.idle();

        assertFalse(HomeActivity.testRunning);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Test is stopped due to network change", shadowOf(dialog).getMessage().toString());
    }

    /**
     * A rate past the next threshold (150 then 500) adds a thread with a doubled buffer; a rate
     * between the two adds none.
     */
    @Test
    public void rateBeyondNextThresholdAddsThreadWithDoubledBuffer() {
        HomeActivity activity = home.granted().accepted().launch();
        NetworkSpeedTester tester = NetworkSpeedTester.getInstance(activity);
        tester.increaseThreads(0, NetworkSpeedTester.FIRST_THRESHOLD, NetworkSpeedTester.FIRST_BUFFER_SIZE);

        activity.checkRateAndIncreaseThreads(400, 0);
        assertEquals(1, tester.getThreadCount());

        activity.checkRateAndIncreaseThreads(520, 0);
        ThreadInfo added = tester.getThreadInfo();
        assertEquals(2, tester.getThreadCount());
        assertEquals(500, added.getThreshold());
        assertEquals(4096, added.getBufferSize());
    }
}
