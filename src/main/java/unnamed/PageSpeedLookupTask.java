/*
 * Background task that sends one PageSpeed request for pageUrl and parses the JSON with Gson. It
 * copies two percentile metrics into the shared BrowseHolderRecipe, then hands that holder back on
 * the main thread. The task reports through the callback every time, so the caller's browse flow
 * moves on even when no data arrives.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.welvador.aftm.recipes.beans.BrowseHolderRecipe;
import com.welvador.aftm.wpt.beans.Metrics;
import com.welvador.aftm.wpt.beans.PageSpeedTest;

/**
 * Looks the page up in PageSpeed Online (BlockingApiClient.getPageSpeedOnline) after the target-IP
 * step and stores the field data's first contentful paint and first input delay (75th percentile,
 * ms) in the holder. The callback then receives the holder with status "pageSpeedTest".
 */
public class PageSpeedLookupTask extends AsyncTask<Void, Void, String> {
    public static final String TAG = "PageSpeedLookupTask";

    public String pageUrl;
    public Context context;
    public BrowseHolderRecipe browseHolder;
    public BrowseListener callback;

    public PageSpeedLookupTask(String pageUrl, Context context, BrowseHolderRecipe browseHolder, BrowseListener callback) {
        this.pageUrl = pageUrl;
        this.context = context;
        this.browseHolder = browseHolder;
        this.callback = callback;
    }

    @Override
    public String doInBackground(Void... voids) {
        FileLogger.logWtf(TAG, "page speed for " + pageUrl);
        try {
            // When there is no URL or no network, the request is skipped, but the callback still
            // fires with the holder unchanged.
            if (pageUrl != null && NetworkUtils.getInstance(context).isNetworkAvailable()) {
                // This call blocks the background thread until the response arrives; a null
                // response leaves the holder unchanged.
                String response = new BlockingApiClient(context).getPageSpeedOnline(pageUrl);
                if (response != null) {
                    PageSpeedTest pageSpeedTest = new Gson().fromJson(response, PageSpeedTest.class);
                    Metrics metrics = null;
                    // Page-level field data comes first. The origin-level metrics are used only
                    // when the page has none.
                    if (pageSpeedTest != null && pageSpeedTest.getLoadingExperience() != null) {
                        metrics = pageSpeedTest.getLoadingExperience().getMetrics();
                    }
                    if (metrics == null && pageSpeedTest != null && pageSpeedTest.getOriginLoadingExperience() != null) {
                        metrics = pageSpeedTest.getOriginLoadingExperience().getMetrics();
                    }
                    if (metrics != null) {
                        // Each metric is set on its own, so a response with only one of them fills
                        // only that field. For example, a percentile of 1800 is stored as the text
                        // "1800".
                        if (metrics.getFirstContentfulPaintMs() != null) {
                            browseHolder.setFcp(String.valueOf(metrics.getFirstContentfulPaintMs().getPercentile()));
                        }
                        if (metrics.getFirstInputDelayMs() != null) {
                            browseHolder.setFid(String.valueOf(metrics.getFirstInputDelayMs().getPercentile()));
                        }
                    }
                    FileLogger.logWtf(TAG, "fcp " + browseHolder.getFcp() + " fid " + browseHolder.getFid());
                }
            } else {
                FileLogger.logWtf(TAG, "No Network at page speed test");
            }
        } catch (Exception e) {
            // Any failure, such as malformed JSON, is logged and swallowed, so onPostExecute still
            // reports.
            FileLogger.logWtf(TAG, "doInBackground() Exception: " + e.getMessage());
        }
        // The return value is not used; the results travel through browseHolder.
        return "";
    }

    @Override
    public void onPostExecute(String s) {
        super.onPostExecute(s);
        // This runs on the main thread and always passes the same holder, whether or not any
        // values were found.
        callback.onResult(browseHolder, "pageSpeedTest");
    }
}
