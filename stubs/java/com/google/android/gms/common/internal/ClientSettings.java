// Stand-in for Play services' ClientSettings (play-services-base): the account and scopes a client
// is built with; none are used here.
package com.google.android.gms.common.internal;

public final class ClientSettings {
}
