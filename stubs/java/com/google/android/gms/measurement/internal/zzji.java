// Stand-in for Firebase Analytics' service connection (play-services-measurement, obfuscated
// zzji): the core it connects (c) and whether it is connecting.
package com.google.android.gms.measurement.internal;

public final class zzji {
    public final zzki c;
    private boolean connecting;

    public zzji(zzki core) {
        this.c = core;
    }

    public static void a(zzji connection, boolean connecting) {
        connection.connecting = connecting;
    }
}
