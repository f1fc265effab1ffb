/*
 * Builds the auth proxy API client by casting the untyped options to AuthProxyOptions and passing
 * it, with every other argument unchanged, to a new zzak.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.auth.api.AuthProxyOptions;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.internal.auth.zzak;

public final class AuthProxyClientBuilder extends Api.AbstractClientBuilder {

    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object options, GoogleApiClient.ConnectionCallbacks connectionSuccessListener, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        // A value of any other type makes this cast throw ClassCastException, while null passes
        // through to zzak as null.
        AuthProxyOptions options2 = (AuthProxyOptions) options;
        return new zzak(context, looper, clientSettings, options2, connectionSuccessListener, connectionFailedListener);
    }
}
