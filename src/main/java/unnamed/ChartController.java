/*
 * Draws one band's networks as trapezoid series on a GraphView. A tap places a vertical indicator
 * line near an axis label, and the code fills the primary and secondary lists shown in the
 * RecyclerView below the graph. update() drives each pass: it reloads settings, reinstalls the
 * touch listener, classifies items into the lists, hides a stale indicator and rebinds the
 * adapter. A touch release calls plotSeries, which moves the indicator through buildTouchPoints,
 * findNearestValue and findNeighborPoints. All of these share state through the
 * WifiChannelGraphFragment singleton (scrollOffset, needsGraphRefresh, pendingRefresh,
 * unusedChannelList) and through the static indexValue and allIndex.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welvador.aftm.R;
import com.welvador.aftm.activity.HomeActivity;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.DataPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Builds and updates the channel graph of a single band and the list of networks shown below it.
 */
public class ChartController implements ChartHost {

    /**
     * Subtracted from the touch position when panX and panY are computed; these are static, so
     * every controller shares one origin.
     */
    public static float originX = 0;
    public static float originY = 0;

    /**
     * Raw ACTION_DOWN coordinates; they also seed lastX/lastY and anchorX/anchorY.
     */
    public float touchDownX;
    public float touchDownY;
    public float anchorX;
    public float anchorY;
    /**
     * Copied from bounds on ACTION_DOWN when bounds is non-null; otherwise they keep their
     * previous values, 0 at first.
     */
    public int boundsLeft;
    public int boundsTop;
    /**
     * Divisor for panX and panY; at 1, a down at x 120 with boundsLeft 0 and originX 0 gives panX
     * 120.
     */
    public float zoom = 1;

    /**
     * panX is the x passed to plotSeries on ACTION_UP, so the indicator follows the down position,
     * not the release position.
     */
    public float panX;
    public float panY;
    /**
     * indexValue maps a label key from allIndex to the value the indicator moves to; it is static
     * and shared by every controller.
     */
    public static HashMap<Integer, Double> indexValue = new HashMap<>();
    /**
     * findNearestValue rewrites this list in sorted, duplicate-free order on each call.
     */
    public static ArrayList<Integer> allIndex = new ArrayList<>();
    public float lastX;
    public float lastY;
    /**
     * -1 until the first ACTION_DOWN records a pointer id.
     */
    public int activePointerId = -1;

    public final Band band;
    public GraphManager chart;
    /**
     * plotSeries clears this list before adding, so it holds the current indicator series as its
     * only entry; index 0 is what gets removed from the graph.
     */
    public ArrayList<ChartSeries<DataPoint>> series = new ArrayList<>();
    public final Bounds<Frequency, Frequency> range;
    /**
     * Null until updateAdapter first runs, which is why update() checks it.
     */
    public ResultAdapter adapter;
    /**
     * RecyclerView layout state saved by the scroll listener and restored in setupScrollListener.
     */
    public Parcelable scrollState;
    public List<SsidInfo> tempList = new ArrayList<>();
    /**
     * primaryItems collects items around the connected network while a refresh is pending;
     * secondaryItems collects items around the indicator otherwise.
     */
    public List<SsidInfo> primaryItems = new ArrayList<>();
    public List<SsidInfo> secondaryItems = new ArrayList<>();
    /**
     * Gap between the two smallest label keys, set by findNearestValue; it stays 0 until at least
     * two keys exist.
     */
    public int minSpacing = 0;

    public Rect bounds;

    public int seriesColor;

    /**
     * Reloaded at the start of update(); updateSeriesVisibility, addItemSeries and addToResults
     * read this field, so update() must have run first.
     */
    public AppSettings settings;

    /**
     * band and range are assigned before createChart because createChart and createGraphView read
     * both fields.
     */
    public ChartController(Band band, Bounds<Frequency, Frequency> range) {
        this.band = band;
        this.range = range;
        this.chart = createChart();
    }

    /**
     * Static accessors let the anonymous touch listener reach another controller's lists and
     * bounds.
     */
    public static List getPrimaryItems(ChartController controller) {
        return controller.primaryItems;
    }

    public static List getSecondaryItems(ChartController controller) {
        return controller.secondaryItems;
    }

    public static float setLastX(ChartController controller, float value) {
        controller.lastX = value;
        return value;
    }

    public static float setLastY(ChartController controller, float value) {
        controller.lastY = value;
        return value;
    }

    public static Rect getBounds(ChartController controller) {
        return controller.bounds;
    }

    /**
     * Called on ACTION_UP with panX to rebuild the indicator.
     */
    public static void redrawAt(ChartController controller, ItemQuery items, float x) {
        controller.plotSeries(items, x);
    }

    @Override
    public void update(ItemQuery items) {
        // Settings are refreshed first because the methods below read the field rather than the
        // local.
        settings = AppContainer.INSTANCE.getSettings();
        final ChartSettings chartSettings = settings.getChartSettings();
        final TestPeriod testPeriod = settings.getSortOrder();

        // Collects the in-range items; a TreeSet orders them by SsidInfo's natural ordering and
        // drops items that compare equal.
        final Set<SsidInfo> active = new TreeSet<>();
        final List<SsidInfo> ssidInfos = items.getItems(this.band, testPeriod);

        // Installs a new touch listener on every update, replacing the previous one, so it always
        // captures the latest items.
        setupTouchListener(items);
        if (WifiChannelGraphFragment.getInstance().pendingRefresh) {
            // x is 0 here; if needsGraphRefresh is set, buildTouchPoints ignores x and snaps the
            // indicator to the connected network.
            plotSeries(items, 0);
        }
        classifyItems(items, ssidInfos, active, settings);
        updateSeriesVisibility(ssidInfos, items);
        chart.removeSeries(active);
        chart.applyLegendStyle(chartSettings);
        // The graph is shown only when isActiveBand() matches this controller's band and range.
        chart.setGraphVisibility(isActiveBand() ? View.VISIBLE : View.GONE);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    // Add a series for each item in range, then fill the lists for the current band.
    public final void classifyItems(ItemQuery items, List<SsidInfo> ssidInfos, Set<SsidInfo> active, AppSettings settings) {
        // An item is skipped unless its center frequency lies inside range, both ends inclusive.
        for (SsidInfo ssidInfo : ssidInfos) {
            final int frequency = ssidInfo.getSignal().getCenterFrequency();
            if (!inRange(frequency, range)) {
                continue;
            }


            active.add(ssidInfo);
            addItemSeries(ssidInfo, items);

        }
        // The item whose BSSID matches the connection, compared case-insensitively, is kept out of
        // classification and merged in later by updateLists.
        SsidInfo currentNetwork = null;
        primaryItems.clear();
        secondaryItems.clear();
        // Cleared here so that addToResults rebuilds the shared list from scratch on each pass.
        WifiChannelGraphFragment.getInstance().unusedChannelList.clear();
        if (settings.getBand().is5Ghz()) {
            // Items come from the band chosen in settings, not this.band, so the lists follow the
            // user's band choice.
            for (SsidInfo it : items.getItems(settings.getBand(), settings.getSortOrder())) {
                if (items.getConnection().getBssid().equalsIgnoreCase(it.getBssid())) {
                    currentNetwork = it;
                } else {
                    classifyItem(it, items);
                    // An item joins the unused channel list only when the all-channels flag is set
                    // or at least one channel is checked.
                    if ((WifiChannelGraphFragment.getInstance().isAll5Ghz) ||
                            (!(WifiChannelGraphFragment.checkedList5Ghz.size() == 0))) {
                        addToResults(it);
                    }
                }
            }

        } else {
            for (SsidInfo it : items.getItems(settings.getBand(), settings.getSortOrder())) {
                if (items.getConnection().getBssid().equalsIgnoreCase(it.getBssid())) {
                    currentNetwork = it;
                } else {
                    classifyItem(it, items);
                    if (WifiChannelGraphFragment.getInstance().isAll2Ghz ||
                            !(WifiChannelGraphFragment.checkedList2Ghz.size() == 0)) {
                        addToResults(it);
                    }

                }
            }
        }
        // 5 GHz, no current network and a refresh pending: hide the list and take the unused channel list.
        if (settings.getBand().is5Ghz() && currentNetwork == null && WifiChannelGraphFragment.getInstance().needsGraphRefresh) {
            WifiChannelGraphFragment.ssidRecyclerView.setVisibility(View.GONE);
            primaryItems.clear();
            primaryItems.addAll(WifiChannelGraphFragment.getInstance().unusedChannelList);
        }
        // 2.4 GHz, no current network and a refresh pending: hide the list and take the unused channel list.
        else if (!settings.getBand().is5Ghz() && currentNetwork == null && WifiChannelGraphFragment.getInstance().needsGraphRefresh) {
            WifiChannelGraphFragment.ssidRecyclerView.setVisibility(View.GONE);
            primaryItems.clear();
            primaryItems.addAll(WifiChannelGraphFragment.getInstance().unusedChannelList);
        }
        // Otherwise merge the current network into the lists.
        else {
            // When scrollOffset is below 2000, including 0 for no indicator, primaryItems is
            // replaced by the unused channel list before the merge; otherwise the classified items
            // stay.
            if (WifiChannelGraphFragment.getInstance().scrollOffset < 2000) {
                primaryItems.clear();
                primaryItems.addAll(WifiChannelGraphFragment.getInstance().unusedChannelList);
            }
            updateLists(currentNetwork, primaryItems, secondaryItems);

        }
        // updateAdapter empties both lists after binding; setupScrollListener then restores the
        // saved scroll position.
        updateAdapter(settings, currentNetwork);
        setupScrollListener();
    }

    // Move the indicator one step right or left of the nearest label.
    public final DataPoint[] findNeighborPoints(ItemQuery items, float x, int refIdx, int checkDist) {
        DataPoint dataPoint;
        // A tap right of the nearest label targets indexValue(refIdx) + checkDist; a tap on the
        // left targets the value minus checkDist. For example, value 100 and checkDist 5 give 105
        // or 95.
        if (refIdx < x) {
            // Handle right side of axis
            if (WifiChannelGraphFragment.getInstance().scrollOffset == indexValue.get(refIdx) + checkDist) {
                WifiChannelGraphFragment.getInstance().scrollOffset = 0;
                WifiChannelGraphFragment.getInstance().needsGraphRefresh = true;
                DataPoint point = new DataPoint( 0,0);
                DataPoint point1 = new DataPoint(0,0);
                return new DataPoint[]{point, point1};
            } else {
                WifiChannelGraphFragment.getInstance().scrollOffset = indexValue.get(refIdx) + checkDist;
                // Checks items from every band. The first item whose snapped start and end cover
                // the new offset, inclusive, yields a vertical segment from -100 up to
                // GraphBuilder.graphMax.
                for (SsidInfo it : items.getAllItems()) {
                    if (WifiChannelGraphFragment.getInstance().scrollOffset >= snapToStep(it.getSignal().getStartFrequency()) && WifiChannelGraphFragment.getInstance().scrollOffset <= snapToStep(it.getSignal().getEndFrequency())) {
                        dataPoint = new DataPoint(WifiChannelGraphFragment.getInstance().scrollOffset, -100.0);
                        DataPoint point1 = new DataPoint(WifiChannelGraphFragment.getInstance().scrollOffset, GraphBuilder.graphMax);
                        return new DataPoint[]{dataPoint, point1};

                    }
                }
            }
        } else {
            // Handle left side of axis
            if (WifiChannelGraphFragment.getInstance().scrollOffset == indexValue.get(refIdx) - checkDist) {
                WifiChannelGraphFragment.getInstance().scrollOffset = 0;
                WifiChannelGraphFragment.getInstance().needsGraphRefresh = true;
                DataPoint point = new DataPoint( 0,0);
                DataPoint point1 = new DataPoint(0,0);
                return new DataPoint[]{point, point1};

            } else {
                // If refIdx has no entry in indexValue, unboxing the null throws; buildTouchPoints
                // catches and logs it.
                WifiChannelGraphFragment.getInstance().scrollOffset = indexValue.get(refIdx) - checkDist;
                for (SsidInfo it : items.getAllItems()) {
                    if (WifiChannelGraphFragment.getInstance().scrollOffset >= snapToStep(it.getSignal().getStartFrequency()) && WifiChannelGraphFragment.getInstance().scrollOffset <= snapToStep(it.getSignal().getEndFrequency())) {
                        dataPoint = new DataPoint(WifiChannelGraphFragment.getInstance().scrollOffset, -100.0);
                        DataPoint point1 = new DataPoint(WifiChannelGraphFragment.getInstance().scrollOffset, GraphBuilder.graphMax);
                        return new DataPoint[]{dataPoint, point1};
                    }
                }
            }
        }

        // Null means no item covers the target, but scrollOffset keeps the new value; the caller
        // then returns an all-zero pair.
        return null;
    }

    // Compute the number of labels shown on the x axis.
    public final int computeVisibleCount() {
        final int MAX_LABELS_2GHZ = 18;
        final int MAX_LABELS_5GHZ = 58;
        final int MAX_LABELS_LOW_END = 54;
        final int BUFFER_CHANNELS = 2;
        int maxLabels = MAX_LABELS_5GHZ;
        // The low-end device limit of 54 takes precedence over the band; otherwise the limit is 18
        // for 2.4 GHz and 58 for other bands.
        if (AppContainer.INSTANCE.getDeviceProfile().isLowEnd()) {
            maxLabels = MAX_LABELS_LOW_END;
        } else if(Band.GHZ2.equals(band)) {
            maxLabels = MAX_LABELS_2GHZ;
        }

        // The channel range is widened by two on each side. For example, channels 1 to 13 give -1
        // to 15, which is 17 labels, and min(18, 17) = 17.
        final int minVisChan = range.first.getChannel() - BUFFER_CHANNELS;
        final int maxVisChan = range.second.getChannel() + BUFFER_CHANNELS;

        return Math.min(maxLabels, maxVisChan - minVisChan + 1);
    }

    // Create the GraphView.
    public final GraphView createGraphView() {
        // The main activity supplies the context and the string resources for both axis titles.
        final BaseAppCompatActivity context = AppContainer.INSTANCE.getMainActivity();
        final Resources resources = context.getResources();
        return new GraphBuilder(context, computeVisibleCount())
                .setLabelFormatter(new ViewportListener(band, range))
                .setVerticalTitle(resources.getString(R.string.graph_axis_y))
                .setHorizontalTitle(resources.getString(R.string.graph_channel_axis_x))
                .build();
    }

    // Create the GraphManager.
    public final GraphManager createChart() {
        final AppSettings as = AppContainer.INSTANCE.getSettings();
        // The field is assigned here, not only by the constructor, because the lines below call
        // chart before this method returns.
        this.chart = new GraphManager(createGraphView(), as.getChartSettings());


        // The viewport starts two steps below the lower end of the range.
        final int rangeLowerBound = snapToStep(range.first.getFrequency());
        final int rangeUpperBound = snapToStep(range.second.getFrequency());
        final int visLeft = rangeLowerBound - 10;
        // Each label adds one 5-unit step: a lower bound of 100 gives visLeft 90, and a last label
        // index of 16 gives 90 + 80 = 170.
        final int visWidth = (chart.getLastLabelIndex() * 5) + visLeft;
        chart.setViewportRange(visLeft, visWidth);

        // Baseline at y -100 from visLeft to upperBound + 10, drawn with thickness 0 in the
        // BASELINE color.
        final DataPoint[] startEndPoints = {
                new DataPoint(visLeft, -100),
                new DataPoint(rangeUpperBound + 10, -100)
        };

        final ChartSeries<DataPoint> series = new ChartSeries<>(startEndPoints, false);
        series.setColor((int) ColorPalette.BASELINE.getSeriesColor());
        ColorPalette colorPalette=chart.getColorPalette();
        int color = (int) colorPalette.getSeriesColor();
        series.setBackgroundColor((int) chart.getColorPalette().getBackgroundColor());
        series.setThickness(0);
        chart.addSeries(series);
        return chart;
    }

    // Remove the indicator when no item covers the selected position.
    public final void updateSeriesVisibility(List<SsidInfo> ssidInfos, ItemQuery items) {
        boolean hideSeries;
        // Both branches run the same test on items of the selected band; an item covers
        // scrollOffset when the offset lies within its snapped start and end, inclusive. For
        // example, offset 105 and an item at 100..120 keep the indicator.
        if (settings.getBand().is5Ghz()) {
            hideSeries = true;
            for (SsidInfo item : items.getItems(settings.getBand(), settings.getSortOrder())) {
                if (WifiChannelGraphFragment.getInstance().scrollOffset >= snapToStep(item.getSignal().getStartFrequency())
                        && WifiChannelGraphFragment.getInstance().scrollOffset <= snapToStep(item.getSignal().getEndFrequency())) {
                    hideSeries = false;
                }
            }
            // When no item covers the offset, the offset is reset to 0 and the indicator is taken
            // off the graph; the series list still holds it.
            if (hideSeries && series.size() > 0) {
                WifiChannelGraphFragment.getInstance().scrollOffset = 0;
                chart.getGraphView().removeSeries(series.get(0));
            }
        } else {
            hideSeries = true;
            for (SsidInfo item : items.getItems(settings.getBand(), settings.getSortOrder())) {
                if (WifiChannelGraphFragment.getInstance().scrollOffset >= snapToStep(item.getSignal().getStartFrequency())
                        && WifiChannelGraphFragment.getInstance().scrollOffset <= snapToStep(item.getSignal().getEndFrequency())) {
                    hideSeries = false;
                }
            }
            if (hideSeries && series.size() > 0) {
                WifiChannelGraphFragment.getInstance().scrollOffset = 0;
                chart.getGraphView().removeSeries(series.get(0));
            }
        }
    }

    // Set up touch event handling for the chart.
    public final void setupTouchListener(ItemQuery items) {
        GraphView graphView = chart.getGraphView();
        // Returning false leaves the event unconsumed, so GraphView's own touch handling still
        // runs.
        graphView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN: {
                        // Clearing both flags means the coming plotSeries takes the nearest-label
                        // path instead of snapping to the connected network.
                        WifiChannelGraphFragment.getInstance().needsGraphRefresh = false;
                        WifiChannelGraphFragment.getInstance().pendingRefresh = false;
                        // Removes the indicator and empties both lists on every registered
                        // controller. Any exception, such as a host that is not a ChartController,
                        // is logged and ends the loop.
                        if (GraphProvider.charts != null && GraphProvider.charts.size() > 0) {
                            try {
                                for (ChartHost controller : GraphProvider.charts) {
                                    if (series.size() > 0) {
                                        controller.getGraphView().removeSeries(((ChartController) controller).series.get(0));
                                        getPrimaryItems(((ChartController) controller)).clear();
                                        getSecondaryItems(((ChartController) controller)).clear();
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }

                        activePointerId = event.getPointerId(0);

                        // Record the initial ACTION_DOWN coordinates.
                        touchDownX = event.getX();
                        touchDownY = event.getY();

                        // Store the last touch coordinates.
                        lastX = touchDownX;
                        lastY = touchDownY;
                        anchorX = touchDownX;
                        anchorY = touchDownY;

                        // The bounds offset is applied only when bounds exists; otherwise the last
                        // stored offsets are used.
                        if (getBounds(ChartController.this) != null) {
                            boundsLeft = getBounds(ChartController.this).left;
                            boundsTop = getBounds(ChartController.this).top;
                        }
                        // Example: touchDownX 50, boundsLeft 10, originX 0 and zoom 2 give panX
                        // (50 + 10 - 0) / 2 = 30.
                        panX = (touchDownX + boundsLeft - originX) / zoom;
                        panY = (touchDownY + boundsTop - originY) / zoom;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        // Movement is ignored; only the down position matters for placing the
                        // indicator.
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        redrawAt(ChartController.this, items, panX);
                        break;
                    }
                    case MotionEvent.ACTION_POINTER_UP: {
                        // Extracts the index of the lifted pointer from the action bits; if that
                        // pointer was the tracked one, tracking moves to the other pointer.
                        final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                        final int pointerId = event.getPointerId(pointerIndex);
                        if (pointerId == activePointerId) {
                            // This was our active pointer going up. Choose a new active pointer and adjust accordingly.
                            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                            lastX = event.getX(newPointerIndex);
                            lastY = event.getY(newPointerIndex);
                            activePointerId = event.getPointerId(newPointerIndex);
                        }
                        break;
                    }
                }
                return false;
            }
        });
    }

    // Find the nearest known label position and note the spacing of the first two.
    public int findNearestValue(int target) {
        // Duplicates are removed through a HashSet and the static list is sorted in place, so all
        // controllers see the cleaned list.
        HashSet<Integer> uniqueValues = new HashSet<>();
        uniqueValues.addAll(allIndex);
        allIndex.clear();
        allIndex.addAll(uniqueValues);
        Collections.sort(allIndex);
        // This is a linear scan, and ties keep the earlier, smaller key because the test is
        // strict. For [100, 110, 120] and target 105, it returns 100. With an empty list it
        // returns the target itself.
        int nearestDistance = Integer.MAX_VALUE;
        int nearestValue = target;
        for (int index : allIndex) {
            final int distance = Math.abs(index - target);
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearestValue = index;
            }
        }

        // For sorted keys [100, 110, 120], minSpacing becomes 10; with fewer than two keys it
        // keeps its old value.
        if (allIndex.size()>1){
            minSpacing = Math.abs(allIndex.get(0)-allIndex.get(1));
        }

        return nearestValue;
    }

    // Compose data points from the supplied ssidInfo
    public final DataPoint[] buildItemPoints(SsidInfo info) {
        final ResultRange ssidResultRange = info.getSignal();
        // All x values are snapped down to multiples of 5 so that the edges line up with the
        // 5-unit label steps.
        final int centerFrequency = snapToStep(ssidResultRange.getCenterFrequency());
        final int lowerBound = snapToStep(ssidResultRange.getStartFrequency());
        final int upperBound = snapToStep(ssidResultRange.getEndFrequency());
        final int strength = ssidResultRange.getLevel();

        // The points form a trapezoid. For start 2401, center 2412, end 2423 and level -50, the
        // points are (2400,-100), (2405,-54), (2410,-50), (2415,-54) and (2420,-100).
        return new DataPoint[]{
                new DataPoint(lowerBound, -100),
                new DataPoint(lowerBound + 5, strength - 4),
                new DataPoint(centerFrequency, strength),
                new DataPoint(upperBound - 5, strength - 4),
                new DataPoint(upperBound, -100)
        };
    }

    // Build data points for the moving touch indicator.
    public final DataPoint[] buildTouchPoints(ItemQuery items, float x) {
        int refIdx;
        int checkDist = 5;
        DataPoint dataPoint;
        // While a refresh is pending, x is ignored: scrollOffset and the indicator both go to the
        // connected network's snapped center frequency.
        if (WifiChannelGraphFragment.getInstance().needsGraphRefresh) {
            dataPoint = new DataPoint(WifiChannelGraphFragment.getInstance().scrollOffset = snapToStep(items.getConnection().getSignal().getCenterFrequency()), -100);
            DataPoint point1 = new DataPoint(WifiChannelGraphFragment.getInstance().scrollOffset = snapToStep(items.getConnection().getSignal().getCenterFrequency()), GraphBuilder.graphMax);
            return new DataPoint[]{dataPoint, point1};
        } else {
            // The tier depends on the distance d between x and the nearest key. If d <= 15, the
            // indicator snaps to the label's value. If d <= minSpacing, it steps 5 beyond the
            // label. If d < 100, it steps 10 beyond. Otherwise no indicator is drawn. Example:
            // keys [100, 110], x 130, minSpacing 10 gives d 20 and a step of 10 past key 110.
            refIdx = findNearestValue((int) x);
            if (Math.abs((int) x - refIdx) <= 15) {
                try {
                    // Tapping the label the indicator already sits on toggles it off, as in
                    // findNeighborPoints.
                    if (WifiChannelGraphFragment.getInstance().scrollOffset == indexValue.get(refIdx)) {
                        WifiChannelGraphFragment.getInstance().scrollOffset = 0;
                        WifiChannelGraphFragment.getInstance().needsGraphRefresh = true;
                        DataPoint point = new DataPoint( 0,0);
                        DataPoint point1 = new DataPoint(0,0);
                        return new DataPoint[]{point, point1};
                    } else {
                        WifiChannelGraphFragment.getInstance().scrollOffset = indexValue.get(refIdx);
                        // If no item covers the label's value, the method falls through to the
                        // zero pair, although scrollOffset has already moved.
                        for (SsidInfo it : items.getAllItems()) {
                            if (WifiChannelGraphFragment.getInstance().scrollOffset >= snapToStep(it.getSignal().getStartFrequency()) && WifiChannelGraphFragment.getInstance().scrollOffset <= snapToStep(it.getSignal().getEndFrequency())) {

                                dataPoint = new DataPoint(indexValue.get(refIdx), -100.0);
                                DataPoint point1 = new DataPoint(indexValue.get(refIdx), GraphBuilder.graphMax);

                                return new DataPoint[]{dataPoint, point1};
                            }
                        }

                    }
                } catch (Exception indexOutOfBoundsException) {
                    indexOutOfBoundsException.printStackTrace();
                }
                return new DataPoint[]{new DataPoint(0,0), new DataPoint(0,0)};
            } else if (Math.abs((int) x - refIdx) <= minSpacing) {
                try {
                    DataPoint[] neighborPoints = findNeighborPoints(items, x, refIdx, checkDist);
                    if (neighborPoints != null)
                        return neighborPoints;
                } catch (Exception indexOutOfBoundsException) {
                    indexOutOfBoundsException.printStackTrace();
                }
                return new DataPoint[]{new DataPoint(0,0), new DataPoint(0,0)};
            }
            else if(Math.abs((int) x - refIdx) < 100){
                try {
                    DataPoint[] neighborPoints = findNeighborPoints(items, x, refIdx, 10);
                    if (neighborPoints != null)
                        return neighborPoints;
                } catch (Exception indexOutOfBoundsException) {
                    indexOutOfBoundsException.printStackTrace();
                }
                return new DataPoint[]{new DataPoint(0,0), new DataPoint(0,0)};
            }
            else
                return new DataPoint[]{new DataPoint(0,0), new DataPoint(0,0)};
        }
    }

    // Build the series of one item and style it when the chart accepts it.
    public final void addItemSeries(SsidInfo ssidInfo, ItemQuery items) {
        final DataPoint[] seriesData = buildItemPoints(ssidInfo);
        final ChartSeries<DataPoint> newSeries = new ChartSeries<>(seriesData, false);
        // Styling happens only when refreshSeries returns true; the color it picks is recorded by
        // BSSID in GraphProvider.colorMap, which updateAdapter passes to ResultAdapter.
        boolean seriesRefreshed = chart.refreshSeries(ssidInfo, newSeries, seriesData, settings);
        if (seriesRefreshed) {
            final int newIndex = (int) chart.getColorPalette().getSeriesColor();
            seriesColor = newIndex;
            GraphProvider.colorMap.remove(ssidInfo.getBssid());
            GraphProvider.colorMap.put(ssidInfo.getBssid(), seriesColor);
            newSeries.setColor(seriesColor);
            newSeries.setBackgroundColor((int) chart.getColorPalette().getBackgroundColor());
            // Lines are 4 thick when HomeActivity.useThickLines is set and 2 otherwise.
            if (HomeActivity.useThickLines) {

                newSeries.setThickness(4);
            } else {

                newSeries.setThickness(2);
            }
        }
    }

    // Rebuild and position the live indicator series based on the touch position.
    public final void plotSeries(ItemQuery items, float x) {
        // The old indicator is taken off the graph first, so this controller draws at most one
        // indicator at a time.
        if (series.size() > 0) {
            chart.getGraphView().removeSeries(series.get(0));
        }
        final DataPoint[] touchPoint = buildTouchPoints(items, x);
        ChartSeries<DataPoint> touchSeries = new ChartSeries<>(touchPoint, true);
        // An all-zero result means there is no indicator: the offset is reset and
        // needsGraphRefresh is set, so the next pass snaps to the connected network. The zero
        // series is still added at the origin.
        if (touchSeries.getHighestValueY() == 0 && touchSeries.getHighestValueY() == 0 && touchSeries.getLowestValueX() == 0 && touchSeries.getLowestValueY() == 0) {
            WifiChannelGraphFragment.getInstance().scrollOffset = 0;
            WifiChannelGraphFragment.getInstance().needsGraphRefresh = true;
        }
        // The indicator is drawn in white at thickness 1.
        int touchColor = AppContainer.INSTANCE.getMainActivity().getResources().getColor(R.color.white);
        touchSeries.setColor(touchColor);
        touchSeries.setThickness(1);
        this.series.clear();
        this.series.add(touchSeries);
        this.chart.getGraphView().addSeries(touchSeries);
    }

    // Determine if the supplied frequency falls within the specified band range.
    public final boolean inRange(int frequency, Bounds<Frequency, Frequency> bandRange) {
        // Both ends are inclusive: with bounds 2400 to 2500, both 2400 and 2500 count as in range.
        return frequency >= bandRange.first.getFrequency() &&
                frequency <= bandRange.second.getFrequency();
    }

    /**
     * Drops the remainder modulo 5: 2412 becomes 2410 and 2415 stays 2415. Java's remainder takes
     * the dividend's sign, so negatives round toward zero, and -7 becomes -5.
     */
    public final int snapToStep(int frequency) {
        return frequency - frequency % 5;
    }

    /**
     * Adds the item to the primary or secondary list when it covers the current network
     * or the selected position.
     *
     * @param ssidInfo
     */
    public final void classifyItem(SsidInfo ssidInfo, ItemQuery items) {
        // The branch follows the item's own band; each branch filters by that band's selection set
        // and all-channels flag.
        if (ssidInfo.getSignal().getBand().is5Ghz() == false) {
            // The item goes to primary only during a pending refresh, when the connection's center
            // lies strictly between the item's snapped edges.
            if (items.getConnection().getSignal().getCenterFrequency() > snapToStep(ssidInfo.getSignal().getStartFrequency()) && items.getConnection().getSignal().getCenterFrequency() < snapToStep(ssidInfo.getSignal().getEndFrequency()) && WifiChannelGraphFragment.getInstance().needsGraphRefresh) {

                // When any channels are selected, only selected items pass; otherwise an item is
                // added only if the all-channels flag is set.
                if ((WifiChannelGraphFragment.getInstance().selectedChannels2Ghz.size()) > 0) {
                    if (WifiChannelGraphFragment.getInstance().selectedChannels2Ghz.contains(ssidInfo)) {
                        primaryItems.add(ssidInfo);
                    }
                } else {
                    if (WifiChannelGraphFragment.getInstance().isAll2Ghz) {
                        primaryItems.add(ssidInfo);
                    }
                }
            } else {
                // The item goes to secondary only when an indicator is active and scrollOffset
                // lies strictly inside its edges. An offset of 2420 against edges 2400..2420 fails
                // here, although updateSeriesVisibility counts it as covered.
                if (!WifiChannelGraphFragment.getInstance().needsGraphRefresh && WifiChannelGraphFragment.getInstance().scrollOffset > snapToStep(ssidInfo.getSignal().getStartFrequency()) && WifiChannelGraphFragment.getInstance().scrollOffset < snapToStep(ssidInfo.getSignal().getEndFrequency())) {
                    if ((WifiChannelGraphFragment.getInstance().selectedChannels2Ghz.size()) > 0) {
                        if (WifiChannelGraphFragment.getInstance().selectedChannels2Ghz.contains(ssidInfo)) {
                            secondaryItems.add(ssidInfo);
                        }
                    } else {
                        if (WifiChannelGraphFragment.getInstance().isAll2Ghz) {
                            secondaryItems.add(ssidInfo);
                        }
                    }
                }
            }
        } else {
            if (items.getConnection().getSignal().getCenterFrequency() > snapToStep(ssidInfo.getSignal().getStartFrequency()) && items.getConnection().getSignal().getCenterFrequency() < snapToStep(ssidInfo.getSignal().getEndFrequency()) && WifiChannelGraphFragment.getInstance().needsGraphRefresh) {

                if ((WifiChannelGraphFragment.getInstance().selectedChannels5Ghz.size()) > 0) {
                    if (WifiChannelGraphFragment.getInstance().selectedChannels5Ghz.contains(ssidInfo)) {
                        primaryItems.add(ssidInfo);
                    }
                } else {
                    if (WifiChannelGraphFragment.getInstance().isAll5Ghz) {
                        primaryItems.add(ssidInfo);
                    }
                }
            } else {
                if (!WifiChannelGraphFragment.getInstance().needsGraphRefresh && WifiChannelGraphFragment.getInstance().scrollOffset > snapToStep(ssidInfo.getSignal().getStartFrequency()) && WifiChannelGraphFragment.getInstance().scrollOffset < snapToStep(ssidInfo.getSignal().getEndFrequency())) {
                    if ((WifiChannelGraphFragment.getInstance().selectedChannels5Ghz.size()) > 0) {
                        if (WifiChannelGraphFragment.getInstance().selectedChannels5Ghz.contains(ssidInfo)) {
                            secondaryItems.add(ssidInfo);
                        }
                    } else {
                        if (WifiChannelGraphFragment.getInstance().isAll5Ghz) {
                            secondaryItems.add(ssidInfo);
                        }
                    }
                }
            }
        }

    }

    /**
     * Populating the initial list for Unused channels
     *
     * @param ssidInfo
     */
    public final void addToResults(SsidInfo ssidInfo) {
        // Items are added only when their own band matches the band chosen in settings.
        if (settings.getBand().is5Ghz()) {
            if (ssidInfo.getSignal().getBand().is5Ghz()) {
                try {
                    // The first channel of the presenter's pair picks one of four 5 GHz windows;
                    // the item's center must fall inside that window's min and max, inclusive. If
                    // no window matches, the item is not added.
                    if (WifiChannelGraphFragment.getInstance().channelModel.presenter.getChannelPair().first.getChannel() == WifiChannelGraphFragment.getInstance().channelModel.lowMin) {
                        if (ssidInfo.getSignal().getCenterFrequency() >= WifiChannelGraphFragment.getInstance().min5GhzBand1 && ssidInfo.getSignal().getCenterFrequency() <= WifiChannelGraphFragment.getInstance().max5GhzBand1) {
                            if (WifiChannelGraphFragment.getInstance().selectedChannels5Ghz.size() > 0) {
                                if (WifiChannelGraphFragment.getInstance().selectedChannels5Ghz.contains(ssidInfo)) {
                                    WifiChannelGraphFragment.getInstance().unusedChannelList.add(ssidInfo);
                                }
                            } else {
                                WifiChannelGraphFragment.getInstance().unusedChannelList.add(ssidInfo);
                            }
                        }
                    } else if (WifiChannelGraphFragment.getInstance().channelModel.presenter.getChannelPair().first.getChannel() == WifiChannelGraphFragment.getInstance().channelModel.midMin) {
                        if (ssidInfo.getSignal().getCenterFrequency() >= WifiChannelGraphFragment.getInstance().min5GhzBand2 && ssidInfo.getSignal().getCenterFrequency() <= WifiChannelGraphFragment.getInstance().max5GhzBand2) {

                            if (WifiChannelGraphFragment.getInstance().selectedChannels5Ghz.size() > 0) {
                                if (WifiChannelGraphFragment.getInstance().selectedChannels5Ghz.contains(ssidInfo)) {
                                    WifiChannelGraphFragment.getInstance().unusedChannelList.add(ssidInfo);
                                }
                            } else {
                                WifiChannelGraphFragment.getInstance().unusedChannelList.add(ssidInfo);
                            }
                        }
                    } else if (WifiChannelGraphFragment.getInstance().channelModel.presenter.getChannelPair().first.getChannel() == WifiChannelGraphFragment.getInstance().channelModel.highMin) {
                        if (ssidInfo.getSignal().getCenterFrequency() >= WifiChannelGraphFragment.getInstance().min5GhzBand3 && ssidInfo.getSignal().getCenterFrequency() <= WifiChannelGraphFragment.getInstance().max5GhzBand3) {

                            if (WifiChannelGraphFragment.getInstance().selectedChannels5Ghz.size() > 0) {
                                if (WifiChannelGraphFragment.getInstance().selectedChannels5Ghz.contains(ssidInfo)) {
                                    WifiChannelGraphFragment.getInstance().unusedChannelList.add(ssidInfo);
                                }
                            } else {
                                WifiChannelGraphFragment.getInstance().unusedChannelList.add(ssidInfo);
                            }
                        }

                    } else if (WifiChannelGraphFragment.getInstance().channelModel.presenter.getChannelPair().first.getChannel() == WifiChannelGraphFragment.getInstance().channelModel.topMin) {
                        if (ssidInfo.getSignal().getCenterFrequency() >= WifiChannelGraphFragment.getInstance().min5GhzBand4 && ssidInfo.getSignal().getCenterFrequency() <= WifiChannelGraphFragment.getInstance().max5GhzBand4) {
                            if (WifiChannelGraphFragment.getInstance().selectedChannels5Ghz.size() > 0) {
                                if (WifiChannelGraphFragment.getInstance().selectedChannels5Ghz.contains(ssidInfo)) {
                                    WifiChannelGraphFragment.getInstance().unusedChannelList.add(ssidInfo);
                                }
                            } else {
                                WifiChannelGraphFragment.getInstance().unusedChannelList.add(ssidInfo);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {

            // For 2.4 GHz there is no frequency window, only the selection filter.
            if (!ssidInfo.getSignal().getBand().is5Ghz()) {
                if (WifiChannelGraphFragment.getInstance().selectedChannels2Ghz.size() > 0) {
                    if (WifiChannelGraphFragment.getInstance().selectedChannels2Ghz.contains(ssidInfo)) {
                        WifiChannelGraphFragment.getInstance().unusedChannelList.add(ssidInfo);
                    }
                } else {
                    WifiChannelGraphFragment.getInstance().unusedChannelList.add(ssidInfo);
                }

            }
        }
    }

    @Override
    public GraphView getGraphView() {
        return chart.getGraphView();
    }

    public final void setupScrollListener() {
        // The saved position is restored before the new listener is set, so rebuilding the adapter
        // keeps the list where the user left it.
        if (scrollState != null) {
            WifiChannelGraphFragment.getInstance().ssidRecyclerView.getLayoutManager().onRestoreInstanceState(scrollState);
        }

        // setOnScrollListener replaces the previous listener, so repeated updates do not stack
        // listeners.
        WifiChannelGraphFragment.getInstance().ssidRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrollState = WifiChannelGraphFragment.getInstance().ssidRecyclerView.getLayoutManager().onSaveInstanceState();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                recyclerView.onScrolled(dx, dy);
                scrollState = WifiChannelGraphFragment.getInstance().ssidRecyclerView.getLayoutManager().onSaveInstanceState();
            }
        });
    }

    /**
     * Only the first matching case runs. With primary items, the connected network is prepended,
     * so [A, B] with C becomes [C, A, B]. Otherwise it is prepended to the secondary items. If
     * both lists are empty, it is placed alone in both. If nothing exists at all, the list is
     * hidden.
     */
    public final void updateLists(SsidInfo currentNetwork, List<SsidInfo> primaryList, List<SsidInfo> secondaryList) {
        // The lists passed in can be the same objects as primaryItems and secondaryItems, so their
        // contents are copied into tempList before those fields are cleared.
        tempList.clear();
        if (primaryList.size() > 0 && currentNetwork != null) {
            tempList.add(currentNetwork);
            tempList.addAll(primaryList);
            primaryItems.clear();
            primaryItems.addAll(tempList);
        } else if (secondaryList.size() > 0 && currentNetwork != null) {
            tempList.add(currentNetwork);
            tempList.addAll(secondaryList);
            secondaryItems.clear();
            secondaryItems.addAll(tempList);
        } else if (primaryList.size() == 0 && secondaryList.size() == 0 && currentNetwork != null) {
            primaryItems.clear();
            primaryItems.add(currentNetwork);
            secondaryItems.add(currentNetwork);
        } else if (primaryList.size() == 0 && secondaryList.size() == 0 && currentNetwork == null) {
            WifiChannelGraphFragment.ssidRecyclerView.setVisibility(View.GONE);

        }
    }

    /**
     * A pending refresh shows primaryItems; otherwise secondaryItems is shown. The adapter is attached and
     * made visible only when the chosen list is non-empty, and both lists are emptied afterwards.
     */
    public final void updateAdapter(AppSettings settings, SsidInfo currentNetwork) {
        if (primaryItems != null) {
            if (!settings.getBand().is5Ghz()) {
                if (WifiChannelGraphFragment.getInstance().needsGraphRefresh) {
                    adapter = new ResultAdapter(primaryItems, WifiChannelGraphFragment.getInstance().getActivity(), GraphProvider.colorMap, currentNetwork);
                    for (SsidInfo model : primaryItems) {
                        WifiChannelGraphFragment.getInstance().ssidRecyclerView.setAdapter(adapter);
                        WifiChannelGraphFragment.getInstance().ssidRecyclerView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (secondaryItems != null) {
                        adapter = new ResultAdapter(secondaryItems, WifiChannelGraphFragment.getInstance().getActivity(), GraphProvider.colorMap, currentNetwork);
                    }
                    for (SsidInfo model : secondaryItems) {
                        WifiChannelGraphFragment.getInstance().ssidRecyclerView.setAdapter(adapter);
                        WifiChannelGraphFragment.getInstance().ssidRecyclerView.setVisibility(View.VISIBLE);
                    }
                }
            } else if (settings.getBand().is5Ghz()) {
                if (WifiChannelGraphFragment.getInstance().needsGraphRefresh) {
                    adapter = new ResultAdapter(primaryItems, WifiChannelGraphFragment.getInstance().getActivity(), GraphProvider.colorMap, currentNetwork);
                    for (SsidInfo model : primaryItems) {
                        WifiChannelGraphFragment.getInstance().ssidRecyclerView.setAdapter(adapter);
                        WifiChannelGraphFragment.getInstance().ssidRecyclerView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (secondaryItems != null) {
                        adapter = new ResultAdapter(secondaryItems, WifiChannelGraphFragment.getInstance().getActivity(), GraphProvider.colorMap, currentNetwork);
                    }
                    for (SsidInfo model : secondaryItems) {
                        WifiChannelGraphFragment.getInstance().ssidRecyclerView.setAdapter(adapter);
                        WifiChannelGraphFragment.getInstance().ssidRecyclerView.setVisibility(View.VISIBLE);
                    }
                }
            }
            // The adapter is notified whether or not the loops attached it; both branches assign
            // it before this point when secondaryItems is non-null.
            adapter.notifyDataSetChanged();
            primaryItems.clear();
            if (secondaryItems !=null){
                secondaryItems.clear();
            }
        }
    }

    /**
     * True when this controller's band is the selected band and, for bands other than 2.4 GHz, its
     * range equals the device profile's channel pair.
     */
    public final boolean isActiveBand() {
        final AppSettings settings = AppContainer.INSTANCE.getSettings();
        final Band selectedBand = settings.getBand();
        final WifiScanData deviceProfile = AppContainer.INSTANCE.getDeviceProfile();
        final Bounds<Frequency, Frequency> rangeFreq = deviceProfile.getChannelPair();

        return this.band.equals(selectedBand) &&
                (Band.GHZ2.equals(this.band) || this.range.equals(rangeFreq));
    }
}
