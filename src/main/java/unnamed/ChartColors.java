/*
 * Passes each scan to one GraphPresenter per band, in Band.values() order, then stores that scan's
 * item list for the selected band and sort order. getGraphViews returns the graphs' views in the
 * same order the graphs were built. The colour map is static, so every instance and the list under
 * the graph share one map.
 */
package unnamed;

import com.jjoe64.graphview.GraphView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Feeds the time graphs: one GraphPresenter per band. On each scan it adds a point per network and
 * keeps the current band's networks for the SSID filter dialog.
 */
public class ChartColors implements ScanListener {
    /**
     * Series colour per SSID, shared with the network list under the graph.
     */
    public static Map<String, Integer> colorMap = new HashMap<>();

    public final List<ChartHost> graphs = new ArrayList<>();
    public List<SsidInfo> wifiNetworks = new ArrayList<>();

    public ChartColors() {
        for (Band band : Band.values()) {
            graphs.add(new GraphPresenter(band));
        }
    }

    public List<GraphView> getGraphViews() {
        List<GraphView> graphViews = new ArrayList<>();
        for (ChartHost graph : graphs) {
            graphViews.add(graph.getGraphView());
        }
        return graphViews;
    }

    @Override
    public void update(ItemQuery itemQuery) {
        for (ChartHost graph : graphs) {
            graph.update(itemQuery);
        }
        AppSettings settings = AppContainer.INSTANCE.getSettings();
        // Band and sort order are read from the settings on every scan, so a settings change takes
        // effect at the next update.
        wifiNetworks = itemQuery.getItems(settings.getBand(), settings.getSortOrder());
    }
}
