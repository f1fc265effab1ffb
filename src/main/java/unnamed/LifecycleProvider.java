package unnamed;

@Deprecated
public interface LifecycleProvider extends ActivityHost {
    /**
     * Implementers return their lifecycle typed as androidx.lifecycle.e.
     */
    androidx.lifecycle.e getLifecycle();
}
