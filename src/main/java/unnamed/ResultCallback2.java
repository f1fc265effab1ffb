package unnamed;

/**
 * Single-method callback that receives a CallbackResult.
 */
public interface ResultCallback2 {
    void onResult(CallbackResult result);
}
