package com.welvador.aftm.iptool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvador.aftm.R;

import java.net.InetAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import stubhost.StubServer;

@RunWith(RobolectricTestRunner.class)
public class IpToolHeaderTest {

    @Before
    public void startServer() {
        StubServer.start();
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    /** The header on a Wi-Fi connection: local IP, gateway, type, and the external IP ipify gives. */
    @Test
    public void headerShowsWifiAndExternalIp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setInetAddress(InetAddress.getByName("192.0.2.15"));
        shadowOf(wifiManager).setConnectionInfo(wifiInfo);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0102_00c0; // 192.0.2.1, little-endian as Android keeps it
        shadowOf(wifiManager).setDhcpInfo(dhcp);

        IPToolActivity activity = Robolectric.buildActivity(IPToolActivity.class).setup().get();
        TextView externalIp = activity.findViewById(R.id.external_ip);
        StubServer.Request ipify = StubServer.await("api.ipify.org/", 10_000);
        assertNotNull(ipify);
        long end = System.currentTimeMillis() + 10_000;
        while ("Unknown".contentEquals(externalIp.getText()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals("127.0.0.1", externalIp.getText().toString());
        assertEquals(StubServer.HTTPS_PORT, ipify.port);
        assertEquals("192.0.2.15", ((TextView) activity.findViewById(R.id.local_ip_addr)).getText().toString());
        assertEquals("192.0.2.1", ((TextView) activity.findViewById(R.id.net_operator)).getText().toString());
        assertEquals("Gateway", ((TextView) activity.findViewById(R.id.net_type_tv)).getText().toString());
        ImageView icon = activity.findViewById(R.id.network_type_icon);
        assertEquals(R.mipmap.wifi_icon_extip_1, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
