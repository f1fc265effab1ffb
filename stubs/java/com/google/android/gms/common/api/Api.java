// Stand-in for Play services' Api (play-services-base): names a Google API a GoogleApiClient is
// built with, and the client types and builders of such APIs.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.internal.ClientSettings;

import java.util.Collections;
import java.util.List;

public final class Api<O> {
    private final String name;

    /**
     * Takes only a name here; Play services' Api also takes its client builder and key.
     */
    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public interface AnyClient {
    }

    public interface Client extends AnyClient {
    }

    public abstract static class AbstractClientBuilder<T extends Client, O> {
        public abstract T buildClient(Context context, Looper looper, ClientSettings clientSettings, O options,
                GoogleApiClient.ConnectionCallbacks connectedListener,
                GoogleApiClient.OnConnectionFailedListener connectionFailedListener);

        public List<?> getImpliedScopes(O options) {
            return Collections.emptyList();
        }
    }
}
