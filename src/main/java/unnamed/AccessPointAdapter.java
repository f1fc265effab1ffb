/*
 * Feeds an expandable list of scanned access points from ExpandableDataSource and lets the user
 * join one of them. Each scan passes an ItemQuery to update, which refreshes the data source and
 * redraws the list. Group rows and child rows are both drawn by bindRow from the same SsidInfo
 * objects. A row tap opens ConnectDialog, which builds a WifiConfiguration from the network's
 * security string and the typed password, hands it to WifiManager and posts the result to the
 * AccessPointsFragment handler. onConnected and onAuthFailed then act on the password field.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvador.aftm.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The access-point list. Each scan refreshes the data source (band, order, channel filter and SSID
 * search) and redraws the rows: SSID, BSSID, level, channel, band and security. Tapping a network
 * other than the connected one opens the connect dialog; its outcome goes to the access-point
 * fragment's handler.
 */
public class AccessPointAdapter extends BaseExpandableListAdapter implements ScanListener {
    public static final String TAG = "AccessPointAdapter";
    /**
     * Delay before the fragment checks whether the connection came up.
     */
    public static final long CONNECT_CHECK_DELAY = 5000;

    public final Activity activity;
    /**
     * Holds the grouping, filtering and order of the list. Every count, group and child the list
     * asks for comes from here, so it must be refreshed before notifyDataSetChanged.
     */
    public final ExpandableDataSource search = new ExpandableDataSource();
    /**
     * Replaced on every update by the source's items, or by an empty list when those are null, so
     * it is never null.
     */
    public List<SsidInfo> accessPoints = new ArrayList<>();
    public final ConnectDialog connectDialog = new ConnectDialog();
    /**
     * Shared with the dialog: each call to show stores its own password field here, replacing the
     * previous one.
     */
    public final Holder holder = new Holder();

    public AccessPointAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void update(ItemQuery itemQuery) {
        // The refresh comes before notifyDataSetChanged so the list re-reads its counts and rows
        // from the new state; in the other order the list would redraw stale data.
        search.refresh(itemQuery);
        accessPoints = search.items == null ? new ArrayList<SsidInfo>() : search.items;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return search.getGroupCount();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return search.getChildCount(groupPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return search.getGroup(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return search.getChild(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are only positions and hasStableIds is false, so the list does not try to match rows
        // across scans that reorder them.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return bindRow(search.getGroup(groupPosition), convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return bindRow(search.getChild(groupPosition, childPosition), convertView, parent);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Inflates access_point_row only when no recycled row is given, then overwrites every field so
     * nothing is left over from the row's earlier network. For example, a network at -67 dBm on
     * channel 6 at 2437 MHz reads "-67 dBm" and "CH 6  2437 MHz  2.4 GHz".
     */
    public final View bindRow(final SsidInfo item, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.access_point_row, parent, false);
        TextView ssidText = (TextView) row.findViewById(R.id.tvSsid);
        TextView bssidText = (TextView) row.findViewById(R.id.tvBssid);
        TextView levelText = (TextView) row.findViewById(R.id.tvLevel);
        TextView channelText = (TextView) row.findViewById(R.id.tvChannel);
        TextView securityText = (TextView) row.findViewById(R.id.tvSecurity);

        // Read once per bind and captured by the click listener, so a tap uses the connection
        // state from when the row was last drawn.
        final boolean connected = item.getDetails().getConnection().isConnected();
        // A network with an empty SSID is shown as three asterisks instead of a blank line.
        ssidText.setText(item.getSsid().isEmpty() ? "***" : item.getSsid());
        ssidText.setTextColor(connected ? activity.getResources().getColor(R.color.connected) : Color.WHITE);
        bssidText.setText(item.getBssid());
        // Locale.US keeps the digits and the minus sign in ASCII whatever the device locale is.
        levelText.setText(String.format(Locale.US, "%d dBm", item.getSignal().getLevel()));
        channelText.setText(String.format(Locale.US, "CH %s  %d MHz  %s", item.getSignal().getChannel(),
                item.getSignal().getFrequency(), item.getSignal().getBand().getName()));
        securityText.setText(item.getSecurity());

        // A new listener is set on every bind; otherwise a recycled row would keep the previous
        // item's listener.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the connected network and on the SsidInfo.EMPTY placeholder do nothing.
                if (!connected && !SsidInfo.EMPTY.equals(item)) {
                    connectDialog.show(item);
                }
            }
        });
        return row;
    }

    /**
     * The EditText of the adapter's dialog, so the activity can hide its keyboard and cursor.
     */
    public static class Holder {
        public EditText searchEdit;
    }

    /**
     * Asks for the password of a secured network (none for an open one) and joins it through
     * WifiManager. The access-point fragment's handler gets MSG_CONNECTED to check the result after
     * CONNECT_CHECK_DELAY, or MSG_AUTH_FAILED at once when the network cannot be added.
     */
    public class ConnectDialog {
        public SsidInfo accessPoint;
        public EditText passwordText;
        public Dialog dialog;

        /**
         * Builds a fresh Dialog on every call and keeps it, the item and the password field in the
         * fields, so connect and the callbacks work on the latest dialog.
         */
        public void show(SsidInfo item) {
            accessPoint = item;
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.pop_up_for_connect);
            TextView titleText = (TextView) dialog.findViewById(R.id.tvConnectSsid);
            passwordText = (EditText) dialog.findViewById(R.id.etPassword);
            Button okButton = (Button) dialog.findViewById(R.id.buttonOk);
            Button cancelButton = (Button) dialog.findViewById(R.id.buttonCancel);
            // Overwrites whatever field the holder kept from an earlier dialog with this dialog's
            // password field.
            holder.searchEdit = passwordText;

            // Only the exact security string "Open" counts as open. An open network hides the
            // password field and skips the empty-password check.
            final boolean open = "Open".equals(item.getSecurity());
            titleText.setText(item.getTitle() + " (" + item.getSecurity() + ")");
            passwordText.setVisibility(open ? View.GONE : View.VISIBLE);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty password on a secured network shows an inline error and returns
                    // before connect is called; the dialog stays open.
                    if (!open && passwordText.getText().length() == 0) {
                        passwordText.setError("Enter the password");
                        return;
                    }
                    connect(accessPoint, passwordText.getText().toString());
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

        /**
         * Maps the security string to a configuration. "Open" uses no key management. "WEP" stores
         * the password as WEP key 0 with the WEP40 group cipher. Any other string is treated as a
         * pre-shared key. The SSID and the keys are wrapped in double quotes because
         * WifiConfiguration reads quoted values as ASCII text rather than hex. For example, SSID
         * Lab is stored as "Lab" with the quotes included.
         */
        @SuppressWarnings("deprecation")
        public void connect(SsidInfo item, String password) {
            AccessPointsFragment fragment = AccessPointsFragment.getInstance();
            WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiConfiguration configuration = new WifiConfiguration();
            configuration.SSID = "\"" + item.getSsid() + "\"";
            String security = item.getSecurity();
            if ("Open".equals(security)) {
                configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            } else if ("WEP".equals(security)) {
                configuration.wepKeys[0] = "\"" + password + "\"";
                configuration.wepTxKeyIndex = 0;
                configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            } else {
                configuration.preSharedKey = "\"" + password + "\"";
            }
            int networkId = wifiManager.addNetwork(configuration);
            // addNetwork returns -1 when the configuration is refused. The fragment then gets
            // MSG_AUTH_FAILED at once and the current connection is left as it is.
            if (networkId == -1) {
                Logger.logError(TAG, "addNetwork failed for " + item.getSsid());
                fragment.connectResultHandler.sendEmptyMessage(fragment.MSG_AUTH_FAILED);
                return;
            }
            // Disconnects first, enables the new id with the flag that prefers it over other saved
            // networks, then reconnects, so the device drops its current network and tries this
            // one.
            wifiManager.disconnect();
            wifiManager.enableNetwork(networkId, true);
            wifiManager.reconnect();
            // Success is not known at this point. The handler only gets MSG_CONNECTED after
            // CONNECT_CHECK_DELAY, about five seconds, and must check the connection itself.
            fragment.connectResultHandler.sendEmptyMessageDelayed(fragment.MSG_CONNECTED, CONNECT_CHECK_DELAY);
        }

        /**
         * The network came up: the password is cleared and the next scan shows the connection.
         */
        public void onConnected(EditText editText) {
            // Clears both the text and the error from the field. The scanner update then triggers
            // a new scan pass, so the list can show the new connection.
            editText.setText("");
            editText.setError(null);
            AppContainer.INSTANCE.getScanner().update();
        }

        public void onAuthFailed(EditText editText) {
            // Keeps the typed text so the user can correct it.
            editText.setError("Authentication failed");
        }
    }
}
