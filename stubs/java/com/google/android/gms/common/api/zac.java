// Stand-in for Play services' result store (play-services-base, obfuscated zac): keeps pending
// results by id until they are removed.
package com.google.android.gms.common.api;

public abstract class zac {
    public abstract void remove(int resultId);
}
