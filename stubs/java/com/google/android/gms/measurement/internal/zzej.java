// Stand-in for Firebase Analytics' measurement service interface (play-services-measurement,
// obfuscated zzej).
package com.google.android.gms.measurement.internal;

public interface zzej {
}
