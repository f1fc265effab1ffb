// Stand-in for Tag Manager's type system (play-services-tagmanager, obfuscated zzai): zza is a
// value, here held as its string form.
package com.google.android.gms.internal;

public final class zzai {
    private zzai() {
    }

    public static final class zza {
        public final String string;

        public zza(String string) {
            this.string = string;
        }

        @Override
        public String toString() {
            return string;
        }
    }
}
