// Stand-in for Firebase Analytics' user attribute (play-services-measurement, obfuscated zzkq):
// a name and its value (zza()).
package com.google.android.gms.measurement.internal;

public final class zzkq {
    public final String name;
    private final Object value;

    public zzkq(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public Object zza() {
        return value;
    }
}
