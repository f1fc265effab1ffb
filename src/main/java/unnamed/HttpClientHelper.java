/*
 * Performs one blocking GET with a fresh Apache client on every call, with a 20 s connect timeout
 * and a 25 s socket timeout, and returns the body only for status 200.
 */
package unnamed;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * Plain GET through the Apache HTTP client, used for the IP geolocation lookups.
 */
public class HttpClientHelper {

    public static final String TAG = "HttpClientHelper";

    /**
     * Returns the body of an HTTP 200 answer, or null for any other status or on failure, so the
     * caller can fall back to another service.
     */
    public String getHTMLUsingHTTPClient(String url) {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 20000);
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), 25000);
        HttpGet get = new HttpGet(url);
        try {
            HttpResponse response = httpClient.execute(get);
            // Any other status, even another 2xx such as 204, yields null after its code is
            // logged.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                return EntityUtils.toString(response.getEntity());
            }
            Logger.logDebug(TAG, "getHTMLUsingHTTPClient() status: " + response.getStatusLine().getStatusCode());
        } catch (Exception e) {
            Logger.logDebug(TAG, "getHTMLUsingHTTPClient() Exception: " + e.getMessage());
        } finally {
            // abort runs on every path, including after the body has been read into a string, and
            // releases the request's connection.
            get.abort();
        }
        return null;
    }
}
