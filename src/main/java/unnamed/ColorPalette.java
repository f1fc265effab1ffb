/*
 * Holds a pair of ARGB colours and a name; BASELINE is a shared, fully transparent instance.
 */
package unnamed;

/**
 * One graph colour: the series (line) colour, which also identifies the colour in
 * GraphColorPalette, and the lighter background fill drawn under a channel peak. Colours are ARGB
 * values; they are stored as ints widened to long, so a series' getColor() compares equal to
 * getSeriesColor().
 */
public class ColorPalette {

    /**
     * Transparent; used for the invisible baseline series.
     */
    public static final ColorPalette BASELINE = new ColorPalette(0x00000000L, 0x00000000L, "00000000");

    public final long seriesColor;
    public final long backgroundColor;
    public final String name;

    public ColorPalette(long seriesColor, long backgroundColor, String name) {
        // Casting to int keeps the low 32 bits and sign-extends on widening, so 0xFF000000L is
        // stored as -16777216, the same number an int colour gives when widened.
        this.seriesColor = (int) seriesColor;
        this.backgroundColor = (int) backgroundColor;
        this.name = name;
    }

    public long getSeriesColor() {
        return seriesColor;
    }

    public long getBackgroundColor() {
        return backgroundColor;
    }
}
