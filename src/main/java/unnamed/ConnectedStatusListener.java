/*
 * Waits for a GoogleApiClient to connect, then passes the manager, the client held in the shared
 * reference, the pending status result and a true flag to the static zaaw.e.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.internal.StatusPendingResult;
import com.google.android.gms.common.api.internal.zaaw;

import java.util.concurrent.atomic.AtomicReference;

public final class ConnectedStatusListener implements GoogleApiClient.ConnectionCallbacks {
    public final zaaw manager;
    /**
     * Read only when onConnected fires, so the client may be stored here after this listener is
     * built, as long as it is stored before the connection completes.
     */
    public final AtomicReference reference;
    public final StatusPendingResult result;

    public ConnectedStatusListener(zaaw manager, AtomicReference atomicReference, StatusPendingResult statusPendingResult) {
        this.manager = manager;
        this.reference = atomicReference;
        this.result = statusPendingResult;
    }

    @Override // com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks
    public final void onConnected(Bundle bundle) {
        zaaw.e(this.manager, (GoogleApiClient) this.reference.get(), this.result, true);
    }

    @Override // com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks
    public final void onConnectionSuspended(int i10) {
    }
}
