/*
 * Callback interface with a single method that receives the finished browse holder.
 */
package unnamed;

import com.welvador.aftm.recipes.beans.BrowseHolderRecipe;

/**
 * Receives the result of one browsing run (HttpBrowsing, BrowseController).
 */
public interface RecipeListener {
    void onBrowseComplete(BrowseHolderRecipe browseHolder);
}
