// Stand-in for Play services' BasePendingResult (play-services-base): a result that an API call
// sets once; each one has an id for the result store.
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class BasePendingResult<R extends Result> {
    private static final AtomicInteger nextId = new AtomicInteger();

    private final Integer id = nextId.incrementAndGet();
    private R result;

    protected abstract R createFailedResult(Status status);

    public final synchronized void setResult(R result) {
        if (this.result != null) {
            throw new IllegalStateException("Results have already been set");
        }
        // Only stores it; Play services also wakes await() callers and runs any result callback.
        this.result = result;
    }

    /** The id of this result in the result store. */
    public final Integer zam() {
        return id;
    }
}
