/*
 * Callback for a finished recipe script run, passing the script, its browsing result and whether
 * further runs remain.
 */
package unnamed;

import com.welvador.aftm.recipes.beans.Script;

/**
 * Hears that a recipe script has run: its result (null when there is none) and whether the
 * script has more runs to go.
 */
public interface ExecutionCallback {
    void onScriptCompleted(Script script, BrowsingListener scriptHistory, boolean hasMoreScripts);
}
