// Stand-in for Play services' cloud-messaging messenger wrapper (play-services-cloudmessaging,
// obfuscated zza): holds the binder it was read from.
package com.google.android.gms.cloudmessaging;

import android.os.IBinder;

public final class zza {
    private final IBinder binder;

    public zza(IBinder binder) {
        this.binder = binder;
    }
}
