// Stand-in for Tag Manager's advertising-id holder (play-services-tagmanager, obfuscated zza):
// gives the advertising id from AdvertisingIdClient, or null when there is none.
package com.google.android.gms.tagmanager;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public final class zza {
    private static zza instance;

    private final Context context;

    private zza(Context context) {
        this.context = context;
    }

    public static synchronized zza zzdz(Context context) {
        if (instance == null) {
            instance = new zza(context);
        }
        return instance;
    }

    public String zzcdm() {
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (Exception e) {
            return null;
        }
    }
}
