/*
 * Single callback through which each new LTE reading reaches its subscriber.
 */
package unnamed;

/**
 * Receives the LTE readings of SignalMonitor; the data may be null before the first reading.
 */
public interface SignalListener {
    void onSignal(SignalData signalData);
}
