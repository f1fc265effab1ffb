package unnamed;

import android.os.Build;

import androidx.work.ListenableWorker;

import java.util.concurrent.TimeUnit;

/**
 * A request to run a worker class repeatedly at a given interval.
 */
public final class PeriodicWorkRequest extends WorkRequest {

    /**
     * A builder class for generating {@link PeriodicWorkRequest}s.
     */
    public static final class Builder
            extends WorkRequest.Builder<PeriodicWorkRequest.Builder, PeriodicWorkRequest> {

        /**
         * Builder for a {@link PeriodicWorkRequest} where the period interval is given by
         * {@code repeatInterval}.
         *
         * @param workerClass    The worker class to run periodically
         * @param repeatInterval The period interval
         * @param repeatIntervalTimeUnit The {@link TimeUnit} that the repeatInterval is defined in
         */
        public Builder(Class<? extends ListenableWorker> workerClass,
                       long repeatInterval,
                       TimeUnit repeatIntervalTimeUnit) {
            super(workerClass);
            // The interval is stored in milliseconds, so 15 with TimeUnit.MINUTES gives 900000.
            this.c.e(repeatIntervalTimeUnit.toMillis(repeatInterval));
        }

        /**
         * Returns a new {@link PeriodicWorkRequest}
         *
         * @return A {@link PeriodicWorkRequest} with the specified repeatInterval
         */
        @Override
        public PeriodicWorkRequest c() {
            // Both checks run when the request is built, so an invalid combination throws here
            // instead of producing a request. This one applies only on API 23 and above, when a is
            // set and c.j.h() holds.
            if (a && Build.VERSION.SDK_INT >= 23 && c.j.h()) {
                throw new IllegalArgumentException(
                        "Cannot set backoff criteria on an idle mode job");
            }
            // Any expedited setting is rejected for periodic requests.
            if (c.q) {
                throw new IllegalArgumentException("PeriodicWorkRequests cannot be expedited");
            }
            return new PeriodicWorkRequest(this);
        }

        @Override
        public PeriodicWorkRequest.Builder d() {
            // Returns the builder as its own subtype, so chained calls keep
            // PeriodicWorkRequest.Builder.
            return this;
        }
    }

    /**
     * Creates a new PeriodicWorkRequest from a {@link Builder}.
     */
    public PeriodicWorkRequest(PeriodicWorkRequest.Builder builder) {
        // The new request takes builder.b, builder.c and builder.d as they stand when c() is
        // called.
        super(builder.b, builder.c, builder.d);
    }
}
