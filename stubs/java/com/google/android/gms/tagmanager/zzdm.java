// Stand-in for Tag Manager's value conversions (play-services-tagmanager, obfuscated zzdm).
package com.google.android.gms.tagmanager;

import com.google.android.gms.internal.zzai;

public final class zzdm {
    private static final zzai.zza DEFAULT_VALUE = new zzai.zza("");

    private zzdm() {
    }

    /** The default (empty) value. */
    public static zzai.zza zzchl() {
        return DEFAULT_VALUE;
    }

    /** The value of an object, by its string form. */
    public static zzai.zza zzat(Object object) {
        return new zzai.zza(String.valueOf(object));
    }

    /** The string of a value; the empty string for none. */
    public static String zzg(zzai.zza value) {
        return value == null ? "" : value.string;
    }
}
