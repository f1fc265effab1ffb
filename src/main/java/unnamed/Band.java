/*
 * Splits Wi-Fi frequencies into the 2.4 GHz and 5 GHz bands, each with its own WifiChannels table.
 * findByFrequency only tests the 5 GHz table's range. Each subclass supplies the ranges the
 * channel graph pages through, the channel for a frequency, and whether a country code allows a
 * channel. Country codes are trimmed and upper-cased first, so " us" and "US" match.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The two Wi-Fi bands the analyser shows. Each band knows its channel table: which frequency is
 * which channel, which channel ranges the channel graph pages through, and which channels a country
 * allows.
 */
public enum Band {
    GHZ2("2.4 GHz", new TwoGhzChannels()),
    GHZ5("5 GHz", new FiveGhzChannels());

    public final String label;
    public final WifiChannels channels;

    Band(String label, WifiChannels channels) {
        this.label = label;
        this.channels = channels;
    }

    /**
     * The display name, "2.4 GHz" or "5 GHz". Screens compare it with these literals.
     */
    public String getName() {
        return label;
    }

    public boolean is5Ghz() {
        return this == GHZ5;
    }

    public WifiChannels getChannels() {
        return channels;
    }

    /**
     * 5 GHz when the frequency lies in the 5 GHz table's range (4900-5899 MHz), otherwise 2.4 GHz.
     */
    public static Band findByFrequency(int frequency) {
        // For example, 2437 MHz gives GHZ2 and 5180 MHz gives GHZ5. 6000 MHz also gives GHZ2,
        // because anything outside the 5 GHz range falls through to it.
        return GHZ5.channels.isInRange(frequency) ? GHZ5 : GHZ2;
    }

    public static String normalizeCountry(String countryCode) {
        // A null code becomes an empty string, which matches no country list and so gets the
        // default rules. Locale.US avoids locale-specific upper-casing of letters such as i.
        return countryCode == null ? "" : countryCode.trim().toUpperCase(Locale.US);
    }

    /**
     * Channels 1-13 are 5 MHz apart from 2412 MHz; channel 14 sits alone at 2484 MHz. The graph
     * shows all of them in one range.
     */
    public static class TwoGhzChannels extends WifiChannels {
        /**
         * Countries that allow only channels 1-11.
         */
        public static final List<String> ELEVEN_CHANNEL_COUNTRIES = Arrays.asList("US", "CA", "TW", "PR");
        /**
         * One range from channel 1 at 2412 MHz to channel 14 at 2484 MHz.
         */
        public static final List<Bounds<Frequency, Frequency>> GRAPH_RANGES = Collections.singletonList(
                new Bounds<>(new Frequency(1, 2412), new Frequency(14, 2484)));

        public TwoGhzChannels() {
            // Channel 14 needs its own table because it breaks the 5 MHz step: 2412 + 13 × 5 =
            // 2477, not 2484.
            super(new Bounds<>(2400, 2499), Arrays.asList(
                    new Bounds<>(new Frequency(1, 2412), new Frequency(13, 2472)),
                    new Bounds<>(new Frequency(14, 2484), new Frequency(14, 2484))));
        }

        @Override
        public List<Bounds<Frequency, Frequency>> getCandidates() {
            return GRAPH_RANGES;
        }

        /**
         * The single range covers the whole band, so the channel comes from the full table.
         */
        @Override
        public Frequency findChannel(int frequency, Bounds<Frequency, Frequency> pair) {
            return getChannelByFrequency(frequency);
        }

        /**
         * Channel 14 only in Japan; 12 and 13 everywhere but the eleven-channel countries.
         */
        @Override
        public boolean isSupported(String countryCode, int channel) {
            String country = normalizeCountry(countryCode);
            // The range check rejects values such as 0 or 15 before any country rule applies. For
            // example, " us" with channel 12 normalises to US, which is in the eleven-channel
            // list, so the result is false. DE with 13 gives true, and JP with 14 gives true.
            if (channel < 1 || channel > 14) return false;
            if (channel == 14) return "JP".equals(country);
            if (channel > 11) return !ELEVEN_CHANNEL_COUNTRIES.contains(country);
            return true;
        }

        @Override
        public Bounds<Frequency, Frequency> findRangeForCountry(String countryCode) {
            // The country is ignored, since there is only one range.
            return GRAPH_RANGES.get(0);
        }
    }

    /**
     * 5 GHz channel numbers are (frequency - 5000) / 5, and 4.9 GHz ones (frequency - 4000) / 5. The
     * graph pages through four ranges whose upper ends lie three channels past the last channel, so
     * the last peak is drawn whole: 36-67, 100-122, 124-147 and 149-168.
     */
    public static class FiveGhzChannels extends WifiChannels {
        public static final List<Bounds<Frequency, Frequency>> GRAPH_RANGES = Arrays.asList(
                new Bounds<>(new Frequency(36, 5180), new Frequency(67, 5335)),
                new Bounds<>(new Frequency(100, 5500), new Frequency(122, 5610)),
                new Bounds<>(new Frequency(124, 5620), new Frequency(147, 5735)),
                new Bounds<>(new Frequency(149, 5745), new Frequency(168, 5840)));
        /**
         * Only these 25 channels can be supported; for example, channels 38 or 169 give false even
         * though they fall within the table's frequency range.
         */
        public static final Set<Integer> CHANNELS = new TreeSet<>(Arrays.asList(
                36, 40, 44, 48, 52, 56, 60, 64,
                100, 104, 108, 112, 116, 120, 124, 128, 132, 136, 140, 144,
                149, 153, 157, 161, 165));
        /**
         * Channels that a country does not allow; countries not listed allow every channel above.
         */
        public static final Map<String, Set<Integer>> EXCLUDED = new HashMap<>();

        static {
            // Keys are upper-case because lookups always pass through normalizeCountry first.
            EXCLUDED.put("CA", new TreeSet<>(Arrays.asList(120, 124, 128)));
            EXCLUDED.put("CN", new TreeSet<>(Arrays.asList(100, 104, 108, 112, 116, 120, 124, 128, 132, 136, 140, 144)));
            EXCLUDED.put("IL", new TreeSet<>(Arrays.asList(100, 104, 108, 112, 116, 120, 124, 128, 132, 136, 140, 144,
                    149, 153, 157, 161, 165)));
        }

        public FiveGhzChannels() {
            // For example, 5500 MHz maps to (5500 - 5000) / 5 = 100, and 4910 MHz maps to (4910 -
            // 4000) / 5 = 182.
            super(new Bounds<>(4900, 5899), Arrays.asList(
                    new Bounds<>(new Frequency(36, 5180), new Frequency(177, 5885)),
                    new Bounds<>(new Frequency(182, 4910), new Frequency(196, 4980))));
        }

        @Override
        public List<Bounds<Frequency, Frequency>> getCandidates() {
            return GRAPH_RANGES;
        }

        @Override
        public Frequency findChannel(int frequency, Bounds<Frequency, Frequency> pair) {
            // Outside 4900-5899 MHz it returns Frequency.EMPTY without looking at the given range.
            return isInRange(frequency) ? findChannelInRange(frequency, pair) : Frequency.EMPTY;
        }

        @Override
        public boolean isSupported(String countryCode, int channel) {
            Set<Integer> excluded = EXCLUDED.get(normalizeCountry(countryCode));
            // For example, CN with 100 gives false because 100 is in CN's excluded set. CN with 36
            // gives true. Any country with 38 gives false, because 38 is not in CHANNELS.
            return CHANNELS.contains(channel) && (excluded == null || !excluded.contains(channel));
        }

        /**
         * The first graph range whose first channel the country allows, or the first range.
         */
        @Override
        public Bounds<Frequency, Frequency> findRangeForCountry(String countryCode) {
            // Channel 36 is in CHANNELS and in none of the excluded sets, so with these tables the
            // first range is returned for every country.
            for (Bounds<Frequency, Frequency> pair : GRAPH_RANGES) {
                if (isSupported(countryCode, pair.first.getChannel())) {
                    return pair;
                }
            }
            return GRAPH_RANGES.get(0);
        }
    }
}
