// Stand-in for Play services' connection-state interface (play-services-base, obfuscated zabd).
package com.google.android.gms.common.api.internal;

public interface zabd {
}
