// Stand-in for Tag Manager's function ids (play-services-tagmanager, obfuscated zzaf): the ids the
// function copies register under.
package com.google.android.gms.internal;

public enum zzaf {
    zzgz, zzir, zzjl, zzjo
}
