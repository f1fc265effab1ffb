// Stand-in for Play services' pending result of a silent sign-in (play-services-auth, obfuscated),
// under the copy's name: the context and options of the sign-in, and its result.
package unnamed;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.internal.BasePendingResult;

public abstract class PendingSignIn extends BasePendingResult<GoogleSignInResult> {
    public final Context client;
    public final GoogleSignInOptions key;

    protected PendingSignIn(Context client, GoogleSignInOptions key) {
        this.client = client;
        this.key = key;
    }
}
