/*
 * Shows Wi-Fi signal graphs with navigation buttons for channel ranges, plus a modal dialog for
 * choosing which networks to show, kept separately for the 2.4 GHz and 5 GHz bands. onCreateView
 * builds a ServerButtonController and a GraphProvider, adds their buttons and graph views to the
 * layout, and registers the provider with the shared scanner; the provider is unregistered on the
 * next view build or in onDestroy. Opening the dialog pauses the scanner and lists the provider's
 * current networks together with earlier selections. Item taps toggle entries in the static
 * checked lists, and OK or Cancel resumes the scanner and then commits or restores those choices
 * in the per-band selected lists. For 5 GHz, the range on screen is found by comparing the channel
 * pair's first channel with the controller's four minimum channels, and that match picks both a
 * frequency window and one of four show-all flags.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvador.aftm.R;
import com.jjoe64.graphview.GraphView;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the seek bar listener, as the click listener for the filter button and both show-all
 * rows, and as the item listener handed to each ServerFilterAdapter built in updateAdapter.
 */
public class WifiChannelGraphFragment extends Fragment
        implements android.widget.SeekBar.OnSeekBarChangeListener, View.OnClickListener,
        ServerFilterAdapter.ItemSelectionListener {

    /**
     * Holds the object returned by getInstance. It is set only there, so a fragment created any
     * other way is not stored here.
     */
    public static WifiChannelGraphFragment instance;

    /**
     * Once the dialog has this many networks or more, the list container's height is fixed to
     * FILTER_LIST_HEIGHT. With fewer, the layout's own height is kept.
     */
    private static final int FILTER_LIST_MAX_VISIBLE_ITEMS = 5;
    /**
     * Assigned to LayoutParams.height, so it is a size in pixels rather than in dp.
     */
    private static final int FILTER_LIST_HEIGHT = 400;

    public Context activity;
    public AppSettings bandManager;

    public View rootView;

    public ServerButtonController channelModel;
    public GraphProvider graphProvider;

    public ServerFilterAdapter filterAdapter;
    public WifiScanData scanData;

    public Dialog filterDialog;
    public TextView channelTimeText;

    public LinearLayout navigationLayout;
    public static RecyclerView ssidRecyclerView;

    public LinearLayout filterSsidButton;
    public LinearLayout graphRefreshLayout;
    public LinearLayout layout5Ghz, layout2Ghz;
    public LinearLayout filterListLayout, noFilterLayout, noFilter5GhzLayout;
    public ImageView noFilterImage, filteredImage;

    /**
     * Copies of isAll5Ghz and isAll2Ghz taken when the dialog opens. Cancel restores from them
     * only when the band has no saved selection.
     */
    public boolean savedNoFilter5Ghz, savedNoFilter2Ghz;
    public boolean is5GhzSelected;
    /**
     * Static and never set in this class. When true, updateFilterState leaves show-all unchecked
     * even though nothing is selected for the band.
     */
    public static boolean noFilter2GhzInitial = false;
    public static boolean noFilter5GhzInitial = false;

    /**
     * The networks the open dialog lists. It is rebuilt each time the dialog opens, and its size
     * is compared with the checked list to decide whether show-all is ticked.
     */
    public List<SsidInfo> currentSsidList;

    public TextView noFilterText, noFilter5GhzText;
    public CheckBox filter5GhzCheckBox, noFilterCheckBox;
    public ListView filterListView;

    /**
     * Set on each view build and by applyChannelFilter. This class never reads it.
     */
    public boolean needsGraphRefresh = true;
    public boolean pendingRefresh = true;
    public double scrollOffset = 0;

    /**
     * Per-band selections committed by the OK button. A non-empty list marks the band as filtered
     * in updateVisibility and pre-fills the checked list when the dialog reopens.
     */
    public List<SsidInfo> selectedChannels2Ghz = new ArrayList<>();
    public List<SsidInfo> selectedChannels5Ghz = new ArrayList<>();

    /**
     * Show-all state of the dialog checkboxes for each band. OK reads it to decide between
     * clearing the selection and storing the checked networks.
     */
    public boolean isAll5Ghz = true;
    public boolean isAll2Ghz = true;

    /**
     * 5 GHz selections across every range. syncSelectedChannels and removeChannels rewrite only
     * the entries inside the current range, and applyChannelFilter reads it back when the range
     * changes.
     */
    public List<SsidInfo> selectedChannels = new ArrayList<>();
    /**
     * Working set of ticked networks while the dialog is open. These lists are static, so they are
     * shared by every instance of this fragment.
     */
    public static List<SsidInfo> checkedList5Ghz = new ArrayList<>();
    public static List<SsidInfo> checkedList2Ghz = new ArrayList<>();

    // "Show all" state per 5 GHz navigation range
    public boolean tabChecked1 = true;
    public boolean tabChecked2 = true;
    public boolean tabChecked3 = true;
    public boolean tabChecked4 = true;

    /**
     * Last seek bar position from onProgressChanged. It is static, so it outlives a view rebuild.
     */
    public static int currentProgress;
    // 5 GHz frequency sub-ranges in MHz, one per navigation range
    public int min5GhzBand1 = 5180, max5GhzBand1 = 5335;
    public int min5GhzBand2 = 5500, max5GhzBand2 = 5620;
    /**
     * Bounds are inclusive at both ends, so a signal at 5620 MHz passes the checks for both this
     * range and the one above.
     */
    public int min5GhzBand3 = 5620, max5GhzBand3 = 5735;
    public int min5GhzBand4 = 5745, max5GhzBand4 = 5840;

    public List<SsidInfo> unusedChannelList = new ArrayList<>();

    /**
     * False means the next checkNoFilter call for that band copies every network in
     * currentSsidList into the checked list. Clicking a show-all row clears the flag first so that
     * all entries get ticked. removeUnselected sets it so that a later checkNoFilter leaves the
     * checked list as it is.
     */
    public boolean changed2Ghz = false;
    public boolean changed5Ghz = false;

    /**
     * Creates the shared instance on first call and returns the same object afterwards.
     */
    public static WifiChannelGraphFragment getInstance() {
        if (instance == null) instance = new WifiChannelGraphFragment();
        return instance;
    }

    /**
     * Shows the checkbox row that matches the current band, hides the other one, and unticks it.
     * For 5 GHz it also clears the show-all flag of the range on screen through markTabUnset, so
     * applyDefaultTab later treats that range as filtered.
     */
    public final void showNoFilterUnchecked() {
        if (bandManager.getBand().is5Ghz()) {
            filter5GhzCheckBox.setVisibility(View.VISIBLE);
            noFilter5GhzText.setVisibility(View.VISIBLE);

            noFilterCheckBox.setVisibility(View.GONE);
            noFilterText.setVisibility(View.GONE);

            filter5GhzCheckBox.setChecked(false);
            filter5GhzCheckBox.setButtonDrawable(activity.getResources().getDrawable(R.mipmap.check_off));
            isAll5Ghz = false;
            markTabUnset();
            noFilter5GhzText.setTextColor(activity.getResources().getColor(R.color.white));

        } else {
            filter5GhzCheckBox.setVisibility(View.GONE);
            noFilter5GhzText.setVisibility(View.GONE);

            noFilterCheckBox.setVisibility(View.VISIBLE);
            noFilterText.setVisibility(View.VISIBLE);

            noFilterCheckBox.setChecked(false);
            noFilterCheckBox.setButtonDrawable(activity.getResources().getDrawable(R.mipmap.check_off));
            isAll2Ghz = false;
            noFilterText.setTextColor(activity.getResources().getColor(R.color.white));
        }
    }

    /**
     * Chooses the checkbox state when the dialog opens or after an entry is removed. A band with
     * saved selections, or whose static initial flag is set, shows show-all unchecked. An empty
     * band with the flag clear shows it checked, which may also seed the checked list through
     * checkNoFilter.
     */
    public final void updateFilterState() {
        if (bandManager.getBand().is5Ghz()) {
            if (selectedChannels5Ghz.size() > 0) {
                showNoFilterUnchecked();
            } else if (noFilter5GhzInitial) {
                showNoFilterUnchecked();
            } else {
                checkNoFilter();
            }
        } else {
            if (selectedChannels2Ghz.size() > 0) {
                showNoFilterUnchecked();
            } else if (noFilter2GhzInitial) {
                showNoFilterUnchecked();
            } else {
                checkNoFilter();
            }
        }
    }

    /**
     * Ticks the show-all checkbox for the current band and sets its show-all flag. The 5 GHz
     * branch runs only after the dialog has created filter5GhzCheckBox, while the 2.4 GHz branch
     * uses its views without that check. For 5 GHz, markChannelTab also sets the flag of the range
     * on screen.
     */
    public final void checkNoFilter() {
        if (bandManager.getBand().is5Ghz()) {
            if (filter5GhzCheckBox != null) {
                filter5GhzCheckBox.setVisibility(View.VISIBLE);
                noFilter5GhzText.setVisibility(View.VISIBLE);
                noFilterCheckBox.setVisibility(View.GONE);
                noFilterText.setVisibility(View.GONE);
                filter5GhzCheckBox.setChecked(true);
                filter5GhzCheckBox.setButtonDrawable(activity.getResources().getDrawable(R.mipmap.check_on));
                isAll5Ghz = true;
                markChannelTab();

                // Seeds the checked list only once per reset of changed5Ghz. A later call keeps
                // whatever the user has unticked. The null checks skip seeding if the dialog has
                // never built currentSsidList.
                if (!changed5Ghz) {
                    changed5Ghz = true;
                    if (checkedList5Ghz != null && currentSsidList != null) {
                        checkedList5Ghz.clear();
                        checkedList5Ghz.addAll(currentSsidList);
                    }
                }
                noFilter5GhzText.setTextColor(activity.getResources().getColor(R.color.checked_color));
            }
        } else {
            filter5GhzCheckBox.setVisibility(View.GONE);
            noFilter5GhzText.setVisibility(View.GONE);
            noFilterCheckBox.setVisibility(View.VISIBLE);
            noFilterText.setVisibility(View.VISIBLE);
            noFilterCheckBox.setChecked(true);
            noFilterCheckBox.setButtonDrawable(activity.getResources().getDrawable(R.mipmap.check_on));
            isAll2Ghz = true;

            if (!changed2Ghz) {
                changed2Ghz = true;
                if (checkedList2Ghz != null && currentSsidList != null) {
                    checkedList2Ghz.clear();
                    checkedList2Ghz.addAll(currentSsidList);
                }
            }
            noFilterText.setTextColor(activity.getResources().getColor(R.color.checked_color));
        }
    }

    /**
     * Maps the range on screen to its flag by matching the first channel: lowMin to tabChecked1,
     * midMin to tabChecked2, highMin to tabChecked4, and topMin to tabChecked3. A channel matching
     * none of the four changes nothing.
     */
    public final void markChannelTab() {
        if (channelModel.presenter.getChannelPair().first.getChannel() == channelModel.lowMin) {
            tabChecked1 = true;
        } else if (channelModel.presenter.getChannelPair().first.getChannel() == channelModel.midMin) {
            tabChecked2 = true;
        } else if (channelModel.presenter.getChannelPair().first.getChannel() == channelModel.highMin) {
            tabChecked4 = true;
        } else if (channelModel.presenter.getChannelPair().first.getChannel() == channelModel.topMin) {
            tabChecked3 = true;
        }
    }

    /**
     * Clears the same flag that markChannelTab would set for the range on screen, using the same
     * mapping from minimum channel to flag.
     */
    public final void markTabUnset() {
        if (channelModel.presenter.getChannelPair().first.getChannel() == channelModel.lowMin) {
            tabChecked1 = false;
        } else if (channelModel.presenter.getChannelPair().first.getChannel() == channelModel.midMin) {
            tabChecked2 = false;
        } else if (channelModel.presenter.getChannelPair().first.getChannel() == channelModel.highMin) {
            tabChecked4 = false;
        } else if (channelModel.presenter.getChannelPair().first.getChannel() == channelModel.topMin) {
            tabChecked3 = false;
        }
    }

    /**
     * Returns a new list holding only the networks whose frequency lies in the window for the
     * range on screen. For example, with the first channel equal to lowMin, 5200 MHz passes
     * because 5180 ≤ 5200 ≤ 5335, while 5745 MHz is dropped. If the first channel matches none of
     * the four minimums, the result is empty.
     */
    public final List<SsidInfo> filterByBand(List<SsidInfo> list) {
        List<SsidInfo> filtered = new ArrayList<>();

        if (channelModel.presenter.getChannelPair().first.getChannel() == channelModel.lowMin) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getSignal().getFrequency() >= min5GhzBand1
                        && list.get(i).getSignal().getFrequency() <= max5GhzBand1) {
                    filtered.add(list.get(i));
                }
            }
        } else if (channelModel.presenter.getChannelPair().first.getChannel() == channelModel.midMin) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getSignal().getFrequency() >= min5GhzBand2
                        && list.get(i).getSignal().getFrequency() <= max5GhzBand2) {
                    filtered.add(list.get(i));
                }
            }
        } else if (channelModel.presenter.getChannelPair().first.getChannel() == channelModel.highMin) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getSignal().getFrequency() >= min5GhzBand3
                        && list.get(i).getSignal().getFrequency() <= max5GhzBand3) {
                    filtered.add(list.get(i));
                }
            }
        } else if (channelModel.presenter.getChannelPair().first.getChannel() == channelModel.topMin) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getSignal().getFrequency() >= min5GhzBand4
                        && list.get(i).getSignal().getFrequency() <= max5GhzBand4) {
                    filtered.add(list.get(i));
                }
            }
        }

        return filtered;
    }

    /**
     * Loads the stored settings so that getBand reflects them. It is called from onCreate right
     * after AppSettings is built.
     */
    public final void initBandManager() {
        bandManager.load();
    }

    /**
     * Reads the band from AppContainer's settings rather than from bandManager, and caches the
     * answer in is5GhzSelected before returning it.
     */
    public boolean isFiveGhzSelected() {
        if (AppContainer.INSTANCE.getSettings().getBand().is5Ghz()) {
            is5GhzSelected = true;
        } else {
            is5GhzSelected = false;
        }
        return is5GhzSelected;
    }

    /**
     * The first list is checked in 2.4 GHz mode and the second in 5 GHz mode. Membership uses
     * SsidInfo's equals through List.contains.
     */
    public final boolean isSsidSelected(List<SsidInfo> list, List<SsidInfo> list2, SsidInfo network) {
        if (bandManager.getBand().is5Ghz()) {
            return list2.contains(network);
        } else {
            return list.contains(network);
        }
    }

    /**
     * Appends to the given list, in place, every saved selection of the current band that it does
     * not already contain, and returns the same list. Networks picked earlier therefore stay
     * listed after they drop out of the scan.
     */
    public final List<SsidInfo> mergeSelected(List<SsidInfo> list) {
        if (bandManager.getBand().is5Ghz()) {
            for (int i = 0; i < selectedChannels5Ghz.size(); i++) {
                if (!list.contains(selectedChannels5Ghz.get(i))) {
                    list.add(selectedChannels5Ghz.get(i));
                }
            }
        } else {
            for (int i = 0; i < selectedChannels2Ghz.size(); i++) {
                if (!list.contains(selectedChannels2Ghz.get(i))) {
                    list.add(selectedChannels2Ghz.get(i));
                }
            }
        }
        return list;
    }

    /**
     * Builds the filter dialog for the current band. Scanning is paused before the network list is
     * taken so that it does not change while the user edits it.
     */
    public final void showFilterDialog() {
        pauseScanning();

        // Kept so that Cancel can restore the show-all state when the band has no saved
        // selections.
        savedNoFilter5Ghz = isAll5Ghz;
        savedNoFilter2Ghz = isAll2Ghz;

        filterDialog = new Dialog(getActivity());
        filterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        filterDialog.setContentView(R.layout.pop_up_for_ssid_filter);
        // The dialog cannot be dismissed by tapping outside it or by pressing back, so only OK or
        // Cancel closes it, and both of them resume scanning.
        filterDialog.setCanceledOnTouchOutside(false);
        filterDialog.setCancelable(false);

        Button btnCancel = filterDialog.findViewById(R.id.buttonCancel);
        Button btnOk = filterDialog.findViewById(R.id.buttonOk);
        filterListLayout = filterDialog.findViewById(R.id.llFilterList);
        noFilterLayout = filterDialog.findViewById(R.id.llNoFilter);
        noFilter5GhzLayout = filterDialog.findViewById(R.id.ll5GhzNoFilter);
        noFilterCheckBox = filterDialog.findViewById(R.id.ivNoFilter);
        noFilterText = filterDialog.findViewById(R.id.tvNoFilter);
        filter5GhzCheckBox = filterDialog.findViewById(R.id.iv5GhzFilter);
        noFilter5GhzText = filterDialog.findViewById(R.id.tv5GhzNoFilter);
        filterListView = filterDialog.findViewById(R.id.lvFilterListView);

        noFilterText.setText("Show All");
        noFilter5GhzText.setText("Show All");

        noFilterLayout.setOnClickListener(this);
        noFilter5GhzLayout.setOnClickListener(this);
        // The checkboxes are not clickable themselves, so taps go to the surrounding rows, which
        // onClick handles.
        filter5GhzCheckBox.setClickable(false);
        noFilterCheckBox.setClickable(false);

        currentSsidList = new ArrayList<>();
        List<SsidInfo> unused = new ArrayList<>();
        List<SsidInfo> data = graphProvider.ssidList;

        ViewGroup.LayoutParams params = filterListLayout.getLayoutParams();
        if (data.size() >= FILTER_LIST_MAX_VISIBLE_ITEMS) {
            params.height = FILTER_LIST_HEIGHT;
        }

        // Copies the provider's list so that the merge and the range filter below do not change
        // graphProvider.ssidList.
        for (int i = 0; i < data.size(); i++) {
            currentSsidList.add(data.get(i));
        }

        currentSsidList = mergeSelected(currentSsidList);

        // For 5 GHz, only networks in the range on screen are offered. Merged selections from
        // other ranges are removed here as well.
        if (bandManager.getBand().is5Ghz()) {
            currentSsidList = filterByBand(currentSsidList);
        }

        updateFilterState();

        // Pre-fills the checked list. Saved selections take priority; otherwise, with show-all on,
        // every listed network starts ticked. With neither, the static list keeps its earlier
        // contents.
        if (bandManager.getBand().is5Ghz()) {
            if (selectedChannels5Ghz.size() > 0) {
                checkedList5Ghz.clear();
                checkedList5Ghz.addAll(selectedChannels5Ghz);
            } else if (isAll5Ghz) {
                checkedList5Ghz.clear();
                checkedList5Ghz.addAll(currentSsidList);
            }
        } else {
            if (selectedChannels2Ghz.size() > 0) {
                checkedList2Ghz.clear();
                checkedList2Ghz.addAll(selectedChannels2Ghz);
            } else if (isAll2Ghz) {
                checkedList2Ghz.clear();
                checkedList2Ghz.addAll(currentSsidList);
            }
        }

        updateAdapter(currentSsidList);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resumes the scanner before the selection is applied.
                commitScan();

                if (getBandManager(WifiChannelGraphFragment.this).getBand().is5Ghz()) {
                    // With show-all on, the band's selection is cleared, and removeChannels drops
                    // this range's entries from selectedChannels. Otherwise the checked networks
                    // become the selection, and syncSelectedChannels writes them into
                    // selectedChannels for this range. The 2.4 GHz branch only updates
                    // selectedChannels2Ghz.
                    if (isAll5Ghz) {
                        selectedChannels5Ghz.clear();
                        checkedList5Ghz.clear();
                        refreshChannels(WifiChannelGraphFragment.this);
                    } else {
                        selectedChannels5Ghz.clear();
                        selectedChannels5Ghz.addAll(checkedList5Ghz);
                        saveChannels(WifiChannelGraphFragment.this);
                    }
                } else {
                    if (isAll2Ghz) {
                        selectedChannels2Ghz.clear();
                        checkedList2Ghz.clear();
                    } else {
                        selectedChannels2Ghz.clear();
                        selectedChannels2Ghz.addAll(checkedList2Ghz);
                    }
                }

                // Updates the filter icon on the main view for the committed state before the
                // dialog closes.
                updateVisibility(getBandManager(WifiChannelGraphFragment.this).getBand().getName());
                getFilterDialog(WifiChannelGraphFragment.this).dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel also resumes scanning. With saved selections, they are added back to the
                // checked list without clearing it first. Otherwise the list is emptied and the
                // show-all flag returns to its value from when the dialog opened.
                commitScan();

                if (getBandManager(WifiChannelGraphFragment.this).getBand().is5Ghz()) {
                    if (selectedChannels5Ghz.size() > 0) {
                        checkedList5Ghz.addAll(selectedChannels5Ghz);
                    } else {
                        checkedList5Ghz.clear();
                        isAll5Ghz = savedNoFilter5Ghz;
                    }
                } else {
                    if (selectedChannels2Ghz.size() > 0) {
                        checkedList2Ghz.addAll(selectedChannels2Ghz);
                    } else {
                        checkedList2Ghz.clear();
                        isAll2Ghz = savedNoFilter2Ghz;
                    }
                }

                updateVisibility(getBandManager(WifiChannelGraphFragment.this).getBand().getName());
                getFilterDialog(WifiChannelGraphFragment.this).dismiss();
            }
        });

        // Avoids calling show on a dialog that is already on screen.
        if (!filterDialog.isShowing()) {
            filterDialog.show();
        }
    }

    /**
     * Pauses the shared scanner while the dialog is open. The scanner's resume call is made from
     * commitScan.
     */
    public void pauseScanning() {
        AppContainer.INSTANCE.getScanner().pause();
    }

    /**
     * Asks the shared scanner to update. It is called from onResume.
     */
    public final void resumeScanning() {
        AppContainer.INSTANCE.getScanner().update();
    }

    public void commitScan() {
        AppContainer.INSTANCE.getScanner().resume();
    }

    /**
     * Rebuilds the 5 GHz filter state for the range now shown. The range bounds are the inclusive
     * frequencies of channelRange's first and second entries. When selectedChannels has entries,
     * selectedChannels5Ghz is cleared and refilled with the entries found.
     */
    public void applyChannelFilter() {
        // Sets these on the object returned by getInstance rather than on this one.
        WifiChannelGraphFragment.getInstance().scrollOffset = 0;
        WifiChannelGraphFragment.getInstance().needsGraphRefresh = true;

        // Stays true unless some stored 5 GHz selection lies in the new range. In that case the
        // range's show-all flag decides the state through applyDefaultTab.
        boolean usingDefaultFilter = true;

        if (selectedChannels.size() > 0) {
            checkedList5Ghz.clear();
            selectedChannels5Ghz.clear();

            for (int i = 0; i < selectedChannels.size(); i++) {
                // The window here comes from the channel pair's frequencies, inclusive at both
                // ends, not from the fixed min5GhzBand and max5GhzBand fields used elsewhere.
                if (selectedChannels.get(i).getSignal().getFrequency() >= channelModel.presenter.getChannelPair().first.getFrequency()
                        && selectedChannels.get(i).getSignal().getFrequency() <= channelModel.presenter.getChannelPair().second.getFrequency()) {
                    usingDefaultFilter = false;
                    checkedList5Ghz.add(selectedChannels.get(i));
                    selectedChannels5Ghz.add(selectedChannels.get(i));
                }
            }
        }

        // No match means the range has no stored selection, so applyDefaultTab picks the icon from
        // the range's flag. A match shows the filtered icon and unticks show-all.
        if (usingDefaultFilter) {
            applyDefaultTab();
        } else {
            showNoFilterUnchecked();
            filteredImage.setVisibility(View.VISIBLE);
            noFilterImage.setVisibility(View.GONE);
        }
    }

    /**
     * Detaching and reattaching the shared instance makes the framework run onCreateView again,
     * which rebuilds the graphs, the navigation, and the provider registration. Nothing happens
     * while the fragment is not attached to an activity.
     */
    public void refreshFragment() {
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager()
                    .beginTransaction().detach(getInstance()).attach(getInstance()).commit();
        }
    }

    /**
     * Static helpers that the dialog's anonymous listeners use to reach this fragment's methods
     * and fields.
     */
    public static void refreshChannels(WifiChannelGraphFragment fragment) {
        fragment.removeChannels();
    }

    public static void saveChannels(WifiChannelGraphFragment fragment) {
        fragment.syncSelectedChannels();
    }

    public static AppSettings getBandManager(WifiChannelGraphFragment fragment) {
        return fragment.bandManager;
    }

    public static Dialog getFilterDialog(WifiChannelGraphFragment fragment) {
        return fragment.filterDialog;
    }

    /**
     * Acts only when the unticked network is missing from the provider's current list, which means
     * it was shown only because it had been selected earlier. It is then dropped from its band's
     * selection, and the dialog list is rebuilt without it. A network still present in the scan is
     * just unticked by the caller.
     */
    public final void removeUnselected(SsidInfo network) {
        List<SsidInfo> list = new ArrayList<>();
        list.addAll(graphProvider.ssidList);

        // Setting the changed flag stops updateFilterState's call to checkNoFilter from re-ticking
        // every listed network.
        if (!list.contains(network)) {
            if (bandManager.getBand().is5Ghz()) {
                changed5Ghz = true;
            } else {
                changed2Ghz = true;
            }

            // The list to remove from is chosen by the network's own band, while the changed flag
            // above follows the band shown in the app.
            if (network.getSignal().getBand().is5Ghz()) {
                selectedChannels5Ghz.remove(network);
            } else {
                selectedChannels2Ghz.remove(network);
            }

            list = mergeSelected(list);

            if (bandManager.getBand().is5Ghz()) {
                list = filterByBand(list);
            }

            updateFilterState();
            updateAdapter(list);
        }
    }

    /**
     * Removes every entry of selectedChannels that falls in the current range's fixed window and
     * leaves selections from other ranges alone. The removal works on a copy, which then replaces
     * the field, so the loop over the old list is not disturbed. If no range matches, the list
     * stays as it is.
     */
    public final void removeChannels() {
        if (channelModel.presenter.getChannelPair().first.getChannel() == channelModel.lowMin) {
            List<SsidInfo> list = new ArrayList<>();
            list.addAll(selectedChannels);

            for (int i = 0; i < selectedChannels.size(); i++) {
                if (selectedChannels.get(i).getSignal().getFrequency() >= min5GhzBand1
                        && selectedChannels.get(i).getSignal().getFrequency() <= max5GhzBand1) {
                    list.remove(selectedChannels.get(i));
                }
            }

            selectedChannels = list;

        } else if (channelModel.presenter.getChannelPair().first.getChannel() == channelModel.midMin) {
            List<SsidInfo> list = new ArrayList<>();
            list.addAll(selectedChannels);

            for (int i = 0; i < selectedChannels.size(); i++) {
                if (selectedChannels.get(i).getSignal().getFrequency() >= min5GhzBand2
                        && selectedChannels.get(i).getSignal().getFrequency() <= max5GhzBand2) {
                    list.remove(selectedChannels.get(i));
                }
            }

            selectedChannels = list;

        } else if (channelModel.presenter.getChannelPair().first.getChannel() == channelModel.highMin) {
            List<SsidInfo> list = new ArrayList<>();
            list.addAll(selectedChannels);

            for (int i = 0; i < selectedChannels.size(); i++) {
                if (selectedChannels.get(i).getSignal().getFrequency() >= min5GhzBand3
                        && selectedChannels.get(i).getSignal().getFrequency() <= max5GhzBand3) {
                    list.remove(selectedChannels.get(i));
                }
            }

            selectedChannels = list;

        } else if (channelModel.presenter.getChannelPair().first.getChannel() == channelModel.topMin) {
            List<SsidInfo> list = new ArrayList<>();
            list.addAll(selectedChannels);

            for (int i = 0; i < selectedChannels.size(); i++) {
                if (selectedChannels.get(i).getSignal().getFrequency() >= min5GhzBand4
                        && selectedChannels.get(i).getSignal().getFrequency() <= max5GhzBand4) {
                    list.remove(selectedChannels.get(i));
                }
            }

            selectedChannels = list;
        }
    }

    /**
     * Builds a new adapter on each call rather than updating the existing one, so filterAdapter
     * always refers to the list most recently shown.
     */
    public final void updateAdapter(List<SsidInfo> list) {
        filterAdapter = new ServerFilterAdapter(getActivity(), this, list, bandManager);
        filterListView.setAdapter(filterAdapter);
    }

    /**
     * Used when the new range has no stored selection. If the range's flag is false, it shows the
     * filtered icon and turns show-all off. Otherwise it clears the 5 GHz checked and selected
     * lists, ticks show-all, and shows the unfiltered icon. The flags follow the same mapping as
     * markChannelTab.
     */
    public final void applyDefaultTab() {
        if (channelModel.presenter.getChannelPair().first.getChannel() == channelModel.lowMin) {
            if (!tabChecked1) {
                isAll5Ghz = false;
                filteredImage.setVisibility(View.VISIBLE);
                noFilterImage.setVisibility(View.GONE);
            } else {
                // The lists are cleared before checkNoFilter, so if changed5Ghz is still false
                // that call seeds the checked list with currentSsidList.
                checkedList5Ghz.clear();
                selectedChannels5Ghz.clear();
                checkNoFilter();
                filteredImage.setVisibility(View.GONE);
                noFilterImage.setVisibility(View.VISIBLE);
            }

        } else if (channelModel.presenter.getChannelPair().first.getChannel() == channelModel.midMin) {
            if (!tabChecked2) {
                isAll5Ghz = false;
                filteredImage.setVisibility(View.VISIBLE);
                noFilterImage.setVisibility(View.GONE);
            } else {
                checkedList5Ghz.clear();
                selectedChannels5Ghz.clear();
                checkNoFilter();
                filteredImage.setVisibility(View.GONE);
                noFilterImage.setVisibility(View.VISIBLE);
            }

        } else if (channelModel.presenter.getChannelPair().first.getChannel() == channelModel.highMin) {
            if (!tabChecked4) {
                isAll5Ghz = false;
                filteredImage.setVisibility(View.VISIBLE);
                noFilterImage.setVisibility(View.GONE);
            } else {
                checkedList5Ghz.clear();
                selectedChannels5Ghz.clear();
                checkNoFilter();
                filteredImage.setVisibility(View.GONE);
                noFilterImage.setVisibility(View.VISIBLE);
            }

        } else if (channelModel.presenter.getChannelPair().first.getChannel() == channelModel.topMin) {
            if (!tabChecked3) {
                isAll5Ghz = false;
                filteredImage.setVisibility(View.VISIBLE);
                noFilterImage.setVisibility(View.GONE);
            } else {
                checkedList5Ghz.clear();
                selectedChannels5Ghz.clear();
                checkNoFilter();
                filteredImage.setVisibility(View.GONE);
                noFilterImage.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Toggles the tapped network in the current band's checked list. show-all is then ticked only
     * when every listed network is checked. For example, 3 checked out of 3 listed calls
     * checkNoFilter, while 2 out of 3 unticks it.
     */
    @Override
    public void onItemSelected(SsidInfo network) {
        if (isSsidSelected(checkedList2Ghz, checkedList5Ghz, network)) {
            if (bandManager.getBand().is5Ghz()) {
                checkedList5Ghz.remove(network);
            } else {
                checkedList2Ghz.remove(network);
            }
            // Untick can also remove the network from the list itself when it is no longer in the
            // scan, which replaces the adapter.
            removeUnselected(network);
        } else {
            if (bandManager.getBand().is5Ghz()) {
                checkedList5Ghz.add(network);
            } else {
                checkedList2Ghz.add(network);
            }
        }

        // Any exception here, such as one from a null currentSsidList, is printed, and the adapter
        // refresh below still runs.
        try {
            if (bandManager.getBand().is5Ghz()) {
                if (checkedList5Ghz.size() == currentSsidList.size()) {
                    checkNoFilter();
                } else {
                    showNoFilterUnchecked();
                }
            } else {
                if (checkedList2Ghz.size() == currentSsidList.size()) {
                    checkNoFilter();
                } else {
                    showNoFilterUnchecked();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        filterAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // A tap on show-all while it is on unticks it and empties the checked list. A tap
            // while it is off resets the changed flag, so checkNoFilter ticks every listed
            // network.
            case R.id.llNoFilter:
                if (isAll2Ghz) {
                    showNoFilterUnchecked();
                    checkedList2Ghz.clear();
                } else {
                    changed2Ghz = false;
                    checkNoFilter();
                }
                filterAdapter.notifyDataSetChanged();
                break;

            case R.id.ll5GhzNoFilter:
                if (isAll5Ghz) {
                    showNoFilterUnchecked();
                    checkedList5Ghz.clear();
                } else {
                    changed5Ghz = false;
                    checkNoFilter();
                }
                filterAdapter.notifyDataSetChanged();
                break;

            // Opens the dialog only if none is currently showing, so repeated taps do not stack
            // dialogs.
            case R.id.llFilterSsid:
                if (filterDialog != null) {
                    if (!filterDialog.isShowing()) {
                        showFilterDialog();
                    }
                } else {
                    showFilterDialog();
                }
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Lifting the finger from the seek bar rebuilds the view through refreshFragment.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        refreshFragment();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        currentProgress = progress;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stores the host activity as the context and builds the settings from it. Retaining the
        // instance keeps these fields and the selections across configuration changes.
        FragmentActivity hostActivity = (FragmentActivity) (activity = getActivity());
        bandManager = new AppSettings(hostActivity);
        initBandManager();
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        rootView = inflater.inflate(R.layout.graph_content, container, false);

        // The view is rebuilt on every attach, including after refreshFragment, so all view
        // references below are looked up again.
        needsGraphRefresh = true;

        layout5Ghz = rootView.findViewById(R.id.ll5GHZ);
        layout2Ghz = rootView.findViewById(R.id.ll2GHZ);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        ssidRecyclerView = rootView.findViewById(R.id.rvSsidList);
        ssidRecyclerView.setLayoutManager(layoutManager);

        channelTimeText = rootView.findViewById(R.id.tvChannelTime);
        channelTimeText.setText(R.string.wifi_channel);

        graphRefreshLayout = rootView.findViewById(R.id.graphRefresh);
        filterSsidButton = rootView.findViewById(R.id.llFilterSsid);
        filterSsidButton.setVisibility(View.VISIBLE);
        filterSsidButton.setOnClickListener(this);

        noFilterImage = rootView.findViewById(R.id.ivWithoutFilter);
        filteredImage = rootView.findViewById(R.id.ivFiltered);

        // Shows the filter icon for the saved band state before the graphs are built.
        updateVisibility(bandManager.getBand().getName());

        scanData = AppContainer.INSTANCE.getDeviceProfile();
        // Unregisters the provider from an earlier view build before replacing it, so the scanner
        // never feeds two providers from this fragment.
        if (graphProvider != null) {
            AppContainer.INSTANCE.getScanner().unregister(graphProvider);
        }
        channelModel = new ServerButtonController(getActivity(), scanData);
        graphProvider = new GraphProvider(this, channelModel);

        // The graph views and navigation buttons must be in the layout before the provider is
        // registered to receive scan updates.
        initGraphs(graphRefreshLayout, graphProvider);
        initNavigation(rootView, channelModel);

        // The previous provider is unregistered above; the last one is unregistered in onDestroy.
        AppContainer.INSTANCE.getScanner().register(graphProvider);

        return rootView;
    }

    /**
     * Adds each range button from the controller to the navigation bar, in the order getButtons
     * returns them.
     */
    public final void initNavigation(View rootView, ServerButtonController channelModel) {
        navigationLayout = rootView.findViewById(R.id.graphNavigation);

        for (ServerButtonController.ServerButton button : channelModel.getButtons()) {
            navigationLayout.addView(button.getButton());
        }
    }

    /**
     * Adds every graph view of the provider to the ViewFlipper inside the given container.
     */
    public final void initGraphs(View rootView, GraphProvider graphProvider) {
        ViewFlipper graphFlipper = rootView.findViewById(R.id.graphFlipper);

        for (GraphView graphView : graphProvider.getGraphViews()) {
            graphFlipper.addView(graphView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment resumes, the scanner is asked to update.
        resumeScanning();
    }

    @Override
    public void onDestroy() {
        // Unregisters before calling the superclass so the scanner stops calling the provider
        // while this fragment is being destroyed.
        AppContainer.INSTANCE.getScanner().unregister(graphProvider);
        super.onDestroy();
    }

    /**
     * Replaces the current range's part of selectedChannels with the checked list. Entries inside
     * the fixed window are removed first, then every checked network not already present is added.
     * The loop runs over a copy so that removing from the field does not skip elements. For
     * example, with lowMin on screen, a stored 5200 MHz entry is dropped and the checked networks
     * are added in its place.
     */
    public final void syncSelectedChannels() {
        if (channelModel.presenter.getChannelPair().first.getChannel() == channelModel.lowMin) {
            List<SsidInfo> list = new ArrayList<>();
            list.addAll(selectedChannels);

            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getSignal().getFrequency() >= min5GhzBand1
                        && list.get(i).getSignal().getFrequency() <= max5GhzBand1) {
                    selectedChannels.remove(list.get(i));
                }
            }

            for (int i = 0; i < checkedList5Ghz.size(); i++) {
                if (!selectedChannels.contains(checkedList5Ghz.get(i))) {
                    selectedChannels.add(checkedList5Ghz.get(i));
                }
            }

        } else if (channelModel.presenter.getChannelPair().first.getChannel() == channelModel.midMin) {
            List<SsidInfo> list = new ArrayList<>();
            list.addAll(selectedChannels);

            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getSignal().getFrequency() >= min5GhzBand2
                        && list.get(i).getSignal().getFrequency() <= max5GhzBand2) {
                    selectedChannels.remove(list.get(i));
                }
            }

            for (int i = 0; i < checkedList5Ghz.size(); i++) {
                if (!selectedChannels.contains(checkedList5Ghz.get(i))) {
                    selectedChannels.add(checkedList5Ghz.get(i));
                }
            }

        } else if (channelModel.presenter.getChannelPair().first.getChannel() == channelModel.highMin) {
            List<SsidInfo> list = new ArrayList<>();
            list.addAll(selectedChannels);

            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getSignal().getFrequency() >= min5GhzBand3
                        && list.get(i).getSignal().getFrequency() <= max5GhzBand3) {
                    selectedChannels.remove(list.get(i));
                }
            }

            for (int i = 0; i < checkedList5Ghz.size(); i++) {
                if (!selectedChannels.contains(checkedList5Ghz.get(i))) {
                    selectedChannels.add(checkedList5Ghz.get(i));
                }
            }

        } else if (channelModel.presenter.getChannelPair().first.getChannel() == channelModel.topMin) {
            List<SsidInfo> list = new ArrayList<>();
            list.addAll(selectedChannels);

            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getSignal().getFrequency() >= min5GhzBand4
                        && list.get(i).getSignal().getFrequency() <= max5GhzBand4) {
                    selectedChannels.remove(list.get(i));
                }
            }

            for (int i = 0; i < checkedList5Ghz.size(); i++) {
                if (!selectedChannels.contains(checkedList5Ghz.get(i))) {
                    selectedChannels.add(checkedList5Ghz.get(i));
                }
            }
        }
    }

    /**
     * Only a band name equal to "5 GHz", ignoring case, uses the 5 GHz state. Any other name uses
     * the 2.4 GHz state. The filtered icon is shown when the band has saved selections or its
     * show-all flag is off, and nothing changes while the icon views are null.
     */
    public void updateVisibility(String band) {
        if ("5 GHz".equalsIgnoreCase(band)) {
            if (selectedChannels5Ghz.size() > 0) {
                if (filteredImage != null && noFilterImage != null) {
                    filteredImage.setVisibility(View.VISIBLE);
                    noFilterImage.setVisibility(View.GONE);
                }
            } else {
                if (filteredImage != null && noFilterImage != null) {
                    if (!isAll5Ghz) {
                        filteredImage.setVisibility(View.VISIBLE);
                        noFilterImage.setVisibility(View.GONE);
                    } else {
                        filteredImage.setVisibility(View.GONE);
                        noFilterImage.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            if (selectedChannels2Ghz.size() > 0) {
                if (filteredImage != null && noFilterImage != null) {
                    filteredImage.setVisibility(View.VISIBLE);
                    noFilterImage.setVisibility(View.GONE);
                }
            } else {
                if (filteredImage != null && noFilterImage != null) {
                    if (!isAll2Ghz) {
                        filteredImage.setVisibility(View.VISIBLE);
                        noFilterImage.setVisibility(View.GONE);
                    } else {
                        filteredImage.setVisibility(View.GONE);
                        noFilterImage.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
}
