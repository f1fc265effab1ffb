/*
 * Runnable that holds an owner and a long value and, when run, hands both to the static zzju.d
 * call; it keeps no other state.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzju;

public final class DelayedMeasurementTask implements Runnable {
    public final zzju owner;

    public final long delayMillis;

    public DelayedMeasurementTask(zzju owner, long delayMillis) {
        this.owner = owner;
        this.delayMillis = delayMillis;
    }

    @Override
    public final void run() {
        zzju.d(owner, delayMillis);
    }
}
