/*
 * Declares one callback that receives the response body and the status code together.
 */
package unnamed;

/**
 * Hears the answer of an asynchronous web-service call: the body (null when there is none) and
 * the HTTP status code (3 when the call itself failed).
 */
public interface AsyncResponseListener {
    void onResult(String response, int code);
}
