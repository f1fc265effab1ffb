/*
 * Packages a service object, a request and two strings so the work can be submitted as a Callable
 * and run later.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzfw;
import com.google.android.gms.measurement.internal.zzn;

import java.util.concurrent.Callable;

public final class MeasurementCallable implements Callable {
    public final zzfw measurementService;
    public final zzn request;
    public final String appId;
    public final String eventName;

    public MeasurementCallable(zzfw measurementService, zzn request, String appId, String eventName) {
        this.measurementService = measurementService;
        this.request = request;
        this.appId = appId;
        this.eventName = eventName;
    }

    /**
     * call() first invokes T() on the object that zzfw.h returns, then passes request.zza, appId
     * and eventName to p on its zze() and returns that result; exceptions propagate to the caller.
     */
    @Override
    public final Object call() throws Exception {
        zzfw.h(this.measurementService).T();
        return zzfw.h(this.measurementService).zze().p(this.request.zza, this.appId, this.eventName);
    }
}
