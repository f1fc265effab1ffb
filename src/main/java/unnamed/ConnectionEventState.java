/*
 * Adapts a zaaw to the client event manager's state interface: isConnected asks the wrapped object
 * on every call, and no connection hint is ever supplied.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.common.api.internal.zaaw;
import com.google.android.gms.common.internal.GmsClientEventManager;

public final class ConnectionEventState implements GmsClientEventManager.GmsClientEventState {
    public final zaaw client;

    public ConnectionEventState(zaaw client) {
        this.client = client;
    }

    @Override
    public final boolean isConnected() {
        return this.client.isConnected();
    }

    @Override
    public final Bundle getConnectionHint() {
        return null;
    }
}
