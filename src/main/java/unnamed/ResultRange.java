/*
 * Immutable value for one scanned network's frequencies, width, level and band. The constructor
 * resolves the centre and the band once, and the getters derive the channel edges and the primary
 * channel from those values. EMPTY gives a ready-made placeholder for code that needs a range but
 * has no scan result.
 */
package unnamed;

/**
 * The radio side of one scanned network: primary frequency, the centre and width of the occupied
 * channel, the level in dBm and the band. A 40 MHz network on channel 36 with centre 5190, for
 * example, spans 5170-5210 MHz.
 */
public class ResultRange {

    /**
     * The frequency is 0, so the centre also falls back to 0, and the band is whatever
     * findByFrequency returns for 0.
     */
    public static final ResultRange EMPTY = new ResultRange(0, 0, 20, -100);

    public final int frequency;
    public final int centerFrequency;
    public final int width;
    public final int level;
    public final Band band;

    /**
     * @param frequency       primary frequency in MHz
     * @param centerFrequency centre of the occupied channel in MHz; 0 means the primary frequency
     * @param width           channel width in MHz (20, 40, 80 or 160)
     * @param level           signal level in dBm
     */
    public ResultRange(int frequency, int centerFrequency, int width, int level) {
        this.frequency = frequency;
        // For example, 2437 with a centre of 0 gives a centre of 2437.
        this.centerFrequency = centerFrequency == 0 ? frequency : centerFrequency;
        this.width = width;
        this.level = level;
        // The band is resolved once here; every later channel lookup goes through it.
        this.band = Band.findByFrequency(frequency);
    }

    public int getFrequency() {
        return frequency;
    }

    public int getCenterFrequency() {
        return centerFrequency;
    }

    public int getStartFrequency() {
        // Uses integer halving: width 20 at centre 2437 gives 2427 to 2447, and an odd width drops
        // its half megahertz on both sides.
        return centerFrequency - width / 2;
    }

    public int getEndFrequency() {
        return centerFrequency + width / 2;
    }

    public int getLevel() {
        return level;
    }

    public Band getBand() {
        return band;
    }

    /**
     * The primary channel, e.g. channel 6 at 2437 MHz; Frequency.EMPTY for an unknown frequency.
     */
    public Frequency getPrimaryChannel() {
        return band.getChannels().getChannelByFrequency(frequency);
    }

    /**
     * The primary channel number as text, e.g. "6"; "0" for an unknown frequency.
     */
    public String getChannel() {
        return String.valueOf(getPrimaryChannel().getChannel());
    }

    @Override
    public String toString() {
        return "ResultRange{frequency=" + frequency + ", center=" + centerFrequency + ", width=" + width
                + ", level=" + level + ", band=" + band + "}";
    }
}
