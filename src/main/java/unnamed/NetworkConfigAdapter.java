/*
 * RecyclerView adapter that inflates one row per StringPair, with the first value as the label and
 * the second as the value text.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvador.aftm.R;

import java.util.List;

/**
 * Rows of the network configuration report: one label and its value per StringPair. The list is
 * shared with the caller, so notifyDataSetChanged shows later additions.
 */
public class NetworkConfigAdapter extends RecyclerView.Adapter<NetworkConfigAdapter.ViewHolder> {

    /**
     * This list is public and is not copied, so a caller that replaces or changes it must then
     * call a notify method, or the item count and the bound rows go out of step.
     */
    public List<StringPair> items;

    public NetworkConfigAdapter(List<StringPair> items) {
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // applies the layout params from the row XML.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_network_config, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        StringPair pair = items.get(position);
        holder.label.setText(pair.getFirst());
        holder.value.setText(pair.getSecond());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView label;
        public TextView value;

        public ViewHolder(View itemView) {
            super(itemView);
            // The views are looked up once per holder and reused on every later bind of that
            // holder.
            label = (TextView) itemView.findViewById(R.id.tvConfigLabel);
            value = (TextView) itemView.findViewById(R.id.tvConfigValue);
        }
    }
}
