// Stand-in for Firebase Analytics' ad-exposure tracker (play-services-measurement, obfuscated
// zza): keeps when exposure last changed and when each ad unit began; nothing is sent anywhere.
package com.google.android.gms.measurement.internal;

import java.util.HashMap;
import java.util.Map;

public class zza {
    private final Map<String, Long> adUnitTimes = new HashMap<>();
    private long exposureTime;

    public static synchronized void b(zza tracker, long timestamp) {
        tracker.exposureTime = timestamp;
    }

    public static synchronized void c(zza tracker, String adUnitId, long timestamp) {
        tracker.adUnitTimes.put(adUnitId, timestamp);
    }
}
