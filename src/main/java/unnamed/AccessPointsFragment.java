/*
 * Shows scanned Wi-Fi access points in an expandable list, with a band switch between 2.4 GHz and
 * 5 GHz, a sort dialog and a channel filter dialog. onCreateView inflates the layout, binds the
 * views and registers an AccessPointAdapter and a WifiScanListener with the shared scanner from
 * AppContainer. onDestroy unregisters that pair, and onResume asks the scanner for a fresh scan.
 * Filter and sort both keep a pending choice that a dialog edits and a committed choice that OK
 * copies the pending one into, while Cancel copies the committed choice back. A static instance
 * reached through getInstance is used by the connection result handler and hideKeyboard.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.welvador.aftm.R;
import com.welvador.aftm.wifianalyzer.activity.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One onClick routes every tap, by view id, from the main layout and from both dialogs, and
 * onItemClick receives the channel row picked in the filter dialog.
 */
public class AccessPointsFragment extends Fragment implements View.OnClickListener, FilterListAdapter.ItemClickListener {

    /**
     * Set to false when the filter dialog opens and back to true by its OK or Cancel button; it is
     * static, so it can be read without a reference to the fragment.
     */
    public static boolean filterDialogClosed = true;
    public AccessPointAdapter accessPointAdapter;
    protected WifiScanListener wifiScanListener;
    private AppSettings wifiSettings;
    public LinearLayout fiveGhzLayout, twoGhzLayout, sortLayout, filterLayout, connectionLayout,
            scanningLayout, scanningEnableLayout;
    public TextView fiveGhzText, twoGhzText, twoGhzValueText, fiveGhzValueText, sortValueText,
            filterValueText, noConnectionText;
    public ImageView wifiDisconnectIcon;
    /**
     * sortAlphabetical and sortSignalStrength hold the committed sort order, which refreshView and
     * the sort dialog's Cancel read back; filterApplied becomes true only when OK commits a
     * channel.
     */
    private boolean sortAlphabetical = true, sortSignalStrength = false,
            filterApplied = false, ready = true;
    /**
     * Pending sort choice that the sort dialog rows edit; OK commits it and Cancel resets it from
     * the committed flags.
     */
    public boolean pendingAlphabetical = true, pendingSignalStrength = false;
    public ImageView noFilterIcon, fiveGhzFilterIcon, alphaRadio, signalRadio,
            interferenceRadio;
    private Dialog filterDialog, sortDialog;
    /**
     * Holds the object that getInstance creates on its first call.
     */
    private static AccessPointsFragment instance;
    /**
     * twoGhzFiltered and fiveGhzFiltered mark which band the last dialog selection was made on,
     * and noFilterSelected is true while the "no filter" row is chosen; OK reads them to decide
     * whether to clear a band's committed channel. The default flags are true while a band has no
     * committed channel.
     */
    public boolean fiveGhzFiltered, twoGhzFiltered, noFilterSelected, twoGhzDefault,
            fiveGhzDefault;
    private FilterListAdapter filterAdapter = null;
    private LinearLayout filterListLayout, noFilterLayout, fiveGhzNoFilterLayout;
    private ListView filterListView;
    public TextView noFilterText, fiveGhzNoFilterText;
    /**
     * Per-band scan results; copyAccessPoints turns the list for the current band into
     * channel/frequency pairs for the filter adapter.
     */
    public List<SsidInfo> twoGhzAccessPoints = new ArrayList<>();
    public List<SsidInfo> fiveGhzAccessPoints = new ArrayList<>();
    private List<SsidInfo> accessPoints;
    /**
     * Built by copyAccessPoints only for the band that is current when the filter dialog opens, so
     * the other band's list keeps its earlier value, or null if it was never built.
     */
    private ArrayList<NamedCount> fiveGhzFilteredList;
    private ArrayList<NamedCount> twoGhzFilteredList;
    private View rootView;
    /**
     * The "Channel" fields hold the committed channel for each band, and the "Filter" fields hold
     * the pending choice made inside the open dialog.
     */
    public String selected2GhzChannel, selected5GhzChannel, selected2GhzFilter, selected5GhzFilter;
    /**
     * Frequency of each band's committed channel; null means no channel has been committed for
     * that band, and the filter label is then hidden.
     */
    private Integer frequency2Ghz, frequency5Ghz;
    /**
     * Frequency of the most recently tapped channel row; the filter dialog's OK copies it into the
     * current band's frequency field.
     */
    private int selectedFrequency;
    /**
     * Written by checkWifiEnabled from the selected band.
     */
    private boolean wifiEnabled;

    private HashMap<String, String> attributes = new HashMap<>();
    private LinearLayout interferenceLayout, ssidSortLayout, signalSortLayout;
    /**
     * Values of Message.what that connectResultHandler acts on; any other value is ignored.
     */
    public final int MSG_CONNECTED = 0;
    public final int MSG_AUTH_FAILED = 1;
    private int handlerState = 0;

    // Receives the outcome of a connection attempt from the connect dialog
    public Handler connectResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Success requires both that the scanner reports a connection and that the BSSID
                // of the current Wi-Fi info matches the dialog's access point, compared ignoring
                // case. Otherwise this is reported the same way as MSG_AUTH_FAILED.
                case MSG_CONNECTED:
                    try {
                        if (AppContainer.INSTANCE.getScanner().getWiFiData()
                                .getConnection().getDetails().getConnection().isConnected()
                                && AppContainer.INSTANCE.getScanner().getWifiInfo().getBSSID().equalsIgnoreCase(
                                getInstance().accessPointAdapter.connectDialog.accessPoint
                                        .getBssid())) {

                            // The connect dialog gets onConnected and is dismissed only when a
                            // password was typed; with an empty password field only the toast is
                            // shown.
                            if (getInstance().accessPointAdapter
                                    .connectDialog.passwordText.getText().length() > 0) {
                                getInstance().accessPointAdapter
                                        .connectDialog.onConnected(getInstance().accessPointAdapter
                                        .connectDialog.passwordText);
                                getInstance().accessPointAdapter.connectDialog.dialog
                                        .dismiss();

                            }
                            Toast toast = Toast.makeText(getActivity()
                                            .getBaseContext()
                                    , "Connected",
                                    Toast.LENGTH_SHORT);
                            toast.show();
                        } else {
                            if (getInstance().accessPointAdapter
                                    .connectDialog.passwordText.getText().length() > 0) {
                                getInstance().accessPointAdapter
                                        .connectDialog.onAuthFailed(getInstance().accessPointAdapter
                                        .connectDialog.passwordText);
                            }
                            Toast myToast = Toast.makeText(getActivity()
                                            .getBaseContext(),
                                    "Authentication Failed!",
                                    Toast.LENGTH_SHORT);
                            myToast.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Unlike MSG_CONNECTED, this case has no try block, so an exception from the
                // lookups here is not caught.
                case MSG_AUTH_FAILED:
                    if (getInstance().accessPointAdapter
                            .connectDialog.passwordText.getText().length() > 0) {
                        getInstance().accessPointAdapter
                                .connectDialog.onAuthFailed(getInstance().accessPointAdapter
                                .connectDialog.passwordText);
                    }
                    Toast myToast = Toast.makeText(getActivity()
                            .getBaseContext(),
                            "Authentication Failed!", Toast.LENGTH_SHORT);
                    myToast.show();
                    break;
            }
        }
    };

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static AccessPointsFragment getInstance() {
        if (instance == null) {
            instance = new AccessPointsFragment();
        }
        return instance;
    }

    /**
     * Adds one channel/frequency pair to list for each access point to be offered in the filter
     * dialog. Rows that share a channel are not merged. With a search query it reloads the scanner
     * items for the current band and sort order and keeps only matching SSIDs. With an empty query
     * it copies every item in the adapter's current list. An exception is printed, and the entries
     * added before it stay in list.
     */
    private void fillFilteredList(ArrayList<NamedCount> list) {
        if (!accessPointAdapter.search.query.equalsIgnoreCase("")) {
            try {
                accessPoints = AppContainer.INSTANCE.getScanner().getWiFiData()
                        .getItems(wifiSettings.getBand(), wifiSettings.getSortOrder());
                for (int i1 = 0; i1 < accessPoints.size(); i1++) {
                    // Queries longer than two characters match anywhere in the SSID, ignoring
                    // case; for example "net" matches "MyNet". Shorter queries are prefix matches,
                    // so "ab" matches "Abc" but not "xab".
                    if (accessPointAdapter.search.query.length() > 2) {
                        if (accessPoints.get(i1).getSsid().toLowerCase().contains(accessPointAdapter.search.query.toLowerCase())) {
                            NamedCount info = new NamedCount();
                            // The pair's name is the channel and its count is the frequency;
                            // onItemClick later reads them back as the pending channel and
                            // selectedFrequency.
                            info.setName(accessPoints.get(i1).getSignal().getChannel());
                            info.setCount(accessPoints.get(i1).getSignal().getFrequency());
                            list.add(info);
                        }
                    } else {
                        // Short queries match the start of the SSID
                        if (accessPoints.get(i1).getSsid().length() >= accessPointAdapter.search.query.length()
                                && accessPoints.get(i1).getSsid().substring(0, accessPointAdapter.search.query.length())
                                .toString().equalsIgnoreCase(accessPointAdapter.search.query)) {
                            NamedCount info = new NamedCount();
                            info.setName(accessPoints.get(i1).getSignal().getChannel());
                            info.setCount(accessPoints.get(i1).getSignal().getFrequency());
                            list.add(info);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With no query the adapter's list is used as it is, and a null list leaves list
            // empty.
            if (accessPointAdapter.accessPoints != null) {
                try {
                    accessPoints = accessPointAdapter.accessPoints;
                    for (int i1 = 0; i1 < accessPoints.size(); i1++) {
                        NamedCount info = new NamedCount();
                        info.setName(accessPoints.get(i1).getSignal().getChannel());
                        info.setCount(accessPoints.get(i1).getSignal().getFrequency());
                        list.add(info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Redraws the sort dialog's radios from the pending flags; if both flags are false the icons
     * are left as they are. The interference radio is switched off in both branches.
     */
    private void updateSortRadios() {
        if (pendingAlphabetical) {
            alphaRadio.setImageResource(R.mipmap.radio_on);
            signalRadio.setImageResource(R.mipmap.radio_off);
            interferenceRadio.setImageResource(R.mipmap.radio_off);
        } else if (pendingSignalStrength) {
            alphaRadio.setImageResource(R.mipmap.radio_off);
            signalRadio.setImageResource(R.mipmap.radio_on);
            interferenceRadio.setImageResource(R.mipmap.radio_off);
        }
    }

    /**
     * Clears the pending and committed channels for both bands, selects "no filter" and returns
     * both sort flags to alphabetical. The stored frequencies and sortSignalStrength are not
     * changed, but the labels check the channel too, so they stay hidden. The sort label is
     * touched only once the views are bound.
     */
    public void resetFilters() {
        twoGhzDefault = true;
        fiveGhzDefault = true;
        fiveGhzFiltered = false;
        twoGhzFiltered = false;
        noFilterSelected = true;
        selected5GhzFilter = null;
        selected2GhzFilter = null;
        selected2GhzChannel = null;
        selected5GhzChannel = null;
        pendingAlphabetical = true;
        sortAlphabetical = true;
        pendingSignalStrength = false;
        if (sortValueText != null) {
            sortValueText.setVisibility(View.GONE);
        }
    }

    /**
     * In the filter dialog, highlights the current band's "no filter" row in the connected colour
     * when that band has no pending channel, and otherwise shows it white and unselected. The
     * icons must already be bound by showFilterDialog.
     */
    private void updateFilterIcons() {
        if (wifiSettings.getBand().is5Ghz()) {
            if (selected5GhzFilter == null) {
                fiveGhzFilterIcon.setImageResource(R.mipmap.radio_on);
                fiveGhzNoFilterText.setTextColor(AppContainer.INSTANCE.getMainActivity()
                        .getResources().getColor(R.color.connected));
            } else {
                fiveGhzFilterIcon.setImageResource(R.mipmap.radio_off);
                fiveGhzNoFilterText.setTextColor(Color.WHITE);
            }
        } else {
            if (selected2GhzFilter == null) {
                noFilterIcon.setImageResource(R.mipmap.radio_on);
                noFilterText.setTextColor(AppContainer.INSTANCE.getMainActivity()
                        .getResources().getColor(R.color.connected));
            } else {
                noFilterIcon.setImageResource(R.mipmap.radio_off);
                noFilterText.setTextColor(Color.WHITE);
            }
        }
    }

    /**
     * Switches the band to 5 GHz through selectFiveGhz and then shows "CH <channel>  FR
     * <frequency>" only if both the channel and the frequency are committed; for channel "36" at
     * 5180 the label reads "CH 36  FR 5180".
     */
    public void updateFilterLabel() {
        selectFiveGhz();
        if (selected5GhzChannel != null && frequency5Ghz != null) {
            filterValueText.setVisibility(View.VISIBLE);
            filterValueText.setText("CH " + selected5GhzChannel + "  FR " + frequency5Ghz);
        } else {
            filterValueText.setVisibility(View.GONE);
        }
    }

    /**
     * The band is identified by comparing its name, ignoring case, with "2.4 GHz"; any other name
     * is treated as 5 GHz here.
     */
    public String getSelectedFilter() {
        if (wifiSettings.getBand().getName().equalsIgnoreCase("2.4 GHz"))
            return selected2GhzFilter;
        else
            return selected5GhzFilter;
    }


    /**
     * Unlike getSelectedFilter, returns null when the band name matches neither "2.4 GHz" nor "5
     * GHz".
     */
    public String getSelectedChannel() {
        if (wifiSettings.getBand().getName().equalsIgnoreCase("2.4 GHz"))
            return selected2GhzChannel;
        else if (wifiSettings.getBand().getName().equalsIgnoreCase("5 GHz"))
            return selected5GhzChannel;
        else return null;
    }

    /**
     * Uses the shared instance's activity, not necessarily this object's, to reach the input
     * method service. A null view does nothing, and failures such as a detached activity are
     * printed.
     */
    public void hideKeyboard(View v) {
        try {
            if (v != null) {
                ((InputMethodManager) AccessPointsFragment.getInstance().getActivity().
                        getSystemService(AccessPointsFragment.getInstance().getActivity().INPUT_METHOD_SERVICE)).
                        hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs rootView to be inflated first; bindClickListeners and refreshView rely on these
     * fields, so onCreateView calls this before both.
     */
    private void bindViews() {
        connectionLayout = (LinearLayout) rootView.findViewById(R.id.llConnectionView);
        noConnectionText = (TextView) rootView.findViewById(R.id.tvNoConnection);
        wifiDisconnectIcon = (ImageView) rootView.findViewById(R.id.ibWifiDisconnect);
        fiveGhzLayout = (LinearLayout) rootView.findViewById(R.id.ll5GHZ);
        twoGhzLayout = (LinearLayout) rootView.findViewById(R.id.ll2GHZ);
        twoGhzText = (TextView) rootView.findViewById(R.id.tvTwoGhz);
        fiveGhzText = (TextView) rootView.findViewById(R.id.tvFiveGhz);
        twoGhzValueText = (TextView) rootView.findViewById(R.id.tvTwoGhzValue);
        fiveGhzValueText = (TextView) rootView.findViewById(R.id.tvFiveGhzValue);
        sortValueText = (TextView) rootView.findViewById(R.id.tvSortValue);
        filterValueText = (TextView) rootView.findViewById(R.id.tvFilterValue);
        sortLayout = (LinearLayout) rootView.findViewById(R.id.llSort);
        filterLayout = (LinearLayout) rootView.findViewById(R.id.llFilter);
        scanningLayout = (LinearLayout) rootView.findViewById(R.id.ll_wifi_scanning);
        scanningEnableLayout = (LinearLayout) rootView.findViewById(R.id.ll_wifi_scanning_enable);
    }

    public boolean isFilterApplied() {
        return filterApplied;
    }


    /**
     * Returns, and stores in wifiEnabled, whether the selected band is 5 GHz.
     */
    public boolean checkWifiEnabled() {
        if (AppContainer.INSTANCE.getSettings().getBand().is5Ghz()) {
            return wifiEnabled = true;
        } else {
            return wifiEnabled = false;
        }
    }

    /**
     * Rebuilds the channel/frequency pair list only for the current band, one pair per access
     * point in the same order, and leaves the other band's list untouched.
     */
    private void copyAccessPoints() {
        if (!wifiSettings.getBand().is5Ghz()) {
            if (twoGhzAccessPoints != null) {
                twoGhzFilteredList = new ArrayList<>();
                for (int i = 0; i < twoGhzAccessPoints.size(); i++) {
                    NamedCount info = new NamedCount();
                    info.setName(twoGhzAccessPoints.get(i)
                            .getSignal().getChannel());
                    info.setCount(twoGhzAccessPoints.get(i)
                            .getSignal().getFrequency());
                    twoGhzFilteredList.add(info);
                }
            }

        } else {
            if (fiveGhzAccessPoints != null) {
                fiveGhzFilteredList = new ArrayList<>();
                for (int i = 0; i < fiveGhzAccessPoints.size(); i++) {
                    NamedCount info = new NamedCount();
                    info.setName(fiveGhzAccessPoints.get(i)
                            .getSignal().getChannel());
                    info.setCount(fiveGhzAccessPoints.get(i)
                            .getSignal().getFrequency());
                    fiveGhzFilteredList.add(info);
                }
            }


        }
    }

    /**
     * Builds a new dialog on every call and makes it non-cancellable, so it closes only through OK
     * or Cancel. The icon and list views found here are stored in fields, because onClick,
     * onItemClick and the no-filter handlers use them while the dialog is open.
     */
    private void showFilterDialog() {
        filterDialogClosed = false;
        filterDialog = new Dialog(getActivity());
        filterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        filterDialog.setContentView(R.layout.pop_up_for_filter);
        filterDialog.setCanceledOnTouchOutside(false);
        filterDialog.setCancelable(false);
        Button cancelButton = (Button) filterDialog.findViewById(R.id.buttonCancel);
        Button okButton = (Button) filterDialog.findViewById(R.id.buttonOk);
        filterListLayout = (LinearLayout) filterDialog.findViewById(R.id.llFilterList);
        noFilterLayout = (LinearLayout) filterDialog.findViewById(R.id.llNoFilter);
        fiveGhzNoFilterLayout = (LinearLayout) filterDialog.findViewById(R.id.ll5GhzNoFilter);
        noFilterIcon = (ImageView) filterDialog.findViewById(R.id.ivNoFilter);
        noFilterText = (TextView) filterDialog.findViewById(R.id.tvNoFilter);
        fiveGhzFilterIcon = (ImageView) filterDialog.findViewById(R.id.iv5GhzFilter);
        fiveGhzNoFilterText = (TextView) filterDialog.findViewById(R.id.tv5GhzNoFilter);
        noFilterLayout.setOnClickListener(this);
        fiveGhzNoFilterLayout.setOnClickListener(this);
        filterListView = (ListView) filterDialog.findViewById(R.id.lvFilterListView);
        ArrayList<NamedCount> list = new ArrayList<>();


        // Only the current band's "no filter" row is shown; a band name other than "2.4 GHz" shows
        // the 5 GHz row.
        if (wifiSettings.getBand().getName().equalsIgnoreCase("2.4 GHz")) {
            fiveGhzNoFilterLayout.setVisibility(View.GONE);
            noFilterLayout.setVisibility(View.VISIBLE);
        } else {
            fiveGhzNoFilterLayout.setVisibility(View.VISIBLE);
            noFilterLayout.setVisibility(View.GONE);
        }
        // The row list and the current band's pair list must be filled before the adapter is
        // built, and updateFilterIcons needs the icons bound above.
        fillFilteredList(list);
        copyAccessPoints();
        updateFilterIcons();

        filterAdapter = new FilterListAdapter(getActivity(), this, list, wifiSettings,
                twoGhzFilteredList,
                fiveGhzFilteredList, filterListLayout);
        filterListView.setAdapter(filterAdapter);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterDialogClosed = true;
                // With "no filter" chosen, the committed channel is cleared only for the band on
                // which that row was tapped, and only if that band is still the current one. For
                // example, tapping the 2.4 GHz "no filter" row sets twoGhzFiltered, so a 2.4 GHz
                // channel is cleared here. The label is hidden either way.
                if (noFilterSelected) {
                    if (fiveGhzFiltered
                            && wifiSettings.getBand().is5Ghz()) {
                        selected5GhzFilter = null;
                        selected5GhzChannel = null;
                        fiveGhzDefault = true;

                    } else if (twoGhzFiltered
                            && wifiSettings.getBand().getName()
                            .equalsIgnoreCase("2.4 GHz")) {
                        selected2GhzChannel = null;
                        selected2GhzFilter = null;
                        twoGhzDefault = true;

                    }
                    filterValueText.setVisibility(View.GONE);
                } else {
                    // When neither band has a pending channel, nothing is committed and
                    // filterApplied stays unchanged.
                    if (selected2GhzFilter == null && selected5GhzFilter == null) {
                        filterValueText.setVisibility(View.GONE);
                    } else {

                        // Commits the pending channel for the current band and takes its frequency
                        // from the last tapped row; after picking channel "6" at 2437 on 2.4 GHz
                        // the label reads "CH 6  FR 2437".
                        if (wifiSettings.getBand().getName().equalsIgnoreCase("2.4 GHz")) {
                            twoGhzDefault = false;
                            selected2GhzChannel = selected2GhzFilter;
                            setFrequency2Ghz(getSelectedFrequency());

                            if (selected2GhzFilter == null) {
                                filterValueText.setVisibility(View.GONE);
                            } else {
                                filterValueText.setText(
                                        "CH " + selected2GhzChannel + "  FR " + getFrequency2Ghz());
                                filterValueText.setVisibility(View.VISIBLE);
                            }
                        } else {
                            fiveGhzDefault = false;
                            selected5GhzChannel = selected5GhzFilter;
                            setFrequency5Ghz(getSelectedFrequency());

                            if (selected5GhzFilter == null) {
                                filterValueText.setVisibility(View.GONE);
                            } else {
                                filterValueText.setText(
                                        "CH " + selected5GhzChannel + "  FR " + getFrequency5Ghz());
                                filterValueText.setVisibility(View.VISIBLE);
                            }
                        }
                        setFilterApplied(true);
                    }
                }

                filterDialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterDialogClosed = true;
                if (wifiSettings.getBand().getName().equalsIgnoreCase("2.4 GHz")) {
                    if (noFilterSelected) {
                        noFilterSelected = false;
                        fiveGhzFiltered = false;
                        twoGhzFiltered = true;
                    }
                    if (selected2GhzChannel == null || getFrequency2Ghz() == null) {
                        selected2GhzFilter = null;
                    } else {
                        selected2GhzFilter = selected2GhzChannel;
                        setSelectedFrequency(getFrequency2Ghz());
                    }
                } else {
                    if (noFilterSelected) {
                        noFilterSelected = false;
                        fiveGhzFiltered = false;
                        twoGhzFiltered = true;
                    }
                    if (selected5GhzChannel == null || getFrequency5Ghz() == null) {
                        selected5GhzFilter = null;

                    } else {
                        selected5GhzFilter = selected5GhzChannel;
                        setSelectedFrequency(getFrequency5Ghz());
                    }
                }
                getFilterDialog().dismiss();
            }
        });

        // The dialog was just built, so it is shown here; onClick opens the filter dialog only
        // when no filter or sort dialog is already on screen.
        if (!filterDialog.isShowing()) {
            filterDialog.show();
        }
    }

    /**
     * Builds a new, non-cancellable sort dialog on each call; the interference row is hidden, so
     * only the SSID and signal-strength rows can be picked.
     */
    private void showSortDialog() {
        sortDialog = new Dialog(getActivity());
        sortDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sortDialog.setContentView(R.layout.pop_up_for_sorting);
        sortDialog.setCanceledOnTouchOutside(false);
        sortDialog.setCancelable(false);
        Button cancelButton = (Button) sortDialog.findViewById(R.id.buttonCancel);
        Button okButton = (Button) sortDialog.findViewById(R.id.buttonOk);
        ssidSortLayout = (LinearLayout) sortDialog.findViewById(R.id.llSsidAlphbetically);
        signalSortLayout = (LinearLayout) sortDialog.findViewById(R.id.llSignalStrength);
        interferenceLayout = (LinearLayout) sortDialog.findViewById(R.id.llInterference);
        ssidSortLayout.setOnClickListener(this);
        signalSortLayout.setOnClickListener(this);
        interferenceLayout.setOnClickListener(this);
        interferenceLayout.setVisibility(View.GONE);
        alphaRadio = (ImageView) sortDialog.findViewById(R.id.ivAlpha);
        signalRadio = (ImageView) sortDialog.findViewById(R.id.ivSignalStrength);
        interferenceRadio = (ImageView) sortDialog.findViewById(R.id.ivInterference);
        // The radios start from the text of the main sort label, which refreshView,
        // sortAlphabetically and sortBySignalStrength keep at "Alphabetically" or "Signal
        // Strength" even while the label is hidden. With any other text the layout's own icons are
        // kept.
        if (sortValueText.getText().toString().equalsIgnoreCase("Alphabetically")) {
            alphaRadio.setImageResource(R.mipmap.radio_on);
            signalRadio.setImageResource(R.mipmap.radio_off);
            interferenceRadio.setImageResource(R.mipmap.radio_off);
        } else if (sortValueText.getText().toString().equalsIgnoreCase("Signal Strength")) {
            alphaRadio.setImageResource(R.mipmap.radio_off);
            signalRadio.setImageResource(R.mipmap.radio_on);
            interferenceRadio.setImageResource(R.mipmap.radio_off);
        }

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Commits the pending choice, which also updates the settings and the label. If
                // neither pending flag is set, the dialog stays open.
                if (pendingAlphabetical) {
                    sortAlphabetically();
                    getSortDialog().dismiss();
                } else if (pendingSignalStrength) {
                    sortBySignalStrength();
                    getSortDialog().dismiss();
                }

            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel copies the committed sort back into the pending flags, so the next dialog
                // starts from what is actually applied.
                if (isSortAlphabetical()) {
                    pendingAlphabetical = true;
                    pendingSignalStrength = false;
                } else if (isSortSignalStrength()) {
                    pendingAlphabetical = false;
                    pendingSignalStrength = true;
                }
                getSortDialog().dismiss();
            }
        });
        if (!sortDialog.isShowing()) {
            sortDialog.show();
        }
    }


    /**
     * Asks the shared scanner to update; the registered adapter and listener receive the results.
     */
    private void startScan() {
        AppContainer.INSTANCE.getScanner().update();
    }

    /**
     * Marks "no filter" on the 5 GHz band and clears its pending channel. invalidateViews redraws
     * the rows so that the adapter can show that no channel is picked. This needs the filter
     * dialog's views, which exist only once showFilterDialog has run.
     */
    private void selectFiveGhzNoFilter() {
        fiveGhzFilterIcon.setImageResource(R.mipmap.radio_on);
        fiveGhzNoFilterText.setTextColor(AppContainer.INSTANCE.getMainActivity()
                .getResources().getColor(R.color.connected));
        noFilterSelected = true;
        fiveGhzFiltered = true;
        twoGhzFiltered = false;
        selected5GhzFilter = null;
        filterListView.invalidateViews();
    }

    /**
     * Same as the 5 GHz version, for the 2.4 GHz row and pending channel.
     */
    private void selectTwoGhzNoFilter() {
        noFilterIcon.setImageResource(R.mipmap.radio_on);
        noFilterText.setTextColor(AppContainer.INSTANCE.getMainActivity()
                .getResources().getColor(R.color.connected));
        noFilterSelected = true;
        fiveGhzFiltered = false;
        twoGhzFiltered = true;
        selected2GhzFilter = null;
        filterListView.invalidateViews();

    }


    @Override
    public void onClick(View view) {
        // The ids come from three layouts: the band, sort and filter areas of the main view, the
        // filter dialog's "no filter" rows, and the sort dialog's rows.
        switch (view.getId()) {
            case R.id.ll2GHZ:
                NetworkTestHelper.hideKeyboard(getActivity());
                hideCursor();
                // Each band area toggles the band: tapping either one while on 2.4 GHz calls
                // updateFilterLabel and switches to 5 GHz, and while on 5 GHz calls
                // updateChannelLabel and switches to 2.4 GHz. Without 5 GHz support only a toast
                // is shown and the band is unchanged.
                if (AppContainer.INSTANCE.getMainActivity().supports5GhzBand) {
                    if (!wifiSettings.getBand().is5Ghz()) {
                        updateFilterLabel();
                    } else {
                        updateChannelLabel();
                    }
                } else {
                    Toast.makeText(getContext(), "Your device doesn't support 5GHz band", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll5GHZ:
                NetworkTestHelper.hideKeyboard(getActivity());
                hideCursor();
                if (AppContainer.INSTANCE.getMainActivity().supports5GhzBand) {
                    if (wifiSettings.getBand().is5Ghz()) {
                        updateChannelLabel();
                    } else {
                        updateFilterLabel();
                    }
                } else {
                    Toast.makeText(getContext(), "Your device doesn't support 5GHz band", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll5GhzNoFilter:
                selectFiveGhzNoFilter();
                break;
            case R.id.llFilter:
                NetworkTestHelper.hideKeyboard(getActivity());
                hideCursor();
                // The filter dialog opens only when the adapter holds at least one access point
                // and neither dialog is already showing, so the two dialogs never overlap from
                // these taps.
                if (accessPointAdapter.accessPoints.size() > 0) {
                    if (filterDialog == null) {
                        if (sortDialog == null || !sortDialog.isShowing()) {
                            showFilterDialog();
                        }
                    } else {
                        if (!filterDialog.isShowing()) {
                            if (sortDialog == null || !sortDialog.isShowing()) {
                                showFilterDialog();
                            }
                        }
                    }

                } else {
                    Toast.makeText(getActivity(), "No data available", Toast.LENGTH_SHORT).show();
                }

                break;

            // The interference row is hidden in showSortDialog; this case only redraws the radios
            // from the pending flags.
            case R.id.llInterference:
                updateSortRadios();
                break;
            case R.id.llNoFilter:
                selectTwoGhzNoFilter();
                break;


            // Changes only the pending sort; nothing is applied until the sort dialog's OK.
            case R.id.llSignalStrength:
                pendingSignalStrength = true;
                pendingAlphabetical = false;
                updateSortRadios();
                break;
            case R.id.llSort:
                NetworkTestHelper.hideKeyboard(getActivity());
                hideCursor();
                // Same guard as the filter case: a new sort dialog opens only when no sort dialog
                // and no filter dialog is showing.
                if (sortDialog == null) {
                    if (filterDialog == null || !filterDialog.isShowing()) {
                        showSortDialog();
                    }

                } else {
                    if (!sortDialog.isShowing()) {
                        if (filterDialog == null || !filterDialog.isShowing()) {
                            showSortDialog();
                        }
                    }
                }
                break;
            case R.id.llSsidAlphbetically:
                pendingAlphabetical = true;
                pendingSignalStrength = false;
                updateSortRadios();
                break;

        }
    }

    /**
     * Hides the text cursor of the main activity's search field; the context must be a
     * MainActivity, and a failed cast or a missing activity is printed.
     */
    public void hideCursor() {
        try {
            if (((MainActivity) getContext()).searchEdit != null) {
                ((MainActivity) getContext()).searchEdit.setCursorVisible(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Settings are loaded before any view code reads the band or sort order.
        Activity cont = this.getActivity();
        wifiSettings = AppContainer.INSTANCE.getSettings();
        rootView = inflater.inflate(R.layout.access_points_content, container, false);
        wifiSettings.load();
        bindViews();
        bindClickListeners();
        // When the view is created again, the adapter and listener from the earlier view are
        // unregistered first, so the scanner does not keep feeding an old adapter along with the
        // new one.
        if (accessPointAdapter != null) {
            AppContainer.INSTANCE.getScanner().unregister(accessPointAdapter);
            AppContainer.INSTANCE.getScanner().unregister(wifiScanListener);
        }
        accessPointAdapter = new AccessPointAdapter(cont);
        ExpandableListView accessPointsView = (ExpandableListView) rootView.findViewById(R.id.accessPointsView);
        accessPointsView.setAdapter(accessPointAdapter);
        wifiScanListener = new WifiScanListener(this);
        AppContainer.INSTANCE.getScanner().register(accessPointAdapter);
        AppContainer.INSTANCE.getScanner().register(wifiScanListener);
        // The fragment is kept across configuration changes, so the filter and sort fields survive
        // a rotation; refreshView then redraws the new views from them.
        setRetainInstance(true);
        refreshView();
        return rootView;
    }

    /**
     * Removes the pair registered in onCreateView so that the scanner stops calling into this
     * fragment.
     */
    @Override
    public void onDestroy() {
        AppContainer.INSTANCE.getScanner().unregister(accessPointAdapter);
        AppContainer.INSTANCE.getScanner().unregister(wifiScanListener);
        super.onDestroy();
    }

    /**
     * Triggers a scan each time the fragment becomes visible again.
     */
    @Override
    public void onResume() {
        super.onResume();
        startScan();
    }


    /**
     * The dialog rows get this same listener when their dialogs are built.
     */
    private void bindClickListeners() {
        sortLayout.setOnClickListener(this);
        filterLayout.setOnClickListener(this);
        twoGhzLayout.setOnClickListener(this);
        fiveGhzLayout.setOnClickListener(this);
    }

    /**
     * Rewrites the stored band and redraws the band colours and the filter label from it. It then
     * reapplies the committed sort to the settings and sets the sort label, which is hidden for
     * the alphabetical default and shown for signal strength.
     */
    private void refreshView() {
        if (!wifiSettings.getBand().is5Ghz()) {
            AppContainer.INSTANCE.getSettings().setTwoGhzBand();
            updateChannelLabel();
            fiveGhzText.setTextColor(getActivity().getResources().getColor(R.color.unselected));
            fiveGhzValueText.setTextColor(getActivity().getResources().getColor(R.color.unselected));
            twoGhzValueText.setTextColor(getActivity().getResources().getColor(R.color.connected));
            twoGhzText.setTextColor(getActivity().getResources().getColor(R.color.connected));
        } else {
            AppContainer.INSTANCE.getSettings().setFiveGhzBand();
            updateFilterLabel();
            fiveGhzText.setTextColor(getActivity().getResources().getColor(R.color.connected));
            fiveGhzValueText.setTextColor(getActivity().getResources().getColor(R.color.connected));
            twoGhzValueText.setTextColor(getActivity().getResources().getColor(R.color.unselected));
            twoGhzText.setTextColor(getActivity().getResources().getColor(R.color.unselected));
        }
        if (sortAlphabetical) {
            wifiSettings.sortBySsid();
            sortValueText.setVisibility(View.GONE);
            sortValueText.setText("Alphabetically");
        } else {
            wifiSettings.sortByStrength();
            sortValueText.setVisibility(View.VISIBLE);
            sortValueText.setText("Signal Strength");

        }
    }

    /**
     * Commits alphabetical order to the shared settings; the label text is set even though it is
     * hidden, because showSortDialog reads the text to set its radios.
     */
    public void sortAlphabetically() {
        AppContainer.INSTANCE.getSettings().sortBySsid();
        if (sortValueText != null) {
            sortValueText.setVisibility(View.GONE);
            sortValueText.setText("Alphabetically");
        }
        sortAlphabetical = true;
        sortSignalStrength = false;
    }

    /**
     * Commits signal-strength order and shows the label, which marks a sort other than the
     * alphabetical default.
     */
    public void sortBySignalStrength() {
        AppContainer.INSTANCE.getSettings().sortByStrength();
        if (sortValueText != null) {
            sortValueText.setVisibility(View.VISIBLE);
            sortValueText.setText("Signal Strength");
        }
        sortAlphabetical = false;
        sortSignalStrength = true;
    }


    public boolean isSortAlphabetical() {
        return sortAlphabetical;
    }

    public boolean isSortSignalStrength() {
        return sortSignalStrength;
    }


    /**
     * Highlights the 5 GHz labels, greys the 2.4 GHz ones and stores 5 GHz as the band in the
     * shared settings; updateFilterLabel and refreshView rely on this.
     */
    @SuppressWarnings("deprecation")
    public void selectFiveGhz() {
        fiveGhzText.setTextColor(AppContainer.INSTANCE.getMainActivity().getResources().getColor(R.color.connected));
        fiveGhzValueText.setTextColor(AppContainer.INSTANCE.getMainActivity().getResources().getColor(R.color.connected));
        twoGhzText.setTextColor(AppContainer.INSTANCE.getMainActivity().getResources().getColor(R.color.unselected));
        twoGhzValueText.setTextColor(AppContainer.INSTANCE.getMainActivity().getResources().getColor(R.color.unselected));
        AppContainer.INSTANCE.getSettings().setFiveGhzBand();
    }

    /**
     * Mirror of selectFiveGhz for 2.4 GHz.
     */
    public void selectTwoGhz() {
        fiveGhzText.setTextColor(AppContainer.INSTANCE.getMainActivity().getResources().getColor(R.color.unselected));
        fiveGhzValueText.setTextColor(AppContainer.INSTANCE.getMainActivity().getResources().getColor(R.color.unselected));
        twoGhzValueText.setTextColor(AppContainer.INSTANCE.getMainActivity().getResources().getColor(R.color.connected));
        twoGhzText.setTextColor(AppContainer.INSTANCE.getMainActivity().getResources().getColor(R.color.connected));
        AppContainer.INSTANCE.getSettings().setTwoGhzBand();

    }


    /**
     * Stores the tapped row's channel as the pending choice for the current band and its count as
     * selectedFrequency, turns off "no filter" and greys that band's row. Nothing is committed
     * until OK; for example, a row named "11" with count 2462 on 2.4 GHz sets selected2GhzFilter
     * to "11".
     */
    @Override
    public void onItemClick(NamedCount item) {
        if (wifiSettings.getBand().getName().equalsIgnoreCase("2.4 GHz"))
            selected2GhzFilter = item.getName();
        else
            selected5GhzFilter = item.getName();
        selectedFrequency = item.getCount();
        noFilterSelected = false;
        if (wifiSettings.getBand().getName().equalsIgnoreCase("2.4 GHz")) {
            twoGhzFiltered = true;
            noFilterIcon.setImageResource(R.mipmap.radio_off);
            noFilterText.setTextColor(Color.WHITE);
        } else {
            fiveGhzFiltered = true;
            fiveGhzFilterIcon.setImageResource(R.mipmap.radio_off);
            fiveGhzNoFilterText.setTextColor(Color.WHITE);
        }
        filterListView.invalidateViews();
    }

    /**
     * Switches the band to 2.4 GHz through selectTwoGhz, then shows the label only when both the
     * 2.4 GHz channel and its frequency are committed.
     */
    public void updateChannelLabel() {
        selectTwoGhz();
        if (selected2GhzChannel != null && frequency2Ghz != null) {
            filterValueText.setVisibility(View.VISIBLE);
            filterValueText.setText("CH " + selected2GhzChannel + "  FR " + frequency2Ghz);
        } else {
            filterValueText.setVisibility(View.GONE);
        }
    }

    public Integer getFrequency2Ghz() {
        return frequency2Ghz;
    }

    public void setFrequency2Ghz(Integer frequency2Ghz) {
        this.frequency2Ghz = frequency2Ghz;
    }

    public Integer getFrequency5Ghz() {
        return frequency5Ghz;
    }

    public void setFrequency5Ghz(Integer frequency5Ghz) {
        this.frequency5Ghz = frequency5Ghz;
    }

    public int getSelectedFrequency() {
        return selectedFrequency;
    }

    /**
     * Returns the value it stores, so a caller can assign and use it in one expression.
     */
    public int setSelectedFrequency(int selectedFrequency) {
        this.selectedFrequency = selectedFrequency;
        return selectedFrequency;
    }

    /**
     * Returns the value it stores, like setSelectedFrequency.
     */
    public boolean setFilterApplied(boolean filterApplied) {
        this.filterApplied = filterApplied;
        return filterApplied;
    }

    /**
     * The click handlers dismiss the dialogs through these getters; each returns null until its
     * dialog has been built once.
     */
    public Dialog getFilterDialog() {
        return filterDialog;
    }

    public Dialog getSortDialog() {
        return sortDialog;
    }
}
