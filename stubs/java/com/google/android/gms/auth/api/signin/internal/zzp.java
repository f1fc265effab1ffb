// Stand-in for Play services' sign-in store (play-services-auth, obfuscated zzp): keeps the last
// signed-in account and its options in memory for the process.
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public final class zzp {
    private static zzp instance;

    private GoogleSignInOptions options;
    private GoogleSignInAccount account;

    public static synchronized zzp zzd(Context context) {
        if (instance == null) {
            instance = new zzp();
        }
        return instance;
    }

    public synchronized void zzc(GoogleSignInOptions options, GoogleSignInAccount account) {
        this.options = options;
        this.account = account;
    }
}
