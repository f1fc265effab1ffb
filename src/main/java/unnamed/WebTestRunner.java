/*
 * Runs a web-page test recipe: a list of WPT URL scripts browsed one after another, repeated over
 * several iterations, with each result reported to an ExecutionCallback. start stores the recipe,
 * parses its URL list and calls startTestRun. That sets a time budget and, when the network is
 * connected, begins browsing through advanceScript and runWptScriptAt. Each browse runs in an
 * HttpBrowsing that calls back onBrowseComplete, which saves the result and then picks the next
 * URL, the next iteration or stopTest. The static instance and isTestRunning are shared through
 * getInstance, and stopTest drops the instance so the next getInstance builds a fresh runner.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;

import com.welvador.aftm.recipes.beans.BrowseHolderRecipe;
import com.welvador.aftm.recipes.beans.RecipeWorkOrderHolder;
import com.welvador.aftm.recipes.beans.Script;
import com.welvador.aftm.recipes.beans.WebTestResult;
import com.welvador.aftm.recipes.utils.WebTestCaptureUtil;
import com.welvador.aftm.wpt.beans.WptScript;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class WebTestRunner implements RecipeListener {

    public String className = WebTestRunner.class.getSimpleName();
    /**
     * Static, so it outlives a single runner; it is set true on start and never reset in this
     * class.
     */
    public static boolean isTestRunning = false;
    public static WebTestRunner instance;
    /**
     * Once true, saveResult still adds results to the list but skips the file write and the
     * callback.
     */
    public boolean isTestStopped = false;
    /**
     * Index of the URL being browsed. onBrowseComplete increments it first, so urlIndex - 1 is the
     * URL that just finished.
     */
    public int urlIndex = 0;
    /**
     * Current iteration. It starts at start's lastIndex and runs up to scriptCount inclusive; for
     * example, lastIndex 1 and count 3 give passes 1, 2 and 3.
     */
    public int scriptIndex;
    public List<WebTestResult> results;
    public ExecutionCallback listener;
    public Script script;
    public String scriptName;
    public long scriptCount;
    /**
     * endTime and deadline are epoch milliseconds, compared with System.currentTimeMillis.
     */
    public Long endTime;

    public boolean hasWptScripts = false;
    public List<WptScript> wptScripts;
    public Context context;
    public Long deadline;
    public HttpBrowsing httpBrowser;
    public String currentUrl = null;
    public RecipeWorkOrderHolder workOrderHolder;
    public long testStopTime;
    public long busyHourTime;
    public String networkType;
    public String workOrderId;

    public WebTestRunner(Context context) {
        this.context = context;
    }

    public static WebTestRunner getInstance(Context context) {
        if (instance == null) {
            instance = new WebTestRunner(context);
        }
        return instance;
    }

    public final boolean isTestTimeUp() {


        // Offline, the time budget is not enforced and browsing continues as if time remained.
        if (!NetworkUtils.getInstance(context).isNetworkAvailable()) {
            return false;
        }

        try {
            long timeStamp = System.currentTimeMillis();
            if (timeStamp >= testStopTime) {
                FileLogger.logWtf(className, "Inside if testStopTime checkTestTime timeStamp: " + timeStamp);
                return true;
            } else {
                return false;
            }
        } catch (Exception ex) {
            FileLogger.logWtf(className, "Exception: inside checkTestTime" + ex.getMessage());
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public void onBrowseComplete(BrowseHolderRecipe wpt) {
        Logger.logDebug(className, "isfromBrowser START");
        urlIndex++;
        Logger.logDebug(className, "isfromBrowser J" + urlIndex);
        // The branches, in order: budget used up, more URLs in this pass, pass done with
        // iterations left, and all passes done. Each saves the result for urlIndex - 1 before
        // choosing what runs next.
        if (isTestRunning && isTestTimeUp()) {

            Logger.logDebug(className, "isfromBrowser if ( isTestRunning && checkTestTime() )");
            saveResult(urlIndex - 1, wpt, false);
            if (!isTestStopped) {
                stopTest(null);
            }
        } else if (urlIndex < wptScripts.size()) {
            Logger.logDebug(className, "isfromBrowser else if (j < urlWebTest.length)");

            saveResult(urlIndex - 1, wpt, true);
            // An endTime of null or 0 means no cutoff in this branch, and the next URL runs.
            // Otherwise the run stops if endTime has passed, no deadline was given, or the
            // deadline has passed.
            if (endTime != null && endTime.intValue() != 0) {
                if (endTime <= System.currentTimeMillis() || deadline == null || System.currentTimeMillis() >= deadline) {
                    if (endTime != null) {
                        Logger.logDebug(className, "currentTime " + System.currentTimeMillis() + " isfromBrowser: " + endTime.intValue() + " j:" + urlIndex);
                    }
                    stopTest(null);
                    if (listener != null) {
                        listener.onScriptCompleted(script, null, false);
                    }
                } else {
                    runWptScriptAt(urlIndex);
                }
            } else {
                runWptScriptAt(urlIndex);
            }
        } else if (urlIndex == wptScripts.size() && scriptIndex < scriptCount) {
            Logger.logDebug(className, "isfromBrowser else if (j == urlWebTest.length && i < scriptCount)");

            saveResult(urlIndex - 1, wpt, true);
            // Reset before the cutoff check, so the next pass, if any, starts again at the first
            // URL.
            urlIndex = 0;
            long thinkTime = script.getCount();
            // Unlike the check above, an endTime of 0 here still stops the run when the deadline
            // is null or passed; only a null endTime skips the cutoff.
            if (endTime != null && ((endTime != 0 && endTime <= System.currentTimeMillis()) || deadline == null || System.currentTimeMillis() >= deadline)) {
                if (endTime != null) {
                    Logger.logDebug(className, "currentTime " + System.currentTimeMillis() + " isfromBrowser: " + endTime.intValue() + " i:" + scriptIndex);
                }
                stopTest(null);
                if (listener != null) {
                    listener.onScriptCompleted(script, null, false);
                }
            } else {
                // scriptIndex is bumped before advanceScript, so the stored iteration is the one
                // about to run.
                scriptIndex++;
                advanceScript();
            }
        } else if (urlIndex == wptScripts.size() && scriptIndex >= scriptCount) {
            Logger.logDebug(className, "isfromBrowser else if(j == urlWebTest.length && i == scriptCount) ");
            saveResult(urlIndex - 1, wpt, false);
            if (!isTestStopped) {
                Logger.logDebug(className, "isTestStoped 4" + isTestStopped);
                stopTest(null);
            }
        }
    }

    public final void startTestRun() {

        updateTestStopTime();

        // Without a connection nothing is browsed, and the callback gets a failed completion at
        // once.
        if (NetworkUtils.getInstance(context).isNetworkConnected()) {

            WebTestCaptureUtil.getInstance(context).fetchExternalIpAsync();

            beginTest();
        } else if (listener != null) {
            listener.onScriptCompleted(script, null, false);
        }

    }

    public long computeBusyHourTime(List<WptScript> wptScripts, Script scriptInformation) {

        int traceRoutCount = 0;
        int pingCount = 0;
        long busytime = 0;

        // A null or empty list leaves the budget at 0.
        if (wptScripts != null && wptScripts.size() > 0) {
            for (WptScript items : wptScripts) {
                if (items.getDoTraceroute() != null && items.getDoTraceroute().equalsIgnoreCase("Y")) {
                    traceRoutCount++;
                }

                if (items.getDoPing() != null && items.getDoPing().equalsIgnoreCase("Y")) {
                    pingCount++;
                }
            }

            Logger.logDebug(className, "tracerootCount: " + traceRoutCount);
            Logger.logDebug(className, "pingCount: " + pingCount);

            // Budget in seconds, converted to milliseconds below: 50 per URL per iteration, plus
            // getTime() times (count - 1), plus 30, plus 240 per traceroute URL and 30 per ping
            // URL. For example, 2 URLs, count 3, time 10, one traceroute and two pings give 300 +
            // 20 + 30 + 240 + 60 = 650 s, or 650000 ms.
            busytime = wptScripts.size() * 50 * scriptInformation.getCount()
                    + scriptInformation.getTime() * (scriptInformation.getCount() - 1) + 30
                    + (traceRoutCount * 4 * 60) + (pingCount * 30);

            busytime = busytime * 1000;
        }
        Logger.logDebug(className, "WPT busytime-->" + busytime);
        return busytime;
    }

    public final void initResults() {
        results = new ArrayList<WebTestResult>();
    }

    public void clearInstance() {
        instance = null;
    }

    public final void updateTestStopTime() {

        // Without WPT scripts busyHourTime keeps its earlier value (0 on a new runner), so
        // testStopTime becomes now.
        if (hasWptScripts)
            busyHourTime = computeBusyHourTime(wptScripts, script);

        Logger.logDebug(className, "BUSY_HOUR_TIME : " + busyHourTime);
        testStopTime = System.currentTimeMillis() + busyHourTime;

        Logger.logDebug(className, "testStopTime " + testStopTime);
    }

    public final void saveResult(int scriptNumber, BrowseHolderRecipe wpt, boolean isSuccess) {

        WebTestResult webTestResult = WebTestCaptureUtil.getInstance(context)
                .collectTestResult();
        // Results are tagged with the current iteration, not the URL index.
        webTestResult.setIterationNumber(scriptIndex);
        webTestResult.setRecipeId(workOrderId);

        // A null browse holder still yields a result, stamped with the current time as its start.
        if (wpt != null) {

            webTestResult.setTestEndTime(wpt.getTestEndTime());
            webTestResult.setTestStartTime(wpt.getTestStartTime());

            webTestResult.setFirstByteResponseTime(wpt.getFirstByteResponseTime());
            webTestResult.setTotalResponseTime(wpt.getTotalResponseTime());

            webTestResult.setWebUrl(wpt.getUrl());
            webTestResult.setResultStatus(wpt.getResultStatus());

            webTestResult.setDnsResolveTime(wpt.getDnsResolveTime());
            webTestResult.setDnsForUrl(wpt.getDnsForUrl());
            webTestResult.setPageSize(wpt.getPageSize());
            webTestResult.setCity(wpt.getCity());
            webTestResult.setAsNumber(wpt.getAsNumber());
            webTestResult.setRegion(wpt.getRegion());

            webTestResult.setIp6Address(wpt.getIpv6Address());
            webTestResult.setIpv6AddressComment(wpt.getIpv6Comment());

            webTestResult.setNoOfRedirections(wpt.getNoOfRedirections());
            webTestResult.setRedirectedUrls(WptUtils.getInstance(context).toJsonString(wpt.getRedirectedUrls()));

            webTestResult.setTrafficIpv4List(WptUtils.getInstance(context).toJsonString(wpt.getTrafficIpv4List()));
            webTestResult.setTrafficIpv6List(WptUtils.getInstance(context).toJsonString(wpt.getTrafficIpv6List()));

            webTestResult.setRouteHolderList(WptUtils.getInstance(context).toJsonString(wpt.getTracerouteIpWithTimeList()));
            webTestResult.setTotalHops(wpt.getTotalHops());
            webTestResult.setTotalTracerouteTime(wpt.getTotalTracerouteTime());

            webTestResult.setPingHolderList(WptUtils.getInstance(context).toJsonString(wpt.getPingHolderList()));
            webTestResult.setTotalPingCount(wpt.getTotalPingCount());
            webTestResult.setMinLatency(wpt.getMinLatency());
            webTestResult.setMaxLatency(wpt.getMaxLatency());
            webTestResult.setAvgLatency(wpt.getAvgLatency());
            webTestResult.setAvgPacketLoss(wpt.getAvgPacketLoss());

            webTestResult.setTracerouteStatus(wpt.getTracerouteStatus());
            webTestResult.setAppTraffic(wpt.getAppTraffic());
            webTestResult.setDataTraffic(wpt.getDataTraffic());
            webTestResult.setInternalIp(wpt.getInternalIp());
            webTestResult.setFcp(wpt.getFcp());
            webTestResult.setFid(wpt.getFid());
        } else {
            webTestResult.setTestStartTime(System.currentTimeMillis());
        }
        webTestResult.setReason(null);
        webTestResult.setWorkOrderId(workOrderHolder.getId());
        Logger.logDebug(className, "webTestResult : " + webTestResult.toString());
        // results must already exist through initResults, which start calls before any browsing.
        results.add(webTestResult);

        Logger.logDebug(className, "isTestStopped: " + isTestStopped);
        if (!isTestStopped) {

            try {
                // This is string concatenation, not addition: values 12 and 5 give "125".
                String resultId = "" + workOrderHolder.getWorkOrderIdPK() + script.getId();
                WptSyncManager.getInstance(context).writeRecipeTestToFile(webTestResult, context, resultId);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Needs the listener set by start. The list is cleared after each report, so reported
            // results are not kept.
            listener.onScriptCompleted(script, null, isSuccess);
            results.clear();
        }
    }

    public final void runWptScriptAt(int i) {

        networkType = NetworkUtils.getInstance(context).getGlobalNetworkType();

        FileLogger.logWtf(className, "networkType : - " + networkType);
        try {
            // Creates a new HttpBrowsing per URL with this runner as its listener, so its
            // completion comes back to onBrowseComplete; any exception is printed and swallowed.
            httpBrowser = new HttpBrowsing(context, this);
            WptScript recipe = wptScripts.get(i);
            httpBrowser.doHttpBrowsing(recipe, null, context, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void advanceScript() {
        // Records the current iteration in RecipePreferences, then browses the URL at urlIndex,
        // which is 0 on a new runner and after each completed pass.
        RecipePreferences.getInstance(context).setLastScriptCount(scriptIndex);
        runWptScriptAt(urlIndex);
    }

    public void start(Script scriptInformation, ExecutionCallback callback,
                      Long endTime, Long deadline, int lastIndex, RecipeWorkOrderHolder workOrderHolder, String workOrderId) {
        this.listener = callback;
        this.script = scriptInformation;
        this.scriptName = scriptInformation.getName();
        this.scriptCount = scriptInformation.getCount();
        this.endTime = endTime;
        this.deadline = deadline;
        this.scriptIndex = lastIndex;
        this.workOrderHolder = workOrderHolder;
        this.workOrderId = workOrderId;

        initResults();
        String jsonObject = scriptInformation.getWptUrl();
        wptScripts = WptSyncManager.getInstance(context).parseScripts(jsonObject);
        if (wptScripts != null && wptScripts.size() > 0) {

            hasWptScripts = true;
        } else {
            hasWptScripts = false;
        }

        isTestRunning = true;
        // A lastIndex above the script's count, or an empty URL list, ends at once with a failed
        // completion, even though isTestRunning was already set above.
        if (scriptIndex <= scriptInformation.getCount() && hasWptScripts) {
            startTestRun();
        } else {

            callback.onScriptCompleted(scriptInformation, null, false);
        }
    }

    public final void beginTest() {
        Logger.logDebug(className, "start test");
        isTestRunning = true;
        advanceScript();
    }

    public void stopTest(BrowsingListener wptListener) {
        Logger.logDebug(className, "stopTest() - time Stamp" + System.currentTimeMillis());
        isTestStopped = true;
        // HttpBrowsing is told to stop only when a listener is passed. Every call from this class
        // passes null, so those calls just mark the run stopped and drop the singleton.
        if (wptListener != null && httpBrowser != null) {
            Logger.logDebug(className, "stop HttpBrowsing");
            httpBrowser.stopTest();
        }
        clearInstance();
    }
}
