/*
 * Runnable that calls LifecycleCallback methods in the fixed order onCreate, onStart, onResume,
 * onStop, onDestroy. Each call happens only when the integer from zzc.q0(owner) reaches that step,
 * so a value of 3 gives onCreate, onStart and onResume.
 */
package unnamed;

import com.google.android.gms.common.api.internal.LifecycleCallback;
import com.google.android.gms.common.api.internal.zzc;

public final class LifecycleDispatcher implements Runnable {
    public final zzc owner;
    public final LifecycleCallback callback;
    public final String bundleKey;

    public LifecycleDispatcher(zzc owner, LifecycleCallback callback, String key) {
        this.owner = owner;
        this.callback = callback;
        this.bundleKey = key;
    }

    @Override
    public final void run() {
        if (zzc.q0(owner) > 0) {
            // onCreate gets the bundleKey entry from zzc.r0(owner), or null when that object is
            // null.
            callback.onCreate(zzc.r0(owner) != null ? zzc.r0(owner).getBundle(bundleKey)
                    : null);
        }
        if (zzc.q0(owner) >= 2) {
            callback.onStart();
        }
        if (zzc.q0(owner) >= 3) {
            callback.onResume();
        }
        if (zzc.q0(owner) >= 4) {
            callback.onStop();
        }
        if (zzc.q0(owner) >= 5) {
            callback.onDestroy();
        }
    }
}
