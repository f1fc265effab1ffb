/*
 * Base class for a band's channel table. Subclasses supply the candidate list, the single-pair
 * lookup and the country rules; this class supplies the shared arithmetic. getChannelByFrequency
 * rejects values outside the integer range, then tries each candidate pair with findChannelInRange
 * and returns the first hit. Each pair maps values to channel indices at 5 per index, anchored at
 * the pair's first entry.
 */
package unnamed;

import java.util.List;

/**
 * A band's Wi-Fi channel table: finds the channel of a frequency in candidate bounds checked in
 * order, and which channels a country allows.
 */
public abstract class WifiChannels {

    /**
     * Both bounds are Frequency.EMPTY.
     */
    public static final Bounds<Frequency, Frequency> defaultPair = new Bounds<>(Frequency.EMPTY, Frequency.EMPTY);
    public final List<Bounds<Frequency, Frequency>> candidates;
    public final Bounds<Integer, Integer> range;

    /**
     * @param range      accepted value range
     * @param candidates bounds tried in order when matching a value
     */
    public WifiChannels(Bounds<Integer, Integer> range, List<Bounds<Frequency, Frequency>> candidates) {
        this.range = range;
        this.candidates = candidates;
    }

    public abstract List<Bounds<Frequency, Frequency>> getCandidates();

    public abstract Frequency findChannel(int frequency, Bounds<Frequency, Frequency> pair);

    public abstract boolean isSupported(String countryCode, int channel);

    public abstract Bounds<Frequency, Frequency> findRangeForCountry(String countryCode);

    /**
     * Computes the entry for the given value, counted in steps of 5 from the start of the pair.
     *
     * @param frequency the value to match.
     * @param pair     start and end entries of the bounds.
     * @return the matched entry, or {@link Frequency#EMPTY} when it lies outside the pair.
     */
    public Frequency findChannelInRange(int frequency, Bounds<Frequency, Frequency> pair) {
        Frequency start = pair.first;
        Frequency end = pair.second;
        int startFrequency = start.getFrequency();
        // Entries are 5 apart and rounded to the nearest one. For example, start value 20 at index
        // 4 and frequency 33 give 13/5 + 4 + 0.5 = 7.1, so index 7.
        int suggested = (int) ((frequency - startFrequency) / 5d + start.getChannel() + 0.5d);

        // Only the end entry's channel is used; its frequency is not consulted. Because the cast
        // truncates toward zero after adding 0.5, values up to 2 below the start still land on the
        // start index. For example, start 20 at index 4 and value 18 give -0.4 + 4.5 = 4.1, so
        // index 4.
        int maxChannel = end.getChannel();

        // Both ends are inclusive. The returned entry pairs the computed index with the raw input
        // value, not with an entry value.
        return suggested >= start.getChannel() && suggested <= maxChannel ?
                new Frequency(suggested, frequency) :
                Frequency.EMPTY;
    }

    /**
     * This iterates the candidates field, not getCandidates(), so the list order passed to the
     * constructor decides which pair wins.
     */
    public Frequency getChannelByFrequency(int frequency) {
        // Values outside the inclusive range return EMPTY without checking any candidate.
        if (!isInRange(frequency)) return Frequency.EMPTY;
        Frequency result;
        for (Bounds<Frequency, Frequency> pair : candidates) {
            result = findChannelInRange(frequency, pair);
            // Picks the first non-empty value and doesn't look for more matches.
            if (!Frequency.EMPTY.equals(result)) return result;
        }

        // This is also the result when the candidate list is empty.
        return Frequency.EMPTY;
    }

    /**
     * Both ends of the range are inclusive.
     */
    public boolean isInRange(int value) {
        return value >= range.first && value <= range.second;
    }
}
