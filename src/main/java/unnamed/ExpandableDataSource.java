/*
 * Holds the Wi-Fi networks shown as expandable groups, each with child networks. refresh rebuilds
 * the list in order: record the source, optionally take a snapshot, restore channel selections
 * from the previous backup, load items (optionally narrowed to the selected channel), then filter
 * by the main activity's search text. Every position accessor checks validity first, so bad
 * indexes yield SsidInfo.EMPTY or 0 instead of throwing. Which branches run depends on state in
 * the AccessPointsFragment singleton.
 */
package unnamed;

import com.welvador.aftm.wifianalyzer.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class ExpandableDataSource {
    /**
     * The list currently displayed; loadItems and filter replace it outright.
     */
    public List<SsidInfo> items = new ArrayList<>();
    /**
     * Retaken only while the fragment's filterDialogClosed flag is set.
     */
    public List<SsidInfo> snapshot = new ArrayList<>();
    /**
     * Copied from snapshot at the end of refresh and read by restoreSelection on the next refresh.
     */
    public List<SsidInfo> backup = new ArrayList<>();
    public ItemQuery source;
    public String query = "";
    public MainActivity activity;

    /**
     * Return the child at the given position.
     *
     * @param groupPosition The index of the group item.
     * @return The child, or the empty network if the position is invalid.
     */

    public SsidInfo getChild(int groupPosition, int childPosition) {
        if (!isChildValid(groupPosition, childPosition)) {
            return SsidInfo.EMPTY;
        }

        return items.get(groupPosition).getChildren().get(childPosition);
    }

    /**
     * Return the number of children for a given header.
     *
     * @param groupPosition The header to check for children.
     * @return the number of child elements.
     */

    public int getChildCount(int groupPosition) {
        if (!isGroupValid(groupPosition)) {
            return 0;
        }

        return items.get(groupPosition).getChildren().size();
    }

    /**
     * Filter items based on a search query
     *
     * @param query string query entered by user to filter
     * @return filtered items
     */
    public final List<SsidInfo> filter(List<SsidInfo> wifiNetworks, String query) {
        List<SsidInfo> filteredWifiNetworks = new ArrayList<>();
        for (int i = 0; i < wifiNetworks.size(); i++) {
            // Skips SSIDs shorter than the query, which keeps the prefix substring below in range.
            if (wifiNetworks.get(i).getSsid().toString().length() >= query.length()) {
                // Queries of three or more characters match anywhere in the SSID, ignoring case;
                // shorter ones must be a case-insensitive prefix. For example, "ne" matches
                // "Network" but not "MyNet", while "net" matches both.
                if (query.length() > 2) {
                    if (wifiNetworks.get(i).getSsid().toLowerCase().contains(query.toLowerCase())) {
                        filteredWifiNetworks.add(wifiNetworks.get(i));
                    }

                } else {
                    if (wifiNetworks.get(i).getSsid().substring(0, query.length()).toString().equalsIgnoreCase(query)){
                        filteredWifiNetworks.add(wifiNetworks.get(i));
                    }
                }

            }
        }
        // The ordered result also replaces items, so refresh can ignore the return value. refresh
        // calls this only with a non-empty query, which prioritizeMatches needs.
        items = prioritizeMatches(filteredWifiNetworks, query);
        return items;
    }

    public final boolean isChildValid(int groupPosition, int childPosition) {
        return (isGroupValid(groupPosition) && childPosition >= 0 && childPosition < getChildCount(groupPosition));
    }

    public void loadItems(ItemQuery itemQuery, AppSettings appSettings) {
        // When a channel is selected but no filter is applied, items keep whatever the previous
        // load left in them.
        if (AccessPointsFragment.getInstance().getSelectedChannel() != null) {
            if (AccessPointsFragment.getInstance().isFilterApplied()) {
                List<SsidInfo> selectedFilteredWifiNetworks = new ArrayList<>();
                items = itemQuery.getItems(appSettings.getBand(), appSettings.getSortOrder());
                for (int i = 0; i < items.size(); i++) {
                    // Keeps only networks whose channel equals the selected channel, ignoring
                    // case.
                    if (items.get(i).getSignal().getChannel().equalsIgnoreCase(AccessPointsFragment.getInstance().getSelectedChannel())) {
                        selectedFilteredWifiNetworks.add(items.get(i));
                    }
                }
                items = selectedFilteredWifiNetworks;
            }
        } else {
            items = itemQuery.getItems(appSettings.getBand(), appSettings.getSortOrder());
        }
    }

    public final boolean isGroupValid(int groupPosition) {
        return groupPosition >= 0 && groupPosition < getGroupCount();
    }

    /**
     * Return the item at a specific position.
     *
     * @param groupPosition The position to retrieve.
     * @return The item, or the empty network if the position is invalid.
     */

    public SsidInfo getGroup(int groupPosition) {
        if (!isGroupValid(groupPosition)) {
            return SsidInfo.EMPTY;
        }

        return items.get(groupPosition);
    }

    /**
     * @return The number of header items.
     */

    public int getGroupCount() {
        return items.size();
    }

    /**
     * Refresh the current items in the list.
     */
    public void refresh(ItemQuery itemQuery) {
        source = itemQuery;
        AppContainer app = AppContainer.INSTANCE;
        AppSettings appSettings = app.getSettings();
        if (AccessPointsFragment.getInstance().filterDialogClosed) {
            snapshot = itemQuery.getSnapshot(appSettings.getBand(), appSettings.getSortOrder(), appSettings.getGroupBy());
        }
        // Runs before backup is updated below, so it searches the snapshot saved by an earlier
        // refresh (an empty list on the first refresh).
        restoreSelection(appSettings);
        // The activity is looked up once and then reused, because the search text is read from it.
        if (activity == null) {
            activity = app.getMainActivity();
        }
        query = activity.searchText;
        loadItems(itemQuery, appSettings);
        // An empty query leaves the loaded items unfiltered.
        if (!query.equalsIgnoreCase("") && items != null) {
            filter(items, query);
        }
        if (AccessPointsFragment.getInstance().filterDialogClosed) {
            backup = snapshot;
        }
    }

    public final void restoreSelection(AppSettings appSettings) {
        // Outside the 5 GHz band, the fragment's 2.4 GHz list is replaced by the first backup
        // entry on the selected channel. If no entry matches, the list is left untouched.
        if (!appSettings.getBand().is5Ghz() && (AccessPointsFragment.getInstance().selected2GhzChannel) != null) {
            if (backup != null) {
                for (int i = 0; i < backup.size(); i++) {
                    if (backup.get(i).getSignal().getChannel().toString().equalsIgnoreCase(AccessPointsFragment.getInstance().selected2GhzChannel)) {
                        AccessPointsFragment.getInstance().twoGhzAccessPoints.clear();
                        AccessPointsFragment.getInstance().twoGhzAccessPoints.add(backup.get(i));
                        break;
                    }
                }

            }
        } else if (appSettings.getBand().is5Ghz() && AccessPointsFragment.getInstance().selected5GhzChannel != null) {
            if (backup != null) {
                for (int i = 0; i < backup.size(); i++) {
                    if (backup.get(i).getSignal().getChannel().toString().equalsIgnoreCase(AccessPointsFragment.getInstance().selected5GhzChannel)) {
                        AccessPointsFragment.getInstance().fiveGhzAccessPoints.clear();
                        AccessPointsFragment.getInstance().fiveGhzAccessPoints.add(backup.get(i));
                        break;
                    }
                }
            }
        }
    }

    /**
     * Orders matches in three passes, each appending only entries not yet added: same first
     * character (case-sensitive), then case-insensitive prefix, then case-insensitive substring.
     * For query "net" and input [MyNet, Net5, netX], pass one takes netX, pass two Net5 and pass
     * three MyNet. Entries matching no pass are dropped.
     */
    public final List<SsidInfo> prioritizeMatches(List<SsidInfo> filteredAccessPoints, String query) {
        List<SsidInfo> intermediatePriorityList = new ArrayList<>();
        List<SsidInfo> prioritizedResults = new ArrayList<>();
        //Level1 : checking first character against query
        for (int i = 0; i < filteredAccessPoints.size(); i++) {
            // Needs a non-empty SSID and a non-empty query, or substring throws.
            if (filteredAccessPoints.get(i).getSsid().substring(0, 1).toString().equals(query.substring(0, 1))) {
                intermediatePriorityList.add(filteredAccessPoints.get(i));
            }
        }
        //Level2 : checking any SSID starting with query
        for (int i = 0; i < filteredAccessPoints.size(); i++) {
            if (!intermediatePriorityList.contains(filteredAccessPoints.get(i))) {
                // Needs the SSID to be at least as long as the query; filter guarantees this
                // before calling.
                if (filteredAccessPoints.get(i).getSsid().substring(0, query.length()).toString().equalsIgnoreCase(query)) {
                    intermediatePriorityList.add(filteredAccessPoints.get(i));
                }
            }
        }
        //Level3 : checking SSID contains query
        for (int i = 0; i < filteredAccessPoints.size(); i++) {
            if (!intermediatePriorityList.contains(filteredAccessPoints.get(i))) {
                if (filteredAccessPoints.get(i).getSsid().toLowerCase().contains(query.toLowerCase())) {
                    intermediatePriorityList.add(filteredAccessPoints.get(i));
                }
            }
        }
        // Returns a new list rather than the input or the working list.
        prioritizedResults.addAll(intermediatePriorityList);
        return prioritizedResults;
    }
}
