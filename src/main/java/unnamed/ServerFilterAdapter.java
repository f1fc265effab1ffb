/*
 * Shows a list of SSID names, one row per item, each row with a checkbox. Clicking a row passes
 * its item to the listener. The checked state comes from static lists, chosen by the band set in
 * AppSettings and by whether the listener is an SsidFilterFragment. The fields checkBox, nameView
 * and layout are replaced on each getView call, and updateCheckState styles whichever row was
 * inflated last. It must therefore run right after the getView call that set those fields.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvador.aftm.R;

import java.util.List;

public class ServerFilterAdapter extends BaseAdapter {

    public List<SsidInfo> items;
    public Context context;
    public ItemSelectionListener listener;
    public CheckBox checkBox;
    public RelativeLayout layout;
    public TextView nameView;
    public AppSettings sessionManager;

    public ServerFilterAdapter(Context context, ItemSelectionListener listener,
                               List<SsidInfo> connectedSsidNames, AppSettings sessionManager) {
        this.context = context;
        this.listener = listener;
        this.items = connectedSsidNames;
        this.sessionManager = sessionManager;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call because convertView is ignored.
        View rowView = inflater.inflate(R.layout.inflate_ssid_filter_listview,
                null);

        layout = (RelativeLayout) rowView.findViewById(R.id.llFilterListAdapter);
        checkBox = (CheckBox) rowView.findViewById(R.id.ivFilterCheck);
        nameView = (TextView) rowView.findViewById(R.id.tvSsidName);

        nameView.setText(items.get(position).getSsid());

        // The checkbox does not take clicks itself, so selection goes through the row layout.
        checkBox.setClickable(false);

        // If the layout is absent, the row gets no click handler.
        if (layout != null) {
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemSelected(items.get(position));
                }
            });
        }

        updateCheckState(position);

        return rowView;
    }


    public final void updateCheckState(int position) {
        // The time graph's dialog (SsidFilterFragment) keeps its checked SSIDs in its own lists.
        boolean timeGraph = listener instanceof SsidFilterFragment;
        // the checked list depends on the band currently selected in the settings
        if (sessionManager.getBand().is5Ghz()) {
            // Only the WifiChannelGraphFragment list is checked for null. When it is null, the
            // checked state and text color are left untouched.
            if (WifiChannelGraphFragment.checkedList5Ghz != null) {
                // Membership is tested with contains on the list for the 5 GHz band, so it depends
                // on how SsidInfo defines equality.
                if ((timeGraph ? SsidFilterFragment.selected5GhzSsids : WifiChannelGraphFragment.checkedList5Ghz).contains(items.get(position))) {
                    checkBox.setChecked(true);
                    nameView.setTextColor(context.getResources().getColor(R.color.connected));
                } else {
                    checkBox.setChecked(false);
                    nameView.setTextColor(context.getResources().getColor(R.color.white));
                }
            }
        } else {
            if (WifiChannelGraphFragment.checkedList2Ghz != null) {
                if ((timeGraph ? SsidFilterFragment.selected2GhzSsids : WifiChannelGraphFragment.checkedList2Ghz).contains(items.get(position))) {
                    checkBox.setChecked(true);
                    nameView.setTextColor(context.getResources().getColor(R.color.connected));
                } else {
                    checkBox.setChecked(false);
                    nameView.setTextColor(context.getResources().getColor(R.color.white));
                }
            }
        }

        // The drawable follows the checkbox's final state, including when the list checks above
        // were skipped.
        if (checkBox.isChecked()) {
            checkBox.setButtonDrawable(context.getResources().getDrawable(R.mipmap.check_on));
        } else {
            checkBox.setButtonDrawable(context.getResources().getDrawable(R.mipmap.check_off));
        }
    }


    /**
     * Implemented by screens that react when a row is chosen.
     */
    public interface ItemSelectionListener {
        void onItemSelected(SsidInfo serverName);
    }

}
