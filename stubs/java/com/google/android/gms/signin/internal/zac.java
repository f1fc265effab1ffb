// Stand-in for Play services' sign-in callbacks base (play-services-base, obfuscated zac): the
// callbacks do nothing unless overridden.
package com.google.android.gms.signin.internal;

public class zac {
    public void zab(zaj signInResponse) {
    }
}
