/*
 * Looks up the vendor of a MAC address on a public web service. doInBackground makes one HTTP GET
 * with fixed timeouts and returns the address paired with the trimmed response body. onPostExecute
 * writes that pair to the app database on the main thread. Every failure ends in null, so nothing
 * is stored.
 */
package unnamed;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Looks up the vendor of a MAC address in the background (StringLookupCache) and stores a name it
 * gets in the vendor table, where the next lookup finds it.
 */
public class TaskExecutor extends AsyncTask<String, Void, String[]> {
    public static final String TAG = "TaskExecutor";
    public static final String MAC_VENDOR_LOOKUP_URL = "https://api.macvendors.com/";
    public static final int TIMEOUT_MS = 10000;

    /**
     * Returns {macAddress, vendorName}, or null when the lookup fails or finds nothing.
     */
    @Override
    public String[] doInBackground(String... macAddresses) {
        // Only the first argument is looked up. The line sits before the try, so calling with no
        // argument throws instead of returning null.
        String macAddress = macAddresses[0];
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(MAC_VENDOR_LOOKUP_URL + macAddress).openConnection();
            // The connect and read timeouts apply separately, so a lookup can take up to about 20
            // s in total.
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Any status other than 200 counts as "no vendor" and yields null, without reading the
            // body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            StringBuilder response = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            String line;
            // readLine drops the line breaks, so a body of several lines is joined into one string
            // before trimming.
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
            reader.close();
            String vendorName = response.toString().trim();
            // A blank body counts as no answer, so no empty vendor name is ever stored.
            return vendorName.isEmpty() ? null : new String[]{macAddress, vendorName};
        } catch (Exception e) {
            Logger.logError(TAG, "vendor lookup failed: " + e.getMessage());
            return null;
        } finally {
            if (connection != null) {
                // Runs on every exit path, including the early null return for a non-200 status.
                connection.disconnect();
            }
        }
    }

    @Override
    public void onPostExecute(String[] result) {
        // With a null result nothing is written, so a later lookup for the same address goes to
        // the service again.
        if (result != null) {
            AppContainer.INSTANCE.getDatabase().insertVendor(result[0], result[1]);
        }
    }
}
