/*
 * Forwards error events to the measurement service. An empty or null app id only logs a message.
 * Otherwise the id and bundle are wrapped in an ErrorEventRunnable and passed to the service.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.measurement.internal.zzki;

public final class EventForwarder implements EventCallback {
    public final zzki service;
    
    public EventForwarder(zzki zzki) {
        this.service = zzki;
    }

    @Override
    public final void onEvent(String app_id, Bundle bundle) {
        if (TextUtils.isEmpty(app_id)) {
            zzki.c(this.service).zzq().zze().zza("AppId not known when logging error event");
        } else {
            this.service.zzp().zza(new ErrorEventRunnable(this, app_id, bundle));
        }
    }
}
