// Stand-in for Play services' sign-in callbacks base (play-services-auth, obfuscated zzc): a
// callback a subclass does not handle is unsupported, as in the library.
package com.google.android.gms.auth.api.signin.internal;

import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

public class zzc {
    public void zzc(GoogleSignInAccount account, Status status) throws RemoteException {
        throw new UnsupportedOperationException();
    }
}
