/*
 * A single-method callback, so it can be implemented by an anonymous class or a lambda.
 */
package unnamed;

import com.welvador.aftm.recipes.beans.WifiParameterHolder;

/**
 * Receives the Wi-Fi parameters each time WifiMonitor reads them.
 */
public interface WifiListener {
    void onParamsUpdated(WifiParameterHolder wifiParameterHolder);
}
