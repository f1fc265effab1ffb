/*
 * Supplier that builds a Scheduler on each get() call, asking the four providers in order: wall
 * clock, monotonic clock, cache config, then scheduler options. create is a static shortcut for
 * the constructor with the same arguments.
 */
package unnamed;

import javax.inject.Provider;

public final class SchedulerFactory implements Supplier<Scheduler> {
    public final Provider<Clock> wallClockProvider;
    public final Provider<Clock> monotonicClockProvider;
    public final Provider<CacheConfig> eventStoreProvider;
    public final Provider<SchedulerOptions> schedulerConfigProvider;
    public SchedulerFactory(
            Provider<Clock> wallClock,
            Provider<Clock> monotonicClock,
            Provider<CacheConfig> eventStoreProvider,
            Provider<SchedulerOptions> schedulerConfigProvider
    ) {
        this.wallClockProvider = wallClock;
        this.monotonicClockProvider = monotonicClock;
        this.eventStoreProvider = eventStoreProvider;
        this.schedulerConfigProvider = schedulerConfigProvider;
    }
    @Override
    public Scheduler get() {
        // Nothing is cached, so each get() call yields a distinct Scheduler built from whatever
        // the providers return at that moment.
        return new Scheduler(
                wallClockProvider.get(),
                monotonicClockProvider.get(),
                eventStoreProvider.get(),
                schedulerConfigProvider.get()
        );
    }


    public static SchedulerFactory create(
            Provider<Clock> wallClock,
            Provider<Clock> monotonicClock,
            Provider<CacheConfig> eventStoreProvider,
            Provider<SchedulerOptions> schedulerConfigProvider
    ) {
        return new SchedulerFactory(wallClock, monotonicClock, eventStoreProvider,
                schedulerConfigProvider);
    }
}
