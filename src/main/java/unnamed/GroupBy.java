/*
 * Picks how the network list is grouped and gives the key that decides which networks fall into
 * one group.
 */
package unnamed;

/**
 * How the grouped access-point list (ItemQuery.getSnapshot) puts networks together: not at all,
 * by SSID or by channel. The strongest network of a group heads it and the others are its
 * children.
 */
public enum GroupBy {
    NONE,
    SSID,
    CHANNEL;

    /**
     * The key two networks share when they belong to one group; null when nothing is grouped.
     */
    public String groupKey(SsidInfo ssidInfo) {
        switch (this) {
            case SSID:
                // The key is the SSID text, so networks with equal SSIDs land in one group.
                return ssidInfo.getSsid();
            case CHANNEL:
                return ssidInfo.getSignal().getChannel();
            default:
                return null;
        }
    }

    /**
     * Matches the constant name ignoring case, so "ssid" finds SSID; an unknown name returns
     * defaultValue.
     */
    public static GroupBy find(String name, GroupBy defaultValue) {
        for (GroupBy value : values()) {
            if (value.name().equalsIgnoreCase(name)) return value;
        }
        return defaultValue;
    }
}
