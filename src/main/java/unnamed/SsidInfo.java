/*
 * Immutable value object for one Wi-Fi scan entry. Identity depends only on SSID and BSSID, and
 * equals, hashCode and compareTo all agree on this. The constructors normalise nulls and BSSID
 * case so that entries from different scans compare cleanly. A grouping constructor copies a
 * parent's identity and attaches a frozen list of children. Details and Connection carry
 * device-side facts, with EMPTY and NONE as their empty instances.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * One scanned Wi-Fi network: SSID, BSSID, security capabilities, its signal and, for the network
 * the device is connected to, the connection. Two entries are the same network when SSID and BSSID
 * match, whatever their levels, so filter selections survive from one scan to the next.
 */
public class SsidInfo implements Comparable<SsidInfo> {

    /**
     * Blank SSID and BSSID, so EMPTY equals any other entry whose two names are also blank.
     */
    public static final SsidInfo EMPTY = new SsidInfo("", "", "", ResultRange.EMPTY, Details.EMPTY);

    public final String ssid;
    public final String bssid;
    public final String capabilities;
    public final ResultRange signal;
    public final Details details;
    /**
     * Other networks grouped under this one; empty unless the list was grouped.
     */
    public final List<SsidInfo> children;

    public SsidInfo(String ssid, String bssid, String capabilities, ResultRange signal, Details details) {
        // Null strings become "" so that equals, hashCode and compareTo never meet a null.
        this.ssid = ssid == null ? "" : ssid;
        // The BSSID is lower-cased, so "AA:BB:CC:DD:EE:FF" and "aa:bb:cc:dd:ee:ff" from two scans
        // count as the same network.
        this.bssid = bssid == null ? "" : bssid.toLowerCase(Locale.US);
        this.capabilities = capabilities == null ? "" : capabilities;
        this.signal = signal;
        this.details = details;
        this.children = Collections.emptyList();
    }

    /**
     * The same network heading a group of others.
     */
    public SsidInfo(SsidInfo parent, List<SsidInfo> children) {
        // The group takes the parent's identity, so it equals the parent and replaces it in sets
        // and maps.
        this.ssid = parent.ssid;
        this.bssid = parent.bssid;
        this.capabilities = parent.capabilities;
        this.signal = parent.signal;
        this.details = parent.details;
        // Copied and then wrapped, so later changes to the caller's list are not visible through
        // the group, and the group's list cannot be modified.
        this.children = Collections.unmodifiableList(new ArrayList<>(children));
    }

    public String getSsid() {
        return ssid;
    }

    public String getBssid() {
        return bssid;
    }

    /**
     * The strongest security the capabilities announce: WPA3, WPA2, WPA, WEP or Open.
     */
    public String getSecurity() {
        // The order of the checks decides the result. "[RSN-SAE-CCMP]" contains both RSN and SAE
        // and yields WPA3 because SAE is tested first. "[WPA2-PSK-CCMP]" contains WPA and yields
        // WPA2 because WPA2 is tested before WPA.
        String caps = capabilities.toUpperCase(Locale.US);
        if (caps.contains("WPA3") || caps.contains("SAE")) return "WPA3";
        if (caps.contains("WPA2") || caps.contains("RSN")) return "WPA2";
        if (caps.contains("WPA")) return "WPA";
        if (caps.contains("WEP")) return "WEP";
        return "Open";
    }

    public ResultRange getSignal() {
        return signal;
    }

    public Details getDetails() {
        return details;
    }

    /**
     * The series title in the graphs: the SSID, or the BSSID for a hidden network.
     */
    public String getTitle() {
        return ssid.isEmpty() ? bssid : ssid;
    }

    public List<SsidInfo> getChildren() {
        return children;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SsidInfo)) return false;
        SsidInfo other = (SsidInfo) o;
        // Signal, details and children take no part in equality. Two readings of the same network
        // at different levels are therefore equal.
        return ssid.equals(other.ssid) && bssid.equals(other.bssid);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal entries always hash alike.
        return 31 * ssid.hashCode() + bssid.hashCode();
    }

    /**
     * By SSID, then BSSID; consistent with equals, so sorted sets and maps hold one entry per
     * network.
     */
    @Override
    public int compareTo(SsidInfo other) {
        // Case-sensitive on the SSID, unlike the list orders in TestPeriod, which ignore case.
        int c = ssid.compareTo(other.ssid);
        return c != 0 ? c : bssid.compareTo(other.bssid);
    }

    @Override
    public String toString() {
        return "SsidInfo{ssid=" + ssid + ", bssid=" + bssid + ", security=" + getSecurity() + ", " + signal + "}";
    }

    /**
     * Facts that come from the device rather than from the scan.
     */
    public static class Details {
        public static final Details EMPTY = new Details(Connection.NONE);

        public final Connection connection;

        public Details(Connection connection) {
            this.connection = connection;
        }

        public Connection getConnection() {
            return connection;
        }
    }

    /**
     * The device's connection to a network; NONE when it is not connected to it.
     */
    public static class Connection {
        /**
         * Its BSSID is empty, so isConnected is false, and -1 marks the link speed as unknown.
         */
        public static final Connection NONE = new Connection("", "", "", -1);

        public final String ssid;
        public final String bssid;
        public final String ipAddress;
        public final int linkSpeed;

        public Connection(String ssid, String bssid, String ipAddress, int linkSpeed) {
            this.ssid = ssid == null ? "" : ssid;
            // Lower-cased in the same way as SsidInfo.bssid, so a connection BSSID can be compared
            // directly with a scan entry's BSSID.
            this.bssid = bssid == null ? "" : bssid.toLowerCase(Locale.US);
            this.ipAddress = ipAddress == null ? "" : ipAddress;
            this.linkSpeed = linkSpeed;
        }

        public boolean isConnected() {
            // Decided by the BSSID alone. A connection that has an SSID but an empty BSSID counts
            // as not connected.
            return !bssid.isEmpty();
        }

        public String getIpAddress() {
            return ipAddress;
        }

        /**
         * Link speed in Mbps, -1 when unknown.
         */
        public int getLinkSpeed() {
            return linkSpeed;
        }
    }
}
