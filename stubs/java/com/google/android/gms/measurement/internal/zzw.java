// Stand-in for Firebase Analytics' conditional user property (play-services-measurement,
// obfuscated zzw): its origin (zzb) and the user attribute it sets (zzc).
package com.google.android.gms.measurement.internal;

public final class zzw {
    public final String zzb;
    public final zzkq zzc;

    public zzw(String origin, zzkq property) {
        this.zzb = origin;
        this.zzc = property;
    }
}
