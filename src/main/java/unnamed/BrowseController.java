/*
 * Runs one timed page-load test. startBrowsing measures DNS for the target, then a timer loads the
 * page in a touch-blocked WebView whose callbacks record redirects, first-byte and total times,
 * and byte counts. setResult turns those measurements into a Pass/Fail BrowseHolderRecipe, tears
 * the WebView down, and resolves the final URL's IP through a second DnsLookupTask. That lookup
 * hands this controller to TargetIpInformationAsync as listener, and onResult may then chain a
 * TraceRouteTask before notifyCallback gives the holder to the RecipeListener. The finished flag,
 * the timing lists and the shared holder link the asynchronous steps, and the timer caps a run at
 * about twenty seconds.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.TrafficStats;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.welvador.aftm.recipes.beans.BrowseHolderRecipe;
import com.welvador.aftm.wpt.beans.WptScript;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class BrowseController implements BrowseListener {
    public Context context;
    public RecipeListener callback;
    public WptScript script;
    public BrowseHolderRecipe holder;
    public String url;
    public LinearLayout container;

    public static final String TAG = "BrowseController";
    /**
     * Raw byte counters from TrafficStats for this app's uid. setResult overwrites the end* fields
     * with deltas from the start* baselines, and startNanos is the System.nanoTime taken just
     * before loadUrl.
     */
    public long startNanos = 0, startRxBytes, endRxBytes, startTxBytes, endTxBytes;
    /**
     * startTime and endTime are not times: setupWebView stores device-wide received and
     * transmitted byte totals in them as baselines. endNanos marks the page finish.
     */
    public long endNanos = 0, endTime, startTime;

    public WebView webView;
    public InputStream inputStream = null;
    /**
     * firstByteTime is in milliseconds and totalTime in seconds, both measured from startNanos;
     * null means that point was never reached.
     */
    public Double firstByteTime = null, totalTime = null;
    public boolean finished;
    public boolean hasError;
    public boolean firstByteSeen = false;
    /**
     * Set by the first shouldOverrideUrlLoading call; once set, onPageStarted no longer writes
     * firstByteTime.
     */
    public boolean overrideSeen;
    public int redirectCount = 0;
    public String dnsUrl;
    public String resultUrl;
    public Timer timer;
    /**
     * Holds the uid from Process.myUid, which keys the per-app TrafficStats counters.
     */
    public int processId;
    /**
     * 0 until the first timer tick has loaded the page; after that, each tick forces a result.
     */
    public int timerTicks = 0;
    /**
     * Every URL passed to shouldOverrideUrlLoading, in order. setResult reports its size as the
     * redirection count and uses its last entry for the final DNS lookup.
     */
    public ArrayList<String> urlHistory = new ArrayList<>();
    /**
     * nanoTime stamps of each onPageStarted and shouldOverrideUrlLoading call. setResult pairs the
     * last page start with the second-to-last redirect.
     */
    public ArrayList<Long> pageStartTimes = new ArrayList<>();
    public ArrayList<Long> redirectTimes = new ArrayList<>();
    public TargetIpInformationAsync pageTask;
    public TraceRouteTask traceTask;


    public BrowseController(Context context, RecipeListener callback) {
        holder = new BrowseHolderRecipe();
        this.context = context;
        this.callback = callback;
        NetworkTestHelper.getInstance(context).checkKbUser();
    }

    /**
     * Adopts the holder that the reporting task passes back, so later steps and the final callback
     * see its data. A "targetip" status runs TraceRouteTask only when the script flags ping or
     * traceroute with Y in any case; otherwise, and on "iptooltest", the run completes. Any other
     * status is ignored and leaves the callback pending.
     */
    @Override
    public void onResult(BrowseHolderRecipe holder, String status) {
        this.holder = holder;
        switch (status) {
            case "targetip":
                if (script != null && (script.getDoPing() != null && script.getDoPing().equalsIgnoreCase("Y") ||
                        script.getDoTraceroute() != null && script.getDoTraceroute().equalsIgnoreCase("Y"))) {
                    Logger.logDebug(TAG, "execute trace root and ping");
                    traceTask = new TraceRouteTask(context, script, this.holder, this);
                    traceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else
                    notifyCallback();
                break;
            case "iptooltest":
                Logger.logDebug(TAG, "callback from iptool test");
                notifyCallback();
                break;
        }
    }

    /**
     * Records the test start time and derives the result URL and a DNS lookup URL from the trimmed
     * target. It then measures DNS on the thread pool. The page load starts only after that lookup
     * finishes, through DnsLookupTask with finalPass true.
     */
    public void startBrowsing(final WptScript script, String url, final Context context, LinearLayout container) {
        Logger.logDebug(TAG, "doHttpBrowsing: url:" + url);
        Logger.logDebug(TAG, "alex HttpBrowsing New " + url);
        holder.setTestStartTime(System.currentTimeMillis());
        this.script = script;
        this.container = container;
        // The stored url is trimmed, and shouldOverrideUrlLoading compares against
        // this form. A null url keeps the previous value.
        if (url != null) this.url = url.trim();
        resultUrl = WptUtils.getInstance(context).toValidUrl(this.url);
        dnsUrl = WptUtils.getInstance(context).buildDnsUrl(this.url, false);
        Logger.logDebug(TAG, "url :- " + this.url + " url for result " + resultUrl + " url for dns " + dnsUrl);
        new DnsLookupTask(dnsUrl, true, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Cancels the timer, destroys and detaches the WebView, and clears the per-run flags and
     * counters. setResult calls this after copying the measurements into the holder. urlHistory
     * and the timestamp lists are left as they are, and setResult still reads urlHistory after the
     * reset. Any exception is logged and swallowed.
     */
    public final void resetVariables() {
        try {
            if (timer != null) {
                timer.cancel();
                timer.purge();
            }
            if (webView != null) {
                webView.stopLoading();
                webView.clearHistory();
                webView.clearView();
                webView.destroy();
            }
            if (container != null) {
                // Detaches the view while the reference is still held, before webView is nulled
                // below.
                container.removeView(webView);
            }
            webView = null;
            finished = false;
            processId = 0;
            startRxBytes = endRxBytes = startTxBytes = endTxBytes = startNanos = endNanos = redirectCount = 0;
            firstByteTime = null;
            totalTime = null;
            timerTicks = 0;
            overrideSeen = false;
            hasError = false;
            firstByteSeen = false;
        } catch (Exception e) {
            Logger.logDebug(TAG, "Exception: resetVariables: " + e.getMessage());
        }
    }

    /**
     * Stamps the end time and hands the holder to the listener. Nulling callback afterwards means
     * later calls only restamp the end time, so the listener is told about a run once.
     */
    public final void notifyCallback() {
        holder.setTestEndTime(System.currentTimeMillis());
        if (callback != null) {
            callback.onBrowseComplete(holder);
            callback = null;
        }
    }

    /**
     * Runs on the handler's thread when the first timer tick fires. It builds a fresh WebView and
     * wipes its cache, form data, WebView databases and all cookies so the load starts cold. It
     * then takes the traffic baselines, wires the clients, and sets startNanos just before loadUrl
     * so every timing is relative to the request.
     */
    public void setupWebView(final Context context) {
        FileLogger.logWtf(TAG, "inside setBrowseHolder");
        FileLogger.logWtf(TAG, "inside setBrowseHolder http browsing new");
        FileLogger.logWtf(TAG, "url load to webview " + url);
        String urlForWv = WptUtils.getInstance(context).toValidUrl(url);
        LinearLayout.LayoutParams params;
        webView = new WebView(context);
        if (container != null) {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            webView.setLayoutParams(params);
            container.addView(webView);
            // Block user touches on the test web view
            webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.clearHistory();
        webView.clearFormData();
        webView.clearCache(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().removeAllCookie();
        Map<String, String> noCacheHeaders = new HashMap<>(2);
        noCacheHeaders.put("Pragma", "no-cache");
        noCacheHeaders.put("Cache-Control", "no-cache");
        // Baselines: per-uid rx/tx for this app, and device-wide rx/tx kept in startTime/endTime.
        // setResult subtracts all of them.
        processId = android.os.Process.myUid();
        startRxBytes = TrafficStats.getUidRxBytes(processId);
        startTxBytes = TrafficStats.getUidTxBytes(processId);
        startTime = TrafficStats.getTotalRxBytes();
        endTime = TrafficStats.getTotalTxBytes();
        Logger.logDebug(TAG, "process id :- " + processId);

        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                Logger.logDebug("shouldOverr", "onLoadResource " + url);
                super.onLoadResource(view, url);
            }

            // Ignored once an error is flagged. Otherwise totalTime is seconds since startNanos,
            // so a finish 3,200,000,000 ns after the start gives 3.2. The first finish produces
            // the result.
            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.logDebug("shouldOverr ", "onPageFinished = " + url);
                if (!hasError) {
                    endNanos = System.nanoTime();
                    totalTime = (double) (endNanos - startNanos) / 1e9;
                    Logger.logDebug(TAG, "ipv Time: " + totalTime);
                    Logger.logDebug(TAG, "ipv Start Time: " + startNanos);
                    Logger.logDebug(TAG, "ipv End Time: " + endNanos);
                    view.clearCache(true);
                    if (!finished) setResult();
                }
            }

            // Every page start is stamped for setResult. Before any redirect is seen, the first
            // start while the network is connected sets firstByteTime in milliseconds: a start
            // 250,000,000 ns after startNanos gives 250.0.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Logger.logDebug(TAG, "ipv shouldOverr " + System.currentTimeMillis() + " onPageStarted = " + url);
                long currentTime = System.nanoTime();
                pageStartTimes.add(currentTime);
                if (!overrideSeen && !firstByteSeen && NetworkUtils.getInstance(context).isNetworkConnected()) {
                    long now = System.nanoTime();
                    firstByteSeen = true;
                    firstByteTime = (double) (now - startNanos) / 1e6;
                    Logger.logDebug("shouldOverr ", "firstByteTime = " + firstByteTime);
                }
            }

            // Marks the run failed and reports at once unless a result already exists.
            // onPageFinished then skips its timing.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Logger.logDebug("shouldOverr", "onReceivedError " + errorCode);
                hasError = true;
                if (!finished) setResult();

            }

            // Only main-frame errors on API 21 and above count. An empty reason phrase switches
            // the user agent string without ending the test. Any other phrase stops loading and
            // reports an error.
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                Logger.logDebug(TAG, "onReceivedHttpError " + errorResponse);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && request.isForMainFrame()) {
                    if (errorResponse.getReasonPhrase().equalsIgnoreCase("")) {
                        webView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36");
                    } else {
                        hasError = true;
                        webView.stopLoading();
                        if (!finished) setResult();
                    }
                }
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling the handler refuses the certificate, so the load does not go on over
                // that connection.
                Logger.logDebug("shouldOverr", "onReceivedSslError " + error);
                handler.cancel();
            }

            // Logs every navigation as a redirect, with its time and URL. The first one sets
            // firstByteTime when the network is connected, which also stops onPageStarted from
            // setting it. A navigation to exactly the target URL is reloaded explicitly and
            // claimed by returning true; any other URL continues in the WebView.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.logDebug("shouldOverr ", System.currentTimeMillis() + " shouldOverrideUrlLoading = " + url);
                long currentTime = System.nanoTime();
                redirectTimes.add(currentTime);
                urlHistory.add(url);
                if (!overrideSeen) {
                    overrideSeen = true;
                    if (NetworkUtils.getInstance(context).isNetworkConnected()) {
                        long now = System.nanoTime();
                        firstByteTime = (double) (now - startNanos) / 1e6;
                        Logger.logDebug("shouldOverr ", "firstByteTime = " + firstByteTime);
                    }
                }
                // An exact string match against the trimmed url from startBrowsing, not the
                // normalized urlForWv.
                if (BrowseController.this.url.equals(url)) {
                    view.loadUrl(BrowseController.this.url);
                    return true;
                }
                return false;
            }
        };
        BrowseChromeClient webChromeClient = new BrowseChromeClient();
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        // Taken after the cache and cookie wipes, so setup work is not counted in the load times.
        startNanos = System.nanoTime();
        webView.loadUrl(urlForWv);
    }

    /**
     * Synchronized so that two reporters cannot interleave. finished is set first, so callers that
     * check it skip later. Copies counts, times, traffic and Pass/Fail into the holder and resets
     * the WebView. It then starts the second DNS step on the last redirected URL, or on the
     * original DNS URL if there were no redirects.
     */
    public final synchronized void setResult() {
        Logger.logDebug(TAG, "setResult " + url);
        finished = true;
        // An empty history is reported as null, not 0.
        if (urlHistory.size() > 0) {
            holder.setNoOfRedirections(urlHistory.size());
        } else {
            holder.setNoOfRedirections(null);
        }
        if (!hasError) {
            if (pageStartTimes != null && pageStartTimes.size() > 0) {
                // With at least two redirects, first byte runs from the second-to-last redirect to
                // the last page start. A redirect at 1,000,000,000 ns and a page start at
                // 1,250,000,000 ns give 250.0 ms. If the page start is not later, the earlier
                // firstByteTime is kept.
                if (redirectTimes != null && redirectTimes.size() > 1) {
                    long prevRedirect = redirectTimes.get(redirectTimes.size() - 2);
                    long lastPageStart = pageStartTimes.get(pageStartTimes.size() - 1);
                    Double firstByte = firstByteTime;
                    if (lastPageStart > prevRedirect) {
                        firstByte = (double) (lastPageStart - prevRedirect) / 1e6;
                    }
                    holder.setFirstByteResponseTime(firstByte);
                } else holder.setFirstByteResponseTime(firstByteTime);
                // The total is capped at the 20-second timer period, so 23.4 s is stored as 20.0.
                if (totalTime != null && totalTime > 20.0) {
                    holder.setTotalResponseTime(20.0);
                } else {
                    holder.setTotalResponseTime(totalTime);
                }
                // Byte deltas are converted to KiB: 51,200 received plus 10,240 sent gives 60.0.
                // pageSize and appTraffic use the same per-uid sum, while dataTraffic uses the
                // device-wide counters.
                if (totalTime != null) {
                    endRxBytes = TrafficStats.getUidRxBytes(processId) - startRxBytes;
                    endTxBytes = TrafficStats.getUidTxBytes(processId) - startTxBytes;
                    long browsingRx = TrafficStats.getTotalRxBytes() - startTime;
                    long browsingTx = TrafficStats.getTotalTxBytes() - endTime;
                    Logger.logDebug(TAG, "startRxBytes :- " + startRxBytes + " endRxBytes :- " + endRxBytes);
                    Logger.logDebug(TAG, "startTxBytes :- " + startTxBytes + " endTxBytes :- " + endTxBytes);
                    Double pageSize = (double) (endRxBytes + endTxBytes) / 1024;
                    Double appTraffic = (double) (endRxBytes + endTxBytes) / 1024;
                    Double dataTraffic = (double) (browsingRx + browsingTx) / 1024;
                    holder.setPageSize(pageSize);
                    holder.setAppTraffic(appTraffic);
                    holder.setDataTraffic(dataTraffic);
                }
                // A Pass needs a recorded total of at most 5 s. A run ended by the timer before
                // onPageFinished has no totalTime and fails.
                if (totalTime != null && totalTime <= 5.0) {
                    holder.setResultStatus("Pass");
                } else {
                    holder.setResultStatus("Fail");
                }
            } else {
                // No page ever started, so nothing was loaded.
                holder.setResultStatus("Fail");
            }
        } else {
            // With an error flagged, the status still depends only on totalTime, which
            // onPageFinished sets only while no error is flagged.
            if (totalTime != null && totalTime <= 5.0) {
                holder.setResultStatus("Pass");
            } else {
                holder.setResultStatus("Fail");
            }
        }
        // Runs after the holder is filled; urlHistory survives the reset and is read below.
        resetVariables();
        holder.setUrl(resultUrl);
        if (urlHistory.size() > 0) {
            holder.setRedirectedUrls(urlHistory);
        }
        String urlForDns = dnsUrl;
        if (urlHistory.size() > 0) {
            urlForDns = WptUtils.getInstance(context).buildDnsUrl(urlHistory.get(urlHistory.size() - 1), false);
        }
        // finalPass false resolves the traffic IP and then moves on to the target-IP step.
        new DnsLookupTask(urlForDns, false, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A fixed-rate timer that fires at once and then every 20,000 ms on the Timer thread, posting
     * to handler so WebView work runs on the handler's thread. The first tick (timerTicks 0) sends
     * 2 to load the page. Every later tick sends 1, so a page still loading at 20 s is reported
     * with what was gathered. resetVariables cancels the timer once a result is set.
     */
    public void startTwentySecondsTimer() {
        Logger.logDebug(TAG, "inside startTimerForTwentySeconds() timeStamp-" + System.currentTimeMillis());
        timer = new Timer();
        try {
            timer.scheduleAtFixedRate(
                    new TimerTask() {
                        @Override
                        public void run() {
                            Logger.logDebug(TAG, "inside startTimerForTwentySeconds() if flag"+timerTicks);
                            Logger.logDebug(TAG, "startTimerForTwentySeconds scheduleAtFixedRate timeStamp : " + System.currentTimeMillis());
                            // First tick loads the page, later ticks force the result
                            if (timerTicks == 0) {
                                timerTicks++;
                                handler.obtainMessage(2).sendToTarget();
                            } else if (timerTicks > 0) {
                                Logger.logDebug(TAG, "flag 1");
                                handler.obtainMessage(1).sendToTarget();
                            }
                        }
                    },
                    0, 20000
            );
        } catch (IllegalArgumentException e) {
            Logger.logDebug(TAG, "Exception: startTimerForTwentySeconds: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Built with the no-argument constructor while the controller is constructed, so it is bound
     * to the looper of the constructing thread. Messages 1 and 2 come only from the timer task.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 1) {
                if (!finished) setResult();
            } else if (message.what == 2) {
                setupWebView(context);
            }
        }
    };

    /**
     * Wraps the timer start so that any exception is logged instead of escaping
     * DnsLookupTask.onPostExecute.
     */
    public final void startBrowsingTimer() {
        try {
            startTwentySecondsTimer();
        } catch (Exception e) {
            Logger.logDebug(TAG, "Exception: startTimerforBrowsing: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * One DNS step, used twice. With finalPass true it measures DNS time and then starts the
     * browsing timer. With false it resolves the traffic IP and, if a DNS address exists, hands
     * off to TargetIpInformationAsync; otherwise it ends the run. doInBackground replaces the
     * outer holder with whatever WptUtils returns.
     */
    public class DnsLookupTask extends AsyncTask<Void, Void, Void> {

        public String target;
        public boolean finalPass;
        public BrowseListener listener;

        public DnsLookupTask(String url, boolean finalPass, BrowseController listener) {
            this.target = url;
            this.finalPass = finalPass;
            this.listener = listener;
        }

        @Override
        public Void doInBackground(Void... voids) {
            Logger.logDebug(TAG, "url for dns task " + target);
            if (this.finalPass) {
                holder = WptUtils.getInstance(context).measureDnsTime(target, holder, false);
            } else {
                holder = WptUtils.getInstance(context).resolveTrafficIp(target, holder, false);
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            Logger.logDebug(TAG, "ipv onPreExecute");
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (finalPass) {
                startBrowsingTimer();
            } else {
                // With no resolved address, the run ends here without the IP-information or
                // traceroute steps.
                if (holder.getDnsForUrl() != null) {
                    pageTask = new TargetIpInformationAsync(context, holder.getDnsForUrl(), holder, listener);
                    pageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else notifyCallback();
            }

        }
    }

    /**
     * Treats a page title containing "not found", "404", "invalid url", "access denied" or "bad
     * request", in any case, as a failed load. It flags the error, stops loading and reports
     * straight away. A null title is skipped.
     */
    public class BrowseChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            Logger.logDebug("progress ", newProgress + " pro");
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Logger.logDebug(TAG, "tittle :- " + title);
            if (title != null && (title.toLowerCase().contains("not found") || title.toLowerCase().contains("404")
                    || title.toLowerCase().contains("invalid url") || title.toLowerCase().contains("access denied")
                    || title.toLowerCase().contains("bad request"))) {
                Logger.logDebug(TAG, "error non found");
                hasError = true;
                webView.stopLoading();
                setResult();
            }
        }
    }

}
