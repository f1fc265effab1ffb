/*
 * RecyclerView adapter that lists one text row per network under a graph. It takes a private copy
 * of the item list, a colour map keyed by BSSID or SSID, and the current connection. Each bind
 * formats the text, picks the colour and sets the font weight. activity is stored but not used in
 * the shown methods.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvador.aftm.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The row of networks under a graph: SSID, channel and level of each, in its series colour (looked
 * up by BSSID, then by SSID). The connected network is shown in bold.
 */
public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ViewHolder> {
    public final List<SsidInfo> items;
    public final Activity activity;
    public final Map<String, Integer> colorMap;
    /**
     * Rows are compared to this value with equals, so the bold row depends on how SsidInfo defines
     * equality; a null connection makes no row bold.
     */
    public final SsidInfo connection;

    public ResultAdapter(List<SsidInfo> items, Activity activity, Map<String, Integer> colorMap, SsidInfo connection) {
        // Copied, because the callers clear their lists right after handing them over.
        this.items = new ArrayList<>(items);
        this.activity = activity;
        this.colorMap = colorMap;
        this.connection = connection;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.graph_ssid_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SsidInfo item = items.get(position);
        // For example, title "Home", channel "6" and level -55 give "Home  CH 6  -55 dBm".
        holder.ssidText.setText(String.format(Locale.US, "%s  CH %s  %d dBm", item.getTitle(),
                item.getSignal().getChannel(), item.getSignal().getLevel()));
        // The BSSID is tried first because it tells apart access points that share one SSID.
        Integer color = colorMap.get(item.getBssid());
        if (color == null) {
            color = colorMap.get(item.getSsid());
        }
        if (color != null) {
            holder.ssidText.setTextColor(color);
        }
        // The typeface is set on every bind so that a recycled row loses the bold style of the
        // network it showed before.
        holder.ssidText.setTypeface(null, item.equals(connection) ? Typeface.BOLD : Typeface.NORMAL);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView ssidText;

        public ViewHolder(View itemView) {
            super(itemView);
            ssidText = (TextView) itemView.findViewById(R.id.tvGraphSsid);
        }
    }
}
