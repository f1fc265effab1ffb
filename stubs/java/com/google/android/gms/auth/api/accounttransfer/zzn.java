// Stand-in for Play services' account-transfer options (play-services-auth, obfuscated zzn).
package com.google.android.gms.auth.api.accounttransfer;

public final class zzn {
}
