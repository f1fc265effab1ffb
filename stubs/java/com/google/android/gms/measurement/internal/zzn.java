// Stand-in for Firebase Analytics' app metadata (play-services-measurement, obfuscated zzn): the
// app id (zza).
package com.google.android.gms.measurement.internal;

public final class zzn {
    public final String zza;

    public zzn(String appId) {
        this.zza = appId;
    }
}
