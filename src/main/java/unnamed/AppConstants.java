package unnamed;

import android.graphics.Color;

/**
 * Shared constants: latency bound, speed-test validity and the colour of hidden graph series.
 */
public interface AppConstants {

    /**
     * Latency samples (ms) at or above this value are rejected as invalid.
     */
    Long maxValidLatency = 5000L;

    /**
     * A speed test counts as recent for this many minutes after it ended.
     */
    Integer SPEED_TEST_VALIDITY_MINUTES = 2;

    /**
     * Series filtered out of a graph keep their place but are drawn in this colour.
     */
    int hiddenSeriesColor = Color.TRANSPARENT;
}
