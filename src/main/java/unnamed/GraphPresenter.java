/*
 * Keeps the signal-over-time graph for one band and rebuilds the SSID list of the filter screen on
 * every snapshot. The constructor builds the chart and its flat baseline once. Each call to update
 * then plots one point per item of this band through addPoint, rebuilds the list contents in
 * loadItems and filterItems, and advances the x position. State is shared with the
 * SsidFilterFragment singleton (its selection sets, show-all flags and recycler view) and with the
 * static ChartColors.colorMap, which maps each SSID to the color the list adapter shows for it.
 */
package unnamed;

import android.content.res.Resources;
import android.os.Parcelable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welvador.aftm.R;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Draws the signal graph of one band and keeps the SSID list of the filter screen in step with it.
 */
public class GraphPresenter implements ChartHost {
    public final Band band;
    public ResultAdapter adapter;
    public List<SsidInfo> filteredItems;
    public List<SsidInfo> visibleItems;
    public List<SsidInfo> pendingItems = new ArrayList<>();
    /**
     * Layout-manager state saved by the scroll listener and restored whenever a new adapter is
     * attached, so the list keeps its position across updates.
     */
    public Parcelable scrollState;
    public int mode = 0;
    /**
     * X coordinate of the next point; it grows by one per update with no cap.
     */
    public int pointIndex;
    /**
     * Count of updates so far, capped at GRAPH_MAX_MINUTES and handed to the graph manager with
     * every appended point.
     */
    public int pointCount;
    public int seriesColor;
    public AppSettings settings;
    public GraphManager chartRenderer;
    private final static int GRAPH_MAX_MINUTES = 400;
    private final static int GRAPH_DEFAULT_MINUTES = 16;
    private final static int GRAPH_EXTENDED_MINUTES = 24;

    /**
     * Creates the presenter for the given band and builds its chart.
     *
     * @param band target band
     */
    public GraphPresenter(Band band) {
        this.band = band;
        pointIndex = 0;
        pointCount = 0;
        chartRenderer = initSeries();
    }

    /**
     * Plots the query's items for this band and updates the SSID list, legend and graph visibility.
     *
     * @param query snapshot supplying the items
     */
    @Override
    public void update(ItemQuery query) {
        // Settings are read again on every update so that band, sort order and chart option
        // changes apply from the next snapshot; the other methods read this field, so update has
        // to run before them.
        this.settings = AppContainer.INSTANCE.getSettings();

        // TreeSet needs SsidInfo to be Comparable; loadItems fills it with every item plotted in
        // this pass before it is handed to removeSeries.
        final Set<SsidInfo> items = new TreeSet<>();
        // These are the items of this presenter's own band, in the configured sort order, and they
        // are the ones plotted.
        List<SsidInfo> itemsToRemove = query.getItems(band, settings.getSortOrder());
        loadItems(itemsToRemove, items, query);

        chartRenderer.removeSeries(items);
        chartRenderer.applyLegendStyle(settings.getChartSettings());
        // Only the presenter whose band equals the selected band shows its graph; the others keep
        // collecting points while hidden.
        chartRenderer.setGraphVisibility((isCurrentItem() ? View.VISIBLE : View.GONE));
        pointIndex++;
        // Example: when pointCount is 399 the next update makes it 400, and from then on it stays
        // at 400 while pointIndex keeps growing.
        pointCount += (pointCount < GRAPH_MAX_MINUTES) ? 1 : 0;
    }

    /**
     * Returns the graph view of this presenter.
     *
     * @return graph view powering chart
     */
    @Override
    public GraphView getGraphView() {
        return chartRenderer.getGraphView();
    }

    /**
     * Adds the item's current level as a new point.
     *
     * <p>When the graph manager accepts the series as new, it gets the next palette color, which is also
     * recorded in the shared color map under the item's SSID.</p>
     *
     * @param item snapshot item being plotted
     * @param query snapshot metadata
     */
    public final void addPoint(SsidInfo item, ItemQuery query) {
        // The point's x is the update counter and its y the item's current signal level.
        final DataPoint dp = new DataPoint(pointIndex, item.getSignal().getLevel());
        LineGraphSeries series = new LineGraphSeries<>(new DataPoint[] {dp});

        // The new one-point series gets color, fill and thickness settings only when
        // appendToSeries returns true; otherwise it is dropped.
        if (chartRenderer.appendToSeries(item, series, dp, pointCount)) {
            seriesColor = (int) chartRenderer.getColorPalette().getSeriesColor();
            ChartColors.colorMap.remove(item.getSsid());
            // Storing the color under the SSID lets the adapter built in updateAdapter show the
            // same color as the line.
            ChartColors.colorMap.put(item.getSsid(), seriesColor);
            series.setColor(seriesColor);
            series.setDrawBackground(false);
            series.setThickness(2);
        }
    }

    /**
     * Span of the x axis in points: 24 on a large-screen device profile, otherwise 16; the
     * baseline series uses the same span.
     */
    public final int getPointRange() {
        return AppContainer.INSTANCE.getDeviceProfile().isLargeScreen() ? GRAPH_EXTENDED_MINUTES : GRAPH_DEFAULT_MINUTES;
    }

    /**
     * The adapter is built from the given items, the shared color map and the connected SSID.
     * Attaching it and showing the list happen only inside the loop, so an empty list leaves the
     * recycler view's adapter and visibility as they were, while notifyDataSetChanged still runs
     * on the new adapter.
     */
    public final void updateAdapter(List<SsidInfo> items, SsidInfo ssid) {
        if (!settings.getBand().is5Ghz()) {
            adapter = new ResultAdapter(items, SsidFilterFragment.getInstance().getActivity(), ChartColors.colorMap, ssid);

            for (SsidInfo ssidInfo : items) {
                SsidFilterFragment.getInstance().recyclerView.setAdapter(adapter);
                SsidFilterFragment.recyclerView.setVisibility(View.VISIBLE);
            }
        } else if (settings.getBand().is5Ghz()) {
            adapter = new ResultAdapter(items, SsidFilterFragment.getInstance().getActivity(), ChartColors.colorMap, ssid);

            for (SsidInfo ssidInfo : items) {
                SsidFilterFragment.getInstance().recyclerView.setAdapter(adapter);
                SsidFilterFragment.recyclerView.setVisibility(View.VISIBLE);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public final boolean isCurrentItem() {
        // Reads the settings directly rather than the cached field, so it also works before the
        // first update.
        return band.equals(AppContainer.INSTANCE.getSettings().getBand());
    }

    /**
     * Uses the main activity as context and for the axis title strings; the graph spans
     * getPointRange points.
     */
    public final GraphView createGraph() {
        final BaseAppCompatActivity activity = AppContainer.INSTANCE.getMainActivity();
        final Resources resources = activity.getResources();
        return new GraphBuilder(activity, getPointRange())
                .setLabelFormatter(new AxisLabelFormatter())
                .setVerticalTitle(resources.getString(R.string.graph_axis_y))
                .setHorizontalTitle(resources.getString(R.string.graph_time_axis_x))
                .build();
    }

    public final GraphManager initSeries() {
        final AppSettings settings = AppContainer.INSTANCE.getSettings();
        // Sets the field as well as returning it; the constructor then stores the same object
        // again.
        chartRenderer = new GraphManager(createGraph(), settings.getChartSettings());
        chartRenderer.resetViewport();

        // A flat series at level -100 across the whole x span, for example from 0 to 15 when the
        // range is 16. It is drawn in the baseline palette color with thickness 0.
        final LineGraphSeries zero = new LineGraphSeries(new DataPoint[] {
                new DataPoint(0, -100),
                new DataPoint(getPointRange() - 1, -100)
        });

        zero.setColor((int) ColorPalette.BASELINE.getSeriesColor());
        chartRenderer.getColorPalette().getSeriesColor();
        zero.setThickness(0);
        chartRenderer.addSeries(zero);
        return chartRenderer;
    }

    public final void attachScrollListener() {
        // Restores the position saved during earlier scrolling before a new listener replaces the
        // old one.
        if (scrollState != null) {
            SsidFilterFragment.getInstance().recyclerView.getLayoutManager().onRestoreInstanceState(scrollState);
        }

        SsidFilterFragment.getInstance().recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Saving on every state change and every scroll keeps scrollState at the latest
                // position for when the next update rebuilds the adapter.
                scrollState = SsidFilterFragment.getInstance().recyclerView.getLayoutManager().onSaveInstanceState();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                recyclerView.onScrolled(dx, dy);
                scrollState = SsidFilterFragment.getInstance().recyclerView.getLayoutManager().onSaveInstanceState();
            }
        });
    }

    /**
     * Rebuilds both shared lists. The connected SSID comes first, but only when it and the
     * selected band are both 5 GHz or both not; the filtered items follow. Example: the selected
     * band is 5 GHz, the connected SSID is not, and there are two filtered items, so pendingItems
     * gets just those two.
     */
    public final void filterItems(SsidInfo ssid, List<SsidInfo> items, ItemQuery query) {
        // Both lists are cleared in place, so visibleItems must already exist, which loadItems
        // ensures before calling.
        pendingItems.clear();
        visibleItems.clear();

        if (items.size() > 0) {
            if (!ssid.getSignal().getBand().is5Ghz() && !settings.getBand().is5Ghz()) {
                pendingItems.add(ssid);
            } else if (ssid.getSignal().getBand().is5Ghz() && (settings.getBand().is5Ghz())) {
                pendingItems.add(ssid);
            }
            pendingItems.addAll(items);
            visibleItems.addAll(pendingItems);
        } else if (items.size() == 0 && (ssid != null)) {
            if (!ssid.getSignal().getBand().is5Ghz() && !settings.getBand().is5Ghz()) {
                pendingItems.add(ssid);
            } else if (ssid.getSignal().getBand().is5Ghz() && (settings.getBand().is5Ghz())) {
                pendingItems.add(ssid);
            }
            visibleItems.addAll(pendingItems);
        }
    }

    /**
     * Plots every item of this band and records it in the given set. It then recomputes the list
     * for the currently selected band, which can differ from this presenter's band.
     */
    public final void loadItems(List<SsidInfo> items, Set<SsidInfo> itemsToRemove, ItemQuery query) {
        for (SsidInfo item : items) {
            itemsToRemove.add(item);
            addPoint(item, query);
        }

        // New list objects are made on each call, so references kept from an earlier update still
        // hold the old contents.
        visibleItems = new ArrayList<SsidInfo>();
        filteredItems = new ArrayList<SsidInfo>();
        filteredItems.clear();
        pendingItems.clear();

        // The connected SSID is kept apart; the others pass if selected in the fragment or if it shows all.
        SsidInfo ssid = null;
        if (settings.getBand().is5Ghz()) {
            for (SsidInfo filter : query.getItems(settings.getBand(),
                    settings.getSortOrder())) {

                // The connected SSID is matched by name, ignoring case; when several items match,
                // the last one wins.
                if (query.getConnection().getSsid().equalsIgnoreCase(filter.getSsid())) {
                    ssid = filter;
                } else {
                    // A non-empty selection set limits the list to its members. Only when that set
                    // is empty does the show-all flag admit every item, and with the flag off
                    // nothing is added.
                    if (SsidFilterFragment.getInstance().filtered5GhzSsids.size() > 0) {
                        if (SsidFilterFragment.getInstance().filtered5GhzSsids.contains(filter)) {
                            filteredItems.add(filter);
                        }
                    } else if(SsidFilterFragment.getInstance().show5GhzAll) {
                        filteredItems.add(filter);
                    }
                }
            }
            // There are three outcomes. If the connected SSID was found, filterItems puts it
            // first. If there are no items at all, the list is hidden. Otherwise pendingItems
            // becomes the same list object as filteredItems.
            if(ssid != null) {
                filterItems(ssid, filteredItems, query);
            } else if (filteredItems.size() == 0 && ssid == null) {
                SsidFilterFragment.recyclerView.setVisibility(View.GONE);
            } else {
                pendingItems = filteredItems;
            }
            // Runs in all three cases, so the adapter is rebuilt even right after the list was
            // hidden.
            updateAdapter(pendingItems, ssid);
        } else {
            for (SsidInfo filter : query.getItems(settings.getBand(),
                    settings.getSortOrder())) {

                if (query.getConnection().getSsid().equalsIgnoreCase(filter.getSsid())) {
                    ssid = filter;
                } else {
                    if (SsidFilterFragment.getInstance().filtered2GhzSsids.size() > 0) {
                        if (SsidFilterFragment.getInstance().filtered2GhzSsids.contains(filter)) {
                            filteredItems.add(filter);
                        }
                    } else if(SsidFilterFragment.getInstance().show2GhzAll) {
                        filteredItems.add(filter);
                    }
                }
            }
            if(ssid != null) {
                filterItems(ssid, filteredItems, query);
            } else if (filteredItems.size() == 0 && ssid == null) {
                SsidFilterFragment.recyclerView.setVisibility(View.GONE);
            } else {
                pendingItems = filteredItems;
            }
            updateAdapter(pendingItems, ssid);
        }
        // Runs at the end of every load so the saved scroll position is applied to the adapter
        // just attached.
        attachScrollListener();
    }
}
