package unnamed;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

@Deprecated
public interface LifecycleProvider extends LifecycleOwner {
    /**
     * Implementers return their lifecycle typed as LifecycleRegistry.
     */
    LifecycleRegistry getLifecycle();
}
