/*
 * Creates one OkHttpClient on the first getClient call and returns that same client afterwards.
 * Both the holder and the client are built inside synchronized methods, so concurrent first calls
 * still produce just one.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * One OkHttpClient shared by the API clients, so their calls share one connection pool and one
 * dispatcher (BlockingApiClient.cancelCallsWithTag looks for calls there). Built on first use with
 * the timeouts the other clients of the app use: 20 s to connect, 25 s to read.
 */
public class HttpClientProvider {

    public static HttpClientProvider instance;

    public OkHttpClient client;

    public static synchronized HttpClientProvider getInstance() {
        if (instance == null) {
            instance = new HttpClientProvider();
        }
        return instance;
    }

    /**
     * Later calls return the stored client unchanged, whatever context they pass.
     */
    public synchronized OkHttpClient getClient(Context context) {
        if (client == null) {
            Logger.logDebug("HttpClientProvider", "building the shared client");
            client = new OkHttpClient.Builder()
                    .connectTimeout(20L, TimeUnit.SECONDS)
                    .readTimeout(25L, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }
}
