/*
 * Runs one web page load test and gathers its results in browseHolder. doHttpBrowsing resolves DNS
 * on a worker thread with DnsTask, then starts a 20-second Timer. The timer's first tick, passed
 * through handler, builds a WebView and loads the page. A later tick ends the test if no result
 * exists yet. The WebViewClient and ChromeClient callbacks write timings, redirects and errors
 * into shared fields, and setResult turns these into results, tears down the WebView and runs a
 * second DnsTask on the final URL. That task starts a chain of target IP, page speed and optional
 * trace route steps through onResult, which ends in notifyListener.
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
import android.util.Log;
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

public class HttpBrowsing implements BrowseListener {

    public static final String TAG = "HttpBrowsing";
    public Context context;
    public WebView webView;
    /**
     * Both hold System.nanoTime values; pageLoadTime is their difference in seconds.
     */
    public long navStartTime = 0;
    public long navEndTime = 0;
    /**
     * Traffic counters read just before the page load; setResult subtracts them from later
     * readings to get the bytes the load used.
     */
    public long startRxBytes, startTxBytes, startTotalRxBytes, startTotalTxBytes;
    public RecipeListener recipeListener;
    /**
     * url is the trimmed input, resultUrl its toValidUrl form that is loaded and reported, and
     * dnsUrl the buildDnsUrl form given to DnsTask.
     */
    public String url, dnsUrl, resultUrl;
    /**
     * errorOccurred is set by the error callbacks. finished is set first thing in setResult, and
     * callbacks check it so they do not report twice. urlOverridden marks the first
     * shouldOverrideUrlLoading call.
     */
    public boolean errorOccurred, finished, urlOverridden;
    public BrowseListener browseListener;
    public InputStream inputStream = null;
    public WptScript script;
    public int uid;
    public BrowseHolderRecipe browseHolder = new BrowseHolderRecipe();
    /**
     * Milliseconds from navStartTime to the first navigation callback; setResult falls back to it
     * when redirect timings give no better figure.
     */
    public Double firstByteTime = null;
    /**
     * Seconds from navStartTime to onPageFinished; it stays null when the page never finished
     * without an error.
     */
    public Double pageLoadTime = null;
    public Timer timer;
    /**
     * 0 until the first timer tick, which loads the page; any later tick ends the test.
     */
    public int timerTicks = 0;
    public boolean firstByteReceived = false;
    /**
     * shouldOverrideUrlLoading adds to redirectUrls and responseTimes, and onPageStarted adds to
     * requestTimes, so each list grows in callback order.
     */
    public ArrayList<String> redirectUrls = new ArrayList<>();
    public ArrayList<Long> requestTimes = new ArrayList<>();
    public ArrayList<Long> responseTimes = new ArrayList<>();
    public LinearLayout layout;
    public TraceRouteTask traceRouteTask;
    public TargetIpInformationAsync targetIpInfo;
    public PageSpeedLookupTask pageSpeedTask;


    public HttpBrowsing(Context context, RecipeListener listener) {
        this.context = context;
        // Pointing browseListener at this object sends DnsTask's follow-up callbacks back to
        // onResult here.
        browseListener = this;
        recipeListener = listener;
        WptUtils.clearLoadingFlag(context);
    }

    /**
     * Keeps an exception from timer setup inside DnsTask.onPostExecute from escaping; it is logged
     * instead.
     */
    public final void startTimerSafely() {
        try {
            startTimer();
        } catch (Exception e) {
            FileLogger.logWtf(TAG, "Exception: startTimerforBrowsing: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * recipeListener is cleared first, so a task that still calls back afterwards reaches
     * notifyListener with no listener and reports nothing. Each task is cancelled with
     * interruption, and the WebView is stopped, destroyed and dropped. Any exception is logged.
     */
    public void stopTest() {
        try {
            recipeListener = null;
            if (timer != null) {
                timer.cancel();
                timer.purge();
            }
            if (targetIpInfo != null) {
                targetIpInfo.cancel(true);
            }
            if (traceRouteTask != null) {
                traceRouteTask.cancel(true);
            }
            if (pageSpeedTask != null) {
                pageSpeedTask.cancel(true);
            }
            if (webView != null) {
                webView.stopLoading();
                webView.destroy();
                webView = null;
            }
        } catch (Exception e) {
            FileLogger.logWtf(TAG, "Exception: stopTest: " + e.getMessage());
        }
    }

    /**
     * Adopts the holder passed in, then moves the chain on by callback type. The String switch
     * matches case-sensitively, so an unknown type only replaces browseHolder, and a null type
     * throws NullPointerException.
     */
    @Override
    public void onResult(final BrowseHolderRecipe browseHolderRecipe, final String callbackType) {
        this.browseHolder = browseHolderRecipe;
        switch (callbackType) {
            case "pageSpeedTest":
                FileLogger.logWtf(TAG, "callback from PageSpeedTest");
                // Trace route runs when either getDoPing or getDoTraceroute equals "Y" in any
                // case. For example, doPing "y" and doTraceroute null still start it. With no
                // script, the test reports straight away.
                if (script != null && ((script.getDoPing() != null && script.getDoPing().equalsIgnoreCase("Y")) || (script.getDoTraceroute() != null && script.getDoTraceroute().equalsIgnoreCase("Y")))) {
                    FileLogger.logWtf(TAG, "execute trace root and ping");
                    traceRouteTask = new TraceRouteTask(context, script, browseHolder, this);
                    traceRouteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    notifyListener();
                }
                break;
            case "iptooltest":
                FileLogger.logWtf(TAG, "callback from iptool test");
                notifyListener();
                break;
            case "targetip":
                FileLogger.logWtf(TAG, "callback from target ip");
                // The page speed lookup needs resultUrl; without it the chain ends here.
                if (resultUrl != null) {
                    pageSpeedTask = new PageSpeedLookupTask(resultUrl, context, browseHolder, this);
                    pageSpeedTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    notifyListener();
                }
                break;
        }
    }

    /**
     * Takes the URL from the script when one is given, else from the argument, trimmed. The
     * chosen source must not be null.
     */
    public void doHttpBrowsing(WptScript webScript, String url, Context context, LinearLayout linearLayout) {
        FileLogger.logWtf(TAG, "doHttpBrowsing: url:" + url);
        // Wall-clock start in milliseconds; notifyListener sets the matching end time.
        browseHolder.setTestStartTime(System.currentTimeMillis());
        this.script = webScript;
        layout = linearLayout;
        if (script != null) {
            FileLogger.logWtf(TAG, "doHttpBrowsing: wptWorkOrderTask" + script.toString());
            // A script's URL takes precedence over the url argument, even when the argument is
            // also given.
            this.url = script.getUrl().trim();
        } else {
            this.url = url.trim();
        }
        resultUrl = WptUtils.getInstance(context).toValidUrl(this.url);
        dnsUrl = WptUtils.getInstance(context).buildDnsUrl(this.url, false);
        FileLogger.logWtf(TAG, "url :- " + this.url + " url for result " + this.resultUrl + " url for dns " + dnsUrl);

        // doWebTest "N", in any case, skips the page load. It clears every web metric to null,
        // keeps the URL, and runs DnsTask without DNS timing, which continues at the
        // "pageSpeedTest" step. Any other value, or no script, times DNS and then starts the timer
        // that loads the page.
        if (script != null && script.getDoWebTest() != null) {
            if (script.getDoWebTest().equalsIgnoreCase("N")) {
                browseHolder.setFirstByteResponseTime(null);
                browseHolder.setNoOfRedirections(null);
                browseHolder.setTotalResponseTime(null);
                browseHolder.setPageSize(null);
                browseHolder.setAppTraffic(null);
                browseHolder.setDataTraffic(null);
                browseHolder.setResultStatus(null);
                browseHolder.setUrl(resultUrl);
                browseHolder.setRedirectedUrls(null);
                browseHolder.setDnsResolveTime(null);
                FileLogger.logWtf(TAG, "Do WebTest Found");
                new DnsTask(dnsUrl, false, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new DnsTask(dnsUrl, true, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                FileLogger.logWtf(TAG, "Do WebTest Not Found");
            }
        } else {
            new DnsTask(dnsUrl, true, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * The timer is cancelled so no further ticks arrive. The WebView is removed from the layout
     * before webView is set to null, because removeView needs the reference. Exceptions are logged
     * and not thrown.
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
            if (layout != null) {
                layout.removeView(webView);
            }
            webView = null;
        } catch (Exception e) {
            FileLogger.logWtf(TAG, "Exception: resetVariables: " + e.getMessage());
        }
    }

    public final void notifyListener() {
        // The end time is set on every call, but only the first call with a listener reports.
        // Clearing the listener afterwards makes later calls, such as one from a late callback,
        // silent.
        browseHolder.setTestEndTime(System.currentTimeMillis());
        if (recipeListener != null) {
            recipeListener.onBrowseComplete(browseHolder);
            recipeListener = null;
        }
    }

    /**
     * Runs a DNS step on the thread pool and writes the outer browseHolder from the worker thread.
     * onPostExecute then reads it on the thread AsyncTask posts to. With measureDns true, the DNS
     * time is measured and the page-load timer starts. With false, the traffic IP is resolved and
     * the chain goes on.
     */
    public class DnsTask extends AsyncTask<Void, Void, Void> {
        public String url;
        public boolean measureDns;
        public BrowseListener listener;

        public DnsTask(String url, boolean measureDns, HttpBrowsing listener) {
            this.url = url;
            this.measureDns = measureDns;
            this.listener = listener;
        }

        @Override
        public Void doInBackground(Void... params) {
            Logger.logDebug(TAG, "jdoe wpt browsing ");
            FileLogger.logWtf(TAG, "url for dns task " + url);
            if (measureDns) {
                browseHolder = WptUtils.getInstance(context).measureDnsTime(url, browseHolder, false);
            } else {
                browseHolder = WptUtils.getInstance(context).resolveTrafficIp(url, browseHolder, false);
            }

            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            FileLogger.logWtf(TAG, "ipv onPreExecute");
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The first pass, with timing, only starts the timer; the page load and setResult lead
            // to the second pass.
            if (measureDns) {
                startTimerSafely();
            } else {
                if (script != null && script.getDoWebTest() != null) {
                    // With the web test skipped, the chain jumps straight to the "pageSpeedTest"
                    // step and leaves out the target IP and page speed lookups.
                    if (script.getDoWebTest().equalsIgnoreCase("N")) {
                        browseListener.onResult(browseHolder, "pageSpeedTest");
                    } else {
                        FileLogger.logWtf(TAG, "Do WebTest Not Found");
                        // Target IP information needs the address DNS resolved; without one, the
                        // test reports as it is.
                        if ( browseHolder.getDnsForUrl() != null) {
                            targetIpInfo = new TargetIpInformationAsync(context, browseHolder.getDnsForUrl(), browseHolder, listener);
                            targetIpInfo.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            notifyListener();
                        }
                    }
                } else {
                    if ( browseHolder.getDnsForUrl() != null) {
                        targetIpInfo = new TargetIpInformationAsync(context, browseHolder.getDnsForUrl(), browseHolder, listener);
                        targetIpInfo.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        notifyListener();
                    }
                }
            }
        }
    }

    /**
     * synchronized, and finished is set at once, so WebView callbacks that check finished do not
     * start a second result pass.
     */
    public final synchronized void setResult() {
        FileLogger.logWtf(TAG, "setResult " + url);
        finished = true;
        // The redirection count is set only when at least one redirect was seen; otherwise the
        // earlier value stays.
        if (redirectUrls.size() > 0) {
            Log.d(TAG, "array of no of direction" + redirectUrls.size());
            browseHolder.setNoOfRedirections(redirectUrls.size());
        }

        if (!errorOccurred) {
            if (requestTimes != null && requestTimes.size() > 0) {
                Double firstByteGot = null;
                // With two or more redirect times, first byte is the gap from the second-to-last
                // redirect to the last page start, converted from ns to ms. For example,
                // 1,150,000,000 − 1,000,000,000 = 150,000,000 ns gives 150.0 ms. If that gap is
                // not positive, firstByteTime is used.
                if (responseTimes != null && responseTimes.size() > 1) {
                    long secondLastResponse = responseTimes.get(responseTimes.size() - 2);
                    long lastRequest = requestTimes.get(requestTimes.size() - 1);
                    if (lastRequest > secondLastResponse) {
                        double diff = lastRequest - secondLastResponse;
                        firstByteGot = diff / 1000000.0;
                    } else {
                        firstByteGot = firstByteTime;
                    }
                } else {
                    firstByteGot = firstByteTime;
                }
                browseHolder.setFirstByteResponseTime(firstByteGot);
                // Total time is capped at 20.0 seconds, so 23.4 is reported as 20.0; null stays
                // null.
                if (pageLoadTime != null && pageLoadTime > 20) {
                    browseHolder.setTotalResponseTime(20.0);
                } else {
                    browseHolder.setTotalResponseTime(pageLoadTime);
                }
                // Traffic is recorded only when the page finished. pageSize is this app's received
                // plus sent bytes in KB. For example, 307200 + 20480 = 327680 bytes gives 320.0.
                // dataTraffic uses the device-wide counters.
                if (pageLoadTime != null) {
                    long endRxBytes = TrafficStats.getUidRxBytes(uid) - startRxBytes;
                    long endTxBytes = TrafficStats.getUidTxBytes(uid) - startTxBytes;
                    long endTotalRxBytes = TrafficStats.getTotalRxBytes() - startTotalRxBytes;
                    long endTotalTxBytes = TrafficStats.getTotalTxBytes() - startTotalTxBytes;

                    FileLogger.logWtf(TAG, "startRxBytes :- " + startRxBytes + " endRxBytes :- " + endRxBytes);
                    FileLogger.logWtf(TAG, "startTxBytes :- " + startTxBytes + " endTxBytes :- " + endTxBytes);

                    double pageSize = (endRxBytes + endTxBytes) / 1024.0;
                    double appTraffic = pageSize;
                    double dataTraffic = (endTotalRxBytes + endTotalTxBytes) / 1024.0;

                    browseHolder.setPageSize(pageSize);
                    browseHolder.setAppTraffic(appTraffic);
                    browseHolder.setDataTraffic(dataTraffic);
                }

                // The test passes only when the page loaded within 5 seconds; a null time fails.
                if (pageLoadTime != null && pageLoadTime <= 5) {
                    browseHolder.setResultStatus("Pass");
                } else {
                    browseHolder.setResultStatus("Fail");
                }
            } else {
                browseHolder.setResultStatus("Fail");
            }
        } else {
            // Even after an error, the test passes if onPageFinished had already recorded a time
            // of 5 seconds or less.
            if (pageLoadTime != null && pageLoadTime <= 5) {
                browseHolder.setResultStatus("Pass");
            } else {
                browseHolder.setResultStatus("Fail");
            }
        }
        // The WebView and timer are torn down before the second DNS pass, so no further callbacks
        // or ticks follow.
        resetVariables();
        browseHolder.setUrl(resultUrl);
        if (redirectUrls.size() > 0) {
            ArrayList<String> redirection = new ArrayList<>();
            for (int i = 0; i < redirectUrls.size(); i++) {
                redirection.add(WptUtils.getInstance(context).toValidUrl(redirectUrls.get(i)));
            }
            browseHolder.setRedirectedUrls(redirection);
        }

        String finalUrl;
        // DNS is checked on the last redirect target if there was one, otherwise on the original
        // dnsUrl. With measureDns false, this carries the chain on to target IP lookup.
        if (redirectUrls.size() > 0) {
            int last = redirectUrls.size() - 1;
            finalUrl = WptUtils.getInstance(context).buildDnsUrl(redirectUrls.get(last), false);
        } else {
            finalUrl = dnsUrl;
        }
        new DnsTask(finalUrl, false, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Shared by setBrowseHolder for the one WebView it builds; every callback writes to the outer
     * fields.
     */
    public WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            FileLogger.logWtf("shouldOverr ", "onPageFinished = " + url);
            // The time is recorded only if no error has been flagged. For example, a 2,500,000,000
            // ns span gives 2.5 seconds.
            if (!errorOccurred) {
                navEndTime = System.nanoTime();
                pageLoadTime = ((navEndTime - navStartTime) / 1000000000.0);
                FileLogger.logWtf(TAG, "ipv Time: " + pageLoadTime);
                FileLogger.logWtf(TAG, "ipv Start Time: " + navStartTime);
                FileLogger.logWtf(TAG, "ipv End Time: " + navEndTime);
                view.clearCache(true);
                if (!finished) {
                    setResult();
                }
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            FileLogger.logWtf("shouldOverr", "onLoadResource " + url);
            super.onLoadResource(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String redirectUrl) {
            FileLogger.logWtf("shouldOverr ", System.currentTimeMillis() + " shouldOverrideUrlLoading = " + redirectUrl);
            long shouldOverrideUrlLoadingTime = System.nanoTime();
            responseTimes.add(shouldOverrideUrlLoadingTime);
            redirectUrls.add(redirectUrl);
            if (!urlOverridden) {
                urlOverridden = true;
                if (NetworkUtils.getInstance(context).isNetworkAvailable()) {
                    long currentTime = System.nanoTime();
                    firstByteTime = (currentTime - navStartTime) / 1000000.0;
                    FileLogger.logWtf("shouldOverr ", "firstByteTime = " + firstByteTime);
                }
            }
            if (!url.equals(redirectUrl)) {
                return false;
            } else {
                view.loadUrl(url);
                return true;
            }
        }

        @Override
        public void onPageStarted(WebView view, final String url, Bitmap favicon) {
            FileLogger.logWtf(TAG, "ipv shouldOverr " + System.currentTimeMillis() + " onPageStarted = " + url);
            long onPageStarted = System.nanoTime();
            requestTimes.add(onPageStarted);
            if (!urlOverridden && !firstByteReceived && NetworkUtils.getInstance(context).isNetworkAvailable()) {
                long currentTime = System.nanoTime();
                firstByteReceived = true;
                firstByteTime = (currentTime - navStartTime) / 1000000.0;
                FileLogger.logWtf("shouldOverr ", "firstByteTime = " + firstByteTime);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            FileLogger.logWtf("shouldOverr", "onReceivedError " + errorCode);
            errorOccurred = true;
            if (!finished) {
                setResult();
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            FileLogger.logWtf(TAG, "onReceivedHttpError " + errorResponse);
            // getReasonPhrase needs API 21. An empty reason phrase only swaps the user agent,
            // which affects later loads, and the test goes on. Any other phrase on the main frame
            // ends the test as an error.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                boolean reasonphrase = errorResponse.getReasonPhrase().equalsIgnoreCase("");
                if (reasonphrase) {
                    String userAgent;
                    userAgent = "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36";
                    webView.getSettings().setUserAgentString(userAgent);
                } else if (request.isForMainFrame()) {
                    errorOccurred = true;
                    webView.stopLoading();
                    if (!finished) {
                        setResult();
                    }
                }
            }
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            FileLogger.logWtf("shouldOverr", "onReceivedSslError " + error);
            handler.cancel();
        }
    };

    /**
     * Ends the test as an error when the page title contains any of five phrases, in any case. For
     * example, "404 Not Found" matches on "404". Progress events are only logged.
     */
    public class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            FileLogger.logWtf("progress ", newProgress + " pro");
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            FileLogger.logWtf(TAG, "tittle :- " + title);
            if (title != null && (title.toLowerCase().contains("not found") || title.toLowerCase().contains("404")
                    || title.toLowerCase().contains("invalid url") || title.toLowerCase().contains("access denied")
                    || title.toLowerCase().contains("bad request"))) {
                FileLogger.logWtf(TAG, "error non found");
                errorOccurred = true;
                webView.stopLoading();
                setResult();
            }
        }
    }

    /**
     * Runs on the first timer tick through handler. It builds a new WebView that fills the layout
     * and swallows all touches. It clears history, form data, cache, the WebView databases and
     * cookies, so each run starts cold. Traffic baselines are read, the clients are set,
     * navStartTime is taken and the page is loaded last, so no callback is missed and the timing
     * covers only the load. Any exception flags an error and sets the result.
     */
    public void setBrowseHolder(Context context) {
        try {
            FileLogger.logWtf(TAG, "inside setBrowseHolder");
            FileLogger.logWtf(TAG, "url load to webview " + url);
            FileLogger.logWtf(TAG, "inside setBrowseHolder wpt browsing");
            String pageUrl = WptUtils.getInstance(context).toValidUrl(resultUrl);
            webView = new WebView(context);

            if (layout != null) {
                FileLogger.logWtf(TAG, "inside linearLayout");

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                webView.setLayoutParams(params);

                layout.addView(webView);
                FileLogger.logWtf(TAG, "inside setOnTouchListener");
                webView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        return true;
                    }
                });

            }

            FileLogger.logWtf(TAG, "inside after setOnTouchListener");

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

            Map<String, String> map = new HashMap<>(2);
            map.put("Pragma", "no-cache");
            map.put("Cache-Control", "no-cache");

            FileLogger.logWtf(TAG, "above TrafficStats");
            uid = android.os.Process.myUid();
            startRxBytes = TrafficStats.getUidRxBytes(uid);
            startTxBytes = TrafficStats.getUidTxBytes(uid);
            FileLogger.logWtf(TAG, "above TrafficStats");
            startTotalRxBytes = TrafficStats.getTotalRxBytes();
            startTotalTxBytes = TrafficStats.getTotalTxBytes();
            FileLogger.logWtf(TAG, "TrafficStats exception ");
            FileLogger.logWtf(TAG, "process id :- " + uid);
            FileLogger.logWtf(TAG, "inside above ChromeClient");
            webView.setWebViewClient(webViewClient);
            webView.setWebChromeClient(new HttpBrowsing.ChromeClient());
            navStartTime = System.nanoTime();

            webView.loadUrl(pageUrl);
            FileLogger.logWtf(TAG, "inside after ChromeClient");

        } catch (Exception e) {
            errorOccurred = true;
            setResult();
            e.printStackTrace();
        }
    }

    /**
     * The first run, at delay 0, sends message 2, which loads the page. Every run 20 seconds later
     * sends message 1, which ends the test if it is not finished. Runs happen on the Timer thread,
     * so work is passed to handler instead of touching the WebView directly. resetVariables stops
     * the repeats.
     */
    public void startTimer() {
        FileLogger.logWtf(TAG, "inside startTimerForTwentySeconds() timeStamp-" + System.currentTimeMillis());
        timer = new Timer();
        try {
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    FileLogger.logWtf(TAG, "inside startTimerForTwentySeconds() if flag" + timerTicks);
                    FileLogger.logWtf(TAG, "startTimerForTwentySeconds scheduleAtFixedRate timeStamp : " + System.currentTimeMillis());
                    if (timerTicks == 0) {
                        timerTicks++;
                        handler.obtainMessage(2).sendToTarget();
                    } else if (timerTicks > 0) {
                        FileLogger.logWtf(TAG, "flag 1");
                        handler.obtainMessage(1).sendToTarget();
                    }
                }
            }, 0, 20000); //20 seconds
        } catch (IllegalArgumentException e) {
            FileLogger.logWtf(TAG, "Exception: startTimerForTwentySeconds: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Created with no looper argument, so it handles messages on the thread that built this
     * object.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (!finished)
                        setResult();
                    break;
                case 2:
                    setBrowseHolder(context);
                    break;
                default:
            }
        }
    };

}
