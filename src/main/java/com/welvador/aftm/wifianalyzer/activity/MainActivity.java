/*
 * Hosts the Wi-Fi analyzer screen: a toolbar with a title, a search box, band toggles and a popup
 * menu that swaps four singleton fragments in and out of one container. onCreate initialises the
 * shared AppContainer, then loads settings and applies the theme before the layout is inflated. It
 * also detects 5 GHz support and shows the access-point list. On each tab switch the activity
 * copies filter, sort and band state between its own fields and the fragment singletons, so every
 * tab returns to its last band. A preference change either toggles a screen wake lock, restarts
 * the activity for theme or scan changes, or restarts the scanner, and the lifecycle callbacks
 * pause, resume and reset that shared state.
 */
package com.welvador.aftm.wifianalyzer.activity;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welvador.aftm.R;
import com.welvador.aftm.activity.HomeActivity;
import com.welvador.aftm.wifianalyzer.utils.EditTextChat;

import java.lang.reflect.Method;
import java.util.List;

import unnamed.AccessPointsFragment;
import unnamed.AppContainer;
import unnamed.AppSettings;
import unnamed.AppTheme;
import unnamed.BaseAppCompatActivity;
import unnamed.Band;
import unnamed.Bounds;
import unnamed.ChannelRatingFragment;
import unnamed.ChartController;
import unnamed.DeviceHardwareInfo;
import android.view.ContextThemeWrapper;
import unnamed.Frequency;
import unnamed.Logger;
import unnamed.NetworkTestHelper;
import unnamed.ScanSettings;
import unnamed.ScreenState;
import unnamed.SsidFilterFragment;
import unnamed.WifiChannelGraphFragment;
import unnamed.SsidInfo;
import unnamed.WifiScanListener;

public class MainActivity extends BaseAppCompatActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener, TextWatcher, TextView.OnEditorActionListener {

    /**
     * Static, so every instance of the activity shares it and it survives restarts. showSearch
     * sets it and cancelSearch clears it, alongside the per-instance searchActive flag.
     */
    public static boolean searchMode = false;
    public WifiScanListener wifiScanListener;
    public AppSettings appSettings;
    public Context context;
    public ImageView searchIcon, moreIcon, twoGhzIcon, fiveGhzIcon, clearSearchIcon;
    public TextView titleText;
    /**
     * Tab indices. The popup handlers in onClick pass the literal values 0 to 3 to switchFragment,
     * so these constants must stay in step with those cases.
     */
    public final int tabAccessPoints = 0, tabChannelGraph = 1, tabTimeGraph = 2, tabChannelRating = 3, tabVendors = 4;
    public EditTextChat searchEdit;
    public LinearLayout backLayout, titleLayout, searchLayout, accessPointLayout, channelGraphLayout, timeGraphLayout, channelRatingLayout, vendorLayout, cancelSearchLayout, clearSearchLayout;
    /**
     * Starts at 0, matching tabAccessPoints, which is the fragment onCreate shows first.
     * switchFragment reads it to know which tab is being left.
     */
    public int currentTab;
    public FragmentManager fragmentManager;
    public Dialog popupDialog;
    /**
     * Activity-side copies of the access-point fragment's channel filters, carried across tab
     * switches by switchFragment. onDestroy sets both channel fields back to null.
     */
    public String selected2GhzChannel, selected5GhzChannel, scanAccessPoint;
    public List<SsidInfo> fiveGhzAccessPoints, twoGhzAccessPoints;
    /**
     * Country code last applied by updateBandFilter. It is null until the first call, so that call
     * always computes the range.
     */
    public String lastBand;
    public SharedPreferences sharedPreferences;
    public PowerManager.WakeLock wakeLock;
    public PowerManager powerManager;
    public ScanSettings scanSettings;
    public AppTheme appTheme;
    /**
     * newScreenState holds the value read by the last updateScreenState call.
     * onSharedPreferenceChanged compares it with screenStateOn right afterwards.
     */
    public ScreenState screenState, newScreenState;
    public ScreenState screenStateOn;
    public int scanValue;
    /**
     * The three FiveGhz flags remember, per graph tab, whether that tab was on 5 GHz when the user
     * left it. accessWifiEnabled holds the access-point tab's last check and decides which label
     * that tab refreshes on return.
     */
    public boolean searchActive = false, accessWifiEnabled = false, channelFiveGhz = false, timeFiveGhz = false,
            ratingFiveGhz = false;
    /**
     * supports5GhzBand is written only by the band detection in onCreate and gates both band
     * icons. pendingAlphabetical and pendingSignalStrength mirror the access-point fragment's
     * pending sort.
     */
    public boolean twoGhzDefault = true, fiveGhzDefault = true, supports5GhzBand = false,
            pendingAlphabetical;
    public boolean pendingSignalStrength;
    public boolean isTablet;
    public boolean isTvDensity;
    public boolean paused = false;
    public String searchText = "";

    /**
     * Finishing first and relaunching with clear-task flags leaves one fresh instance. Its
     * onCreate re-reads theme and scan settings from AppSettings, which is how theme changes take
     * effect.
     */
    public final void restartActivity() {
        finish();
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Recomputes the 5 GHz channel range only when the country code differs from the last one
     * applied. Example: the first call, with lastBand null and code "US", computes the range and
     * stores "US". A later call with "US" does nothing, while "DE" recomputes.
     */
    public final void updateBandFilter() {
        AppContainer app = AppContainer.INSTANCE;
        String bandKey = app.getSettings().getCountryCode();
        if (!bandKey.equals(lastBand)) {
            Bounds<Frequency, Frequency> bounds = Band.GHZ5.getChannels().findRangeForCountry(bandKey);
            // The found bounds go onto the device profile, so any code reading its channel pair
            // sees the country-specific range.
            app.getDeviceProfile().setChannelPair(bounds);
            lastBand = bandKey;
        }
    }


    /**
     * Because || short-circuits, a theme change returns true before the scan settings are compared
     * or stored. The caller then restarts the activity, whose onCreate reloads both values from
     * AppSettings.
     */
    public boolean hasThemeOrScanChanged() {
        AppContainer app = AppContainer.INSTANCE;
        AppSettings appSettings = app.getSettings();
        return updateAppTheme(appSettings)
                || updateScanSettings(appSettings);
    }

    /**
     * Relies on ScanSettings.equals and replaces the stored value only when they differ. The
     * boolean tells the caller whether a restart is needed. getScanSettings must already be
     * non-null, which onCreate ensures.
     */
    public final boolean updateScanSettings(AppSettings appSettings) {
        ScanSettings oldSettings = getScanSettings();
        ScanSettings newSettings = appSettings.getScanSettings();
        boolean changes = !oldSettings.equals(newSettings);
        if (changes) {
            setScanSettings(newSettings);
        }
        return changes;
    }

    /**
     * Masks out the size bits of screenLayout. LARGE or XLARGE gives true; SMALL, NORMAL or
     * UNDEFINED give false. The result is passed to AppContainer.init in onCreate.
     */
    public final boolean isLargeScreen() {
        final int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE
                || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    public boolean hasScreenStateChanged() {
        AppContainer app = AppContainer.INSTANCE;
        AppSettings appSettings = app.getSettings();
        return updateScreenState(appSettings);
    }

    /**
     * Leaves the read value in newScreenState even when nothing changed, so the caller can inspect
     * it straight away. Because the new state is stored on a change, a repeat notification with
     * the same state returns false.
     */
    public final boolean updateScreenState(AppSettings appSettings) {
        newScreenState = appSettings.getScreenState();
        boolean changes = !getScreenState().equals(newScreenState);
        if (changes) {
            setScreenState(newScreenState);
        }
        return changes;
    }

    public ScreenState getScreenState() {
        return screenState;
    }

    public void setScreenState(ScreenState screenState) {
        this.screenState = screenState;
    }

    public ScanSettings getScanSettings() {
        return scanSettings;
    }

    public void setScanSettings(ScanSettings scanSettings) {
        this.scanSettings = scanSettings;
    }

    /**
     * Same compare-then-store pattern as updateScanSettings, driven by AppTheme.equals. appTheme
     * must have been set in onCreate first.
     */
    public final boolean updateAppTheme(AppSettings appSettings) {
        AppTheme oldAppTheme = getAppTheme();
        AppTheme newAppTheme = appSettings.getAppTheme();
        boolean changes = !oldAppTheme.equals(newAppTheme);
        if (changes) {
            setAppTheme(newAppTheme);
        }
        return changes;
    }

    public AppTheme getAppTheme() {
        return appTheme;
    }

    public void setAppTheme(AppTheme appTheme) {
        this.appTheme = appTheme;
    }

    /**
     * Switches the container fragment for a popup position. Each branch saves the outgoing tab's
     * band choice into its flag, replaces the fragment, sets the title and toolbar icons, and
     * syncs shared filter state with the access-point fragment. Last, it reselects the target
     * tab's stored band. It calls popupDialog.dismiss, so it expects the popup to exist, as it
     * does when reached from the popup rows.
     */
    public final void switchFragment(int position) {

        // Entering the list tab saves only the graph tabs' band choices.
        if (position == tabAccessPoints) {


            if (currentTab == tabTimeGraph) {
                timeFiveGhz = SsidFilterFragment.getInstance().checkIs5Ghz();
            } else if (currentTab == tabChannelGraph) {
                channelFiveGhz = WifiChannelGraphFragment.getInstance().isFiveGhzSelected();
            } else if (currentTab == tabChannelRating) {
                ratingFiveGhz = ChannelRatingFragment.getInstance().is5GhzSelected();
            }


            currentTab = tabAccessPoints;
            try {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // The tag strings name each fragment. replace swaps out whatever fragment
                // currently sits in R.id.fragment.
                transaction.replace(R.id.fragment, AccessPointsFragment.getInstance(), "AccessFragment");

                // Exceptions from the transaction, such as committing after state has been saved,
                // are printed and the branch keeps going. The title and state updates therefore
                // still happen even if the fragment did not change.
                transaction.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }

            clearTitle();

            titleText.setText(R.string.Accesspoint);
            updateBandIcons(position);
            // Pushes the activity's saved copies back into the fragment singleton. The two lists
            // are replaced only when a copy exists, so a null copy never overwrites the fragment's
            // lists.
            AccessPointsFragment.getInstance().selected2GhzChannel = selected2GhzChannel;
            AccessPointsFragment.getInstance().selected5GhzChannel = selected5GhzChannel;
            if (fiveGhzAccessPoints != null) {
                AccessPointsFragment.getInstance().fiveGhzAccessPoints = fiveGhzAccessPoints;
            }

            if (twoGhzAccessPoints != null) {
                AccessPointsFragment.getInstance().twoGhzAccessPoints = twoGhzAccessPoints;
            }

            AccessPointsFragment.getInstance().twoGhzDefault = twoGhzDefault;
            AccessPointsFragment.getInstance().fiveGhzDefault = fiveGhzDefault;

            // Alphabetical order wins if both pending flags are set.
            if (pendingAlphabetical) {
                //sort alphabetically
                AccessPointsFragment.getInstance().sortAlphabetically();
            } else if (pendingSignalStrength) {
                //sort by signal strength
                AccessPointsFragment.getInstance().sortBySignalStrength();
            }

            // The flag was captured by checkWifiEnabled when the user last left this tab. It
            // chooses between refreshing the filter label and the channel label.
            if (accessWifiEnabled) {
                AccessPointsFragment.getInstance().updateFilterLabel();
            } else {
                AccessPointsFragment.getInstance().updateChannelLabel();
            }

            popupDialog.dismiss();

        } else if (position == tabChannelGraph) {


            // The outgoing tab's state must be saved now, because once currentTab is overwritten
            // there is no record of which tab was left.
            if (currentTab == tabAccessPoints) {
                accessWifiEnabled = AccessPointsFragment.getInstance().checkWifiEnabled();
            } else if (currentTab == tabTimeGraph) {
                timeFiveGhz = SsidFilterFragment.getInstance().checkIs5Ghz();
            } else if (currentTab == tabChannelRating) {
                ratingFiveGhz = ChannelRatingFragment.getInstance().is5GhzSelected();
            }


            // Both static index lists on ChartController are emptied on entry to the channel
            // graph, just as onClick empties them on every band toggle.
            ChartController.indexValue.clear();
            ChartController.allIndex.clear();

            currentTab = tabChannelGraph;
            try {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.fragment, WifiChannelGraphFragment.getInstance(), "ChannelFragment");
                transaction.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }

            clearTitle();
            titleText.setText(R.string.ChannelGraph);

            updateBandIcons(position);
            // Pulls the access-point fragment's current filters, sort flags, lists and defaults
            // into activity fields, so they can be handed back when the list tab is shown again.
            selected5GhzChannel = AccessPointsFragment.getInstance().selected5GhzChannel;
            selected2GhzChannel = AccessPointsFragment.getInstance().selected2GhzChannel;
            pendingAlphabetical = AccessPointsFragment.getInstance().pendingAlphabetical;
            pendingSignalStrength = AccessPointsFragment.getInstance().pendingSignalStrength;
            fiveGhzAccessPoints = AccessPointsFragment.getInstance().fiveGhzAccessPoints;
            twoGhzAccessPoints = AccessPointsFragment.getInstance().twoGhzAccessPoints;
            fiveGhzDefault = AccessPointsFragment.getInstance().fiveGhzDefault;
            twoGhzDefault = AccessPointsFragment.getInstance().twoGhzDefault;

            // Restores the band this tab had last time. The flag is false until the user first
            // leaves the tab, so the first visit selects 2.4 GHz.
            if (channelFiveGhz) {
                selectFiveGhz();
            } else {
                selectTwoGhz();
            }

            popupDialog.dismiss();

        } else if (position == tabTimeGraph) {

            // Same pattern as the channel graph branch, with timeFiveGhz deciding the band on
            // entry.
            if (currentTab == tabAccessPoints) {
                accessWifiEnabled = AccessPointsFragment.getInstance().checkWifiEnabled();
            } else if (currentTab == tabChannelGraph) {
                channelFiveGhz = WifiChannelGraphFragment.getInstance().isFiveGhzSelected();
            } else if (currentTab == tabChannelRating) {
                ratingFiveGhz = ChannelRatingFragment.getInstance().is5GhzSelected();
            }

            currentTab = tabTimeGraph;
            try {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.fragment, SsidFilterFragment.getInstance(), "TimeFragment");
                transaction.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }

            clearTitle();
            titleText.setText(R.string.TimeGraph);
            updateBandIcons(position);

            selected5GhzChannel = AccessPointsFragment.getInstance().selected5GhzChannel;
            selected2GhzChannel = AccessPointsFragment.getInstance().selected2GhzChannel;
            pendingAlphabetical = AccessPointsFragment.getInstance().pendingAlphabetical;
            pendingSignalStrength = AccessPointsFragment.getInstance().pendingSignalStrength;
            fiveGhzAccessPoints = AccessPointsFragment.getInstance().fiveGhzAccessPoints;
            twoGhzAccessPoints = AccessPointsFragment.getInstance().twoGhzAccessPoints;
            fiveGhzDefault = AccessPointsFragment.getInstance().fiveGhzDefault;
            twoGhzDefault = AccessPointsFragment.getInstance().twoGhzDefault;

            if (timeFiveGhz) {
                selectFiveGhz();
            } else {
                selectTwoGhz();
            }

            popupDialog.dismiss();

        } else if (position == tabChannelRating) {

            // Same pattern again, with ratingFiveGhz deciding the band on entry.
            if (currentTab == tabAccessPoints) {
                accessWifiEnabled = AccessPointsFragment.getInstance().checkWifiEnabled();
            } else if (currentTab == tabChannelGraph) {
                channelFiveGhz = WifiChannelGraphFragment.getInstance().isFiveGhzSelected();
            } else if (currentTab == tabTimeGraph) {
                timeFiveGhz = SsidFilterFragment.getInstance().checkIs5Ghz();
            }

            currentTab = tabChannelRating;
            try {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.fragment, ChannelRatingFragment.getInstance(), "Channel Rating");
                transaction.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }

            clearTitle();

            selected5GhzChannel = AccessPointsFragment.getInstance().selected5GhzChannel;
            selected2GhzChannel = AccessPointsFragment.getInstance().selected2GhzChannel;
            pendingAlphabetical = AccessPointsFragment.getInstance().pendingAlphabetical;
            pendingSignalStrength = AccessPointsFragment.getInstance().pendingSignalStrength;
            fiveGhzAccessPoints = AccessPointsFragment.getInstance().fiveGhzAccessPoints;
            twoGhzAccessPoints = AccessPointsFragment.getInstance().twoGhzAccessPoints;
            fiveGhzDefault = AccessPointsFragment.getInstance().fiveGhzDefault;
            twoGhzDefault = AccessPointsFragment.getInstance().twoGhzDefault;
            titleText.setText(R.string.ChannelRating);
            updateBandIcons(position);

            if (ratingFiveGhz) {
                selectFiveGhz();
            } else {
                selectTwoGhz();
            }

            popupDialog.dismiss();

        } else if (position == tabVendors) {
            clearTitle();
            titleText.setText(R.string.action_vendors);
            popupDialog.dismiss();
        }
    }

    /**
     * Builds a new dialog on every call. onClick calls this only when no popup is showing, and the
     * new dialog replaces popupDialog, which switchFragment later dismisses.
     */
    public final void showPopupMenu() {
        popupDialog = new Dialog(context);
        popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popupDialog.setContentView(R.layout.pop_up_for_fragment);

        popupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        // location is a two-element array read as x and y in pixels. The branches below subtract
        // fixed pixel offsets from it, chosen by the tablet flag and HomeActivity's popup-size
        // flags.
        int screenHeightPixels = this.getResources().getDisplayMetrics().heightPixels;
        int[] location = new int[2];
        WindowManager.LayoutParams wmlp = popupDialog.getWindow().getAttributes();

        // With RIGHT gravity, wmlp.x counts from the right edge of the screen; with TOP gravity,
        // wmlp.y counts from the top.
        wmlp.gravity = Gravity.TOP | Gravity.RIGHT | Gravity.CLIP_VERTICAL;

        // Example: on a 1920-pixel-high screen the threshold is 1620, so a y of 1620 or more moves
        // the popup 320 pixels up. Otherwise the smaller offsets below apply.
        if (location[1] >= screenHeightPixels - 300) {
            wmlp.x = location[0] - 150;
            wmlp.y = location[1] - 320;
        } else {
            //bottom
            if (isTablet) {
                if (HomeActivity.largeTabletPopup) {
                    wmlp.x = location[0] - 150;
                    wmlp.y = location[1] - 30;
                } else {
                    wmlp.x = location[0] - 130;
                    wmlp.y = location[1] - 20;
                }
            } else if (HomeActivity.largePhonePopup) {
                wmlp.x = location[0] - 130;
                wmlp.y = location[1] - 60;
            } else {
                wmlp.x = location[0] - 100;
                wmlp.y = location[1] - 20;
            }
        }


        // Clears dimming so the screen behind the popup stays at full brightness.
        popupDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // The rows are looked up after setContentView on the dialog. Their clicks go to this
        // activity's onClick, which maps each row id to a tab position.
        accessPointLayout = (LinearLayout) popupDialog.findViewById(R.id.llAccessPoint);
        channelGraphLayout = (LinearLayout) popupDialog.findViewById(R.id.llChannelGraph);
        timeGraphLayout = (LinearLayout) popupDialog.findViewById(R.id.llTimeGraph);
        channelRatingLayout = (LinearLayout) popupDialog.findViewById(R.id.llChannelRating);
        vendorLayout = (LinearLayout) popupDialog.findViewById(R.id.llVendor);

        accessPointLayout.setOnClickListener(this);
        channelGraphLayout.setOnClickListener(this);
        channelRatingLayout.setOnClickListener(this);
        timeGraphLayout.setOnClickListener(this);
        vendorLayout.setOnClickListener(this);

        if (!popupDialog.isShowing()) {
            popupDialog.show();
        }
    }

    /**
     * Empties the query but keeps search mode open, unlike cancelSearch. Setting empty text also
     * fires the text watchers, which hide the same clear controls.
     */
    public final void clearSearch() {
        searchEdit.setText("");
        searchEdit.setHint("Search by SSID...");
        clearSearchIcon.setVisibility(GONE);
        clearSearchLayout.setVisibility(GONE);
    }

    /**
     * Leaves search mode. It resets both flags and the query, hides the keyboard, and restores the
     * title, back button and action icons that showSearch hid.
     */
    public final void cancelSearch() {

        searchActive = false;
        searchMode = false;
        NetworkTestHelper.hideKeyboard(context);
        searchText = "";
        searchEdit.setText("");
        searchEdit.setCursorVisible(false);
        titleLayout.setVisibility(VISIBLE);
        backLayout.setVisibility(VISIBLE);
        cancelSearchLayout.setVisibility(GONE);
        clearSearchIcon.setVisibility(GONE);
        clearSearchLayout.setVisibility(GONE);
        searchLayout.setVisibility(GONE);
        searchIcon.setVisibility(VISIBLE);
        moreIcon.setVisibility(VISIBLE);
    }

    /**
     * The reverse of cancelSearch. It hides the title, back button and action icons, shows the
     * search box and cancel control, and focuses the field with its cursor visible.
     */
    public final void showSearch() {
        searchActive = true;
        searchMode = true;
        NetworkTestHelper.toggleKeyboard(context);
        searchIcon.setVisibility(GONE);
        moreIcon.setVisibility(GONE);
        cancelSearchLayout.setVisibility(VISIBLE);
        backLayout.setVisibility(GONE);
        titleLayout.setVisibility(GONE);
        searchLayout.setVisibility(VISIBLE);
        searchEdit.setCursorVisible(true);
        searchEdit.requestFocus();
    }

    /**
     * Titles are shown in titleText, so the action bar's own title is blanked. When there is no
     * action bar, nothing is done.
     */
    public void clearTitle() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
        }
    }

    /**
     * bind views from layout
     */
    public final void bindViews() {
        // Must run after setContentView, since every lookup resolves against the activity layout.
        // It must also run before bindClickListeners, which dereferences these fields.
        backLayout = (LinearLayout) findViewById(R.id.ivBack);
        titleLayout = (LinearLayout) findViewById(R.id.llTitle);
        searchLayout = (LinearLayout) findViewById(R.id.llSearchSsid);
        searchEdit = (EditTextChat) findViewById(R.id.etSearchSsid);
        titleText = (TextView) findViewById(R.id.tvTitle);
        twoGhzIcon = (ImageView) findViewById(R.id.ivTwoGhz);
        fiveGhzIcon = (ImageView) findViewById(R.id.ivFiveGhz);
        searchIcon = (ImageView) findViewById(R.id.ivSearch);
        clearSearchLayout = (LinearLayout) findViewById(R.id.llClearSearch);
        moreIcon = (ImageView) findViewById(R.id.ivMore);
        clearSearchIcon = (ImageView) findViewById(R.id.ivClearSearch);
        cancelSearchLayout = (LinearLayout) findViewById(R.id.llCancelSearch);

        searchEdit.setKeyPreImeListener(new EditTextChat.KeyPreImeListener() {

            @Override
            public void handleKeyPreIme(int keyCode, KeyEvent event) {
                // The back key reaches this listener before the keyboard handles it, so the cursor
                // is hidden while the keyboard closes.
                if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                    searchEdit.setCursorVisible(false);
                    Logger.logDebug("@BACK PRESSED", "inside back pressed");
                }
            }
        });

    }

    /**
     * bind click listeners to views
     */
    public final void bindClickListeners() {
        // Every view routes to the single onClick switch. The search field also reports text
        // changes and editor actions to this activity.
        backLayout.setOnClickListener(this);
        titleLayout.setOnClickListener(this);
        twoGhzIcon.setOnClickListener(this);
        fiveGhzIcon.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        moreIcon.setOnClickListener(this);
        clearSearchLayout.setOnClickListener(this);
        cancelSearchLayout.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        searchEdit.setOnClickListener(this);
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnEditorActionListener(this);

    }

    /**
     * The access-point tab shows search and hides both band icons, and the three graph positions
     * do the opposite. Any other position, such as vendors, leaves visibility as it was.
     */
    public void updateBandIcons(int position) {

        if (position == tabAccessPoints) {
            searchIcon.setVisibility(VISIBLE);
            twoGhzIcon.setVisibility(GONE);
            fiveGhzIcon.setVisibility(GONE);
        } else if (position == tabChannelGraph) {
            searchIcon.setVisibility(GONE);
            twoGhzIcon.setVisibility(VISIBLE);
            fiveGhzIcon.setVisibility(VISIBLE);
        } else if (position == tabTimeGraph) {
            searchIcon.setVisibility(GONE);
            twoGhzIcon.setVisibility(VISIBLE);
            fiveGhzIcon.setVisibility(VISIBLE);
        } else if (position == tabChannelRating) {
            searchIcon.setVisibility(GONE);
            twoGhzIcon.setVisibility(VISIBLE);
            fiveGhzIcon.setVisibility(VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * This method and afterTextChanged both keep searchText equal to the field and show the clear
     * controls only when the text is non-empty. For example, typing "a" shows them and deleting it
     * hides them again.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        searchText = String.valueOf(s);

        if (searchText.equalsIgnoreCase("")) {
            clearSearchIcon.setVisibility(GONE);
            clearSearchLayout.setVisibility(GONE);
        } else {
            clearSearchIcon.setVisibility(VISIBLE);
            clearSearchLayout.setVisibility(VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        searchText = String.valueOf(s);

        if (searchText.equalsIgnoreCase("")) {
            clearSearchIcon.setVisibility(GONE);
            clearSearchLayout.setVisibility(GONE);
        } else {
            clearSearchIcon.setVisibility(VISIBLE);
            clearSearchLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Finishes the activity only on the first tab and only when search is not active; in every
     * case it then hides the keyboard. super.onBackPressed is not called, so the back key never
     * pops fragments here.
     */
    @Override
    public void onBackPressed() {
        if (searchActive) {

        } else if (currentTab == 0) {
            finish();
        }

        NetworkTestHelper.hideKeyboard(context);
    }

    @Override
    public void onClick(View view) {
        // The back view and the title both route to onBackPressed.
        switch (view.getId()) {

            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.llTitle:
                onBackPressed();
                break;
            // Either band icon flips the stored band rather than choosing a fixed one. If the
            // current band is not 5 GHz, 5 GHz is selected; otherwise 2.4 GHz is. The chart
            // indexes are cleared and the graph fragment is flagged for refresh first.
            case R.id.ivTwoGhz:
                if (supports5GhzBand) {
                    ChartController.indexValue.clear();
                    ChartController.allIndex.clear();
                    WifiChannelGraphFragment.getInstance().needsGraphRefresh = true;

                    if (!appSettings.getBand().is5Ghz()) {
                        selectFiveGhz();
                    } else {
                        selectTwoGhz();
                    }
                } else {
                    // Shown when the detection in onCreate found no 5 GHz support; the band stays
                    // unchanged.
                    Toast.makeText(this, "Your device doesn't support 5GHz band", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ivFiveGhz:
                if (supports5GhzBand) {
                    ChartController.indexValue.clear();
                    ChartController.allIndex.clear();
                    WifiChannelGraphFragment.getInstance().needsGraphRefresh = true;

                    if (appSettings.getBand().is5Ghz()) {
                        selectTwoGhz();
                    } else {
                        selectFiveGhz();
                    }
                } else {
                    Toast.makeText(this, "Your device doesn't support 5GHz band", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ivSearch:
                showSearch();
                break;
            // Opens a popup only when none exists or the existing one is hidden, so repeated taps
            // never stack dialogs.
            case R.id.ivMore:
                if (popupDialog != null) {
                    if (!popupDialog.isShowing()) {
                        showPopupMenu();
                    }
                } else {
                    showPopupMenu();
                }
                break;
            case R.id.etSearchSsid:
                searchEdit.setCursorVisible(true);
                break;
            case R.id.llClearSearch:
                clearSearch();
                break;
            case R.id.llCancelSearch:
                cancelSearch();
                break;
            // The literal positions match tabAccessPoints through tabChannelRating.
            case R.id.llAccessPoint:
                switchFragment(0);
                break;
            case R.id.llChannelGraph:
                switchFragment(1);
                break;
            case R.id.llTimeGraph:
                switchFragment(2);
                break;
            case R.id.llChannelRating:
                switchFragment(3);
                break;
            default:
                break;
        }
    }

    /**
     * Marks 5 GHz in settings and icons, and shows the graph's navigation layout once it exists.
     * It then passes the band name to both graph fragments so they update for it. selectTwoGhz
     * mirrors this with the navigation layout hidden.
     */
    public final void selectFiveGhz() {
        if (WifiChannelGraphFragment.getInstance().navigationLayout != null) {
            WifiChannelGraphFragment.getInstance().navigationLayout.setVisibility(VISIBLE);
        }
        fiveGhzIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.text_two_blue));
        twoGhzIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.text_one_grey));
        appSettings.setFiveGhzBand();
        WifiChannelGraphFragment.getInstance().updateVisibility(appSettings.getBand().getName());
        SsidFilterFragment.getInstance().updateFilterIcons(appSettings.getBand().getName());
    }

    public final void selectTwoGhz() {
        if (WifiChannelGraphFragment.getInstance().navigationLayout != null) {
            WifiChannelGraphFragment.getInstance().navigationLayout.setVisibility(GONE);
        }
        fiveGhzIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.text_two_grey));
        twoGhzIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.text_one_blue));
        appSettings.setTwoGhzBand();
        WifiChannelGraphFragment.getInstance().updateVisibility(appSettings.getBand().getName());
        SsidFilterFragment.getInstance().updateFilterIcons(appSettings.getBand().getName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppContainer app = AppContainer.INSTANCE;
        // AppContainer must be initialised first, because every later step reads settings or
        // services through it.
        app.init(this, isLargeScreen());

        // detectBandSupport below reads DeviceHardwareInfo through context, so context has to be assigned
        // first.
        context = this;

        detectBandSupport();

        appSettings = app.getSettings();
        appSettings.setTwoGhzBand();
        appSettings.load();
        // screenStateOn is the value onSharedPreferenceChanged compares against to decide between
        // acquiring and releasing the wake lock.
        screenStateOn = ScreenState.ON;
        setAppTheme(appSettings.getAppTheme());
        setScreenState(appSettings.getScreenState());
        setScanSettings(appSettings.getScanSettings());
        // setTheme runs before super.onCreate and setContentView, so the inflated layout uses the
        // chosen theme.
        setTheme(getAppTheme().getThemeRes());

        // This is the first call, so lastBand is null and the country range is always computed
        // here.
        updateBandFilter();

        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_activity);
        // isTablet selects the popup offsets in showPopupMenu.
        isTablet = getResources().getBoolean(R.bool.isTablet);
        isTvDensity = getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_TV;
        readScanValue();
        bindViews();
        bindClickListeners();
        // The interval from the launching intent is applied first, then overwritten below by the
        // stored preference parsed by parseScanInterval, so the preference wins.
        appSettings.setScanInterval(scanValue);
        // Registered here and removed in onDestroy. Changes arrive in onSharedPreferenceChanged.
        appSettings.registerPreferenceListener(this);
        sharedPreferences = MainActivity.this.getSharedPreferences("Settings",
                Context.MODE_PRIVATE);
        scanAccessPoint = sharedPreferences.getString("keyWiFiAnalyzerScanAccessPoint", null);
        applyPreventLock();
        appSettings.setScanInterval(parseScanInterval(scanAccessPoint));

        // The first tab shown is the access-point list, matching currentTab's initial value of 0.
        // fragmentManager is assigned inside the try and used later by switchFragment.
        try {
            fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.fragment, AccessPointsFragment.getInstance(), "AccessFragment");
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Defaults to 1 when the launching intent carries no "scanValue" extra.
     */
    public final void readScanValue() {

        Intent is = getIntent();
        scanValue = is.getIntExtra("scanValue", 1);
    }

    @SuppressLint("WrongConstant")
    public void detectBandSupport() {
        // LYF and Foxda devices (except LYF LS-4004) use WifiManager.is5GHzBandSupported() instead of reflection
        if (DeviceHardwareInfo.getInstance(context).getDeviceName().contains("LYF") ||
                DeviceHardwareInfo.getInstance(context).getDeviceName().contains("Foxda") ||
                getDeviceBrand().contains("LYF")) {

            if (DeviceHardwareInfo.getInstance(context).getDeviceName().equalsIgnoreCase("LYF LS-4004")) {
                detectDualBandSupport();
            } else {
                WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wm.is5GHzBandSupported()) {
                    //device supports 5ghz
                    supports5GhzBand = true;
                } else {
                    supports5GhzBand = false;
                }
            }
        } else {
            detectDualBandSupport();
        }
    }

    /**
     * Returns an empty string when the brand is null or reading it throws, so callers can call
     * contains without a null check.
     */
    public String getDeviceBrand() {
        try {
            if (android.os.Build.BRAND != null) {
                return android.os.Build.BRAND;
            }
        } catch (Exception ignored) {
        } catch (Error er) {
        }
        return "";
    }

    /**
     * Looks up is5GHzBandSupported by reflection and unboxes its result. Any failure is printed
     * and leaves supports5GhzBand at its previous value, which defaults to false.
     */
    public void detectDualBandSupport() {
        //reflection support
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            Method method = Class.forName("android.net.wifi.WifiManager").getMethod("is5GHzBandSupported");
            supports5GhzBand = (boolean) method.invoke(wm);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the window flags only when the stored preference is true. Nothing here clears them, so
     * they last for the life of this window.
     */
    public final void applyPreventLock() {
        if (sharedPreferences.getBoolean("keyWiFiAnalyzerPreventLock", false)) {
            MainActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager
                    .LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
    }

    /**
     * The fragments are singletons that outlive this activity, so their shared state is reset
     * here. The scan and preference listeners are removed so nothing calls into this instance.
     */
    @Override
    public void onDestroy() {
        // Puts the shared state back to defaults: no channel filters, alphabetical sort pending,
        // and the graph flagged to refresh and scrolled back to the start.
        selected2GhzChannel = null;
        selected5GhzChannel = null;

        pendingAlphabetical = true;
        pendingSignalStrength = false;
        WifiChannelGraphFragment.getInstance().needsGraphRefresh = true;
        WifiChannelGraphFragment.getInstance().scrollOffset = 0;

        AppContainer app = AppContainer.INSTANCE;
        AccessPointsFragment.getInstance().resetFilters();
        app.getScanner().unregister(wifiScanListener);
        appSettings.preferences.getPreferences().unregisterOnSharedPreferenceChangeListener(this);

        // The lock is released only if held, and any failure during release is swallowed so
        // super.onDestroy still runs.
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                try {
                    wakeLock.release();
                } catch (Throwable th) {
                    // ignored
                }
            }
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {

        // The try keeps a failure in the adapter and holder chain from skipping the scanner pause
        // below.
        try {
            if (searchEdit != null) {
                AccessPointsFragment.getInstance().hideKeyboard(searchEdit);
            }

            if (AccessPointsFragment.getInstance().accessPointAdapter.holder.searchEdit != null) {
                AccessPointsFragment.getInstance().hideKeyboard(AccessPointsFragment.getInstance().accessPointAdapter.holder.searchEdit);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("WIfi", "WIfi-pause");
        AppContainer app = AppContainer.INSTANCE;
        // Pauses scanning while the activity is not in front; onResume resumes it.
        app.getScanner().pause();

        super.onPause();
    }

    @Override
    public void onResume() {

        // Hides cursors that search may have left visible.
        if (searchEdit != null) {
            searchEdit.setCursorVisible(false);
        }

        if (AccessPointsFragment.getInstance().accessPointAdapter.holder.searchEdit != null) {
            AccessPointsFragment.getInstance().accessPointAdapter.holder.searchEdit.setCursorVisible(false);
        }

        paused = false;
        AppContainer app = AppContainer.INSTANCE;
        app.getScanner().resume();
        super.onResume();
    }

    /**
     * Runs on every preference change. Screen state is checked first, then theme or scan settings;
     * otherwise the band filter and scanner are refreshed. Only one of these paths runs per
     * change.
     */
    @SuppressLint("InvalidWakeLockTag")
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        Log.d("MainActivity", "onSharedPreferenceChanged(SharedPreferences,key)" + sharedPreferences.getAll() + "==" + key);
        if (hasScreenStateChanged()) {
            // An ON state acquires a bright-screen wake lock. Any other state releases the lock if
            // one was created.
            if (newScreenState.equals(screenStateOn)) {
                powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                wakeLock = powerManager.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK), "My Lock");
                wakeLock.acquire();
            } else {
                if (wakeLock != null) {
                    wakeLock.release();
                }
            }
        } else if (hasThemeOrScanChanged()) {
            // Theme or scan changes rebuild the whole activity, because the theme is applied only
            // in onCreate.
            restartActivity();
        } else {
            // Any other change recomputes the band range when the country code changed, then
            // restarts scanning with the current settings.
            updateBandFilter();
            AppContainer app = AppContainer.INSTANCE;
            app.getScanner().restart();
        }
    }

    /**
     * Maps the stored label to seconds, ignoring case. "2 SEC" gives 2 and "3 sec" gives 3; null
     * or any other text, such as "5 sec", gives 1.
     */
    public final int parseScanInterval(String scanInterval) {
        if (scanInterval == null) {
            return 1;
        }
        if (scanInterval.equalsIgnoreCase("1 sec")) {
            return 1;
        } else if (scanInterval.equalsIgnoreCase("2 sec")) {
            return 2;
        } else if (scanInterval.equalsIgnoreCase("3 sec")) {
            return 3;
        }

        return 1;
    }

    /**
     * Consumes only the keyboard's search action: it hides the keyboard and cursor and returns
     * true. Other actions return false and get default handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
            searchEdit.setCursorVisible(false);
            handled = true;
        }
        return handled;
    }

    /**
     * Offers to open the system screen that grants write-settings access to this app; the negative
     * button just cancels. Errors while building the dialog are printed.
     */
    public void showWriteSettingsDialog() {

        try {
            Context mContext = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Dialog);
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage("NetVelocity needs to access write system setting Permissions").setCancelable(true).setTitle(" ")
                    .setIcon(R.mipmap.header_logo_green).setPositiveButton("Settings", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            // The package URI points the system screen at this app's own entry.
                            intent.setData(Uri.parse("package:" + AppContainer.INSTANCE.getContext().getPackageName()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);

                        }
                    }).setNegativeButton("Ignore", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
