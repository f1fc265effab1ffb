/*
 * Base for Google Sign-In API calls: each subclass is bound to Auth.GOOGLE_SIGN_IN_API on the
 * given client, with result type R left to subclasses.
 */
package unnamed;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.internal.zzg;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.internal.BaseImplementation;

public abstract class SignInApiMethod<R extends Result>
    extends BaseImplementation.ApiMethodImpl<R, zzg> {
    public SignInApiMethod(GoogleApiClient googleApiClient) {
        super(Auth.GOOGLE_SIGN_IN_API, googleApiClient);
    }
}
