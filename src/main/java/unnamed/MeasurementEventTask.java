/*
 * Captures the eight arguments of one service.zza call so the call can happen later, and forwards
 * them unchanged and in the same order when run() is invoked.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.measurement.internal.zzgy;

public final class MeasurementEventTask implements Runnable {
    public final zzgy service;

    public final String origin;

    public final String eventName;

    public final long timestamp;

    public final Bundle params;

    public final boolean isInternal;

    public final boolean isRealtime;

    public final boolean isAuthenticated;

    public final String appId;

    public MeasurementEventTask(zzgy service, String origin, String eventName, long timestamp, Bundle params, boolean isInternal, boolean isRealtime, boolean isAuthenticated, String appId) {
        this.service = service;
        this.origin = origin;
        this.eventName = eventName;
        this.timestamp = timestamp;
        // Only the Bundle reference is kept, so any change made to it before run() is what zza
        // receives.
        this.params = params;
        this.isInternal = isInternal;
        this.isRealtime = isRealtime;
        this.isAuthenticated = isAuthenticated;
        this.appId = appId;
    }

    @Override
    public final void run() {
        // Each call to run() repeats the same call with the same values.
        service.zza(origin, eventName, timestamp, params, isInternal, isRealtime, isAuthenticated, appId);
    }

}
