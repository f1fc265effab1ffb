// Stand-in for Play services' flag values (play-services-phenotype, obfuscated zza): flag values
// by name.
package com.google.android.gms.phenotype;

import java.util.HashMap;
import java.util.Map;

public final class zza {
    private final Map<String, Object> values;

    public zza(Map<String, Object> values) {
        this.values = new HashMap<>(values);
    }

    public Map<String, Object> zza() {
        return values;
    }
}
