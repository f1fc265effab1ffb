/*
 * Wraps the main activity's default SharedPreferences, using string resource IDs resolved to key
 * names. Every value, ints included, is stored as a string. Reads fall back to the given default
 * on failure, and getString also writes that default back.
 */
package unnamed;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.welvador.aftm.R;

public class PreferencesManager {

    public final SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(AppContainer.INSTANCE.getMainActivity());

    }

    public String getString(int key, String defaultValue) {
        String prefKey = AppContainer.INSTANCE.getMainActivity().getString(key);
        try {
            return getPreferences().getString(prefKey, defaultValue);
        } catch (Exception e) {
            // A read failure, such as ClassCastException when the key holds a non-string value,
            // overwrites the stored entry with the default.
            putString(prefKey, defaultValue);
            return defaultValue;
        }
    }

    public int getInt(int key, int defaultValue) {
        int parsed;
        try {
            // A stored "abc" makes parseInt throw NumberFormatException, so the default is
            // returned without being written back.
            String value = getString(key, "" + defaultValue);
            parsed = Integer.parseInt(value);
            return parsed;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public void initDefaults() {
        // With readAgain false, the XML defaults are applied only if they have not already been
        // applied.
        PreferenceManager.setDefaultValues(AppContainer.INSTANCE.getMainActivity(), R.xml.preferences, false);

    }

    public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        getPreferences().registerOnSharedPreferenceChangeListener(listener);
    }

    public void putInt(int key, final int value) {
        String prefKey = AppContainer.INSTANCE.getMainActivity().getString(key);
        putString(prefKey, "" + value);
    }

    public final void putString(final String key, final String value) {
        SharedPreferences.Editor edit = getPreferences().edit();
        edit.putString(key, value);
        // apply commits to memory at once and writes to disk asynchronously.
        edit.apply();
    }
}
