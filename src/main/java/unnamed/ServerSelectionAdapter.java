/*
 * Shows server choices as rows with a radio button, a city and a distance, marking at most one row
 * as chosen through selectedPosition.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welvador.aftm.R;
import com.welvador.aftm.bean.ServerSelectionBean;

import java.util.ArrayList;
import java.util.Locale;

public class ServerSelectionAdapter extends ArrayAdapter<ServerSelectionBean> {

    public final LayoutInflater inflater;
    public Context context;
    public ArrayList<ServerSelectionBean> servers = new ArrayList<>();
    /**
     * -1 means no row is selected; setSelectedPosition only stores the index, so rows change only
     * when the list redraws them.
     */
    public int selectedPosition = -1;

    public ServerSelectionAdapter(Context context, ArrayList<ServerSelectionBean> servers) {
        super(context, R.layout.layout_server_selection_row, servers);
        this.context = context;
        this.servers = servers;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // Recycled rows are reused; a new row is inflated without a parent, so layout params on
        // the row's root element are not applied.
        if (view == null)
            view = inflater.inflate(R.layout.layout_server_selection_row, null);

        final RadioButton rb= view.findViewById(R.id.serverSelectionRB);
        final TextView city_tv= view.findViewById(R.id.cityTV);
        final TextView distance_tv= view.findViewById(R.id.distanceTV);

        final ServerSelectionBean item = servers.get(position);

        // Both branches set the checked state and both colors, since a recycled view may still
        // carry the previous row's look.
        if (selectedPosition == position) {
            rb.setChecked(true);
            city_tv.setTextColor(context.getResources().getColor(R.color.blue));
            distance_tv.setTextColor(context.getResources().getColor(R.color.blue));
        } else {
            rb.setChecked(false);
            city_tv.setTextColor(context.getResources().getColor(R.color.White));
            distance_tv.setTextColor(context.getResources().getColor(R.color.White));
        }

        city_tv.setText(item.getLocationIndex());
        // %.0f rounds to whole kilometers, e.g. 12.6 becomes "13 km"; Locale.US keeps the digits
        // ASCII whatever the device locale.
        distance_tv.setText(String.format(Locale.US, "%.0f", item.getDistance()) + " km");
        return view;
    }
}
