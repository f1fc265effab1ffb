// Stand-in for Firebase Analytics' engagement tracker (play-services-measurement, obfuscated
// zzju): keeps the time it was last handed; nothing is sent anywhere.
package com.google.android.gms.measurement.internal;

public class zzju {
    private long time;

    public static synchronized void d(zzju tracker, long time) {
        tracker.time = time;
    }
}
