/*
 * Sets up a GraphView with fixed y bounds, from MIN_Y to the maximum RSSI setting, and manual x
 * bounds, and returns it hidden for the caller to fill and show. The setters chain on the builder
 * and must be called before build. build reads the setting afresh each time and records it in the
 * static graphMax for other graph code.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GridLabelRenderer;
import com.jjoe64.graphview.LabelFormatter;
import com.jjoe64.graphview.Viewport;

/**
 * Builds the analyser's graphs: level in dBm on the y axis, from MIN_Y up to the "maximum RSSI"
 * setting, and the given number of x labels.
 */
public class GraphBuilder {
    public static final int MIN_Y = -100;
    /**
     * Top of the y axis of the graphs built last; the touch marker of the channel graph is drawn up
     * to it.
     */
    public static double graphMax = AppSettings.DEFAULT_MAXIMUM_RSSI;

    public final Context context;
    public final int numHorizontalLabels;
    public LabelFormatter labelFormatter;
    public String verticalTitle;
    public String horizontalTitle;

    public GraphBuilder(Context context, int numHorizontalLabels) {
        this.context = context;
        this.numHorizontalLabels = numHorizontalLabels;
    }

    public GraphBuilder setLabelFormatter(LabelFormatter labelFormatter) {
        this.labelFormatter = labelFormatter;
        return this;
    }

    public GraphBuilder setVerticalTitle(String verticalTitle) {
        this.verticalTitle = verticalTitle;
        return this;
    }

    public GraphBuilder setHorizontalTitle(String horizontalTitle) {
        this.horizontalTitle = horizontalTitle;
        return this;
    }

    public GraphView build() {
        // Read at build time, so graphs built before the setting changes keep their old top until
        // they are rebuilt.
        int maxY = AppContainer.INSTANCE.getSettings().getMaximumRssi();
        graphMax = maxY;

        GraphView graphView = new GraphView(context);
        graphView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Starts as GONE, so it takes no layout space until the caller makes it visible.
        graphView.setVisibility(View.GONE);

        GridLabelRenderer labels = graphView.getGridLabelRenderer();
        labels.setHumanRounding(false);
        labels.setHighlightZeroLines(false);
        labels.setNumHorizontalLabels(numHorizontalLabels);
        // One label every 10 dBm, both ends included: a maximum of -20 gives (-20 - -100)/10 + 1 =
        // 9 labels, at -100, -90, and so on up to -20.
        labels.setNumVerticalLabels((maxY - MIN_Y) / 10 + 1);
        labels.setLabelFormatter(labelFormatter);
        // A formatter that also listens to the viewport is handed the graph so it can read it;
        // other formatters are only set.
        if (labelFormatter instanceof ViewportListener) {
            ((ViewportListener) labelFormatter).setGraphView(graphView);
        }
        labels.setVerticalAxisTitle(verticalTitle);
        labels.setHorizontalAxisTitle(horizontalTitle);

        Viewport viewport = graphView.getViewport();
        // The x bounds are switched to manual, but their values are left to the caller for the
        // channel range being drawn.
        viewport.setXAxisBoundsManual(true);
        viewport.setYAxisBoundsManual(true);
        viewport.setMinY(MIN_Y);
        viewport.setMaxY(maxY);
        return graphView;
    }
}
