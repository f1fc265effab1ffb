/*
 * Maps a stored legend setting to LegendRenderer calls; find turns a saved name back into a value.
 */
package unnamed;

import com.jjoe64.graphview.LegendRenderer;

/**
 * Where the graphs show their legend: at the left, at the right or not at all.
 */
public enum ChartSettings {
    LEFT,
    RIGHT,
    HIDE;

    public void applyTo(LegendRenderer legendRenderer) {
        switch (this) {
            case LEFT:
                legendRenderer.setVisible(true);
                // LEFT pins the legend at fixed offset 0,0, while RIGHT leaves placement to the
                // renderer's TOP alignment.
                legendRenderer.setFixedPosition(0, 0);
                break;
            case RIGHT:
                legendRenderer.setVisible(true);
                legendRenderer.setAlign(LegendRenderer.LegendAlign.TOP);
                break;
            default:
                legendRenderer.setVisible(false);
                break;
        }
    }

    public static ChartSettings find(String name, ChartSettings defaultValue) {
        for (ChartSettings value : values()) {
            // Case is ignored, so "left" and "Left" both give LEFT; a null or unknown name falls
            // through to defaultValue.
            if (value.name().equalsIgnoreCase(name)) return value;
        }
        return defaultValue;
    }
}
