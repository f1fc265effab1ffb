/*
 * Receives a single string result through one callback method.
 */
package unnamed;

public interface ResultCallback {
    void onResult(String result);
}
