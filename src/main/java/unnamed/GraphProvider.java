/*
 * Builds one ChartController for every channel range of every band and publishes them in the
 * static charts list, replacing those of any earlier screen. Each scan passed to update first
 * refreshes the range buttons and then has every chart redraw from the same ItemQuery. Last, it
 * stores the current band's networks in ssidList, sorted by the current sort order.
 */
package unnamed;

import com.jjoe64.graphview.GraphView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Feeds the channel graphs: one ChartController per band and channel range (one for 2.4 GHz, one
 * per 5 GHz range). On each scan it refreshes the range buttons, redraws every graph and keeps the
 * current band's networks for the SSID filter dialog.
 */
public class GraphProvider implements ScanListener {
    /**
     * The graphs of the channel screen shown last.
     */
    public static List<ChartHost> charts = new ArrayList<>();
    /**
     * Series colour per BSSID, shared with the network list under the graph.
     */
    public static Map<String, Integer> colorMap = new HashMap<>();

    public final WifiChannelGraphFragment fragment;
    public final ServerButtonController channelModel;
    public List<SsidInfo> ssidList = new ArrayList<>();

    public GraphProvider(WifiChannelGraphFragment fragment, ServerButtonController channelModel) {
        this.fragment = fragment;
        this.channelModel = channelModel;
        List<ChartHost> controllers = new ArrayList<>();
        for (Band band : Band.values()) {
            for (Bounds<Frequency, Frequency> range : band.getChannels().getCandidates()) {
                controllers.add(new ChartController(band, range));
            }
        }
        // The static list is swapped as a whole rather than appended to, so only the newest
        // screen's charts get updated and drawn.
        charts = controllers;
    }

    public List<GraphView> getGraphViews() {
        // Views come out in the order of charts: bands in enum order, and within each band, ranges
        // in candidate order.
        List<GraphView> graphViews = new ArrayList<>();
        for (ChartHost chart : charts) {
            graphViews.add(chart.getGraphView());
        }
        return graphViews;
    }

    @Override
    public void update(ItemQuery itemQuery) {
        channelModel.refresh();
        for (ChartHost chart : charts) {
            chart.update(itemQuery);
        }
        AppSettings settings = AppContainer.INSTANCE.getSettings();
        // Band and sort order are read on every scan, so a change in settings takes effect at the
        // next update.
        ssidList = itemQuery.getItems(settings.getBand(), settings.getSortOrder());
    }
}
