/*
 * Backs a list of channel filter rows. The constructor copies the given items and drops duplicate
 * channel names. Unless the fragment marks the current band as default, it then trims the rows to
 * the band of the connected network, and it may fix the list height when there are five or more
 * rows. Each row shows the channel, the value from getCount and how often that channel occurred in
 * the unfiltered input, and it reports clicks to the ItemClickListener. Radio icons on the rows
 * and the fragment's no-filter icon and text are set from the selected filter and band flags, read
 * through AccessPointsFragment.getInstance() at each call.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvador.aftm.R;
import com.welvador.aftm.activity.HomeActivity;
import com.welvador.aftm.wifianalyzer.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class FilterListAdapter extends BaseAdapter {
    public final Context context;
    /**
     * Rows actually shown: names are unique ignoring case and, after applyBandFilter, limited to
     * one band; getCount, getItem, getView and the click handler all index into it.
     */
    public List<NamedCount> displayedItems;
    /**
     * Full copy of the input including duplicates; only countChannel reads it, so row counts
     * reflect how often a channel appeared before deduplication and band filtering.
     */
    public List<NamedCount> allItems;
    public final ItemClickListener listener;
    public final AccessPointsFragment appState;
    /**
     * Views of the most recently built row; getView reassigns both before updateRadioIcons reads
     * imageView, so they only refer to the row being built during that call.
     */
    public LinearLayout linearLayout;
    public ImageView imageView;
    public AppSettings wifiScanner;
    /**
     * Fallback rows appended by applyBandFilter when no displayed row matches the selected
     * channel; the constructor replaces both empty lists with its arguments, which may be null.
     */
    public List<NamedCount> fiveGhzFilterList = new ArrayList<>();
    public List<NamedCount> twoGhzFilterList = new ArrayList<>();

    public FilterListAdapter(Context context,
                             ItemClickListener itemClickListener,
                             List<NamedCount> items,
                             AppSettings appSettings,
                             List<NamedCount> twoGhzFilterList,
                             List<NamedCount> fiveGhzFilterList,
                             LinearLayout layout) {
        displayedItems = new ArrayList<>();
        allItems = new ArrayList<>();
        this.context = context;
        listener = itemClickListener;
        appState = AccessPointsFragment.getInstance();
        this.fiveGhzFilterList = fiveGhzFilterList;
        this.twoGhzFilterList = twoGhzFilterList;
        // Assigned before populateItems because that call reads getBand() on it; in the other
        // order it would throw NullPointerException.
        wifiScanner = appSettings;
        populateItems(items);
        // A failure while sizing, such as a null layout or an activity that is not a MainActivity,
        // is caught and printed, leaving the height as it was; the adapter is still built.
        try {
            if (displayedItems != null) {
                ViewGroup.LayoutParams params = layout.getLayoutParams();
                // Only five or more rows get a fixed height: 200 when the matching compact flag is
                // set (secondaryCompactFilterList on tablets, compactFilterList otherwise), else
                // 400, in pixels as LayoutParams heights are; fewer rows keep the existing height.
                if (displayedItems.size() >= 5) {
                        try {
                            if (((MainActivity) AccessPointsFragment.getInstance().getActivity()).isTablet) {
                                if (HomeActivity.secondaryCompactFilterList) {
                                    params.height = 200;
                                } else {
                                    params.height = 400;
                                }
                            } else {
                                if (HomeActivity.compactFilterList) {
                                    params.height = 200;
                                } else {
                                    params.height = 400;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * allItems gets every entry, while displayedItems gets a new NamedCount for the first entry of
     * each name, compared ignoring case, keeping that entry's count. Example: names 6, 6, 36 give
     * three entries in allItems and displayed rows 6 and 36. An empty list leaves both empty.
     */
    public final void populateItems(List<NamedCount> items) {
        allItems.clear();
        allItems.addAll(items);
        displayedItems.clear();
        for (int i = 0; i < items.size(); i++) {
            if (displayedItems.size() > 0) {
                boolean found = false;
                for (int j = 0; j < displayedItems.size(); j++) {
                    if (displayedItems.get(j).getName().equalsIgnoreCase(items.get(i).getName())) {
                        found = true;
                    }
                }
                if (!found) {
                    displayedItems.add(new NamedCount(items.get(i).getName(), items.get(i).getCount()));
                }
            }else {
                displayedItems.add(new NamedCount(items.get(i).getName(), items.get(i).getCount()));
            }
        }

        // Band filtering is skipped when the fragment flags the current band as default
        // (fiveGhzDefault for 5 GHz, twoGhzDefault for any other band), so then every distinct
        // channel stays visible.
        if (wifiScanner.getBand().is5Ghz()) {
            if (!AccessPointsFragment.getInstance().fiveGhzDefault) {
                applyBandFilter();
            }
        } else {
            if (!AccessPointsFragment.getInstance().twoGhzDefault) {
                applyBandFilter();
            }
        }
    }

    /**
     * show 2.4GHz or 5Ghz filter as per band of current connected network.
     * Note: If null, empty then remove 5 GHz of 2.4 GHz channel as per band of current connected network
     *
     */
    public final void applyBandFilter() {
        // Channel names are parsed as integers and 30 splits the bands: on a non-5 GHz band names
        // above 30 are removed, and on 5 GHz names below 30 are removed; a name of exactly 30
        // survives both. A non-numeric name throws NumberFormatException out of this method and
        // out of populateItems.
        if (!wifiScanner.getBand().is5Ghz()) {
            // With a non-empty fallback list, the scan also checks whether any row's name matches
            // selected5GhzChannel ignoring case; the check runs before the removal in the same
            // pass, so a row that matches and is then removed still counts as found.
            if (twoGhzFilterList != null && twoGhzFilterList.size() > 0) {
                boolean found = false;
                for (int i = 0; i < displayedItems.size(); i++) {
                    if (displayedItems.get(i).getName().toString().equalsIgnoreCase(AccessPointsFragment.
                            getInstance().selected5GhzChannel)) {
                        found = true;
                    }
                    if (Integer.parseInt(displayedItems.get(i).getName()) > 30) {
                        // Removing shifts later rows left, so i is decremented to test the row
                        // that moved into this slot. Example on 2.4 GHz with rows 1, 6, 36: 36 is
                        // removed at index 2 and the loop ends with rows 1 and 6.
                        displayedItems.remove(displayedItems.get(i));
                        i--;
                    }

                }
                if (!found) {
                    // Appends the first fallback entry itself, not a copy, without checking
                    // whether a row of that name is already shown.
                    displayedItems.add(twoGhzFilterList.get(0));
                }
            } else {
                for (int i = 0; i < displayedItems.size(); i++) {
                    if (Integer.parseInt(displayedItems.get(i).getName()) > 30) {
                        displayedItems.remove(displayedItems.get(i));
                        i--;
                    }
                }
            }
        } else {
            // Same scheme as the branch above, matching against selected2GhzChannel and removing
            // rows below 30.
            if (fiveGhzFilterList != null && fiveGhzFilterList.size() > 0) {
                boolean found = false;
                for (int i = 0; i < displayedItems.size(); i++) {
                    if (displayedItems.get(i).getName().toString().equalsIgnoreCase(AccessPointsFragment.
                            getInstance().selected2GhzChannel)) {
                        found = true;
                    }
                    if (Integer.parseInt(displayedItems.get(i).getName()) < 30) {
                        displayedItems.remove(displayedItems.get(i));
                        i--;
                    }

                }

                if (!found) {
                    displayedItems.add(fiveGhzFilterList.get(0));
                }
            } else {
                for (int i = 0; i < displayedItems.size(); i++) {
                    if (Integer.parseInt(displayedItems.get(i).getName()) < 30) {
                        displayedItems.remove(displayedItems.get(i));
                        i--;
                    }
                }
            }
        }
    }

    @Override
    public int getCount() {
        return displayedItems.size();
    }

    @Override
    public Object getItem(int position) {
        return displayedItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is ignored, so no view is recycled.
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewFilterRow = vi.inflate(R.layout.inflate_filter_list_view, null);
        linearLayout = (LinearLayout) viewFilterRow.findViewById(R.id.llFilterListAdapter);
        imageView = (ImageView) viewFilterRow.findViewById(R.id.ivFilterRadio);
        TextView tvChannelNumber = (TextView) viewFilterRow.findViewById(R.id.tvChannelNumber);
        TextView tvFrequencyValue = (TextView) viewFilterRow.findViewById(R.id.tvFrequencyValue);
        TextView tracTxt = (TextView) viewFilterRow.findViewById(R.id.tvFrequencyCount);


        // Must run after the lines above set imageView, since updateRadioIcons and its helpers
        // draw on that field.
        updateRadioIcons(position);

        tvChannelNumber.setText("CH " + displayedItems.get(position).getName());
        tvFrequencyValue.setText("FR " + displayedItems.get(position).getCount());
        // The bracketed number comes from allItems, which keeps duplicates; for input names 6, 6,
        // 36 the row for 6 shows (2).
        tracTxt.setText("(" + countChannel(displayedItems.get(position).getName()) + ")");

        if (linearLayout != null) {
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is fixed when the row is built, but the list is read at click time,
                    // so the item passed is whatever sits at that index then.
                    listener.onItemClick(displayedItems.get(position));
                }
            });
        }

        return viewFilterRow;
    }

    /**
     * Enables or disables different radio icons based on the selected filters and connection band.
     *
     * @param position The position of the item in the list.
     */
    public final void updateRadioIcons(int position) {
        // fiveGhzFiltered is tested first, so twoGhzFiltered is consulted only when it is false;
        // with neither set the row keeps the icon from its layout. With no selected filter, the
        // row gets radio_off and the fragment's matching no-filter icon and text are marked
        // selected: in this branch only on 5 GHz, in the twoGhzFiltered branch only on a band
        // named 2.4 GHz.
        if (AccessPointsFragment.getInstance().fiveGhzFiltered) {
            if (wifiScanner.getBand().is5Ghz()) {
                if (AccessPointsFragment.getInstance().getSelectedFilter() != null) {
                    updateFiveGhzRadio(position);
                } else {
                    imageView.setImageDrawable(context.getResources().getDrawable(R.mipmap.radio_off));
                    AccessPointsFragment.getInstance().fiveGhzFilterIcon.setImageResource(R.mipmap.radio_on);
                    AccessPointsFragment.getInstance().fiveGhzNoFilterText.setTextColor(context.getResources()
                            .getColor(R.color.connected));
                }
            } else {
                // A band that is neither 5 GHz nor named 2.4 GHz (compared ignoring case) leaves
                // all icons untouched.
                if (wifiScanner.getBand().getName().equalsIgnoreCase("2.4 GHz")) {
                    if (AccessPointsFragment.getInstance().getSelectedFilter() != null) {
                        updateTwoGhzRadio(position);
                    }
                }
            }
        } else if (AccessPointsFragment.getInstance().twoGhzFiltered) {
            if (wifiScanner.getBand().is5Ghz()) {
                if (AccessPointsFragment.getInstance().getSelectedFilter() != null) {
                    updateFiveGhzRadio(position);
                }
            } else {
                if (wifiScanner.getBand().getName().equalsIgnoreCase("2.4 GHz")) {
                    if (AccessPointsFragment.getInstance().getSelectedFilter() != null) {
                        updateTwoGhzRadio(position);
                    } else {
                        imageView.setImageDrawable(context.getResources().getDrawable(R.mipmap.radio_off));
                        AccessPointsFragment.getInstance().noFilterIcon.setImageResource(R.mipmap.radio_on);
                        AccessPointsFragment.getInstance().noFilterText.setTextColor(context.getResources().
                                getColor(R.color.connected));
                    }
                }
            }
        }
    }

    /**
     * Updates the selected radio button and text color for 5 GHz.
     *
     * @param position The position of the item in the list.
     */
    public final void updateFiveGhzRadio(int position) {
        // Only the row whose name equals the selected filter, ignoring case, is changed: its icon
        // turns on and the fragment's 5 GHz no-filter icon turns off with white text; other rows
        // keep the layout's default icon. Callers check that getSelectedFilter is non-null first.
        if (AccessPointsFragment.getInstance().getSelectedFilter().equalsIgnoreCase(displayedItems.get(position).getName())) {
            imageView.setImageDrawable(context.getResources().getDrawable(R.mipmap.radio_on));
            AccessPointsFragment.getInstance().fiveGhzFilterIcon.setImageResource(R.mipmap.radio_off);
            AccessPointsFragment.getInstance().fiveGhzNoFilterText.setTextColor(Color.WHITE);
        }
    }

    /**
     * Updates the selected radio button and text color for 2.4 GHz.
     *
     * @param position The position of the item in the list.
     */
    public final void updateTwoGhzRadio(int position) {
        // Same as updateFiveGhzRadio, but it updates the fragment's noFilterIcon and noFilterText
        // instead.
        if (AccessPointsFragment.getInstance().getSelectedFilter().equalsIgnoreCase(displayedItems.get(position).getName())) {
            imageView.setImageDrawable(context.getResources().getDrawable(R.mipmap.radio_on));
            AccessPointsFragment.getInstance().noFilterIcon.setImageResource(R.mipmap.radio_off);
            AccessPointsFragment.getInstance().noFilterText.setTextColor(Color.WHITE);
        }
    }

    /**
     * Counts the entries of allItems whose name equals s ignoring case; it returns 0 for an empty
     * list or no match, and a null s matches nothing.
     */
    public int countChannel(String s) {

        int c = 0;
        for (int i = 0; i < allItems.size(); i++) {
            if (allItems.get(i).getName().equalsIgnoreCase(s)) {
                c++;
            }
        }

        return c;
    }

    /**
     * Receives the NamedCount of the clicked row, taken from displayedItems at click time.
     */
    public interface ItemClickListener {
        void onItemClick(NamedCount filter);
    }
}
