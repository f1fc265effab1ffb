/*
 * Maps a stored theme name to a style resource. find returns LIGHT only for "LIGHT" in any case,
 * and DARK for every other name, null included.
 */
package unnamed;

import com.welvador.aftm.R;

/**
 * The analyser's colour theme; a change restarts the activity.
 */
public enum AppTheme {
    DARK(R.style.WifiAnalyzerThemeDark),
    LIGHT(R.style.WifiAnalyzerThemeLight);

    public final int themeRes;

    AppTheme(int themeRes) {
        this.themeRes = themeRes;
    }

    public int getThemeRes() {
        return themeRes;
    }

    public static AppTheme find(String name) {
        return LIGHT.name().equalsIgnoreCase(name) ? LIGHT : DARK;
    }
}
