package com.welvador.aftm.recipes;

import static com.welvador.aftm.AppTestSupport.app;
import static com.welvador.aftm.recipes.RecipeScriptsSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.welvador.aftm.recipes.beans.RecipeWorkOrderHolder;
import com.welvador.aftm.recipes.utils.RecipeCaptureUtil;
import com.welvador.aftm.recipes.utils.RecipeUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelephonyManager;

import stubhost.StubServer;

/** Signal and Wi-Fi capture while recipe scripts run, and what it puts into their results. */
@RunWith(RobolectricTestRunner.class)
public class RecipeCaptureTest {

    @Before
    public void setUp() {
        StubServer.start();
        freshApp();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /**
     * A web script on Wi-Fi with capture running (as RecipeExecutor starts it): the phone's
     * signal updates and Wi-Fi state broadcasts reach RecipeCaptureUtil through WifiMonitor, and
     * the result row carries the access point's SSID, BSSID, frequency, band and its RSSI/SNR.
     */
    @Test
    public void wifiCaptureFillsWebResult() throws Exception {
        lte();
        wifi();
        StubServer.addPage("https://google.com/", "<html><head><title>Google</title></head><body>hi</body></html>");
        RecipeWorkOrderHolder workOrder = workOrder("{\"id\":\"WO-CAP\",\"workOrderIdPK\":1005,\"taskId\":505,"
                + "\"iteration\":1,\"waitingPeriod\":0,\"recipes\":[{\"id\":\"R5\",\"scripts\":[{\"name\":\"Search\","
                + "\"count\":1,\"time\":0,\"id\":9005,\"wptUrl\":\"[{\\\"url\\\":\\\"https://google.com\\\",\\\"isPing\\\":\\\"N\\\","
                + "\\\"isTraceRoute\\\":\\\"N\\\",\\\"isWebTest\\\":\\\"Y\\\"}]\"}]}]}");
        Reports reports = new Reports();
        RecipeCaptureUtil.getInstance(app());
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE));
        phone.setSignalStrength(lteSignal(-95, -10, 12));

        RecipeUtils.getInstance(app()).startWebTest(reports, firstScript(workOrder), null,
                System.currentTimeMillis() + 86_400_000L, 1, workOrder, "R5");
        app().sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        renderPage("https://google.com");
        waitFor(30_000, reports::finished);

        File[] files = new File(app().getFilesDir(), "WptWorkOrderUtils/RecipeData/NVWebPerformance").listFiles();
        assertNotNull(files);
        assertEquals(1, files.length);
        String row = new String(Files.readAllBytes(files[0].toPath())).trim();
        assertTrue(row, row.startsWith("Page Load Test - WO,WiFi,"));
        // access point: SSID, BSSID, frequency, connection; RSSI and SNR (min, max, avg); band
        assertTrue(row, row.contains(",Pass,HomeNet,00:11:22:33:44:55,2437 MHz,null,Connected,"));
        assertTrue(row, row.contains(",-55,-55,-55,25,25,25,"));
        assertTrue(row, row.contains(",2.4 GHz,"));
    }
}
