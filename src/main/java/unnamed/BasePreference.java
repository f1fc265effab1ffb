/*
 * Builds list preferences on the context that AppContainer.INSTANCE.getMainActivity() returns.
 */
package unnamed;

import android.preference.ListPreference;

/**
 * Base of the analyser's list preferences (country, start menu). Its subclasses declare no
 * constructor, so they are built with the running analyser's activity as context.
 */
public class BasePreference extends ListPreference {

    protected BasePreference() {
        super(AppContainer.INSTANCE.getMainActivity());
    }
}
