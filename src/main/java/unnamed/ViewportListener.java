/*
 * GraphView calls formatLabel for every axis label it draws. Channel lookup uses the band's
 * WifiChannels with the bounds given at construction, and the country filter reads the settings on
 * every call. Pixel positions are recorded only once setViewport and setGraphView have both been
 * called. Until then, labels still format but no snap points are stored.
 */
package unnamed;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.LabelFormatter;
import com.jjoe64.graphview.Viewport;

/**
 * The channel graph's axis labels: x values are frequencies and show as channel numbers (only the
 * channels the country allows), y values as dBm. While labelling x, it records where each channel
 * label is drawn (ChartController.allIndex, in pixels from the graph's left edge) and the frequency
 * there (ChartController.indexValue), so a touch can be snapped to the nearest channel.
 */
public class ViewportListener implements LabelFormatter {
    public final Band band;
    public final Bounds<Frequency, Frequency> range;
    public Viewport viewport;
    public GraphView graphView;

    public ViewportListener(Band band, Bounds<Frequency, Frequency> range) {
        this.band = band;
        this.range = range;
    }

    public void setGraphView(GraphView graphView) {
        this.graphView = graphView;
    }

    @Override
    public void setViewport(Viewport viewport) {
        this.viewport = viewport;
    }

    @Override
    public String formatLabel(double value, boolean isValueX) {
        if (!isValueX) {
            int level = (int) Math.round(value);
            // The rounded level must be strictly above MIN_Y and at most graphMax; any other level
            // gets an empty label.
            return level > GraphBuilder.MIN_Y && level <= GraphBuilder.graphMax ? Integer.toString(level) : "";
        }
        // The value is rounded to a whole frequency before lookup, so 2437.4 becomes 2437.
        int frequency = (int) Math.round(value);
        Frequency channel = band.getChannels().findChannel(frequency, range);
        if (Frequency.EMPTY.equals(channel)) {
            return "";
        }
        String countryCode = AppContainer.INSTANCE.getSettings().getCountryCode();
        if (!band.getChannels().isSupported(countryCode, channel.getChannel())) {
            return "";
        }
        // Only labels that are actually shown are recorded, so non-channel or unsupported
        // positions leave no snap point.
        recordLabel(frequency);
        return Integer.toString(channel.getChannel());
    }

    public final void recordLabel(int frequency) {
        // Nothing is recorded until the graph has a positive content width and a viewport.
        if (graphView == null || viewport == null || graphView.getGraphContentWidth() <= 0) {
            return;
        }
        double minX = viewport.getMinX(false);
        double maxX = viewport.getMaxX(false);
        if (maxX <= minX) {
            return;
        }
        // This maps viewport x to pixels linearly. For example, minX 2400, maxX 2500, content left
        // 50 and width 1000 give frequency 2437 the pixel 50 + 37/100 × 1000 = 420.
        int x = (int) Math.round(graphView.getGraphContentLeft()
                + (frequency - minX) / (maxX - minX) * graphView.getGraphContentWidth());
        // Labels are redrawn repeatedly, so allIndex gets a pixel only the first time it appears.
        // indexValue is overwritten with the latest frequency at that pixel.
        if (!ChartController.indexValue.containsKey(x)) {
            ChartController.allIndex.add(x);
        }
        ChartController.indexValue.put(x, (double) frequency);
    }
}
