// Stand-in for Play services' lifecycle fragment (play-services-base, obfuscated zzc): its
// lifecycle stage (0 none, 1 created, 2 started, 3 resumed, 4 stopped, 5 destroyed) and saved state.
package com.google.android.gms.common.api.internal;

import android.os.Bundle;

public class zzc {
    public int state;
    public Bundle savedState;

    public static int q0(zzc fragment) {
        return fragment.state;
    }

    public static Bundle r0(zzc fragment) {
        return fragment.savedState;
    }
}
