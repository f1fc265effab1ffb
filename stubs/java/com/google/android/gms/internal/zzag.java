// Stand-in for Tag Manager's argument keys (play-services-tagmanager, obfuscated zzag).
package com.google.android.gms.internal;

public enum zzag {
    zzmi
}
