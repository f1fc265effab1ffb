/*
 * Cleans up a pending result on either of two triggers, the result becoming ready or the linked
 * binder dying, and both go through cleanup. Cleanup may run more than once: each weakly held
 * object is checked for null first, and a NoSuchElementException from unlinking is ignored.
 */
package unnamed;

import android.os.IBinder;

import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.common.api.zac;

import java.lang.ref.WeakReference;
import java.util.NoSuchElementException;

/**
 * Removes a pending result from its {@link zac} and unlinks from the binder once the
 * result is ready or the binder dies.
 */
public final class PendingResultDeathRecipient implements IBinder.DeathRecipient, PendingResultCallback {

    /**
     * Weak references keep this recipient from holding the zac, result or binder alive.
     */
    public final WeakReference<zac> zacRef;
    public final WeakReference<BasePendingResult<?>> resultRef;
    public final WeakReference<IBinder> binderRef;

    public PendingResultDeathRecipient(BasePendingResult<?> pendingResult, zac zac, IBinder binder) {
        zacRef = new WeakReference<>(zac);
        resultRef = new WeakReference<>(pendingResult);
        binderRef = new WeakReference<>(binder);
    }

    @Override
    public final void onResultReady(BasePendingResult<?> basePendingResult) {
        cleanup();
    }

    public final void cleanup() {
        BasePendingResult<?> basePendingResult = resultRef.get();
        zac zac = zacRef.get();
        if (zac != null && basePendingResult != null) {
            // Removal needs both objects still reachable, and the entry is keyed by the result's
            // zam() value.
            zac.remove(basePendingResult.zam());
        }

        IBinder iBinder = binderRef.get();
        if (iBinder != null) {
            try {
                iBinder.unlinkToDeath(this, 0);
            } catch (NoSuchElementException e) {
                // not linked to this binder
            }
        }
    }

    @Override
    public final void binderDied() {
        cleanup();
    }

    /**
     * Passes null for zac and ignores token, so cleanup from this instance only unlinks the
     * binder.
     */
    public PendingResultDeathRecipient(BasePendingResult pendingResult, zac zac, IBinder binder, DeathRecipientToken token) {
        this(pendingResult, null, binder);
    }
}
