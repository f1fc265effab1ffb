/*
 * Callback through which a page-load test reports its holder and the stage name it has reached.
 */
package unnamed;

import com.welvador.aftm.recipes.beans.BrowseHolderRecipe;

/**
 * Hears each stage of a page-load test ("targetip", "pageSpeedTest", "iptooltest") with the
 * holder filled so far.
 */
public interface BrowseListener {
    void onResult(BrowseHolderRecipe holder, String status);
}
