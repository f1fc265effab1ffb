/*
 * Holds the helpers the IP tools tests share: connectWifi prepares the device before each test,
 * reportRows reads the Network Configuration list as strings, and openTool with runTool drive one
 * tool screen from click to result. Static fields of IPToolActivity and AdHocTestActivity outlive
 * a single test in the same JVM, so connectWifi resets them after freshProcess.
 */
package com.welvador.aftm.iptool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvador.aftm.AppTestSupport;
import com.welvador.aftm.R;
import com.welvador.aftm.iptool.activity.AdHocTestActivity;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWifiInfo;

/** Shared set-up of the IP tools tests: a fresh process, a Wi-Fi connection, the statics they read. */
final class IpToolTestSupport {

    private IpToolTestSupport() {
    }

    /** Wi-Fi "HomeNet" at 192.0.2.15 behind gateway 192.0.2.1, operator "TestNet"; clears the statics. */
    static void connectWifi() throws Exception {
        // The resets follow freshProcess, so each test starts from these values whatever the
        // previous test left behind.
        AppTestSupport.freshProcess();
        IPToolActivity.isTv = false;
        AdHocTestActivity.lastSsid = "";
        AdHocTestActivity.lastConnectionState = "";
        AdHocTestActivity.savedSecondValue = null;
        AdHocTestActivity.savedSixthValue = null;
        Context context = AppTestSupport.app();
        // wifiNetwork makes the active connection Wi-Fi; the WifiManager details below supply its
        // address, name and gateway.
        AppTestSupport.wifiNetwork();
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setInetAddress(InetAddress.getByName("192.0.2.15"));
        shadowOf(wifiInfo).setSSID("HomeNet");
        shadowOf(wifiManager).setConnectionInfo(wifiInfo);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0102_00c0; // 192.0.2.1, little-endian as Android keeps it
        shadowOf(wifiManager).setDhcpInfo(dhcp);
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("TestNet");
    }

    /** The report's rows as shown, "label: value". */
    static List<String> reportRows(IPToolActivity activity) {
        RecyclerView rv = activity.findViewById(R.id.rv_info_network_config);
        // The list is measured and laid out at 1080 by 4000 pixels so that it creates its row
        // views; only rows that fit become children, and 4000 is tall enough for all of them.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Each child is one row; the label and value texts are joined with a colon and a
            // space.
            ViewGroup row = (ViewGroup) rv.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.tvConfigLabel)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.tvConfigValue)).getText());
        }
        return rows;
    }

    /** Clicks a tool button of IPToolActivity and opens the TestActivity it starts. */
    static TestActivity openTool(IPToolActivity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        // The click only queues the intent; the tool screen is then built from it with setup.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TestActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(TestActivity.class, intent).setup().get();
    }

    /** Enters the host, starts the test and returns the result text once it ends. */
    static String runTool(TestActivity tool, String host, long timeoutMs) throws InterruptedException {
        ((TextView) tool.findViewById(R.id.et_test_host)).setText(host);
        // Start is disabled while the tool runs and enabled again when it ends, so its enabled
        // state is the signal that the result is ready.
        View start = tool.findViewById(R.id.btn_start_test);
        start.performClick();
        AppTestSupport.await(start::isEnabled, timeoutMs);
        return ((TextView) tool.findViewById(R.id.tv_test_result)).getText().toString();
    }
}
