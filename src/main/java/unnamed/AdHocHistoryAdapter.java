/*
 * Feeds a list view with one row per ad hoc test history, filling each row from the history itself
 * and from the first entry of its web test result list. getView inflates the row layout once,
 * caches the row's views in a ViewHolder stored as the view's tag, then picks a top, middle,
 * bottom or single background by position. It then writes network, operator, device, pass count,
 * duration, address, coordinates and start time into those views. Because each position is its own
 * view type, a recycled row is only handed back for the position it was first built for.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvador.aftm.R;
import com.welvador.aftm.wpt.beans.AdHocTestHistory;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AdHocHistoryAdapter extends BaseAdapter {
    public static final String TAG = AdHocHistoryAdapter.class.getSimpleName();
    public final Context context;
    /**
     * Replaced by the constructor with the caller's list itself, so the row count and contents
     * read straight from that list.
     */
    public List<AdHocTestHistory> histories = new ArrayList<>();

    public AdHocHistoryAdapter(Context context, List<AdHocTestHistory> test) {
        this.context = context;
        this.histories = test;
    }

    /**
     * Works together with getItemViewType returning the position, so n rows give n view types,
     * e.g. 5 histories give types 0 to 4 and no row view is reused at another position.
     */
    @Override
    public int getViewTypeCount() {
        // one view type per row; the adapter view requires at least one
        return Math.max(1, getCount());
    }

    @Override
    public int getCount() {
        // Each history is one row, so the row count is the list size.
        return histories.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the history object at that row, as stored in the list.
        return histories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the positions themselves, not values taken from the history.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own type, so the first-row background and top
        // bar margin set below never reach a row at another position through recycling.
        return position;
    }

    /**
     * Shared field overwritten on each getView call; it points at the holder of whichever row is
     * being bound at the moment.
     */
    public ViewHolder holder = null;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        // Only a freshly inflated row looks up its child views; later calls for the same row read
        // the holder back from the tag and skip the lookups.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.layout_adhoc_history_item, parent, false);
            holder = new ViewHolder();
            holder.setNetworkType((TextView) rowView.findViewById(R.id.tv_network_type));
            holder.setOperatorName((TextView) rowView.findViewById(R.id.tv_operator_name));
            holder.setDeviceName((TextView) rowView.findViewById(R.id.tv_device_name));
            holder.setTestStatus((TextView) rowView.findViewById(R.id.tv_test_status));
            holder.setTestDuration((TextView) rowView.findViewById(R.id.tv_test_duration));
            holder.setTime((TextView) rowView.findViewById(R.id.tv_time));
            holder.setTimeAgo((TextView) rowView.findViewById(R.id.tv_time_ago));
            holder.setAddress((TextView) rowView.findViewById(R.id.tv_history_address));
            holder.setLat((TextView) rowView.findViewById(R.id.tv_history_lat));
            holder.setLon((TextView) rowView.findViewById(R.id.tv_history_lon));
            holder.setLayoutAddress((LinearLayout) rowView.findViewById(R.id.layout_address));
            holder.setLayoutHistoryItem((LinearLayout) rowView.findViewById(R.id.history_item));
            holder.setLayoutTopBar((LinearLayout) rowView.findViewById(R.id.layout_top_bar));

            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        // The font is loaded from assets on each call and applied only to the address and time
        // views.
        Typeface type = Typeface.createFromAsset(context.getAssets(), "fonts/arial_narrow.ttf");
        final AdHocTestHistory history = histories.get(position);
        int size = histories.size();
        // Only the single row or the first row receives these params, which set a top margin of -2
        // dp converted to pixels on the top bar.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Backgrounds follow list size and position: one row gets the single background, otherwise
        // position 0 gets top, position size - 1 gets bottom and the rest middle; for 3 rows that
        // gives top, middle, bottom.
        if (size == 1) {
            holder.getLayoutHistoryItem().setBackgroundResource(R.mipmap.history_background_single);
            layoutParams.setMargins(0, NetworkTestHelper.dpToPixels(-2, context), 0, 0);
            holder.getLayoutTopBar().setLayoutParams(layoutParams);
        } else {
            if (position == 0) {
                holder.getLayoutHistoryItem().setBackgroundResource(R.mipmap.history_background_top);
                layoutParams.setMargins(0, NetworkTestHelper.dpToPixels(-2, context), 0, 0);
                holder.getLayoutTopBar().setLayoutParams(layoutParams);
            } else if (position == size - 1) {
                holder.getLayoutHistoryItem().setBackgroundResource(R.mipmap.history_background_bottom);
            } else {
                holder.getLayoutHistoryItem().setBackgroundResource(R.mipmap.history_background_middle);
            }
        }

        if (history != null) {
            // Every field below comes from the first web test result; when the list is null
            // nothing is written and the row keeps whatever its views already hold.
            if (history.getWebTestResultList() != null && history.getWebTestResultList().get(0) != null) {
                if (history.getWebTestResultList().get(0).getNetworkType() != null) {
                    holder.getNetworkType().setText(history.getWebTestResultList().get(0).getNetworkType());
                }
                // The operator name is only shown when the network type is present as well.
                if (history.getWebTestResultList().get(0).getNetworkType() != null && history.getWebTestResultList().get(0).getOperatorName() != null) {
                    // Length is checked after trimming; longer names keep their first 10 trimmed
                    // characters plus "...", e.g. "ExampleTelecom" becomes "ExampleTel...".
                    if (history.getWebTestResultList().get(0).getOperatorName().trim().length() > 10){
                        String name = history.getWebTestResultList().get(0).getOperatorName().trim().substring(0, 10) + "...";
                        holder.getOperatorName().setText(name);
                    }else {
                        // Names of 10 or fewer trimmed characters are set as stored, so
                        // surrounding spaces stay in the text.
                        holder.getOperatorName().setText(history.getWebTestResultList().get(0).getOperatorName());
                    }

                }
                // Make and model only decide whether the text is set; the name shown comes from
                // DeviceHardwareInfo for the current device, not from the stored result.
                if (history.getWebTestResultList().get(0).getModel() != null && history.getWebTestResultList().get(0).getMake() != null) {
                    holder.getDeviceName().setText(DeviceHardwareInfo.getInstance(context).getDeviceName());
                }
                if (history.getTotalUrlCount() != null && history.getPassedUrlCount() != null) {
                    // Shows passed over total URL count, e.g. 7 passed of 10 gives "7/10".
                    String value = history.getPassedUrlCount() + "/" + history.getTotalUrlCount();
                    holder.getTestStatus().setText(value);
                }
                // Duration is only written when both start and end times exist, since
                // formatDuration takes both.
                if (history.getStartedOn() != null && history.getEndedOn() != null) {
                    String str = WorkOrderUtil.getInstance(context).formatDuration(history.getStartedOn(), history.getEndedOn());
                    holder.getTestDuration().setText(str);
                }

                // A missing or empty address hides the whole address layout with INVISIBLE, which
                // keeps its space in the row.
                if (history.getWebTestResultList().get(0).getAddress() != null && !history.getWebTestResultList().get(0).getAddress().isEmpty()) {
                    holder.getAddress().setTypeface(type);
                    holder.getAddress().setText(history.getWebTestResultList().get(0).getAddress());
                } else {
                    holder.getLayoutAddress().setVisibility(View.INVISIBLE);
                }
                // Locale.US symbols force a dot as decimal separator whatever the device locale;
                // the pattern gives exactly six decimals with an optional integer part, e.g.
                // 12.3456789 becomes 12.345679 and 0.5 becomes .500000.
                DecimalFormat df = new DecimalFormat("#.000000", DecimalFormatSymbols.getInstance(Locale.US));
                // Both coordinates must be present; each is prefixed with its label string from
                // resources.
                if (history.getWebTestResultList().get(0).getLatitude() != null && history.getWebTestResultList().get(0).getLongitude() != null) {
                    String lat = context.getResources().getString(R.string.text_lat) + df.format(history.getWebTestResultList().get(0).getLatitude());
                    String lon = context.getResources().getString(R.string.text_lon) + df.format(history.getWebTestResultList().get(0).getLongitude());

                    // Visibility is set back to VISIBLE explicitly in this branch because the
                    // other branch hides these views.
                    holder.getLat().setVisibility(View.VISIBLE);
                    holder.getLon().setVisibility(View.VISIBLE);

                    holder.getLat().setText(lat);
                    holder.getLon().setText(lon);
                } else {
                    holder.getLat().setVisibility(View.INVISIBLE);
                    holder.getLon().setVisibility(View.INVISIBLE);
                }
                // The clock time and the relative age are both derived from the start time through
                // NetworkTestHelper.
                if (history.getStartedOn() != null) {
                    final String formattedTime = NetworkTestHelper.getFormattedDateAmPm(history.getStartedOn());
                    holder.getTime().setText(formattedTime);
                    holder.getTime().setTypeface(type);
                    final String timeAgo = NetworkTestHelper.getTimeAgo(history.getStartedOn());
                    holder.getTimeAgo().setText(timeAgo);
                }
            }
        }

        return rowView;
    }

    /**
     * Caches one row's child views so getView finds them only once per inflated row; its getters
     * and setters just read and write the public fields.
     */
    public class ViewHolder {
        public LinearLayout layoutHistoryItem, layoutTopBar, layoutAddress;
        public TextView networkType;
        public TextView operatorName;
        public TextView deviceName;
        public TextView testStatus;
        public TextView testDuration;
        public TextView time;
        public TextView timeAgo;
        public TextView address;
        public TextView lat;
        public TextView lon;

        public TextView getNetworkType() {
            return networkType;
        }

        public void setNetworkType(TextView networkType) {
            this.networkType = networkType;
        }

        public TextView getOperatorName() {
            return operatorName;
        }

        public LinearLayout getLayoutAddress() {
            return layoutAddress;
        }

        public void setLayoutAddress(LinearLayout layoutAddress) {
            this.layoutAddress = layoutAddress;
        }

        public void setOperatorName(TextView operatorName) {
            this.operatorName = operatorName;
        }

        public LinearLayout getLayoutHistoryItem() {
            return layoutHistoryItem;
        }

        public void setLayoutHistoryItem(LinearLayout layoutHistoryItem) {
            this.layoutHistoryItem = layoutHistoryItem;
        }

        public LinearLayout getLayoutTopBar() {
            return layoutTopBar;
        }

        public void setLayoutTopBar(LinearLayout layoutTopBar) {
            this.layoutTopBar = layoutTopBar;
        }

        public TextView getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(TextView deviceName) {
            this.deviceName = deviceName;
        }

        public TextView getTestStatus() {
            return testStatus;
        }

        public void setTestStatus(TextView testStatus) {
            this.testStatus = testStatus;
        }

        public TextView getTestDuration() {
            return testDuration;
        }

        public void setTestDuration(TextView testDuration) {
            this.testDuration = testDuration;
        }

        public TextView getTime() {
            return time;
        }

        public void setTime(TextView time) {
            this.time = time;
        }

        public TextView getTimeAgo() {
            return timeAgo;
        }

        public void setTimeAgo(TextView timeAgo) {
            this.timeAgo = timeAgo;
        }

        public TextView getAddress() {
            return address;
        }

        public void setAddress(TextView address) {
            this.address = address;
        }

        public TextView getLat() {
            return lat;
        }

        public void setLat(TextView lat) {
            this.lat = lat;
        }

        public TextView getLon() {
            return lon;
        }

        public void setLon(TextView lon) {
            this.lon = lon;
        }
    }
}
