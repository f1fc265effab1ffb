/*
 * Single-method callback that receives a sync or upload outcome together with the server's
 * response body.
 */
package unnamed;

/**
 * Hears the server's answer to a sync or upload: the kind of result and the response body.
 */
public interface ExecutionObserver {
    void onSyncResult(String result, String response);
}
