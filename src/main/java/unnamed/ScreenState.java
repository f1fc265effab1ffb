/*
 * Two-value screen-on setting parsed from a stored name.
 */
package unnamed;

/**
 * Whether the analyser keeps the screen on while it is shown.
 */
public enum ScreenState {
    ON,
    OFF;

    public static ScreenState find(String name) {
        // Any other name, null included, gives OFF.
        return ON.name().equalsIgnoreCase(name) ? ON : OFF;
    }
}
