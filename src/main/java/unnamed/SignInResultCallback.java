/*
 * Completes a pending sign-in when zzc delivers an account and status: a non-null account is first
 * saved under the pending result's key, then the result is set whether or not an account came
 * back.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.internal.zzc;
import com.google.android.gms.auth.api.signin.internal.zzp;
import com.google.android.gms.common.api.Status;

public final class SignInResultCallback extends zzc {
    public final PendingSignIn pendingResult;

    public SignInResultCallback(PendingSignIn pendingSignIn) {
        super();
        pendingResult = pendingSignIn;
    }
    @Override
    public final void zzc(GoogleSignInAccount googleSignInAccount, Status status) throws RemoteException {
        if (googleSignInAccount != null) {
            zzp.zzd(pendingResult.client).zzc(pendingResult.key, googleSignInAccount);
        }
        // This also runs with a null account, so the result then carries only the status.
        pendingResult.setResult(new GoogleSignInResult(googleSignInAccount, status));
    }
}
