/*
 * Callback through which ScanManager.update hands each scan's ItemQuery to its listeners.
 */
package unnamed;

/**
 * Receives every scan of the Wi-Fi analyser's scanner (ScanManager.register).
 */
public interface ScanListener {
    void update(ItemQuery itemQuery);
}
