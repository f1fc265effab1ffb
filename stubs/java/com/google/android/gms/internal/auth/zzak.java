// Stand-in for Play services' auth-proxy client (play-services-auth, obfuscated zzak). It talks to
// no Google service.
package com.google.android.gms.internal.auth;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.auth.api.AuthProxyOptions;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

public final class zzak implements Api.Client {
    private final Context context;
    private final AuthProxyOptions options;

    public zzak(Context context, Looper looper, ClientSettings clientSettings, AuthProxyOptions options,
            GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failedListener) {
        // Ignores looper, settings and listeners, which Play services passes to its client base.
        this.context = context;
        this.options = options;
    }
}
