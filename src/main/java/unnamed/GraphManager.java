/*
 * Keeps a GraphView's series in step with scanned networks, with one series per SsidInfo key held
 * in a SeriesCache. refreshSeries replaces a series' whole data set and appendToSeries adds one
 * point. removeSeries takes off the graph every series the cache hands back for a key set, passing
 * each one's color to the palette. Filtering does not remove series. The reset path collapses a
 * series to two points at (0, 0), based on selections read from the WifiChannelGraphFragment
 * singleton. The append path paints it a hidden color, based on filters from the
 * SsidFilterFragment singleton. Both paths also write flags back onto those fragments, so later
 * reads of noFilter…Initial and default…Shown depend on the last series handled.
 */
package unnamed;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.LegendRenderer;
import com.jjoe64.graphview.Viewport;
import com.jjoe64.graphview.series.BaseSeries;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;
import com.jjoe64.graphview.series.Series;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class GraphManager {
    public final GraphView graphView;
    /**
     * removeSeries passes removed series' colors to select, and getColorPalette draws from here
     * with takeColor.
     */
    public GraphColorPalette palette;
    /**
     * refreshSeries and appendToSeries look up series here by key through getOrPutSeries, and
     * removeSeries prunes it.
     */
    public SeriesCache seriesMapper;
    /**
     * The settings the current legend was built for; updateLegend compares new settings against
     * this with equals to decide whether a new LegendRenderer is needed.
     */
    public ChartSettings legendConfig;
    /**
     * Taken from AppContainer once, at construction. appendPoint and appendWithColor read the band
     * from it, while the refresh path uses the AppSettings passed in by the caller.
     */
    public AppSettings state;

    public GraphManager(GraphView graphView, ChartSettings initialLegendSettings) {
        this.graphView = graphView;
        this.legendConfig = initialLegendSettings;
        // Starts with a new cache and palette, so this manager knows of no series created before
        // it.
        setSeriesMapper(new SeriesCache());
        setPalette(new GraphColorPalette());
        state = AppContainer.INSTANCE.getSettings();
    }

    /**
     * Used by refreshSeries when the cached series equals the one passed in. Every branch below
     * does the same two steps: it adds the series to the graph with its title, then lets
     * resetSeriesData choose between the real points and the collapsed pair.
     */
    public final void updateSeries(SsidInfo key, BaseSeries<DataPoint> sourceSeries,
                              DataPoint[] dataPoints,
                              AppSettings graphPreferencesModel) {

        if(graphPreferencesModel.getBand().is5Ghz()) {
            if (WifiChannelGraphFragment.getInstance().selectedChannels5Ghz.size() > 0) {
                addSeriesWithTitle(key, sourceSeries);
                resetSeriesData(key, sourceSeries, dataPoints, graphPreferencesModel);
            } else {
                addSeriesWithTitle(key, sourceSeries);
                resetSeriesData(key, sourceSeries, dataPoints, graphPreferencesModel);

            }
        } else {
            if (WifiChannelGraphFragment.getInstance().selectedChannels2Ghz.size() > 0) {
                addSeriesWithTitle(key, sourceSeries);
                resetSeriesData(key, sourceSeries, dataPoints, graphPreferencesModel);
            } else {
                addSeriesWithTitle(key, sourceSeries);
                resetSeriesData(key, sourceSeries, dataPoints, graphPreferencesModel);
            }
        }
    }

    /**
     * The band comes from state, not from a parameter. When SsidFilterFragment's filter list for
     * that band is non-empty, the series is added and the point goes through appendWithColor. With
     * an empty list the series is only added and titled, and the point is dropped.
     */
    public final void appendPoint(SsidInfo key, BaseSeries<DataPoint> chartSeries,
                             DataPoint point, int index) {

        if(state.getBand().is5Ghz()){
            if(SsidFilterFragment.getInstance().filtered5GhzSsids.size() > 0){
                addSeriesWithTitle(key,chartSeries);
                appendWithColor(key,point,chartSeries,index);

            }else {
                addSeriesWithTitle(key,chartSeries);
            }
        }else {
            if(SsidFilterFragment.getInstance().filtered2GhzSsids.size() > 0){
                addSeriesWithTitle(key,chartSeries);
                appendWithColor(key,point,chartSeries,index);

            }else {
                addSeriesWithTitle(key,chartSeries);

            }

        }

    }

    /**
     * The series is added first, then titled with key.getTitle(), which is the text GraphView's
     * legend shows for it.
     */
    public final void addSeriesWithTitle(SsidInfo key, BaseSeries<DataPoint> newSeries) {
        addSeries(newSeries);
        key.getSignal();
        newSeries.setTitle(key.getTitle());
    }

    public void addSeries(BaseSeries newSeries) {
        graphView.addSeries(newSeries);
    }

    /**
     * Compares the series seriesMapper.getOrPutSeries gives back for key with newSeries. When they
     * are equal, updateSeries adds it and resets its data. Otherwise its data is reset only for
     * weak enough signals. The return value tells the caller which path was taken.
     */
    public boolean refreshSeries(SsidInfo key,
                                 BaseSeries<DataPoint> newSeries,
                                 DataPoint[] dataPoints,
                                 AppSettings graphPreferencesModel) {

        BaseSeries<DataPoint> existingSeries = seriesMapper.getOrPutSeries(key, newSeries);
        boolean seriesIsEqual = isSameSeries(newSeries, existingSeries);

        if (seriesIsEqual) {
            updateSeries(key, existingSeries, dataPoints, graphPreferencesModel);
        } else {
            // The -25 bound is exclusive: a level of -60 or -26 resets the data, while -25 or -20
            // leaves the old points in place.
            if (key.getSignal().getLevel() < -25) {
                resetSeriesData(key, existingSeries, dataPoints, graphPreferencesModel);
            }
        }

        // Runs on both paths, so the highlight always follows the key's current connection state
        // after a refresh.
        applyToggle(key.getDetails().getConnection().isConnected(), existingSeries);
        return seriesIsEqual;
    }

    /**
     * Same pattern as refreshSeries, for a single point. The equal path goes through appendPoint,
     * and the other path calls appendWithColor directly when the level is below -25.
     * nextHorizontalLabelIndex is passed down to set how many points the series keeps.
     */
    public boolean appendToSeries(SsidInfo key, BaseSeries<DataPoint> newPointSeries, DataPoint point, int nextHorizontalLabelIndex) {

        BaseSeries<DataPoint> existingSeries = seriesMapper.getOrPutSeries(key, newPointSeries);
        boolean seriesIsEqual = isSameSeries(newPointSeries, existingSeries);

        if (seriesIsEqual) {
            appendPoint(key, existingSeries, point, nextHorizontalLabelIndex);
        } else {
            if (key.getSignal().getLevel() < -25) {
                appendWithColor(key, point, existingSeries, nextHorizontalLabelIndex);
            }
        }

        applyToggle(key.getDetails().getConnection().isConnected(), existingSeries);
        return seriesIsEqual;
    }

    public ColorPalette getColorPalette() {
        // Each call takes a color from the palette. Colors come back only through removeSeries
        // calling palette.select.
        return palette.takeColor();
    }

    public GraphView getGraphView() {
        return graphView;
    }

    public int getLastLabelIndex() {
        // Zero-based index of the rightmost horizontal label: with 10 labels this returns 9.
        return graphView.getGridLabelRenderer().getNumHorizontalLabels() - 1;
    }

    /**
     * Only a series that is a ChartSeries and not a LineGraphSeries is touched. For every other
     * series type the flag is ignored and nothing changes.
     */
    public final void applyToggle(boolean displayGraphSeries, BaseSeries<DataPoint> displayedSeries) {
        if (!(displayedSeries instanceof LineGraphSeries)) {
            if (displayedSeries instanceof ChartSeries) {
                ChartSeries chartSeries = (ChartSeries) displayedSeries;
                chartSeries.setHighlighted(displayGraphSeries);
            }
        }
    }

    public final boolean isSameSeries(BaseSeries<DataPoint> newSeries, BaseSeries<DataPoint> existingSeries) {
        // Uses the cached series' equals, so the result depends on how that series type defines
        // equality.
        return existingSeries.equals(newSeries);
    }

    public LegendRenderer createLegendRenderer() {
        return new LegendRenderer(graphView);
    }

    /**
     * For each series in the list seriesMapper.removeSeriesNotIn(keys) returns, the color goes to
     * palette.select before the series is taken off graphView.
     */
    public void removeSeries(Set<SsidInfo> keys) {
        List<BaseSeries<DataPoint>> removed = seriesMapper.removeSeriesNotIn(keys);
        for (BaseSeries<DataPoint> r : removed) {
            palette.select(r.getColor());
            graphView.removeSeries(r);
        }
    }

    // Series outside the selected sub-band range are collapsed to the origin instead of being removed.
    public void resetByRange(SsidInfo key, BaseSeries<DataPoint> newSeries,
                             DataPoint[] dataPoints, AppSettings graphPreferencesModel) {
        // When channelModel is null, or the shown channel range matches no sub-band, the
        // data is left as it is. A series is collapsed by resetting it to two points at (0, 0).
        if (WifiChannelGraphFragment.getInstance().channelModel != null) {
            // The first channel of the presenter's pair picks the sub-band. lowMin, midMin,
            // highMin and topMin match band bounds 1 to 4, and the branches differ only in those
            // bounds. They are tested in this order, so if two minimums were equal the earlier
            // branch would win.
            if (WifiChannelGraphFragment.getInstance().channelModel.presenter != null && WifiChannelGraphFragment.getInstance().channelModel.presenter.getChannelPair().first.getChannel() == WifiChannelGraphFragment.getInstance().channelModel.lowMin) {
                // Collects the selected networks whose frequency lies within band 1's bounds, with
                // both ends inclusive. A network exactly at max5GhzBand1 is still kept.
                List<SsidInfo> seriesByRange = new ArrayList<>();
                for (int i = 0; i < WifiChannelGraphFragment.getInstance().selectedChannels.size(); i++) {
                    if (WifiChannelGraphFragment.getInstance().selectedChannels.get(i).getSignal().getFrequency() >= WifiChannelGraphFragment.getInstance().min5GhzBand1
                            && WifiChannelGraphFragment.getInstance().selectedChannels.get(i).getSignal().getFrequency() <= WifiChannelGraphFragment.getInstance().max5GhzBand1) {
                        seriesByRange.add(WifiChannelGraphFragment.getInstance().selectedChannels.get(i));
                    }
                }

                // When any selected network falls in this sub-band, only those keys keep their
                // points. Every other series, whatever its band, is collapsed.
                if (seriesByRange.size() > 0) {
                    if (seriesByRange.contains(key)) {
                        newSeries.resetData(dataPoints);
                    } else {
                        newSeries.resetData(new DataPoint[]{new DataPoint(0.0, 0.0), new DataPoint(0.0, 0.0)});
                    }
                } else {
                    // Nothing selected in this sub-band: unless isAll5Ghz is set, every series is
                    // collapsed and noFilter5GhzInitial is set to true.
                    if (seriesByRange.size() == 0 && !WifiChannelGraphFragment.getInstance().isAll5Ghz) {
                        newSeries.resetData(new DataPoint[]{new DataPoint(0.0, 0.0), new DataPoint(0.0, 0.0)});
                        WifiChannelGraphFragment.getInstance().noFilter5GhzInitial = true;
                    } else {
                        // With isAll5Ghz set, series inside the sub-band keep their data and 5 GHz
                        // series outside it are collapsed. Series of other bands are left
                        // untouched here, and noFilter5GhzInitial is cleared.
                        if (key.getSignal().getFrequency() >= WifiChannelGraphFragment.getInstance().min5GhzBand1 &&
                                key.getSignal().getFrequency() <= WifiChannelGraphFragment.getInstance().max5GhzBand1) {
                            newSeries.resetData(dataPoints);

                        } else {
                            if (key.getSignal().getBand().is5Ghz()) {
                                newSeries.resetData(new DataPoint[]{new DataPoint(0.0, 0.0), new DataPoint(0.0, 0.0)});
                            }
                        }
                        WifiChannelGraphFragment.getInstance().noFilter5GhzInitial = false;
                    }
                }

            } else if (WifiChannelGraphFragment.getInstance().channelModel.presenter != null && WifiChannelGraphFragment.getInstance().channelModel.presenter.getChannelPair().first.getChannel() == WifiChannelGraphFragment.getInstance().channelModel.midMin) {
                List<SsidInfo> seriesByRange = new ArrayList<>();
                for (int i = 0; i < WifiChannelGraphFragment.getInstance().selectedChannels.size(); i++) {
                    if (WifiChannelGraphFragment.getInstance().selectedChannels.get(i).getSignal().getFrequency() >= WifiChannelGraphFragment.getInstance().min5GhzBand2
                            && WifiChannelGraphFragment.getInstance().selectedChannels.get(i).getSignal().getFrequency() <= WifiChannelGraphFragment.getInstance().max5GhzBand2) {
                        seriesByRange.add(WifiChannelGraphFragment.getInstance().selectedChannels.get(i));
                    }
                }

                if (seriesByRange.size() > 0) {

                    if (seriesByRange.contains(key)) {
                        newSeries.resetData(dataPoints);
                    } else {
                        newSeries.resetData(new DataPoint[]{new DataPoint(0.0, 0.0), new DataPoint(0.0, 0.0)});
                    }
                } else {
                    if (seriesByRange.size() == 0 && !WifiChannelGraphFragment.getInstance().isAll5Ghz) {

                        newSeries.resetData(new DataPoint[]{new DataPoint(0.0, 0.0), new DataPoint(0.0, 0.0)});
                        WifiChannelGraphFragment.getInstance().noFilter5GhzInitial = true;
                    } else {
                        if (key.getSignal().getFrequency() >= WifiChannelGraphFragment.getInstance().min5GhzBand2 &&
                                key.getSignal().getFrequency() <= WifiChannelGraphFragment.getInstance().max5GhzBand2) {
                            newSeries.resetData(dataPoints);

                        } else {

                            if (key.getSignal().getBand().is5Ghz()) {
                                newSeries.resetData(new DataPoint[]{new DataPoint(0.0, 0.0), new DataPoint(0.0, 0.0)});
                            }
                        }
                        WifiChannelGraphFragment.getInstance().noFilter5GhzInitial = false;
                    }

                }
            } else if (WifiChannelGraphFragment.getInstance().channelModel.presenter != null && WifiChannelGraphFragment.getInstance().channelModel.presenter.getChannelPair().first.getChannel() == WifiChannelGraphFragment.getInstance().channelModel.highMin) {
                List<SsidInfo> seriesByRange = new ArrayList<>();
                for (int i = 0; i < WifiChannelGraphFragment.getInstance().selectedChannels.size(); i++) {
                    if (WifiChannelGraphFragment.getInstance().selectedChannels.get(i).getSignal().getFrequency() >= WifiChannelGraphFragment.getInstance().min5GhzBand3
                            && WifiChannelGraphFragment.getInstance().selectedChannels.get(i).getSignal().getFrequency() <= WifiChannelGraphFragment.getInstance().max5GhzBand3) {
                        seriesByRange.add(WifiChannelGraphFragment.getInstance().selectedChannels.get(i));
                    }
                }

                if (seriesByRange.size() > 0) {

                    if (seriesByRange.contains(key)) {
                        newSeries.resetData(dataPoints);
                    } else {
                        newSeries.resetData(new DataPoint[]{new DataPoint(0.0, 0.0), new DataPoint(0.0, 0.0)});
                    }
                } else {
                    if (seriesByRange.size() == 0 && !WifiChannelGraphFragment.getInstance().isAll5Ghz) {
                        newSeries.resetData(new DataPoint[]{new DataPoint(0.0, 0.0), new DataPoint(0.0, 0.0)});
                        WifiChannelGraphFragment.getInstance().noFilter5GhzInitial = true;
                    } else {
                        if (key.getSignal().getFrequency() >= WifiChannelGraphFragment.getInstance().min5GhzBand3 &&
                                key.getSignal().getFrequency() <= WifiChannelGraphFragment.getInstance().max5GhzBand3) {
                            newSeries.resetData(dataPoints);

                        } else {
                            if (key.getSignal().getBand().is5Ghz()) {
                                newSeries.resetData(new DataPoint[]{new DataPoint(0.0, 0.0), new DataPoint(0.0, 0.0)});
                            }
                        }
                        WifiChannelGraphFragment.getInstance().noFilter5GhzInitial = false;
                    }

                }
            } else if (WifiChannelGraphFragment.getInstance().channelModel.presenter != null && WifiChannelGraphFragment.getInstance().channelModel.presenter.getChannelPair().first.getChannel() == WifiChannelGraphFragment.getInstance().channelModel.topMin) {
                List<SsidInfo> seriesByRange = new ArrayList<>();
                for (int i = 0; i < WifiChannelGraphFragment.getInstance().selectedChannels.size(); i++) {
                    if (WifiChannelGraphFragment.getInstance().selectedChannels.get(i).getSignal().getFrequency() >= WifiChannelGraphFragment.getInstance().min5GhzBand4
                            && WifiChannelGraphFragment.getInstance().selectedChannels.get(i).getSignal().getFrequency() <= WifiChannelGraphFragment.getInstance().max5GhzBand4) {
                        seriesByRange.add(WifiChannelGraphFragment.getInstance().selectedChannels.get(i));
                    }
                }

                if (seriesByRange.size() > 0) {

                    if (seriesByRange.contains(key)) {
                        newSeries.resetData(dataPoints);
                    } else {
                        newSeries.resetData(new DataPoint[]{new DataPoint(0.0, 0.0), new DataPoint(0.0, 0.0)});
                    }
                } else {
                    if (seriesByRange.size() == 0 && !WifiChannelGraphFragment.getInstance().isAll5Ghz) {
                        newSeries.resetData(new DataPoint[]{new DataPoint(0.0, 0.0), new DataPoint(0.0, 0.0)});
                        WifiChannelGraphFragment.getInstance().noFilter5GhzInitial = true;
                    } else {
                        if (key.getSignal().getFrequency() >= WifiChannelGraphFragment.getInstance().min5GhzBand4 &&
                                key.getSignal().getFrequency() <= WifiChannelGraphFragment.getInstance().max5GhzBand4) {
                            newSeries.resetData(dataPoints);

                        } else {
                            if (key.getSignal().getBand().is5Ghz()) {
                                newSeries.resetData(new DataPoint[]{new DataPoint(0.0, 0.0), new DataPoint(0.0, 0.0)});
                            }
                        }
                        WifiChannelGraphFragment.getInstance().noFilter5GhzInitial = false;
                    }

                }
            }
        }
    }

    public final void updateLegend(ChartSettings legendConfig) {
        // Equal settings keep the current renderer and its styles. Only a change builds a new
        // renderer and records the new settings.
        if (!this.legendConfig.equals(legendConfig)) {
            graphView.setLegendRenderer(createLegendRenderer());
            this.legendConfig = legendConfig;
        }
    }

    public final void resetSeriesData(SsidInfo key, BaseSeries<DataPoint> newSeries, DataPoint[] dataPoints, AppSettings graphPreferencesModel) {
        // Any 5 GHz band goes to resetByRange. Every other band is filtered with the 2 GHz
        // selection list held by WifiChannelGraphFragment.
        if (graphPreferencesModel.getBand().is5Ghz()) {
            resetByRange(key, newSeries, dataPoints, graphPreferencesModel);
        } else {
            // A non-empty 2 GHz selection keeps the points of selected keys and collapses every
            // other series to two points at (0, 0).
            if (WifiChannelGraphFragment.getInstance().selectedChannels2Ghz.size() > 0) {


                if (WifiChannelGraphFragment.getInstance().selectedChannels2Ghz.contains(key)) {
                    newSeries.resetData(dataPoints);
                } else {
                    newSeries.resetData(new DataPoint[]{new DataPoint(0.0, 0.0), new DataPoint(0.0, 0.0)});
                }

            } else {
                if (WifiChannelGraphFragment.getInstance().selectedChannels2Ghz != null) {
                    // With an empty selection, every series is collapsed unless isAll2Ghz is set.
                    // The static noFilter2GhzInitial records which of the two cases happened.
                    if (WifiChannelGraphFragment.getInstance().selectedChannels2Ghz.size() == 0 && !WifiChannelGraphFragment.getInstance().isAll2Ghz) {

                        newSeries.resetData(new DataPoint[]{new DataPoint(0.0, 0.0), new DataPoint(0.0, 0.0)});
                        WifiChannelGraphFragment.noFilter2GhzInitial = true;
                    } else {
                        newSeries.resetData(dataPoints);
                        WifiChannelGraphFragment.noFilter2GhzInitial = false;
                    }


                } else {
                    {
                        newSeries.resetData(dataPoints);
                        WifiChannelGraphFragment.noFilter2GhzInitial = false;
                    }
                }

            }
        }
    }

    /**
     * Hides a series by painting it AppConstants.hiddenSeriesColor, and shows it in the color
     * ChartColors.colorMap holds for its SSID. When colorMap is null, the series keeps its current
     * color. After the color step, the point is appended in every case.
     */
    public final void appendWithColor(SsidInfo key, DataPoint point, BaseSeries<DataPoint> existingSeries, int nextHorizontalLabelIndex) {

        if (state.getBand().is5Ghz()) {
            if(SsidFilterFragment.getInstance().filtered5GhzSsids.size() >0){

                // With a non-empty 5 GHz filter, listed keys get their mapped color. Unlisted 5
                // GHz keys are hidden, while keys of other bands keep whatever color they had.
                if(SsidFilterFragment.getInstance().filtered5GhzSsids.contains(key)){

                    if (ChartColors.colorMap != null) {
                        existingSeries.setColor(ChartColors.colorMap.get(key.getSsid()));

                    }
                }else {
                    if(key.getSignal().getBand().is5Ghz()) {
                        existingSeries.setColor(AppConstants.hiddenSeriesColor);

                    }
                }
            }else {
                if(SsidFilterFragment.getInstance().filtered5GhzSsids != null) {
                    // With an empty filter, every series is hidden unless show5GhzAll is set. The
                    // static default5GhzShown records which case was taken.
                    if (SsidFilterFragment.getInstance().filtered5GhzSsids.size() == 0 && !SsidFilterFragment.getInstance().show5GhzAll) {
                        existingSeries.setColor(AppConstants.hiddenSeriesColor);
                        SsidFilterFragment.default5GhzShown = true;
                    } else {
                        if (ChartColors.colorMap != null) {
                            existingSeries.setColor(ChartColors.colorMap.get(key.getSsid()));

                        }
                        SsidFilterFragment.default5GhzShown = false;
                    }

                }else {
                    if (ChartColors.colorMap != null) {
                        existingSeries.setColor(ChartColors.colorMap.get(key.getSsid()));

                    }
                    SsidFilterFragment.default5GhzShown = false;

                }

            }
        }else {
            if(SsidFilterFragment.getInstance().filtered2GhzSsids.size() >0){

                // 2 GHz case: listed keys get their mapped color, and unlisted keys not on 5 GHz
                // are hidden. 5 GHz series keep their color.
                if(SsidFilterFragment.getInstance().filtered2GhzSsids.contains(key)){
                    if (ChartColors.colorMap != null) {
                        existingSeries.setColor(ChartColors.colorMap.get(key.getSsid()));

                    }
                }else {
                    if(!key.getSignal().getBand().is5Ghz()) {
                        existingSeries.setColor(AppConstants.hiddenSeriesColor);

                    }
                }
            }else{
                if(SsidFilterFragment.getInstance().filtered2GhzSsids != null) {
                    // Mirrors the 5 GHz empty-filter rule, using show2GhzAll and the static
                    // default2GhzShown.
                    if (SsidFilterFragment.getInstance().filtered2GhzSsids.size() == 0 && !SsidFilterFragment.getInstance().show2GhzAll) {
                        existingSeries.setColor(AppConstants.hiddenSeriesColor);
                        SsidFilterFragment.default2GhzShown = true;
                    } else {
                        if (ChartColors.colorMap != null) {
                            existingSeries.setColor(ChartColors.colorMap.get(key.getSsid()));

                        }
                        SsidFilterFragment.default2GhzShown = false;
                    }

                }else {
                    if (ChartColors.colorMap != null) {
                        existingSeries.setColor(ChartColors.colorMap.get(key.getSsid()));

                    }
                    SsidFilterFragment.default2GhzShown = false;

                }


            }
        }

        // scrollToEnd is true and the cap is index plus one. With an index of 9 the series keeps
        // at most 10 points, and GraphView drops the oldest when a new one would exceed that.
        existingSeries.appendData(point, true, nextHorizontalLabelIndex + 1);
    }

    public void setPalette(GraphColorPalette palette) {
        this.palette = palette;
    }

    public void setSeriesMapper(SeriesCache seriesMapper) {
        this.seriesMapper = seriesMapper;
    }

    public void resetViewport() {
        final Viewport vp = graphView.getViewport();
        // Shows X from 0 to the last label index, so with 10 labels the view spans 0 to 9. Unlike
        // setViewportRange, this leaves scrollability unchanged.
        vp.setMinX(0);
        vp.setMaxX(getLastLabelIndex());
    }

    public void setViewportRange(int min, int max) {
        final Viewport vp = graphView.getViewport();
        // Scrolling is turned off before the bounds are set, so the user cannot move the window
        // away from min to max.
        vp.setScrollable(false);
        vp.setMinX(min);
        vp.setMaxX(max);
    }

    public void setGraphVisibility(int visibility) {
        graphView.setVisibility(visibility);
    }

    public void applyLegendStyle(ChartSettings legendSettings) {
        // Must run first, because the renderer fetched next may be the new one updateLegend just
        // installed.
        updateLegend(legendSettings);

        LegendRenderer renderer = graphView.getLegendRenderer();
        // Styles are reset before the text is scaled, so repeated calls do not keep shrinking the
        // text. For example, a text size of 20 becomes 18.
        renderer.resetStyles();
        renderer.setWidth(0);
        float textSize = renderer.getTextSize() * 0.90f;
        renderer.setTextSize(textSize);
        // Applied last, so any values legendSettings sets override the width and text size set
        // above.
        legendSettings.applyTo(renderer);
    }
}
