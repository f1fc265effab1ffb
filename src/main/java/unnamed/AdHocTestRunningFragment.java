/*
 * Runs an ad hoc web test over a list of URLs and saves the outcome as a test history. Creating
 * the view starts PreRunSetupTask, which records GPS status, location and external IP, starts
 * signal or Wi-Fi capture, builds urlsToTest and sets a deadline. TestCheckTask then waits for
 * internet before each URL. startUrlTest adds a running row and hands the URL to BrowseController,
 * whose onBrowseComplete callback records the result and then chains another TestCheckTask,
 * finishes the run, or stops it. currentIndex, urlResults and the static
 * AdHocTestActivity.testRunning flag are shared by these steps and advance in that order.
 */
package unnamed;

import android.Manifest;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvador.aftm.R;
import com.welvador.aftm.iptool.activity.AdHocTestActivity;
import com.welvador.aftm.iptool.activity.AdHocTestResultActivity;
import com.welvador.aftm.recipes.beans.BrowseHolderRecipe;
import com.welvador.aftm.recipes.beans.DefaultUrlCategories;
import com.welvador.aftm.recipes.beans.DefaultUrls;
import com.welvador.aftm.recipes.beans.WebTestResult;
import com.welvador.aftm.wpt.beans.AdHocTestHistory;
import com.welvador.aftm.wpt.beans.WptScript;
import com.welvador.aftm.wpt.otherparameters.WifiParameterUtils;

import java.util.ArrayList;

public class AdHocTestRunningFragment extends Fragment implements RecipeListener {

    /**
     * Single shared fragment handed out by getInstance. It is set back to null whenever a run
     * ends, stops or the fragment detaches, so the next call builds a fresh fragment with empty
     * lists and counters.
     */
    public static AdHocTestRunningFragment instance;
    public WptScript wptScript;
    /**
     * Wall-clock deadline in epoch milliseconds, set in PreRunSetupTask.onPostExecute; it stays 0
     * when there are no URLs to test.
     */
    public long testStopTime;
    public PreRunSetupTask setupTask;
    public IpToolAdapter adapter;
    /**
     * URLs chosen for this run, filled in the background by PreRunSetupTask; the run completes
     * once currentIndex reaches its size.
     */
    public ArrayList<DefaultUrls> urlsToTest = new ArrayList<>();
    /**
     * Rows shown by the adapter, one per started URL, appended in startUrlTest so that index
     * currentIndex refers to the URL being browsed.
     */
    public ArrayList<DefaultUrls> urlResults = new ArrayList<>();
    /**
     * Detailed results, one per recorded URL, copied into history by saveHistory.
     */
    public ArrayList<WebTestResult> webTestResults = new ArrayList<>();
    public AdHocTestHistory history = new AdHocTestHistory();
    public BrowseController testRunner;
    public View rootView;
    public ListView testListView;
    public TextView findingAddressView;
    public TextView urlView;
    public LinearLayout webViewContainer;
    public ProgressBar progressBar;
    public Context context;
    public String tag = AdHocTestRunningFragment.class.getSimpleName();
    /**
     * Number of URLs whose result status equals Pass, ignoring case.
     */
    public int passCount = 0;
    /**
     * True from startUrlTest until recordResult finishes updating the row; stopRunningTest uses it
     * to drop an unfinished row.
     */
    public boolean running = false;
    /**
     * Zero-based index of the URL under test, advanced only at the end of recordResult. For
     * example, after the second URL is recorded it is 2, the progress bar shows 2, and the next
     * startUrlTest uses row 2.
     */
    public int currentIndex = 0;

    /**
     * Lazily creates the shared fragment on first call and returns the same object until instance
     * is cleared.
     */
    public static AdHocTestRunningFragment getInstance() {
        if (instance == null) {
            instance = new AdHocTestRunningFragment();
        }
        return instance;
    }

    /**
     * Called by BrowseController when one URL finishes. The result is recorded first, so
     * currentIndex has already moved on when the checks run; a failure while recording is only
     * printed and the run continues. If the run is still flagged and the deadline has not passed,
     * it either completes (every URL reached) or starts a TestCheckTask for the next URL;
     * otherwise the run is stopped with partial results.
     */
    @Override
    public void onBrowseComplete(BrowseHolderRecipe result) {
        try {
            recordResult(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (AdHocTestActivity.testRunning && !isTestTimeUp()) {
            if (currentIndex >= urlsToTest.size()) {
                if (AdHocTestActivity.testRunning) {
                    AdHocTestActivity.testRunning = false;
                    instance = null;
                    saveHistory();
                    // The database id of the saved history, narrowed to int, is what showResults
                    // and the results screen use to reload it.
                    Integer historyId = (int) AdHocDbHelper.getInstance(context).insertAdHocTestHistory(history);
                    // With startTestOnLaunch the results are uploaded, written to CSV and the
                    // activity finished; otherwise the result activity opens with request code 101
                    // and the script attached.
                    if (AdHocTestActivity.startTestOnLaunch) {
                        showResults(historyId);
                    } else {
                        Intent intent = new Intent(context, AdHocTestResultActivity.class);
                        intent.putExtra("AdHocTestHistoryId", historyId);
                        intent.putExtra("IntentFrom", "AdHocTestHistoryResultIntent");
                        intent.putExtra("wptScript", wptScript);
                        try {
                            getActivity().startActivityForResult(intent, 101);
                        } catch (Exception e) {
                            Logger.logDebug(tag, "Exception " + e.getMessage());
                        }
                    }
                }
            } else {
                new TestCheckTask().execute();
            }
        } else {
            stopRunningTest();
        }
    }

    /**
     * Reports the deadline as reached only while the network is connected; with no connection it
     * returns false, so offline time does not end the run here. Example: with a deadline of 61000,
     * a clock at 61000 or later returns true.
     */
    public final boolean isTestTimeUp() {
        Logger.logDebug(tag, "TestStopTime-->" + testStopTime);
        if (NetworkUtils.getInstance(context).isNetworkConnected()) {
            try {
                long timeStamp = System.currentTimeMillis();
                if (timeStamp >= testStopTime) {

                    Logger.logDebug(tag, "Inside if testStopTime checkTestTime timeStamp: " + timeStamp);
                    return true;
                }
            } catch (Exception e) {
                Logger.logDebug(tag, "Exception: inside checkTestTime" + e.getMessage());
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Starts browsing the URL at currentIndex and does nothing once the index reaches the list
     * size. A new row marked Running is appended so the adapter shows it at once;
     * urlResults.get(currentIndex) matches it because earlier rows were appended one per URL in
     * the same order. Completion arrives later through onBrowseComplete, since this fragment is
     * passed as the listener.
     */
    public final void startUrlTest() {
        if (currentIndex < urlsToTest.size()) {
            try {
                DefaultUrls url = new DefaultUrls();
                url.setSNo(currentIndex + 1);
                url.setUrlName(urlsToTest.get(currentIndex).getUrlName());
                url.setUrlType(urlsToTest.get(currentIndex).getUrlType());
                url.setStatus("Running");
                urlResults.add(url);
                running = true;
                AdHocTestActivity.testRunning = true;
                adapter.notifyDataSetChanged();
                testRunner = new BrowseController(context, this);
                testRunner.startBrowsing(wptScript, urlResults.get(currentIndex).getUrlName(), context, webViewContainer);
            } catch (Exception e) {
                Logger.logDebug(tag, "Exception in test running");
                e.printStackTrace();
            }

        }
    }

    /**
     * Must run before anything that uses context, because context is taken from the hosting
     * activity here. The list and the address text stay hidden until the setup task reveals them.
     */
    public final void bindViews() {
        context = getActivity();
        NetworkTestHelper.getInstance(context).checkKbUser();
        testListView = rootView.findViewById(R.id.lvTestRunning);
        findingAddressView = rootView.findViewById(R.id.tvFindingAddress);
        urlView = rootView.findViewById(R.id.url);
        webViewContainer = rootView.findViewById(R.id.llWebView);
        progressBar = rootView.findViewById(R.id.progressBar);
        testListView.setVisibility(View.GONE);
        findingAddressView.setVisibility(View.GONE);
    }

    /**
     * Fills the end time and counts from the current lists. totalUrlCount is the size of
     * urlResults, so an unfinished row must already be removed. The collector adds final signal
     * values and returns the history that replaces the field; only then is its shared instance
     * cleared, so later runs start with a fresh collector.
     */
    public final void saveHistory() {
        history.setEndedOn(System.currentTimeMillis());
        history.setTotalUrlCount(urlResults.size());
        history.setPassedUrlCount(passCount);
        history.setWebTestResultList(webTestResults);
        history = TestResultCollector.getInstance(context).setFinalSignalParams(history);
        TestResultCollector.clearInstance();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The script from the arguments is used for browsing, the duration estimate and the result
        // screen; without arguments it stays null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            wptScript = bundle.getParcelable("wptScript");
        }
    }

    /**
     * Order matters: bindViews sets context before the adapter is built. The adapter is bound to
     * urlResults, so later additions appear after notifyDataSetChanged. The setup task runs on the
     * thread pool executor rather than the default serial one.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ad_hoc_test_running, container, false);
        bindViews();
        adapter = new IpToolAdapter(context, urlResults);
        testListView.setAdapter(adapter);
        setupTask = new PreRunSetupTask();
        setupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return rootView;
    }

    /**
     * Releases the Wi-Fi parameter and battery monitoring helpers; any failure is only printed so
     * destruction continues.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            WifiParameterUtils.getInstance(context).release();
            BatteryMonitor.getInstance(context).clean();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels setup if it is still pending and clears the running flag and the shared instance, so
     * leaving the screen ends the run.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (setupTask != null) {
            setupTask.cancel(true);
        }
        AdHocTestActivity.testRunning = false;
        instance = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Reloads the saved history by id and uploads it. It then writes a CSV using the start time
     * and the network type of the first stored result, and finally closes the activity.
     */
    public final void showResults(Integer historyId) {
        history = AdHocDbHelper.getInstance(context).getAdHocTestHistoryById(historyId);
        AdHocTestCsvManager.getInstance(context).uploadTestResult(context, true, history, historyId);
        if (history != null) {
            String path = AdHocTestCsvManager.getInstance(context).writeCsvFile(history.getWebTestResultList(), history.getStartedOn(), history.getWebTestResultList().get(0).getNetworkType(), false, historyId);
            if (path != null) {
                Logger.logDebug(tag, "file path = " + path);
            }
        }
        getActivity().finish();
    }

    /**
     * Builds a WebTestResult for the URL at currentIndex from the collector's current readings
     * plus the timing, address, traffic, traceroute and ping values in the browse result; list
     * values are stored as JSON strings. The display row gets the first-byte, page-load and DNS
     * times and a Pass or Fail status, and then currentIndex advances by one.
     */
    public final void recordResult(BrowseHolderRecipe result) {
        running = true;
        testListView.clearFocus();
        // Scrolling is posted to the list so it runs after pending layout, keeping the current row
        // in view.
        testListView.post(new Runnable() {
            @Override
            public void run() {
                testListView.setSelection(currentIndex);
            }
        });
        WebTestResult webTestResult = TestResultCollector.getInstance(context).collectTestResult(urlResults.get(currentIndex).getUrlName(), false);
        webTestResult.setFirstByteResponseTime(result.getFirstByteResponseTime());
        webTestResult.setTotalResponseTime(result.getTotalResponseTime());
        webTestResult.setWebUrl(result.getUrl());
        webTestResult.setResultStatus(result.getResultStatus());
        webTestResult.setDnsResolveTime(result.getDnsResolveTime());
        webTestResult.setDnsForUrl(result.getDnsForUrl());
        webTestResult.setPageSize(result.getPageSize());
        webTestResult.setUrlCategory(urlResults.get(currentIndex).getUrlType());
        webTestResult.setTestEndTime(result.getTestEndTime());
        webTestResult.setTestStartTime(result.getTestStartTime());
        webTestResult.setCity(result.getCity());
        webTestResult.setAsNumber(result.getAsNumber());
        webTestResult.setRegion(result.getRegion());
        webTestResult.setIp6Address(result.getIpv6Address());
        webTestResult.setIpv6AddressComment(result.getIpv6Comment());
        webTestResult.setNoOfRedirections(result.getNoOfRedirections());
        webTestResult.setRedirectedUrls(WptUtils.getInstance(context).toJsonString(result.getRedirectedUrls()));
        webTestResult.setTrafficIpv4List(WptUtils.getInstance(context).toJsonString(result.getTrafficIpv4List()));
        webTestResult.setTrafficIpv6List(WptUtils.getInstance(context).toJsonString(result.getTrafficIpv6List()));
        webTestResult.setAppTraffic(result.getAppTraffic());
        webTestResult.setDataTraffic(result.getDataTraffic());
        webTestResult.setSerialNumber(currentIndex + 1);

        //Traceroute and Ping test------
        webTestResult.setRouteHolderList(WptUtils.getInstance(context).toJsonString(result.getRouteHolderList()));
        webTestResult.setTotalHops(result.getTotalHops());
        webTestResult.setTotalTracerouteTime(result.getTotalTracerouteTime());
        webTestResult.setPingHolderList(WptUtils.getInstance(context).toJsonString(result.getPingHolderList()));
        webTestResult.setTotalPingCount(result.getTotalPingCount());
        webTestResult.setMinLatency(result.getMinLatency());
        webTestResult.setMaxLatency(result.getMaxLatency());
        webTestResult.setAvgLatency(result.getAvgLatency());
        webTestResult.setAvgPacketLoss(result.getAvgPacketLoss());
        webTestResult.setTracerouteStatus(result.getTracerouteStatus());
        webTestResults.add(webTestResult);
        Log.d(tag, "webTestResult :-" + webTestResult.toString());
        urlResults.get(currentIndex).setFirstByteTime(webTestResult.getFirstByteResponseTime());
        urlResults.get(currentIndex).setTotalPageLoadTime(webTestResult.getTotalResponseTime());
        urlResults.get(currentIndex).setDnsResolveTime(webTestResult.getDnsResolveTime());

        // Only a status equal to Pass, ignoring case, counts; null or any other value marks the
        // row Fail.
        if (webTestResult.getResultStatus() != null && webTestResult.getResultStatus().equalsIgnoreCase("Pass")) {
            urlResults.get(currentIndex).setStatus("Pass");
            passCount++;
        } else {
            urlResults.get(currentIndex).setStatus("Fail");
        }
        adapter.notifyDataSetChanged();
        running = false;
        progressBar.setProgress(currentIndex + 1);
        currentIndex++;
        // The activity's stage text is updated only for runs started on launch, with the number
        // done so far and the total, for example 3 of 10.
        if (AdHocTestActivity.startTestOnLaunch) {
            Log.d(tag, "in here");
            ((AdHocTestActivity) getActivity()).updateStageText(currentIndex, urlsToTest.size());
        }
        Log.d(tag, "i = " + currentIndex);
        Log.d(tag, "task = " + urlsToTest.size());
        Log.d(tag, "arraylist = " + urlResults.size());
    }

    /**
     * Ends the run early and saves what was recorded. If setup never started, it only clears the
     * flag and the instance. An unfinished Running row, the last one appended, is removed before
     * saveHistory counts rows. The history is stored and shown only if at least one web result
     * exists; otherwise the activity just finishes. Any exception is only printed.
     */
    public void stopRunningTest() {
        try {
            resetState();
            if (setupTask != null) {
                Logger.logDebug(tag, "stopRunningTest running test " + setupTask);
                setupTask.cancel(true);
                if (running) {
                    urlResults.remove(urlResults.size() - 1);
                }
                saveHistory();
                AdHocTestActivity.testRunning = false;
                instance = null;
                if (history.getWebTestResultList() != null && history.getWebTestResultList().size() > 0) {
                    Integer historyId = (int) AdHocDbHelper.getInstance(context).insertAdHocTestHistory(history);
                    Intent intent = new Intent(context, AdHocTestResultActivity.class);
                    intent.putExtra("AdHocTestHistoryId", historyId);
                    intent.putExtra("IntentFrom", "AdHocTestHistoryResultIntent");
                    getActivity().startActivityForResult(intent, 101);
                } else {
                    getActivity().finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resetState() {
        AdHocTestActivity.testRunning = false;
        instance = null;
    }

    /**
     * Prepares a run. The UI thread shows a blinking status text, the background step gathers
     * location, external IP and the URL list, and completion sets the deadline and starts the
     * first internet check.
     */
    public class PreRunSetupTask extends AsyncTask<String, Integer, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The run is flagged and the start time stamped before any background work, so history
            // has a start time even if the run stops early.
            AdHocTestActivity.testRunning = true;
            history.setStartedOn(System.currentTimeMillis());
            // Fades the status text between half and full opacity, reversing each 500 ms after a
            // 20 ms offset, until it is cleared once the IP is found.
            Animation anim = new AlphaAnimation(0.5f, 1.0f);
            anim.setDuration(500); //You can manage the blinking time with this parameter
            anim.setStartOffset(20);
            anim.setRepeatMode(Animation.REVERSE);
            anim.setRepeatCount(Animation.INFINITE);
            findingAddressView.startAnimation(anim);
            findingAddressView.setVisibility(View.VISIBLE);
            if (NetworkUtils.getInstance(context).isLocationEnabled()) {
                findingAddressView.setText(getString(R.string.finding_address__));
            } else {
                findingAddressView.setText("");
            }
        }

        /**
         * Runs off the UI thread, so view changes go through runOnUiThread.
         */
        @Override
        public Void doInBackground(String... strings) {

            // Location is requested only when location services are on and fine location
            // permission is granted; GPS status is recorded either way.
            if (NetworkUtils.getInstance(context).isLocationEnabled()) {
                history.setGpsStatus("On");
                if (AppPermissions.initialize(context).isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    TestResultCollector.getInstance(context).setCurrentLocation(false);
                }
            } else {
                history.setGpsStatus("Off");
            }

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    findingAddressView.setText("Finding External IP");
                }
            });
            // The external IP lookup comes before the list is revealed, and the status text is
            // hidden only after the lookup returns.
            TestResultCollector.getInstance(context).updateExternalIp(false);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    findingAddressView.clearAnimation();
                    testListView.setVisibility(View.VISIBLE);
                    findingAddressView.setVisibility(View.GONE);
                }
            });
            // Signal capture starts for LTE and Wi-Fi capture for WiFi, compared ignoring case;
            // other network types start neither.
            String networkType = NetworkUtils.getInstance(context).getGlobalNetworkType();
            if ("LTE".equalsIgnoreCase(networkType)) {
                TestResultCollector.getInstance(context).startSignalCapture();
            } else if ("WiFi".equalsIgnoreCase(networkType)) {
                TestResultCollector.getInstance(context).startWifiCapture();
            }

            // Custom URLs replace the list outright, and each one is renumbered from 1, marked
            // Pass and typed CUSTOM. Otherwise the URLs of every checked category are appended in
            // category order, and a null category list leaves the list empty.
            if (ConnectivityHelper.getInstance(context).isCustomUrlSelected()) {
                urlsToTest = AdHocDbHelper.getInstance(context).getAllCustomUrls();
                for (int i = 0; i < urlsToTest.size(); i++) {
                    urlsToTest.get(i).setSNo(i + 1);
                    urlsToTest.get(i).setStatus("Pass");
                    urlsToTest.get(i).setUrlType("CUSTOM");
                }
            } else {
                ArrayList<DefaultUrlCategories> defaultUrlCategories = AdHocTestActivity.urlCategories;
                if (defaultUrlCategories != null) {
                    for (int i = 0; i < defaultUrlCategories.size(); i++) {
                        if (defaultUrlCategories.get(i).isChecked()) {
                            ArrayList<DefaultUrls> urls = defaultUrlCategories.get(i).getUrl();
                            urlsToTest.addAll(urls);
                        }
                    }
                }
            }
            return null;
        }

        /**
         * Sets the progress range and the URL count label, then the deadline from the estimated
         * duration; for example, 10 URLs estimated at 300000 ms and started at time T stop at T +
         * 300000. The first TestCheckTask follows.
         */
        @Override
        public void onPostExecute(Void aVoid) {
            Logger.logDebug(tag, "onPostExecute running test " + aVoid);
            progressBar.setMax(urlsToTest.size());
            urlView.setText(getString(R.string.text_url) + "(" + urlsToTest.size() + ")");

            if (urlsToTest != null && urlsToTest.size() > 0) {
                long waitTime = NetworkTestHelper.getInstance(context).getEstimatedDuration(urlsToTest.size(), wptScript);
                testStopTime = System.currentTimeMillis() + waitTime;
                Logger.logDebug(tag, "TestStopTime-->" + testStopTime);
            }
            TestCheckTask checkTask = new TestCheckTask();
            checkTask.execute();
        }
    }

    /**
     * Waits in the background for an internet connection before each URL, bounded by testStopTime.
     */
    public class TestCheckTask extends AsyncTask<Void, Void, Integer> {

        @Override
        public Integer doInBackground(Void... voids) {
            return TestResultCollector.getInstance(context).waitForInternet(testStopTime);
        }

        @Override
        public void onPostExecute(Integer aLong) {
            super.onPostExecute(aLong);
            // Only a result of 1 starts the next URL; null or any other value stops the run with
            // what has been recorded.
            if (aLong != null && aLong == 1) {
                startUrlTest();
            } else {
                stopRunningTest();
            }
        }
    }
}
