// Stand-in for Play services' AuthProxyOptions (play-services-auth): options of the auth-proxy API.
package com.google.android.gms.auth.api;

public final class AuthProxyOptions {
}
