// Stand-in for Play services' account-transfer client (play-services-auth, obfuscated zzu). It
// talks to no Google service.
package com.google.android.gms.internal.auth;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.auth.api.accounttransfer.zzn;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

public final class zzu implements Api.Client {
    private final Context context;
    private final zzn options;

    public zzu(Context context, Looper looper, ClientSettings clientSettings, zzn options,
            GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failedListener) {
        // Ignores looper, settings and listeners, which Play services passes to its client base.
        this.context = context;
        this.options = options;
    }
}
