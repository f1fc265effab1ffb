package unnamed;

import androidx.annotation.NonNull;
import androidx.savedstate.SavedStateRegistry;

/**
 * An ActivityHost that also exposes a non-null SavedStateRegistry.
 */
public interface SavedStateOwner extends ActivityHost {

    @NonNull
    SavedStateRegistry getSavedStateRegistry();
}
