// Stand-in for Firebase Analytics' event logger (play-services-measurement, obfuscated zzgy):
// nothing is sent anywhere; the event is written to logcat.
package com.google.android.gms.measurement.internal;

import android.os.Bundle;
import android.util.Log;

public class zzgy {
    public void zza(String origin, String name, long timestamp, Bundle params, boolean isInternal,
            boolean isRealtime, boolean isAuthenticated, String appId) {
        Log.v("FA", "Event not sent (no analytics here): " + origin + " " + name + " " + params);
    }
}
