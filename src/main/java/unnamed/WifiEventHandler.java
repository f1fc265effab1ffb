/*
 * Each method receives the raw broadcast Intent, so implementations read the extras themselves.
 */
package unnamed;

import android.content.Intent;

/**
 * Receives the Wi-Fi broadcasts that the analyser's receivers forward: connectivity changes,
 * Wi-Fi connection (supplicant) changes and Wi-Fi state changes.
 */
public interface WifiEventHandler {
    void handleConnectivityAction(Intent intent);

    void handleWifiConnectionChange(Intent intent);

    void handleWifiChange(Intent intent);
}
