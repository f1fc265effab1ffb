// Stand-in for Play services' GmsClientEventManager (play-services-base): only its state interface.
package com.google.android.gms.common.internal;

import android.os.Bundle;

public final class GmsClientEventManager {
    public interface GmsClientEventState {
        boolean isConnected();

        Bundle getConnectionHint();
    }
}
