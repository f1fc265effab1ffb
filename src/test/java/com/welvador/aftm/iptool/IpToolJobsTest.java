package com.welvador.aftm.iptool;

import static com.welvador.aftm.AppTestSupport.await;
import static com.welvador.aftm.iptool.IpToolTestSupport.connectWifi;
import static com.welvador.aftm.iptool.IpToolTestSupport.openTool;
import static com.welvador.aftm.iptool.IpToolTestSupport.reportRows;
import static com.welvador.aftm.iptool.IpToolTestSupport.runTool;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvador.aftm.R;
import com.welvador.aftm.iptool.activity.AdHocTestActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubhost.StubServer;

/** The IP tools jobs, each from IPToolActivity's own views, through the stub server. */
@RunWith(RobolectricTestRunner.class)
public class IpToolJobsTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        connectWifi();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private IPToolActivity openReport() throws Exception {
        StubServer.addIpInfo("127.0.0.1", "Springfield", "Oregon", "US", "AS1 Example", "Example ISP", "44.0,-123.0");
        IPToolActivity activity = Robolectric.buildActivity(IPToolActivity.class).setup().get();
        activity.findViewById(R.id.ll_network_configuration).performClick();
        await(() -> reportRows(activity).contains("Country: US"), 15_000);
        return activity;
    }

    /** The header on a Wi-Fi connection: local IP, gateway, type, and the external IP ipify gives. */
    @Test
    public void headerShowsWifiAndExternalIp() throws Exception {
        IPToolActivity activity = Robolectric.buildActivity(IPToolActivity.class).setup().get();
        TextView externalIp = activity.findViewById(R.id.external_ip);
        StubServer.Request ipify = StubServer.await("api.ipify.org/", 10_000);
        assertNotNull(ipify);
        await(() -> !"Unknown".contentEquals(externalIp.getText()), 10_000);

        assertEquals("127.0.0.1", externalIp.getText().toString());
        assertEquals(StubServer.HTTPS_PORT, ipify.port);
        assertEquals("192.0.2.15", ((TextView) activity.findViewById(R.id.local_ip_addr)).getText().toString());
        assertEquals("192.0.2.1", ((TextView) activity.findViewById(R.id.net_operator)).getText().toString());
        assertEquals("Gateway", ((TextView) activity.findViewById(R.id.net_type_tv)).getText().toString());
        ImageView icon = activity.findViewById(R.id.network_type_icon);
        assertEquals(R.mipmap.wifi_icon_extip_1, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /** Network Configuration: the report's rows, with the place ipinfo.io gives the external IP. */
    @Test
    public void networkConfigurationReport() throws Exception {
        IPToolActivity activity = openReport();

        assertNotNull(StubServer.last("ipinfo.io/127.0.0.1/json"));
        assertTrue(reportRows(activity).containsAll(Arrays.asList("Connection Type: WiFi -  HomeNet ",
                "WiFi Gateway: 192.0.2.1", "External IP: 127.0.0.1", "City: Springfield", "Region: Oregon")));

        // Back leaves the report for the tools view.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_network_configuration).getVisibility());
    }

    /** Share: the ACTION_SEND text of the report just shown. */
    @Test
    public void shareReport() throws Exception {
        IPToolActivity activity = openReport();
        activity.findViewById(R.id.shareButton).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("WiFi Gateway: 192.0.2.1\n\nHostname: "));
        assertTrue(text, text.contains("External IP: 127.0.0.1\n\nCity: Springfield\n\nRegion: Oregon\n\nCountry: US"));
    }

    /** Ping: the button opens TestActivity's ping, 10 probes of 127.0.0.1 by the machine's ping. */
    @Test
    public void pingFromTheToolButton() throws Exception {
        IPToolActivity activity = Robolectric.buildActivity(IPToolActivity.class).setup().get();
        TestActivity ping = openTool(activity, R.id.btn_ping);

        String result = runTool(ping, "127.0.0.1", 20_000);

        assertTrue(result, result.contains("Reply 10: time="));
        assertTrue(result, result.contains("Packets sent: 10\nPacket loss: 0.0 %"));
    }

    /** DNS Lookup of a name the hosts file knows. */
    @Test
    public void dnsLookup() throws Exception {
        IPToolActivity activity = Robolectric.buildActivity(IPToolActivity.class).setup().get();
        TestActivity dns = openTool(activity, R.id.btn_dnslookup);

        assertEquals("IPv4: 127.0.0.1\n1 address(es) for ipinfo.io\n", runTool(dns, "ipinfo.io", 10_000));
    }

    /** Traceroute to 127.0.0.1: one hop, the target itself. */
    @Test
    public void traceroute() throws Exception {
        IPToolActivity activity = Robolectric.buildActivity(IPToolActivity.class).setup().get();
        TestActivity trace = openTool(activity, R.id.btn_traceroute);

        String result = runTool(trace, "127.0.0.1", 20_000);

        assertTrue(result, result.matches("(?s).*\n1  127\\.0\\.0\\.1  [0-9.]+ ms\n.*"));
        assertTrue(result, result.contains("Status: Complete"));
    }

    /** Ports Scanner: the stub server's ports 80 and 443 among the common ports are open. */
    @Test
    public void portsScanner() throws Exception {
        IPToolActivity activity = Robolectric.buildActivity(IPToolActivity.class).setup().get();
        TestActivity scan = openTool(activity, R.id.btn_portscanner);

        String result = runTool(scan, "127.0.0.1", 30_000);

        assertTrue(result, result.contains("Port 80: open\n"));
        assertTrue(result, result.contains("Port 443: open\n"));
        assertTrue(result, result.contains(" of 51 ports open"));
    }

    /** Web Performance Test: AdHocTestActivity with the NV extras, also kept in its static fields. */
    @Test
    public void webPerformanceTestButton() throws Exception {
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), IPToolActivity.class)
                .putExtra("NVDL", "42.5").putExtra("LATENCY", "18");
        IPToolActivity activity = Robolectric.buildActivity(IPToolActivity.class, launch).setup().get();
        activity.findViewById(R.id.btn_wpt).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdHocTestActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("42.5", started.getStringExtra("NVDL"));
        assertEquals("18", started.getStringExtra("LATENCY"));
        assertEquals("42.5", AdHocTestActivity.lastSsid);
        assertEquals("18", AdHocTestActivity.lastConnectionState);
    }

    /** On a TV, the router page fills the system and WAN details. */
    @Test
    public void tvRouterScrape() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE))
                .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        context.getSharedPreferences("Settings", 0).edit().putString("key_router_address", StubServer.ROUTER_ADDRESS).commit();
        StubServer.setRouterPage("JioFiber", "R2.1", "SN123", "AA:BB:CC:DD:EE:FF", "100.64.0.7");

        Robolectric.buildActivity(IPToolActivity.class).setup();
        await(() -> AdHocTestActivity.savedSixthValue != null, 15_000);

        assertTrue(IPToolActivity.isTv);
        assertEquals("JioFiber", AdHocTestActivity.savedSecondValue);
        assertEquals("R2.1", AdHocTestActivity.savedThirdValue);
        assertEquals("SN123", AdHocTestActivity.savedFourthValue);
        assertEquals("AA:BB:CC:DD:EE:FF", AdHocTestActivity.savedFifthValue);
        assertEquals("100.64.0.7", AdHocTestActivity.savedSixthValue);
    }
}
