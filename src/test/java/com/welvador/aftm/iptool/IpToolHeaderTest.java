package com.welvador.aftm.iptool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import com.welvador.aftm.AppTestSupport;
import com.welvador.aftm.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubhost.StubServer;

@RunWith(RobolectricTestRunner.class)
public class IpToolHeaderTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        IpToolTestSupport.connectWifi();
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    /** The header on a Wi-Fi connection: local IP, gateway, type, and the external IP ipify gives. */
    @Test
    public void headerShowsWifiAndExternalIp() throws Exception {
        IPToolActivity activity = Robolectric.buildActivity(IPToolActivity.class).setup().get();
        TextView externalIp = activity.findViewById(R.id.external_ip);
        StubServer.Request ipify = StubServer.await("api.ipify.org/", 10_000);
        assertNotNull(ipify);
        AppTestSupport.await(() -> !"Unknown".contentEquals(externalIp.getText()), 10_000);

        assertEquals("127.0.0.1", externalIp.getText().toString());
        assertEquals(StubServer.HTTPS_PORT, ipify.port);
        assertEquals("192.0.2.15", ((TextView) activity.findViewById(R.id.local_ip_addr)).getText().toString());
        assertEquals("192.0.2.1", ((TextView) activity.findViewById(R.id.net_operator)).getText().toString());
        assertEquals("Gateway", ((TextView) activity.findViewById(R.id.net_type_tv)).getText().toString());
        ImageView icon = activity.findViewById(R.id.network_type_icon);
        assertEquals(R.mipmap.wifi_icon_extip_1, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
