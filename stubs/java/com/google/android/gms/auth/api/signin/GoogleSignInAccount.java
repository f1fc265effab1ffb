// Stand-in for Play services' GoogleSignInAccount (play-services-auth): a signed-in Google account.
// Nobody signs in here.
package com.google.android.gms.auth.api.signin;

/**
 * Empty here, unlike Play services, where the account carries its id, email and tokens.
 */
public final class GoogleSignInAccount {
}
