/*
 * The scanner calls update with each ItemQuery, and it writes directly into AccessPointsFragment's
 * public views. It returns early until the fragment's views exist. It then sets, in order, the
 * Wi-Fi-off note, the scanning note, the connection block and the per-band network counts.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.welvador.aftm.R;

import java.util.Locale;

/**
 * Keeps the header of the access-point screen up to date on each scan: the "Wi-Fi is off" and
 * "scanning" notes, the connected network (or "not connected") and the number of networks per
 * band.
 */
public class WifiScanListener implements ScanListener {
    public final AccessPointsFragment fragment;

    public WifiScanListener(AccessPointsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void update(ItemQuery itemQuery) {
        // The views are bound in onCreateView; before that there is nothing to show.
        if (fragment.connectionLayout == null) {
            return;
        }
        ScanManager scanner = AppContainer.INSTANCE.getScanner();
        boolean wifiEnabled = scanner.isWifiEnabled();
        fragment.scanningEnableLayout.setVisibility(wifiEnabled ? View.GONE : View.VISIBLE);
        // The scanning note shows only when Wi-Fi is on but the query has no items yet.
        fragment.scanningLayout.setVisibility(wifiEnabled && itemQuery.getAllItems().isEmpty() ? View.VISIBLE : View.GONE);

        SsidInfo connection = itemQuery.getConnection();
        SsidInfo.Connection details = connection.getDetails().getConnection();
        if (details.isConnected()) {
            fragment.connectionLayout.setVisibility(View.VISIBLE);
            fragment.noConnectionText.setVisibility(View.GONE);
            fragment.wifiDisconnectIcon.setVisibility(View.VISIBLE);
            TextView connectionText = (TextView) fragment.connectionLayout.findViewById(R.id.tvConnectionDetails);
            // Locale.US keeps the numbers in ASCII digits whatever the device locale is. The line
            // reads: title, BSSID in parentheses, level in dBm, channel, band name, IP address and
            // link speed.
            connectionText.setText(String.format(Locale.US, "%s (%s)  %d dBm  CH %s  %s  %s  %d Mbps",
                    connection.getTitle(), connection.getBssid(), connection.getSignal().getLevel(),
                    connection.getSignal().getChannel(), connection.getSignal().getBand().getName(),
                    details.getIpAddress(), details.getLinkSpeed()));
            // A new listener replaces the previous one on every update while connected. A tap asks
            // the scanner to disconnect.
            fragment.wifiDisconnectIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppContainer.INSTANCE.getScanner().disconnect();
                }
            });
        } else {
            fragment.connectionLayout.setVisibility(View.GONE);
            fragment.noConnectionText.setVisibility(View.VISIBLE);
            fragment.wifiDisconnectIcon.setVisibility(View.GONE);
        }

        // Each count is the size of getItems for that band with TestPeriod.SSID, shown in
        // parentheses, for example "(7)".
        fragment.twoGhzValueText.setText("(" + itemQuery.getItems(Band.GHZ2, TestPeriod.SSID).size() + ")");
        fragment.fiveGhzValueText.setText("(" + itemQuery.getItems(Band.GHZ5, TestPeriod.SSID).size() + ")");
    }
}
