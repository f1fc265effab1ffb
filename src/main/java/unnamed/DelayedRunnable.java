/*
 * Stores a zza target and a long value when constructed, then passes both to the static zza.b call
 * each time run() is invoked.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zza;

public final class DelayedRunnable implements Runnable {

    public final zza target;

    public final long timestamp;

    public DelayedRunnable(zza target, long timestamp) {
        this.target = target;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        zza.b(this.target, this.timestamp);
    }
}
