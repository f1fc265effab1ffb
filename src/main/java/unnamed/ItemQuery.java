/*
 * Holds a fixed copy of one scan's networks plus the current connection, and answers the screens'
 * queries from it. getItems filters by band and sorts. getSnapshot builds on getItems and folds
 * networks that share a key under their strongest member, then sorts the heads again. Every query
 * returns a fresh list, so callers cannot change the stored scan.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One scan as the screens query it: every network found and the network the device is connected
 * to (SsidInfo.EMPTY when none).
 */
public class ItemQuery {

    public static final ItemQuery EMPTY = new ItemQuery(Collections.<SsidInfo>emptyList(), SsidInfo.EMPTY);

    public final List<SsidInfo> items;
    public final SsidInfo connection;

    public ItemQuery(List<SsidInfo> items, SsidInfo connection) {
        // Copied and then wrapped, so later changes to the caller's list never reach this scan.
        this.items = Collections.unmodifiableList(new ArrayList<>(items));
        this.connection = connection;
    }

    /**
     * The networks of one band in the given order, as a new list the caller may change.
     */
    public List<SsidInfo> getItems(Band band, TestPeriod sortOrder) {
        List<SsidInfo> result = new ArrayList<>();
        for (SsidInfo item : items) {
            if (item.getSignal().getBand() == band) {
                result.add(item);
            }
        }
        // Sorting a filtered copy keeps items in scan order for getAllItems.
        Collections.sort(result, sortOrder.getComparator());
        return result;
    }

    /**
     * Like getItems, but grouped: each group is headed by its strongest network, which carries the
     * others as children, and the heads are in the given order.
     */
    public List<SsidInfo> getSnapshot(Band band, TestPeriod sortOrder, GroupBy groupBy) {
        List<SsidInfo> sorted = getItems(band, sortOrder);
        if (groupBy == GroupBy.NONE) {
            return sorted;
        }
        // LinkedHashMap keeps groups in the order they first appear in the sorted list; NONE
        // returned earlier, so the keys here come from SSID or CHANNEL.
        Map<String, List<SsidInfo>> groups = new LinkedHashMap<>();
        for (SsidInfo item : sorted) {
            String key = groupBy.groupKey(item);
            List<SsidInfo> group = groups.get(key);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(key, group);
            }
            group.add(item);
        }
        List<SsidInfo> result = new ArrayList<>();
        for (List<SsidInfo> group : groups.values()) {
            // Within a group, strength picks the head whatever sortOrder is: three networks named
            // home at -40, -60 and -70 dBm become one entry headed by -40, with the other two as
            // children.
            Collections.sort(group, TestPeriod.STRENGTH.getComparator());
            // For a group of one, subList is empty, so a lone network still becomes a head with no
            // children.
            result.add(new SsidInfo(group.get(0), group.subList(1, group.size())));
        }
        // Heads are sorted again because the head chosen by strength need not be first in its
        // group by sortOrder.
        Collections.sort(result, sortOrder.getComparator());
        return result;
    }

    /**
     * Every network of both bands, in scan order.
     */
    public List<SsidInfo> getAllItems() {
        return new ArrayList<>(items);
    }

    public SsidInfo getConnection() {
        return connection;
    }
}
