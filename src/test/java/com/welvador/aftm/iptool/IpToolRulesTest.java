/*
 * Checks the fallbacks and error answers of the IP tools against StubServer, on the same Wi-Fi
 * set-up as the jobs tests. report opens the Network Configuration report and waits for the
 * ipLookup task to finish, so the geolocation chain is seen only once it has settled, whether it
 * succeeded or not. The requests the server recorded, with their status codes, show which service
 * was tried and how it answered.
 */
package com.welvador.aftm.iptool;

import static com.welvador.aftm.AppTestSupport.await;
import static com.welvador.aftm.iptool.IpToolTestSupport.connectWifi;
import static com.welvador.aftm.iptool.IpToolTestSupport.openTool;
import static com.welvador.aftm.iptool.IpToolTestSupport.reportRows;
import static com.welvador.aftm.iptool.IpToolTestSupport.runTool;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import com.welvador.aftm.R;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubhost.StubServer;

/** The rules the IP tools rest on: the geolocation fallback and the tools' error answers. */
@RunWith(RobolectricTestRunner.class)
public class IpToolRulesTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        connectWifi();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** Opens the report and waits until its geolocation lookup has ended. */
    private List<String> report() throws Exception {
        IPToolActivity activity = Robolectric.buildActivity(IPToolActivity.class).setup().get();
        activity.findViewById(R.id.ll_network_configuration).performClick();
        // Waiting on the task status rather than on a row still works when no place row ever
        // appears.
        await(() -> activity.ipLookup.getStatus() == AsyncTask.Status.FINISHED, 15_000);
        return reportRows(activity);
    }

    /** ipinfo.io down: the place comes from freegeoip.net's region_name/country_name. */
    @Test
    public void geolocationFallsBackToFreegeoip() throws Exception {
        // With ipinfo.io answering 503, the same record is served by freegeoip.net, which the app
        // asks next.
        StubServer.setHostDown("ipinfo.io");
        StubServer.addIpInfo("127.0.0.1", "Springfield", "Oregon", "US", "AS1 Example", "Example ISP", "44.0,-123.0");

        List<String> rows = report();

        assertEquals(503, StubServer.last("ipinfo.io/127.0.0.1/json").status);
        assertEquals(200, StubServer.last("freegeoip.net/json/127.0.0.1").status);
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("External IP: 127.0.0.1",
                "City: Springfield", "Region: Oregon", "Country: US")));
    }

    /** Neither service knows the address: the report still shows the rest, without a place. */
    @Test
    public void unknownAddressLeavesOutThePlace() throws Exception {
        // No ip record is registered, so both services fail to find the address.
        List<String> rows = report();

        assertEquals(404, StubServer.last("freegeoip.net/json/127.0.0.1").status);
        // External IP is the last row, so no city, region or country row follows it.
        assertEquals("External IP: 127.0.0.1", rows.get(rows.size() - 1));
    }

    /** A name the hosts file does not know: the tool says so. */
    @Test
    public void toolOnUnknownHost() throws Exception {
        IPToolActivity activity = Robolectric.buildActivity(IPToolActivity.class).setup().get();
        TestActivity ping = openTool(activity, R.id.btn_ping);

        // The message names the host and ends with a newline, and the Start button comes back so
        // runTool can return.
        assertEquals("Unknown host: nosuch.example\n", runTool(ping, "nosuch.example", 10_000));
    }
}
