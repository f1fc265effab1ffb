/*
 * Times one HTTP fetch of a page, from before the connection opens until its body is fully read,
 * and packs the url, status and seconds into a BrowseHolder. Errors never leave the method: they
 * are logged and the holder comes back with only its url set.
 */
package unnamed;

import com.welvador.aftm.holders.BrowseHolder;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads one page for the browsing part of the active probe test and reports how it went.
 */
public class HttpBrowsingClient {

    public static final String TAG = "HttpBrowsingClient";

    /**
     * Fetches the url (redirects followed) and reads the whole body. The holder carries the url,
     * the final HTTP status and the load time in seconds; on failure the status and time stay
     * null.
     */
    public BrowseHolder browse(String url) {
        BrowseHolder browseHolder = new BrowseHolder();
        browseHolder.setUrl(url);
        HttpURLConnection connection = null;
        // The clock starts before opening, so the time covers DNS, connect, any redirects and the
        // transfer.
        long startTime = System.currentTimeMillis();
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setInstanceFollowRedirects(true);
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(25000);
            int statusCode = connection.getResponseCode();
            // For a status of 400 or above the body is on the error stream, and getInputStream
            // would throw instead.
            InputStream inputStream = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (inputStream != null) {
                byte[] buffer = new byte[8192];
                while (inputStream.read(buffer) != -1) {
                    // the whole page is read so the time covers its transfer
                }
                inputStream.close();
            }
            browseHolder.setStatusCode(statusCode);
            // Milliseconds become seconds as a double: 1530 ms is stored as 1.53.
            browseHolder.setResponseTime((System.currentTimeMillis() - startTime) / 1000.0);
        } catch (Exception e) {
            Logger.logError(TAG, "browse() " + url + " Exception: " + e.getMessage());
        } finally {
            if (connection != null) {
                // Runs on success and failure alike, so the connection is always released.
                connection.disconnect();
            }
        }
        return browseHolder;
    }
}
