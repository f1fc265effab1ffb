/*
 * Typed getters and setters over PreferencesManager. Each getter reads a stored string and turns
 * it into an enum, with a fixed fallback when nothing is stored or the name is unknown. Keys are
 * passed as string resource ids and resolved to key strings before writing.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvador.aftm.R;
import com.welvador.aftm.wifianalyzer.utils.CountryPreference;

/**
 * The Wi-Fi analyser's settings, kept in the default shared preferences under the keys of
 * res/xml/preferences.xml: band, list order and grouping, graph legend, scan interval, screen
 * state, theme, country and the top of the graphs' level axis. Every getter reads the stored value,
 * so all instances agree.
 */
public class AppSettings {
    public static final String TAG = "AppSettings";
    public static final int DEFAULT_SCAN_INTERVAL = 1;
    /**
     * Measured in dBm, like the graph axis it bounds.
     */
    public static final int DEFAULT_MAXIMUM_RSSI = -20;

    public final Context context;
    public final PreferencesManager preferences;

    public AppSettings(Context context) {
        this.context = context;
        this.preferences = new PreferencesManager();
    }

    /**
     * Writes the defaults of res/xml/preferences.xml for keys that were never stored.
     */
    public void load() {
        preferences.initDefaults();
    }

    public void registerPreferenceListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.registerListener(listener);
    }

    public Band getBand() {
        String value = preferences.getString(R.string.wifi_band_key, Band.GHZ2.name());
        // Any stored value other than GHZ5, ignoring case, gives 2.4 GHz; this includes a missing
        // value or one that is not a band name.
        return Band.GHZ5.name().equalsIgnoreCase(value) ? Band.GHZ5 : Band.GHZ2;
    }

    public void setTwoGhzBand() {
        putString(R.string.wifi_band_key, Band.GHZ2.name());
    }

    public void setFiveGhzBand() {
        putString(R.string.wifi_band_key, Band.GHZ5.name());
    }

    /**
     * The order of the network lists and graphs.
     */
    public TestPeriod getSortOrder() {
        // An unknown stored name falls back to SSID order through find's default.
        return TestPeriod.find(preferences.getString(R.string.sort_by_key, TestPeriod.SSID.name()), TestPeriod.SSID);
    }

    public void sortBySsid() {
        putString(R.string.sort_by_key, TestPeriod.SSID.name());
    }

    public void sortByStrength() {
        putString(R.string.sort_by_key, TestPeriod.STRENGTH.name());
    }

    public GroupBy getGroupBy() {
        return GroupBy.find(preferences.getString(R.string.group_by_key, GroupBy.NONE.name()), GroupBy.NONE);
    }

    public ChartSettings getChartSettings() {
        return ChartSettings.find(preferences.getString(R.string.graph_legend_key, ChartSettings.HIDE.name()), ChartSettings.HIDE);
    }

    /**
     * Seconds between two scans, at least 1.
     */
    public int getScanInterval() {
        // Stored values below 1 read as 1; for example, a stored 0 or -5 gives 1. setScanInterval
        // stores whatever it is given, so the limit is applied only on read.
        return Math.max(1, preferences.getInt(R.string.scan_interval_key, DEFAULT_SCAN_INTERVAL));
    }

    public void setScanInterval(int scanInterval) {
        preferences.putInt(R.string.scan_interval_key, scanInterval);
    }

    public ScanSettings getScanSettings() {
        // Returns a new ScanSettings on each call, built from the limited interval.
        return new ScanSettings(getScanInterval());
    }

    public ScreenState getScreenState() {
        return ScreenState.find(preferences.getString(R.string.screen_state_key, ScreenState.OFF.name()));
    }

    public AppTheme getAppTheme() {
        return AppTheme.find(preferences.getString(R.string.theme_key, AppTheme.DARK.name()));
    }

    /**
     * The stored country, or the country of the device's locale when none is stored.
     */
    public String getCountryCode() {
        String stored = preferences.getString(R.string.country_code_key, "");
        // A stored empty string counts as nothing stored and falls back to the locale's country.
        return stored.isEmpty() ? CountryPreference.getCountryCode(context) : stored;
    }

    /**
     * The top of the graphs' level axis in dBm (the "maximum RSSI" setting).
     */
    public int getMaximumRssi() {
        // Not limited: the stored integer is returned as it is, or -20 when nothing is stored.
        return preferences.getInt(R.string.graph_maximum_y_key, DEFAULT_MAXIMUM_RSSI);
    }

    /**
     * Resolves the resource id to its key string before writing, matching how the getters look the
     * key up.
     */
    public final void putString(int key, String value) {
        preferences.putString(context.getString(key), value);
    }
}
