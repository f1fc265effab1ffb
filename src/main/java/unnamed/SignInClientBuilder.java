/*
 * Builds the sign-in API client by casting the options object to GoogleSignInOptions and passing
 * it, with the context, looper, settings and callbacks, to a new zzg; also reports those options'
 * scopes as implied scopes.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zzg;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

import java.util.Collections;
import java.util.List;

public final class SignInClientBuilder extends Api.AbstractClientBuilder {
  @Override
  public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings,
      Object object, GoogleApiClient.ConnectionCallbacks cb, GoogleApiClient.OnConnectionFailedListener of) {
    return new zzg(context, looper, clientSettings, (GoogleSignInOptions) object, cb, of);
  }
  @Override
  public final List getImpliedScopes(Object object) {
    GoogleSignInOptions signInOptions = (GoogleSignInOptions) object;
    // Null options mean there are no implied scopes, so an empty list is returned instead of
    // dereferencing null.
    if (signInOptions == null) {
      return Collections.emptyList();
    }
    return signInOptions.getScopes();
  }
}
