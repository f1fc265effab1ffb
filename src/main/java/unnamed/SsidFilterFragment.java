/*
 * Shows Wi-Fi signal graphs and a per-band network filter dialog. onCreateView builds the layout,
 * swaps in a fresh ChartColors registered with the shared scanner from AppContainer, and adds its
 * GraphViews to the flipper; onResume resumes the scanner and onDestroy unregisters. The dialog
 * lists scanned networks plus earlier filtered ones. Checkbox taps edit the static selected lists
 * and the Show All row toggles show5GhzAll or show2GhzAll. OK copies the selection into the
 * filtered lists, and Cancel restores snapshots taken on open. The band from AppSettings picks
 * which 5 GHz or 2 GHz list and view each step uses.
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

public class SsidFilterFragment extends Fragment implements View.OnClickListener, ServerFilterAdapter.ItemSelectionListener {

    /**
     * Cached by getInstance, which creates it on the first call and returns the same object
     * afterwards, so its fields persist between uses.
     */
    public static SsidFilterFragment instance;

    public static SsidFilterFragment getInstance() {
        if (instance == null)
            instance = new SsidFilterFragment();
        return instance;
    }

    public Context context;

    /**
     * Static and reassigned on each onCreateView, so it points at the list in the most recently
     * built view.
     */
    public static RecyclerView recyclerView;
    public TextView timeLabel;
    public LinearLayout layout5Ghz, layout2Ghz;
    public LinearLayout graphRefreshLayout;
    public LinearLayout filterSsidLayout;

    /**
     * Checked networks shown in the dialog, one list per band; they are static, so every instance
     * shares them and they keep their contents as long as the class is loaded.
     */
    public static List<SsidInfo> selected5GhzSsids = new ArrayList<>();
    public static List<SsidInfo> selected2GhzSsids = new ArrayList<>();

    public ImageView withoutFilterIcon, filteredIcon;
    public View rootView;
    public ChartColors graphAdapter;

    public List<SsidInfo> allSsids;
    public boolean is5Ghz;
    public AppSettings bandPreferences;

    /**
     * When true, updateFilterState shows the filter as active for that band even when it has no
     * filtered networks.
     */
    public static boolean default5GhzShown = false;
    public static boolean default2GhzShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        context = activity;
        // The band is read from these settings at every check, so changing it switches which list
        // and row each method uses.
        bandPreferences = new AppSettings(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.graph_content, container, false);

        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView = rootView.findViewById(R.id.rvSsidList);
        recyclerView.setLayoutManager(llm);

        layout2Ghz = rootView.findViewById(R.id.ll2GHZ);
        layout5Ghz = rootView.findViewById(R.id.ll5GHZ);

        timeLabel = rootView.findViewById(R.id.tvChannelTime);
        timeLabel.setText(R.string.Time);

        graphRefreshLayout = rootView.findViewById(R.id.graphRefresh);

        filterSsidLayout = rootView.findViewById(R.id.llFilterSsid);
        filterSsidLayout.setVisibility(View.VISIBLE);
        filterSsidLayout.setOnClickListener(this);
        withoutFilterIcon = rootView.findViewById(R.id.ivWithoutFilter);
        filteredIcon = rootView.findViewById(R.id.ivFiltered);

        // Runs after both icons are found, because updateFilterIcons skips the icons while either
        // is null.
        updateFilterIcons(bandPreferences.getBand().getName());

        // Because the instance is retained, the fields survive a view rebuild and an older
        // ChartColors may still be registered. It is unregistered first; the new one is then
        // created, given its graphs and registered, so the scanner feeds only the current views.
        if (graphAdapter != null)
            AppContainer.INSTANCE.getScanner().unregister(graphAdapter);
        graphAdapter = new ChartColors();
        addGraphViews(graphRefreshLayout, graphAdapter);
        AppContainer.INSTANCE.getScanner().register(graphAdapter);
        // Keeps this fragment object, and with it graphAdapter and the filter lists, across
        // configuration changes, which is why onCreateView can run with graphAdapter already set.
        setRetainInstance(true);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Stops scanner callbacks to this adapter before the fragment is torn down.
        AppContainer.INSTANCE.getScanner().unregister(graphAdapter);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts scanner updates each time the fragment returns to the foreground.
        resumeUpdates();
    }

    /**
     * The rootView parameter is the graphRefresh layout passed from onCreateView, not the field of
     * the same name; graphs go into its flipper in the order ChartColors returns them.
     */
    public final void addGraphViews(View rootView, ChartColors colors) {
        ViewFlipper pager = (ViewFlipper) rootView.findViewById(R.id.graphFlipper);
        for (final GraphView view : colors.getGraphViews()) {
            pager.addView(view);
        }
    }


    public final void resumeUpdates() {
        AppContainer.INSTANCE.getScanner().resume();
    }

    /**
     * Paired with resumeUpdates: showFilterDialog pauses and each dialog button resumes.
     */
    public void suspendUpdates() {
        AppContainer.INSTANCE.getScanner().pause();
    }

    public void tickUpdates() {
        AppContainer.INSTANCE.getScanner().update();
    }


    public Dialog filterDialog;
    public LinearLayout filterListLayout, noFilterLayout, noFilter5GhzLayout;
    public CheckBox noFilterCheck, filter5GhzCheck;
    public TextView noFilterText, noFilter5GhzText;
    public ListView filterListView;
    public ServerFilterAdapter ssidAdapter;
    public List<SsidInfo> filtered2GhzSsids = new ArrayList<>();
    public List<SsidInfo> filtered5GhzSsids = new ArrayList<>();
    /**
     * True while Show All is checked for that band; OK then discards that band's filter.
     */
    public boolean show5GhzAll = true;
    public boolean show2GhzAll = true;
    /**
     * Once true, showNoFilterActive stops refilling the band's selected list with every listed
     * network. The Show All row clears it when switching back on, and removeFilteredSsid sets it.
     */
    public boolean reset2GhzDone = false;
    public boolean reset5GhzDone = false;
    /**
     * Snapshots taken when the dialog opens, restored by Cancel.
     */
    public boolean saved5GhzAll;
    public boolean saved2GhzAll;
    private List<SsidInfo> saved5GhzFiltered = new ArrayList<>();
    private List<SsidInfo> saved2GhzFiltered = new ArrayList<>();

    public final void showFilterDialog() {
        // Scanner updates are paused so the network list stays fixed while the user picks. Both
        // buttons resume them on close.
        suspendUpdates();
        // Copied into new lists so edits made while the dialog is open cannot change the snapshot
        // that Cancel restores.
        saved5GhzAll = show5GhzAll;
        saved2GhzAll = show2GhzAll;
        saved5GhzFiltered = new ArrayList<>(filtered5GhzSsids);
        saved2GhzFiltered = new ArrayList<>(filtered2GhzSsids);


        filterDialog = new Dialog(getActivity());
        filterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        filterDialog.setContentView(R.layout.pop_up_for_ssid_filter);
        // Back and outside taps cannot close the dialog, so it closes through OK or Cancel, and
        // both of those resume the scanner.
        filterDialog.setCanceledOnTouchOutside(false);
        filterDialog.setCancelable(false);

        Button btnCancel = filterDialog.findViewById(R.id.buttonCancel);
        Button btnOk = filterDialog.findViewById(R.id.buttonOk);
        filterListLayout = filterDialog.findViewById(R.id.llFilterList);
        noFilterLayout = filterDialog.findViewById(R.id.llNoFilter);
        noFilter5GhzLayout = filterDialog.findViewById(R.id.ll5GhzNoFilter);
        noFilterCheck = filterDialog.findViewById(R.id.ivNoFilter);
        noFilterText = filterDialog.findViewById(R.id.tvNoFilter);
        filter5GhzCheck = filterDialog.findViewById(R.id.iv5GhzFilter);
        noFilter5GhzText = filterDialog.findViewById(R.id.tv5GhzNoFilter);
        filterListView = filterDialog.findViewById(R.id.lvFilterListView);

        noFilterText.setText("Show All");
        noFilter5GhzText.setText("Show All");

        noFilterLayout.setOnClickListener(this);
        noFilter5GhzLayout.setOnClickListener(this);

        // The checkboxes ignore taps, so the whole row takes them and onClick handles them.
        filter5GhzCheck.setClickable(false);
        noFilterCheck.setClickable(false);

        new ArrayList<SsidInfo>();
        allSsids = new ArrayList<>();

        // Entries are copied into allSsids, so appending filtered networks later leaves
        // graphAdapter.wifiNetworks unchanged.
        List<SsidInfo> adapterSsids = graphAdapter.wifiNetworks;
        for (int i = 0; i < adapterSsids.size(); i++) {
            allSsids.add(adapterSsids.get(i));
        }

        ViewGroup.LayoutParams params = filterListLayout.getLayoutParams();
        // The 400-pixel height applies when the scan has 5 or more networks, counted before
        // filtered ones are appended; otherwise the layout keeps its height.
        if (adapterSsids.size() >= 5)
            params.height = 400;

        // Filtered networks that are no longer in the scan are added back so the user can still
        // see and uncheck them; updateFilterState may then reset the selection through
        // showNoFilterActive.
        allSsids = appendFilteredSsids(allSsids);
        updateFilterState(allSsids);

        //Set Selected SSIDs
        if (bandPreferences.getBand().is5Ghz()) {
            //Set 5 GHz SSIDs
            if (filtered5GhzSsids.size() > 0) {
                // In both band branches an existing filter wins, otherwise Show All selects every
                // listed network; with neither, the selection keeps its previous contents.
                selected5GhzSsids.clear();
                selected5GhzSsids.addAll(filtered5GhzSsids);
            } else if (show5GhzAll) {
                selected5GhzSsids.clear();
                for (int i = 0; i < allSsids.size(); i++) {
                    selected5GhzSsids.add(allSsids.get(i));
                }
            }
        } else {
            //Set 2 GHz SSIDs
            if (filtered2GhzSsids.size() > 0) {
                selected2GhzSsids.clear();
                selected2GhzSsids.addAll(filtered2GhzSsids);
            } else if (show2GhzAll) {
                selected2GhzSsids.clear();
                for (int i = 0; i < allSsids.size(); i++) {
                    selected2GhzSsids.add(allSsids.get(i));
                }
            }
        }
        // Built after the selection is settled so the adapter renders the right checks.
        updateAdapter(allSsids);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the current band's lists change. With Show All both lists are emptied;
                // otherwise the dialog selection becomes the filter. updateFilterIcons then
                // recomputes the icons from the result.
                resumeUpdates();
                if (bandPreferences.getBand().is5Ghz()) {
                    if (show5GhzAll) {
                        filtered5GhzSsids.clear();
                        selected5GhzSsids.clear();
                        filteredIcon.setVisibility(View.GONE);
                        withoutFilterIcon.setVisibility(View.VISIBLE);
                    } else {
                        //Set latest selected SSIDs
                        filtered5GhzSsids.clear();
                        filtered5GhzSsids.addAll(selected5GhzSsids);
                    }
                } else {
                    if (show2GhzAll) {
                        filtered2GhzSsids.clear();
                        selected2GhzSsids.clear();
                        filteredIcon.setVisibility(View.GONE);
                        withoutFilterIcon.setVisibility(View.VISIBLE);
                    } else {
                        //Set latest selected SSIDs
                        filtered2GhzSsids.clear();
                        filtered2GhzSsids.addAll(selected2GhzSsids);
                    }
                }
                updateFilterIcons(bandPreferences.getBand().getName());
                filterDialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both bands' filtered lists return to their snapshots. For the current band, a
                // restored filter's entries are appended to the selected list; with no filter the
                // selection empties and Show All returns to its snapshot.
                resumeUpdates();
                filtered5GhzSsids.clear();
                filtered5GhzSsids.addAll(saved5GhzFiltered);
                filtered2GhzSsids.clear();
                filtered2GhzSsids.addAll(saved2GhzFiltered);
                if (bandPreferences.getBand().is5Ghz()) {
                    if (filtered5GhzSsids.size() > 0) {
                        //Add latest selected SSIDs
                        selected5GhzSsids.addAll(filtered5GhzSsids);
                    } else {
                        selected5GhzSsids.clear();
                        show5GhzAll = saved5GhzAll;
                    }
                } else {
                    if (filtered2GhzSsids.size() > 0) {
                        //Add latest selected SSIDs
                        selected2GhzSsids.addAll(filtered2GhzSsids);
                    } else {
                        selected2GhzSsids.clear();
                        show2GhzAll = saved2GhzAll;
                    }
                }
                updateFilterIcons(bandPreferences.getBand().getName());
                filterDialog.dismiss();
            }
        });
        if (!filterDialog.isShowing()) {
            filterDialog.show();
        }
    }

    /**
     * Acts only when the unchecked network is missing from the live scan, meaning it was listed
     * only through appendFilteredSsids. It is removed from the filtered list of its own signal
     * band. The current band's reset flag is set so showNoFilterActive keeps the selection, and
     * then the list is rebuilt. Example: scan A, B with filter A, C; unchecking C removes it and
     * the list becomes A, B.
     */
    public final void removeFilteredSsid(SsidInfo ssid) {
        List<SsidInfo> adapterSsids = new ArrayList<>();
        adapterSsids.addAll(graphAdapter.wifiNetworks);
        if (!adapterSsids.contains(ssid)) {
            if (bandPreferences.getBand().is5Ghz()) {
                reset5GhzDone = true;
            } else {
                reset2GhzDone = true;
            }
            if (ssid.getSignal().getBand().is5Ghz()) {
                filtered5GhzSsids.remove(ssid);
            } else {
                filtered2GhzSsids.remove(ssid);
            }
            List<SsidInfo> ssidNetworks = appendFilteredSsids(adapterSsids);
            updateFilterState(ssidNetworks);
            updateAdapter(ssidNetworks);
        }
    }

    /**
     * A new adapter is created on each call rather than updated in place, and it reports checkbox
     * taps back through onItemSelected.
     */
    public final void updateAdapter(List<SsidInfo> adapterSsids) {
        ssidAdapter = new ServerFilterAdapter(context, this, adapterSsids, bandPreferences);
        filterListView.setAdapter(ssidAdapter);
    }

    /**
     * Only the current band's list is checked, and membership follows SsidInfo equals.
     */
    public final boolean isSelected(List<SsidInfo> selected2Ghzs, List<SsidInfo> selected5Ghzs, SsidInfo ssid) {
        if (bandPreferences.getBand().is5Ghz()) {
            return selected5Ghzs.contains(ssid);
        } else {
            return selected2Ghzs.contains(ssid);
        }
    }

    @Override
    public void onItemSelected(SsidInfo ssid) {
        if (isSelected(selected2GhzSsids, selected5GhzSsids, ssid)) {
            if (bandPreferences.getBand().is5Ghz()) {
                selected5GhzSsids.remove(ssid);
            } else {
                selected2GhzSsids.remove(ssid);
            }
            removeFilteredSsid(ssid);
        } else {
            if (bandPreferences.getBand().is5Ghz()) {
                selected5GhzSsids.add(ssid);
            } else {
                selected2GhzSsids.add(ssid);
            }
        }
        try {
            //Show filter view on select ssid
            if (bandPreferences.getBand().is5Ghz()) {
                if (selected5GhzSsids.size() == allSsids.size())
                    showNoFilterActive();
                else
                    showFilterActive();
            } else {
                if (selected2GhzSsids.size() == allSsids.size())
                    showNoFilterActive();
                else
                    showFilterActive();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ssidAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.llFilterSsid) {
            if (filterDialog != null) {
                if (!filterDialog.isShowing()) {
                    showFilterDialog();
                }
            } else {
                showFilterDialog();
            }
        } else if (id == R.id.llNoFilter) {
            if (show2GhzAll) {
                showFilterActive();
                selected2GhzSsids.clear();
            } else {
                reset2GhzDone = false;
                showNoFilterActive();
            }
            ssidAdapter.notifyDataSetChanged();
        } else if (id == R.id.ll5GhzNoFilter) {
            if (show5GhzAll) {
                showFilterActive();
                selected5GhzSsids.clear();
            } else {
                reset5GhzDone = false;
                showNoFilterActive();
            }
            ssidAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The filter shows as active when the band already has filtered networks or its default flag
     * is set; otherwise Show All is checked.
     */
    public final void updateFilterState(List<SsidInfo> ssidNetworks) {
        if (bandPreferences.getBand().is5Ghz()) {
            if (filtered5GhzSsids.size() > 0) {
                showFilterActive();
            } else if (default5GhzShown)
                showFilterActive();
            else
                showNoFilterActive();
        } else {
            if (filtered2GhzSsids.size() > 0) {
                showFilterActive();
            } else if (default2GhzShown)
                showFilterActive();
            else
                showNoFilterActive();
        }
    }

    /**
     * Only the current band's Show All row is shown, checked and colored; the other row is hidden.
     * The first call after the band's reset flag is cleared sets the flag and replaces the
     * selection with every listed network, so later calls leave the user's choices alone.
     */
    public final void showNoFilterActive() {
        if (bandPreferences.getBand().is5Ghz()) {
            filter5GhzCheck.setVisibility(View.VISIBLE);
            noFilter5GhzText.setVisibility(View.VISIBLE);
            noFilterCheck.setVisibility(View.GONE);
            noFilterText.setVisibility(View.GONE);
            filter5GhzCheck.setChecked(true);
            filter5GhzCheck.setButtonDrawable(context.getResources().getDrawable(R.mipmap.check_on));
            show5GhzAll = true;
            if (!reset5GhzDone) {
                reset5GhzDone = true;
                if (selected5GhzSsids != null && allSsids != null) {
                    selected5GhzSsids.clear();
                    selected5GhzSsids.addAll(allSsids);
                }
            }
            noFilter5GhzText.setTextColor(context.getResources().getColor(R.color.connected));
        } else {
            filter5GhzCheck.setVisibility(View.GONE);
            noFilter5GhzText.setVisibility(View.GONE);
            noFilterCheck.setVisibility(View.VISIBLE);
            noFilterText.setVisibility(View.VISIBLE);
            noFilterCheck.setChecked(true);
            noFilterCheck.setButtonDrawable(context.getResources().getDrawable(R.mipmap.check_on));
            show2GhzAll = true;
            if (!reset2GhzDone) {
                reset2GhzDone = true;
                if (selected2GhzSsids != null && allSsids != null) {
                    selected2GhzSsids.clear();
                    selected2GhzSsids.addAll(allSsids);
                }
            }
            noFilterText.setTextColor(context.getResources().getColor(R.color.connected));
        }
    }

    /**
     * Unchecks the current band's Show All row and sets its show flag false, leaving the selection
     * list untouched.
     */
    public final void showFilterActive() {
        if (bandPreferences.getBand().is5Ghz()) {
            filter5GhzCheck.setVisibility(View.VISIBLE);
            noFilter5GhzText.setVisibility(View.VISIBLE);
            noFilterCheck.setVisibility(View.GONE);
            noFilterText.setVisibility(View.GONE);
            filter5GhzCheck.setChecked(false);
            filter5GhzCheck.setButtonDrawable(context.getResources().getDrawable(R.mipmap.check_off));
            show5GhzAll = false;
            noFilter5GhzText.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            filter5GhzCheck.setVisibility(View.GONE);
            noFilter5GhzText.setVisibility(View.GONE);
            noFilterCheck.setVisibility(View.VISIBLE);
            noFilterText.setVisibility(View.VISIBLE);
            noFilterCheck.setChecked(false);
            noFilterCheck.setButtonDrawable(context.getResources().getDrawable(R.mipmap.check_off));
            show2GhzAll = false;
            noFilterText.setTextColor(context.getResources().getColor(R.color.white));
        }
    }

    /**
     * Changes and returns the list it is given, appending the current band's filtered networks
     * that are missing, in filter order. Example: scan A, B and filter B, C give A, B, C.
     */
    public final List<SsidInfo> appendFilteredSsids(List<SsidInfo> adapterSsid) {
        //Append filtered SSID if not exist
        if (bandPreferences.getBand().is5Ghz()) {
            for (int i = 0; i < filtered5GhzSsids.size(); i++) {
                if (!adapterSsid.contains(filtered5GhzSsids.get(i)))
                    adapterSsid.add(filtered5GhzSsids.get(i));
            }
        } else {
            for (int i = 0; i < filtered2GhzSsids.size(); i++) {
                if (!adapterSsid.contains(filtered2GhzSsids.get(i)))
                    adapterSsid.add(filtered2GhzSsids.get(i));
            }
        }
        return adapterSsid;
    }

    /**
     * Reads the band from AppContainer settings rather than bandPreferences and caches the answer
     * in is5Ghz.
     */
    public boolean checkIs5Ghz() {
        if (AppContainer.INSTANCE.getSettings().getBand().is5Ghz()) {
            is5Ghz = true;
            return true;
        } else {
            is5Ghz = false;
            return false;
        }
    }

    /**
     * Compares range case-insensitively with "5 GHz", and any other name uses the 2 GHz state. The
     * filtered icon shows when the band has filtered networks or Show All is off, and the plain
     * icon shows otherwise.
     */
    public void updateFilterIcons(String range) {
        if ("5 GHz".equalsIgnoreCase(range)) {
            if (filtered5GhzSsids.size() > 0) {
                if (filteredIcon != null && withoutFilterIcon != null) {
                    filteredIcon.setVisibility(View.VISIBLE);
                    withoutFilterIcon.setVisibility(View.GONE);
                }
            } else {
                if (filteredIcon != null && withoutFilterIcon != null) {
                    if (!show5GhzAll) {
                        filteredIcon.setVisibility(View.VISIBLE);
                        withoutFilterIcon.setVisibility(View.GONE);
                    } else {
                        filteredIcon.setVisibility(View.GONE);
                        withoutFilterIcon.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            if (filtered2GhzSsids.size() > 0) {
                if (filteredIcon != null && withoutFilterIcon != null) {
                    filteredIcon.setVisibility(View.VISIBLE);
                    withoutFilterIcon.setVisibility(View.GONE);
                }
            } else {
                if (filteredIcon != null && withoutFilterIcon != null) {
                    if (!show2GhzAll) {
                        filteredIcon.setVisibility(View.VISIBLE);
                        withoutFilterIcon.setVisibility(View.GONE);
                    } else {
                        filteredIcon.setVisibility(View.GONE);
                        withoutFilterIcon.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

}
