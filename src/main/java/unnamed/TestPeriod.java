/*
 * Three list orders for scanned networks, each carried by its constant as a Comparator over
 * SsidInfo. Every order breaks ties by further fields and falls back to the BSSID last, so two
 * different networks compare equal only when their BSSIDs match ignoring case. find turns a stored
 * name back into a constant.
 */
package unnamed;

import java.util.Comparator;

/**
 * The order in which the analyser lists networks (the second argument of ItemQuery.getItems):
 * by SSID, by signal strength or by channel.
 */
public enum TestPeriod {
    SSID(new Comparator<SsidInfo>() {
        @Override
        public int compare(SsidInfo a, SsidInfo b) {
            // The SSID is compared ignoring case. Within one SSID the stronger signal comes first
            // because b and a are swapped: levels -40 and -70 give compare(-70, -40) < 0, so -40
            // sorts first.
            int c = a.getSsid().compareToIgnoreCase(b.getSsid());
            if (c == 0) c = Integer.compare(b.getSignal().getLevel(), a.getSignal().getLevel());
            return c != 0 ? c : a.getBssid().compareToIgnoreCase(b.getBssid());
        }
    }),
    STRENGTH(new Comparator<SsidInfo>() {
        @Override
        public int compare(SsidInfo a, SsidInfo b) {
            // Strongest first. Equal levels fall back to the SSID and then to the BSSID, both
            // ignoring case.
            int c = Integer.compare(b.getSignal().getLevel(), a.getSignal().getLevel());
            if (c == 0) c = a.getSsid().compareToIgnoreCase(b.getSsid());
            return c != 0 ? c : a.getBssid().compareToIgnoreCase(b.getBssid());
        }
    }),
    CHANNEL(new Comparator<SsidInfo>() {
        @Override
        public int compare(SsidInfo a, SsidInfo b) {
            // Ascending by primary channel number, so channel 1 sorts before channel 6.
            int c = Integer.compare(a.getSignal().getPrimaryChannel().getChannel(),
                    b.getSignal().getPrimaryChannel().getChannel());
            if (c == 0) c = Integer.compare(b.getSignal().getLevel(), a.getSignal().getLevel());
            // On the same channel, the stronger signal first, then the BSSID. The SSID is not used
            // in this order.
            return c != 0 ? c : a.getBssid().compareToIgnoreCase(b.getBssid());
        }
    });

    public final Comparator<SsidInfo> comparator;

    TestPeriod(Comparator<SsidInfo> comparator) {
        this.comparator = comparator;
    }

    public Comparator<SsidInfo> getComparator() {
        return comparator;
    }

    /**
     * The constant with the given name, or the default when the name is unknown.
     */
    public static TestPeriod find(String name, TestPeriod defaultValue) {
        for (TestPeriod value : values()) {
            // The name is matched ignoring case, so "strength" finds STRENGTH. A null name never
            // matches and returns the default.
            if (value.name().equalsIgnoreCase(name)) return value;
        }
        return defaultValue;
    }
}
