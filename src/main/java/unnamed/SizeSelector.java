package unnamed;

import java.util.List;

/**
 * Resolves a value to a {@link Frequency} using candidate bounds checked in order.
 */
public abstract class SizeSelector {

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
    public SizeSelector(Bounds<Integer, Integer> range, List<Bounds<Frequency, Frequency>> candidates) {
        this.range = range;
        this.candidates = candidates;
    }

    public abstract List<Bounds<Frequency, Frequency>> getCandidates();

    public abstract Frequency matchSize(int fraction, Bounds<Frequency, Frequency> pair);

    public abstract boolean isSupported(String name, int inch);

    public abstract Bounds<Frequency, Frequency> findPairByName(String name);

    /**
     * Computes the entry for the given value, counted in steps of 5 from the start of the pair.
     *
     * @param fraction the value to match.
     * @param pair     start and end entries of the bounds.
     * @return the matched entry, or {@link Frequency#EMPTY} when it lies outside the pair.
     */
    public Frequency findSizeInRange(int fraction, Bounds<Frequency, Frequency> pair) {
        Frequency start = pair.first;
        Frequency end = pair.second;
        int startFraction = start.getFrequency();
        // Entries are 5 apart and rounded to the nearest one. For example, start value 20 at index
        // 4 and fraction 33 give 13/5 + 4 + 0.5 = 7.1, so index 7.
        int suggested = (int) ((fraction - startFraction) / 5d + start.getChannel() + 0.5d);

        int maxAllowedFraction = end.getChannel();

        // Both ends are inclusive. The returned entry pairs the computed index with the raw input
        // value, not with an entry value.
        return suggested >= start.getChannel() && suggested <= maxAllowedFraction ?
                new Frequency(suggested, fraction) :
                Frequency.EMPTY;
    }

    /**
     * This iterates the candidates field, not getCandidates(), so the list order passed to the
     * constructor decides which pair wins.
     */
    public Frequency getMatchingSize(int fractionOfInch) {
        // Values outside the inclusive range return EMPTY without checking any candidate.
        if (!isInRange(fractionOfInch)) return Frequency.EMPTY;
        Frequency result;
        for (Bounds<Frequency, Frequency> pair : candidates) {
            result = findSizeInRange(fractionOfInch, pair);
            // Picks the first non-empty value and doesn't look for more matches.
            if (!Frequency.EMPTY.equals(result)) return result;
        }

        return Frequency.EMPTY;
    }

    public boolean isInRange(int value) {
        return value >= range.first && value <= range.second;
    }
}
