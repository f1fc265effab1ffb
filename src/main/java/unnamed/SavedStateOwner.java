package unnamed;

import androidx.annotation.NonNull;
import androidx.savedstate.SavedStateRegistry;
import androidx.lifecycle.LifecycleOwner;

/**
 * A LifecycleOwner that also exposes a non-null SavedStateRegistry.
 */
public interface SavedStateOwner extends LifecycleOwner {

    @NonNull
    SavedStateRegistry getSavedStateRegistry();
}
