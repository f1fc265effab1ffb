// Stand-in for Firebase Analytics' measurement service (play-services-measurement, obfuscated
// zzfw): serves calls from its measurement core.
package com.google.android.gms.measurement.internal;

public final class zzfw {
    private final zzki core;

    public zzfw(zzki core) {
        this.core = core;
    }

    public static zzki h(zzfw service) {
        return service.core;
    }
}
