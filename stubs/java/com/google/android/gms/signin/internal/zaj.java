// Stand-in for Play services' sign-in response (play-services-base, obfuscated zaj).
package com.google.android.gms.signin.internal;

public final class zaj {
}
