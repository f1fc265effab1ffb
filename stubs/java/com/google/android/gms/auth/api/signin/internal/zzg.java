// Stand-in for Play services' Google Sign-In client (play-services-auth, obfuscated zzg). It
// talks to no Google service.
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

public final class zzg implements Api.Client {
    private final Context context;
    private final GoogleSignInOptions options;

    public zzg(Context context, Looper looper, ClientSettings clientSettings, GoogleSignInOptions options,
            GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failedListener) {
        this.context = context;
        this.options = options;
    }
}
