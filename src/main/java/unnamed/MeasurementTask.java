/*
 * Holds a zzfw service, an event and app metadata. run first calls T() on zzfw.h(service), then
 * passes the event and metadata to L when event.zzc.zza() is null and to q otherwise.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzfw;
import com.google.android.gms.measurement.internal.zzn;
import com.google.android.gms.measurement.internal.zzw;

public final class MeasurementTask implements Runnable {

    public final zzfw service;

    public final zzw event;

    public final zzn appMetadata;

    public MeasurementTask(zzfw service, zzw event, zzn appMetadata) {
        this.service = service;
        this.event = event;
        this.appMetadata = appMetadata;
    }

    @Override
    public final void run() {
        zzfw.h(this.service).T();
        if (event.zzc.zza() == null) {
            zzfw.h(this.service).L(this.event, this.appMetadata);
            return;
        }
        zzfw.h(this.service).q(this.event, this.appMetadata);
    }
}
