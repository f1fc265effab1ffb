/*
 * Stores a saved-state owner on a view as a tag under the saved-state registry owner id, where
 * lookups by that tag can find it.
 */
package unnamed;

import android.view.View;
import androidx.savedstate.R;

public final class ViewTreeOwnerUtils {

    public static void setRegistryOwner(View view, SavedStateOwner owner) {
        view.setTag(R.id.view_tree_saved_state_registry_owner, owner);
    }
}
