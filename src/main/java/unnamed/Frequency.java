/*
 * Immutable channel-and-frequency pair compared by both fields, so it works as a map key, and
 * EMPTY is matched by equals as well as by identity.
 */
package unnamed;

/**
 * One Wi-Fi channel: its channel number and its centre frequency in MHz, for example channel 6 at
 * 2437 MHz or channel 36 at 5180 MHz.
 */
public class Frequency {

    /**
     * Stands for "no channel"; lookups that find nothing return it.
     */
    public static final Frequency EMPTY = new Frequency(0, 0);

    public final int channel;
    public final int frequency;

    public Frequency(int channel, int frequency) {
        this.channel = channel;
        this.frequency = frequency;
    }

    public int getChannel() {
        return channel;
    }

    public int getFrequency() {
        return frequency;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Frequency)) return false;
        Frequency other = (Frequency) o;
        return channel == other.channel && frequency == other.frequency;
    }

    @Override
    public int hashCode() {
        // Combines both fields: channel 6 at 2437 hashes to 31*6+2437 = 2623, and equal objects
        // always hash alike.
        return 31 * channel + frequency;
    }

    @Override
    public String toString() {
        return "Frequency{channel=" + channel + ", frequency=" + frequency + "}";
    }
}
