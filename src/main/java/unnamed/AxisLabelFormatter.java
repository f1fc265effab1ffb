/*
 * Rounds each axis value to an int and returns an empty label for values that should not be shown.
 * On x, labels at zero or below are hidden. On y, only labels above GraphBuilder.MIN_Y and up to
 * GraphBuilder.graphMax are shown; for example, -19.6 rounds to -20 and shows only if graphMax is
 * at least -20.
 */
package unnamed;

import com.jjoe64.graphview.LabelFormatter;
import com.jjoe64.graphview.Viewport;

/**
 * The time graph's axis labels: x is the scan count, y the level in dBm.
 */
public class AxisLabelFormatter implements LabelFormatter {

    @Override
    public String formatLabel(double value, boolean isValueX) {
        int rounded = (int) Math.round(value);
        if (isValueX) {
            return rounded > 0 ? Integer.toString(rounded) : "";
        }
        return rounded > GraphBuilder.MIN_Y && rounded <= GraphBuilder.graphMax ? Integer.toString(rounded) : "";
    }

    /**
     * Left empty because the label limits come from GraphBuilder, not from the viewport.
     */
    @Override
    public void setViewport(Viewport viewport) {
    }
}
