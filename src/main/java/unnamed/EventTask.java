/*
 * Runnable that stores an owner, an event string and a timestamp when constructed, and on run
 * passes all three unchanged to zza.c.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zza;

public final class EventTask implements Runnable {
    public final String event;
    public final long timestamp;
    public final zza owner;

    public EventTask(zza owner, String event, long timestamp) {
        this.owner = owner;
        this.event = event;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        zza.c(this.owner, this.event, this.timestamp);
    }
}
