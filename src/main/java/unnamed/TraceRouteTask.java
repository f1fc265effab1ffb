/*
 * Runs as an AsyncTask. On the background thread it reads the DNS-resolved IP stored in the holder
 * and runs the requested PingTracer tests against it, ping first and traceroute second. Back on
 * the main thread it hands the same holder to the BrowseListener. If there is no IP, both tests
 * are skipped but the callback still fires. An exception from either test is logged, and the
 * holder is returned with whatever results had been written so far.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.welvador.aftm.recipes.beans.BrowseHolderRecipe;
import com.welvador.aftm.wpt.beans.WptScript;

/**
 * Runs the ping and/or traceroute test that the script asks for ("Y" in isPing / isTraceRoute)
 * against the traffic IP resolved for the page, through PingTracer, and records the results in the
 * holder. The callback then receives the holder with status "iptooltest".
 */
public class TraceRouteTask extends AsyncTask<Void, Void, BrowseHolderRecipe> {
    public static final String TAG = "TraceRouteTask";
    /**
     * Probes per ping test; PingTracer stops a ping test after 10 s in any case.
     */
    public static final int PING_COUNT = 10;
    /**
     * PingTracer probes TTL 1 to 29.
     */
    public static final int MAX_HOPS = 30;

    public Context context;
    public WptScript script;
    public BrowseHolderRecipe browseHolder;
    public BrowseListener callback;

    public TraceRouteTask(Context context, WptScript script, BrowseHolderRecipe browseHolder, BrowseListener callback) {
        this.context = context;
        this.script = script;
        this.browseHolder = browseHolder;
        this.callback = callback;
    }

    @Override
    public BrowseHolderRecipe doInBackground(Void... voids) {
        String ipAddress = browseHolder.getDnsForUrl();
        // The script's trimmed URL is preferred over the holder's URL as the domain passed along
        // with the IP.
        String domainName = script.getUrl() != null ? script.getUrl().trim() : browseHolder.getUrl();
        FileLogger.logWtf(TAG, "doInBackground() ip: " + ipAddress + " domain: " + domainName);
        if (ipAddress == null || ipAddress.isEmpty()) {
            return browseHolder;
        }
        try {
            // isCancelled is checked before each test, so cancelling after the ping skips the
            // traceroute. A test that is already running is not stopped by these checks.
            if ("Y".equalsIgnoreCase(script.getDoPing()) && !isCancelled()) {
                PingTracer.getInstance(context).executePing(ipAddress, domainName, PING_COUNT, browseHolder);
            }
            if ("Y".equalsIgnoreCase(script.getDoTraceroute()) && !isCancelled()) {
                PingTracer.getInstance(context).executeTraceRoute(ipAddress, domainName, MAX_HOPS, browseHolder);
            }
        } catch (Exception e) {
            FileLogger.logWtf(TAG, "doInBackground() Exception: " + e.getMessage());
        }
        return browseHolder;
    }

    @Override
    public void onPostExecute(BrowseHolderRecipe holder) {
        super.onPostExecute(holder);
        // This passes the field rather than the parameter; they are the same object, because
        // doInBackground always returns browseHolder.
        callback.onResult(browseHolder, "iptooltest");
    }
}
