/*
 * Single-method listener for the data SIM's SignalData updates.
 */
package unnamed;

/**
 * Receives the data-SIM signal state each time SignalStrengthMonitor updates it.
 */
public interface SignalCallback {
    void onSignalStrengthChanged(SignalData signalData);
}
