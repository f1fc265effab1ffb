package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.gson.Gson;
import com.welvador.aftm.bean.DataHolder;
import com.welvador.aftm.bean.NeighbourCellHolder;
import com.welvador.aftm.bean.NeighbourCellList;
import com.welvador.aftm.bean.TestHistory;
import com.welvador.aftm.holders.BrowseHolder;
import com.welvador.aftm.holders.BrowseHolderHolder;
import com.welvador.aftm.holders.PingValueHolder;
import com.welvador.aftm.holders.TransferRateHolder;
import com.welvador.aftm.recipes.beans.RecipeSignalParamHolder;
import com.welvador.aftm.recipes.beans.RecipeWorkOrderHolder;
import com.welvador.aftm.recipes.beans.Script;
import com.welvador.aftm.recipes.utils.HttpThreadPool;
import com.welvador.aftm.recipes.utils.LatencyService;
import com.welvador.aftm.recipes.utils.RecipeCaptureUtil;
import com.welvador.aftm.recipes.utils.RecipeUtils;
import com.welvador.aftm.recipes.utils.WebTestCaptureUtil;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Used as a process-wide singleton through getInstance. Most run state lives in instance fields,
 * but the sample lists, maps, averages and run flags are static, so they outlive resetInstance and
 * are cleared by resetParameters at the start of the next run rather than by creating a new
 * object.
 */
public class ActiveProbeTest {

    private static final String TAG = "ActiveProbeTest";

    /**
     * Upper bound in milliseconds that each UrlNBrowsingTask waits for its fetch, loaded from
     * TestConfig in instantiate. Divided by 1000 with long division, it also caps the accepted
     * response time. For example, 12500 gives a limit of 12, so a response time of 12.3 is
     * rejected.
     */
    public long maxBrowseTime;
    public ExecutionCallback testCallback;
    /**
     * Period in milliseconds of the network-parameter timer. startNWParamerTimer picks one of the
     * two from isWifi() at the moment it schedules, so a network change during a run does not
     * change the period.
     */
    public static int wifiInterval = 500, mobileInterval = 500;
    /**
     * Each flag is set by its browseUrlNRunnable on an executor thread once the fetch result is
     * stored, and polled by the matching UrlNBrowsingTask on another thread. volatile makes that
     * write visible to the polling loop. startBrowseTest clears all three together before any
     * fetch is submitted.
     */
    public volatile boolean browse1Done;
    public volatile boolean browse2Done;
    public volatile boolean browse3Done;
    /**
     * Static run-state flags shared by the timer thread and the task threads. isTestRunning gates
     * every timer pass and ends waitTillThroughputTest early. The other two are true only while
     * the download or upload task is inside waitTillThroughputTest, and they choose which
     * RxTxReader sample captureNetworkThroughput reads.
     */
    public static boolean isTestRunning, isUploadingRunning, isDownloadingRunning;

    public Context context;
    public ExecutorService executor;

    public static ActiveProbeTest instance = null;

    /**
     * networkCategory is refreshed by setNetworkType from NetworkUtils.getGlobalNetworkType and
     * compared case-insensitively against "WiFi", "LTE", "3G" and "2G" throughout the class.
     * setNetworkType sets networkGeneration to the constant "LTE".
     */
    public static String networkCategory, networkGeneration;
    public static Location myLocation;
    public static String currentLocationName;

    public static int passiveRateLow, passiveRateHigh;

    /**
     * Start of the current sample window. It is set on the first active timer pass of a run, moved
     * to now after each chart point is stored, and cleared once the map holds maxSampleCount
     * points.
     */
    public Long sampleStartTime = null;

    public String recipeId;
    /**
     * Both limits are epoch milliseconds checked in stopTestExecution. Another run starts only
     * while both lie in the future. A null deadline skips both checks and leaves the decision to
     * the execution count alone.
     */
    public Long deadline;
    public Long endTime;

    /**
     * Capped per-sample rates (at most 100) of the current phase. The list is cleared when a map
     * fills and at the start of each run.
     */
    public List<Double> samples = new ArrayList<Double>();

    public TelephonyManager telephonyManager = null;

    public String operatorName;
    public boolean isLatencyRunning;
    public FtpDownloadTask downloadTask;
    public FtpUploadTask uploadTask;
    public Url1BrowsingTask browse1Task;
    public Url2BrowsingTask browse2Task;
    public Url3BrowsingTask browse3Task;
    public PingLatencyTask latencyTask;

    /**
     * Pause in milliseconds before upload starts. It is applied only when the download average
     * reaches 50; slower downloads start upload at once. browseDelay is not read by any method in
     * this class.
     */
    public long delayBeforeUpload = 1000L;
    public long browseDelay = 1000L;


    /**
     * On its background thread, measures latency to HttpThreadPool.serverAddress and copies the
     * figures into testHistory. On the main thread it then starts the download phase if the
     * network is up and the run is still active, and ends the run otherwise. onPreExecute also
     * starts run() on a separate plain thread that lives only as long as this task.
     */
    @SuppressLint("DefaultLocale")
    public class PingLatencyTask extends AsyncTask<String, String, String> implements Runnable {

        @Override
        public String doInBackground(String... params) {
            Logger.logDebug(TAG, "doInBackground() in PingLatencyTask ");
            try {
                // A null result leaves every latency field of testHistory unset.
                // calculateAndSetNHI then gives latency no weight, because it finds getMinLatency
                // null.
                PingValueHolder result = new LatencyService().measureLatency(context, HttpThreadPool.serverAddress);
                if (result != null) {
                    setLatencyValues(result);
                    testHistory.setDestinationPingIpAddress(HttpThreadPool.serverAddress);
                }
                Logger.logDebug(TAG, "doInBackground() in PingLatencyTask. resultHolder " + result + " istestrunning " + isTestRunning);
            } catch (Exception ex) {
                Logger.logError(TAG, "PingLatencyTask() doInBackground: Exception" + ex.getMessage());
            } catch (Error e) {
                Logger.logError(TAG, "PingLatencyTask()doInBackground: Error" + e.getMessage());
            }
            return null;
        }

        @Override
        public void onPostExecute(final String result) {

            super.onPostExecute(result);
            try {
                Logger.logDebug(TAG, "onPostExecute() in PingLatencyTask ");

                isLatencyRunning = false;

                Log.d(TAG, "IsDownload Running : " + isTestRunning);

                // The network may have dropped, or the run may have been stopped, while latency
                // was measured. In either case the chain ends here through stopTestExecution
                // instead of starting the download.
                if (NetworkTestHelper.isNetworkConnected(context) && isTestRunning) {

                    Log.d(TAG, "Do Download called");

                    // The pool's DOWNLOAD threads are started before doDownload launches the task,
                    // so the transfer is already under way when FtpDownloadTask opens its sampling
                    // window.
                    HttpThreadPool.init(context).startThreads("DOWNLOAD");

                    Log.d(TAG, "context: " + context);

                    doDownload();
                } else {
                    stopTestExecution("Test is stopped due to network problem", null);
                }
            } catch (Exception ex) {
                Logger.logError(TAG, "PingLatencyTask() onPostExecute: Exception" + ex.getMessage());
                stopTestExecution("Exception in PingLatencyTask", null);
            } catch (Error ex) {
                Logger.logError(TAG, "PingLatencyTask() onPostExecute: Error" + ex.getMessage());
                stopTestExecution("Error in PingLatencyTask", null);
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            try {
                Logger.logDebug(TAG, "onPreExecute() in PingLatencyTask ");
                isLatencyRunning = true;
                new Thread(this).start();
            } catch (Exception ex) {
                Logger.logError(TAG, "PingLatencyTask(): Exception" + ex.getMessage());
            } catch (Error ex) {
                Logger.logError(TAG, "PingLatencyTask(): Error" + ex.getMessage());
            }
        }

        /**
         * Loops only while this task reports RUNNING, which is until its onPostExecute has
         * finished, and while isTestRunning is true. Each pass sleeps twice for 2 seconds and does
         * nothing else. It breaks as soon as isTestRunning is cleared, and an interrupt during a
         * sleep is printed and the loop continues.
         */
        @Override
        public void run() {
            try {
                Log.d("pingthread", "status:" + AsyncTask.Status.RUNNING);
                while (PingLatencyTask.this.getStatus() == AsyncTask.Status.RUNNING) {
                    Log.d("pingthread", "status (Inside loop):" + AsyncTask.Status.RUNNING);
                    if (isTestRunning) {
                        try {
                            Thread.sleep(2 * 1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        try {
                            Thread.sleep(2 * 1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        break;
                    }
                }
            } catch (Exception e) {
                Logger.logError(TAG, "run() : Exception" + e.getMessage());
            } catch (Error e) {
                Logger.logError(TAG, "run() : Error" + e.getMessage());
            }
        }

        /**
         * Copies the PingValueHolder fields into testHistory in a fixed order. If a getter throws
         * part way, the fields copied before it stay set, and the failure is only logged.
         */
        public final void setLatencyValues(PingValueHolder holder) {
            try {
                testHistory.setMinLatency(holder.getMinLatency());
                testHistory.setMaxLatency(holder.getMaxLatency());
                testHistory.setAvgLatency(holder.getAvgLatency());
                testHistory.setPcktTransmitted(holder.getPacketsTransmitted());
                testHistory.setPcktReceived(holder.getPacketsReceived());
                testHistory.setTime(holder.getTime());
                testHistory.setJitter(holder.getJitter());
                testHistory.setPcktLoss(holder.getPacketLoss());
            } catch (Exception e) {
                Logger.logError(TAG, "PingLatencyTask() setValuesInTestHistory: Exception" + e.getMessage());
            } catch (Error e) {
                Logger.logError(TAG, "PingLatencyTask() setValuesInTestHistory: Error" + e.getMessage());
            }
        }
    }

    /**
     * Waits until browseUrl1Runnable reports done or maxBrowseTime passes, then takes the result
     * from BrowseHolderHolder slot 1. On the main thread it records the result if it is acceptable
     * and starts Url2BrowsingTask. The three tasks run one after another, while the three fetches
     * themselves run at the same time on the browse executor.
     */
    public class Url1BrowsingTask extends AsyncTask<String, Void, Void> {

        public BrowseHolder browseHolder = null;

        @Override
        public Void doInBackground(String... params) {
            try {
                Long startTime = System.currentTimeMillis();
                // Spins without sleeping, logging each pass, until the flag is set or
                // maxBrowseTime milliseconds have passed. With maxBrowseTime 12000, a fetch that
                // never finishes is abandoned after about 12 seconds and the slot is read anyway,
                // possibly yielding null.
                while (!browse1Done) {

                    if (System.currentTimeMillis() - startTime <= maxBrowseTime) {
                        Log.d(TAG, "Url1BrowsingTask() running!");
                    } else
                        break;

                }
                // The slot is emptied right after reading, so a later run cannot pick up this
                // run's result from the shared holder.
                browseHolder = BrowseHolderHolder.getInstance1().getBrowseHolder();
                BrowseHolderHolder.getInstance1().setBrowseHolder(null);
            } catch (Exception ex) {
                Logger.logError(TAG, "Url1BrowsingTask() : Exception" + ex.getMessage());
            } catch (Error ex) {
                Logger.logError(TAG, "Url1BrowsingTask() : Error" + ex.getMessage());
            }
            return null;
        }


        @Override
        public void onPostExecute(Void v) {
            Logger.logDebug(TAG, "onPostExecute() in Url1BrowsingTask. browseHolder " + browseHolder + " istestrunning " + isTestRunning);
            try {
                if (browseHolder != null) {

                    Double responseTime = browseHolder.getResponseTime();
                    Integer statusCode = browseHolder.getStatusCode();

                    // A result counts only with a real response time, status 200 and a time no
                    // greater than maxBrowseTime/1000. A failed check leaves that URL's code and
                    // time in testHistory unset, and calculateAndSetNHI then uses 12 for that URL.
                    if (responseTime != null && !responseTime.isNaN() && statusCode != null && statusCode == HttpURLConnection.HTTP_OK && responseTime <= (maxBrowseTime / 1000L)) {
                        setBrowsingValues(browseHolder);
                    }

                    browse2Task = new Url2BrowsingTask();
                    browse2Task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    // With no result at all, only the URL is recorded. The next fetch is awaited
                    // only if the run is still active, whereas a non-null result moves on to
                    // Url2BrowsingTask whatever isTestRunning says.
                    testHistory.setUrl1("https://google.com");
                    if (isTestRunning) {
                        browse2Task = new Url2BrowsingTask();
                        browse2Task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            } catch (Exception ex) {
                Logger.logError(TAG, "Url1BrowsingTask() onPostExecute: Exception" + ex.getMessage());
                stopTestExecution("Exception in Url1BrowsingTask", null);
            } catch (Error ex) {
                Logger.logError(TAG, "Url1BrowsingTask() onPostExecute: Error" + ex.getMessage());
                stopTestExecution("Error in Url1BrowsingTask", null);
            }
        }
    }

    /**
     * Same steps as Url1BrowsingTask for the second URL and BrowseHolderHolder slot 2. It logs
     * maxBrowseTime before waiting and starts Url3BrowsingTask when done.
     */
    public class Url2BrowsingTask extends AsyncTask<String, Void, Void> {

        public BrowseHolder browseHolder = null;

        @Override
        public Void doInBackground(String... params) {
            try {
                Long startTime = System.currentTimeMillis();

                Log.d("Http", "maxBrowseTime: " + maxBrowseTime);

                // Polls browse2Done the same way. Because this task starts only after
                // Url1BrowsingTask ends, a second fetch that finished earlier ends this loop on
                // its first check.
                while (!browse2Done) {

                    if (System.currentTimeMillis() - startTime <= maxBrowseTime) {
                        Log.d(TAG, "Url2BrowsingTask() running!");
                    } else
                        break;

                }
                browseHolder = BrowseHolderHolder.getInstance2().getBrowseHolder();
                BrowseHolderHolder.getInstance2().setBrowseHolder(null);
            } catch (Exception ex) {
                Logger.logError(TAG, "Url2BrowsingTask() doInBackground: Exception" + ex.getMessage());
            } catch (Error ex) {
                Logger.logError(TAG, "Url2BrowsingTask() doInBackground: Error" + ex.getMessage());
            }
            return null;
        }


        @Override
        public void onPostExecute(Void v) {
            try {
                Logger.logDebug(TAG, "onPostExecute() in Url2BrowsingTask. browseHolder " + browseHolder + " istestrunning " + isTestRunning);
                if (browseHolder != null) {

                    Double responseTime = browseHolder.getResponseTime();
                    Integer statusCode = browseHolder.getStatusCode();

                    // The acceptance rule is the same as for the first URL: real time, status 200,
                    // within maxBrowseTime/1000.
                    if (responseTime != null && !responseTime.isNaN() && statusCode != null && statusCode == HttpURLConnection.HTTP_OK && responseTime <= (maxBrowseTime / 1000L)) {
                        setBrowsingValues(browseHolder);
                    }

                    browse3Task = new Url3BrowsingTask();
                    browse3Task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    // Without a result, only the second URL is stored, and Url3BrowsingTask starts
                    // only while the run is active. If the run was stopped, the chain ends here
                    // and finishTest is not reached.
                    testHistory.setUrl2("https://facebook.com");
                    if (isTestRunning) {
                        browse3Task = new Url3BrowsingTask();
                        browse3Task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            } catch (Exception ex) {
                Logger.logError(TAG, "Url2BrowsingTask() onPostExecute: Exception" + ex.getMessage());
                stopTestExecution("Exception in Url2BrowsingTask", null);
            } catch (Error ex) {
                Logger.logError(TAG, "Url2BrowsingTask() onPostExecute: Error" + ex.getMessage());
                stopTestExecution("Error in Url2BrowsingTask", null);
            }
        }
    }

    /**
     * Last step of the full test. It waits for the third fetch, gathers device details on the
     * background thread, and on the main thread records the result, stops the browse executor,
     * refreshes the network data and hands off to finishTest.
     */
    public class Url3BrowsingTask extends AsyncTask<String, Void, Void> {

        public BrowseHolder browseHolder = null;

        @Override
        public Void doInBackground(String... params) {
            try {
                Long startTime = System.currentTimeMillis();
                while (!browse3Done) {

                    if (System.currentTimeMillis() - startTime <= maxBrowseTime) {
                        Log.d(TAG, "Url3BrowsingTask() running!");
                    } else
                        break;

                }

                // Slot 3 is read and emptied just as slots 1 and 2 are.
                browseHolder = BrowseHolderHolder.getInstance3().getBrowseHolder();
                BrowseHolderHolder.getInstance3().setBrowseHolder(null);

                // Device details are collected here, off the main thread, for the full test. In
                // the quick test FtpUploadTask does this instead, because the quick test has no
                // browsing phase.
                collectTestInfo();

            } catch (Exception ex) {
                Logger.logError(TAG, "Url3BrowsingTask() doInBackground: Exception" + ex.getMessage());
            } catch (Error ex) {
                Logger.logError(TAG, "Url3BrowsingTask() doInBackground: Error" + ex.getMessage());
            }
            return null;
        }


        @Override
        public void onPostExecute(Void v) {
            Log.d(TAG, "onPostExecute()");
            try {
                Logger.logDebug(TAG, "onPostExecute() in Url3BrowsingTask. browseHolder " + browseHolder + " istestrunning " + isTestRunning);
                // The acceptance check matches the other two URLs. With a null holder, only the
                // third URL is set in testHistory.
                if (browseHolder != null) {

                    Double responseTime = browseHolder.getResponseTime();
                    Integer statusCode = browseHolder.getStatusCode();

                    if (responseTime != null && !responseTime.isNaN() && statusCode != null && statusCode == HttpURLConnection.HTTP_OK && responseTime <= (maxBrowseTime / 1000L)) {
                        setBrowsingValues(browseHolder);
                    }
                } else {
                    testHistory.setUrl3("https://youtube.com");
                }

                // shutdownNow interrupts any fetch still running on the browse executor, for
                // example one whose task already gave up after maxBrowseTime.
                if(executor!=null) {
                    executor.shutdownNow();
                }

                try {
                    calculateAndSetNHI();
                } catch (Exception ex) {
                }

                // calculateNetworkParameter runs before finishTest so that networkCategory,
                // operatorName and MCC/MNC reflect the network at the end of the test. finishTest
                // copies those values into testHistory.
                calculateNetworkParameter();
                // isTestRunning is cleared before finishTest, so remaining timer passes do nothing
                // while the record is being completed.
                isTestRunning = false;
                testHistory.setIsUploaded(null);
                finishTest();
            } catch (Exception ex) {
                Logger.logError(TAG, "Url3BrowsingTask() onPost: Exception" + ex.getMessage());
                stopTestExecution("Exception in Url3BrowsingTask", null);
            } catch (Error ex) {
                Logger.logError(TAG, "Url3BrowsingTask() onPost: Error" + ex.getMessage());
                stopTestExecution("Error in Url3BrowsingTask", null);
            }
        }
    }

    /**
     * Holds the download phase open for the sampling window while the timer records download
     * samples. Afterwards it reduces those samples to min, max and average, writes them into
     * testHistory and starts the upload phase. It also ends the run when no usable samples were
     * gathered, when the run was stopped, or when the network is gone.
     */
    public class FtpDownloadTask extends AsyncTask<String, String, String> {

        public TransferRateHolder downloadHolder;

        @Override
        public String doInBackground(String... aurl) {
            Logger.logDebug(TAG, "doInBackground() in FtpDownloadTask ");
            try {
                RecipeUtils.getInstance(context).waitForInterval(1L);

                // The download window is exactly the time spent inside waitTillThroughputTest.
                // Only while this flag is true does captureNetworkThroughput read download
                // samples.
                isDownloadingRunning = true;
                waitTillThroughputTest();
                isDownloadingRunning = false;
                HttpThreadPool.init(context).setDlFlag(false);
            } catch (Exception ex) {
                Logger.logError(TAG, "FtpDownloadTask() doInBackground(): Exception" + ex.getMessage());
            } catch (Error ex) {
                Logger.logError(TAG, "FtpDownloadTask() doInBackground(): Error" + ex.getMessage());
            }
            return null;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                // Statistics are computed from a copy of downloadDataHolders. The shared list is
                // then cleared through its getter, which returns the list object itself, so the
                // next run's download samples do not mix with this one.
                downloadHolder = calculateDownloadPassiveDataPoint();
                ActiveProbeTest.getDownloadDataHolders().clear();
                Logger.logDebug(TAG, "onPostExecute() in FtpDownloadTask. dlHolder " + downloadHolder + " istestrunning " + isTestRunning);
                // A null holder means no samples, or an average of 0, because getMeasurements
                // returns null in both cases. Either case, or a run stopped during the window,
                // ends the run here.
                if (downloadHolder != null && isTestRunning) {
                    setValuesInDownloadUpload(downloadHolder, "Download");

                    if (NetworkUtils.getInstance(context).isNetworkAvailable()) {
                        // Only a download average of 50 or more waits delayBeforeUpload
                        // milliseconds; anything lower, or a missing average, starts upload
                        // immediately. The Handler created in onPostExecute posts back to the main
                        // thread, so doUpload still starts its task from there.
                        if (testHistory != null && testHistory.getAvgDlRate() != null && testHistory.getAvgDlRate() >= 50.0) {
                            // wait for sometime before start uploading

                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    HttpThreadPool.init(context).startThreads("UPLOAD");
                                    doUpload();
                                }
                            }, delayBeforeUpload);
                        } else {
                            HttpThreadPool.init(context).startThreads("UPLOAD");
                            doUpload();
                        }
                    } else {
                        stopTestExecution("Test is stopped due to network problem", null);
                    }
                } else {
                    stopTestExecution("Test is stopped due to network problem", null);
                }
            } catch (Exception ex) {
                Logger.logError(TAG, "FtpDownloadTask() onPostExecute(): Exception" + ex.getMessage());
                stopTestExecution("Exception in FtpDownloadTask", null);
            } catch (Error ex) {
                Logger.logError(TAG, "FtpDownloadTask() onPostExecute(): Error" + ex.getMessage());
                stopTestExecution("Error in FtpDownloadTask", null);
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // setLastAverage(0) only zeroes lastAverageRate. Clearing both maps here means the
            // point strings written by setValuesInDownloadUpload contain only this run's points.
            // uploadMap stays empty until upload samples arrive.
            setLastAverage(0);

            try {
                Logger.logDebug(TAG, "onPreExecute() in FtpDownloadTask ");
                if (getUploadMap() != null) {
                    getUploadMap().clear();
                }

                if (getDownloadMap() != null) {
                    getDownloadMap().clear();
                }
            } catch (Exception ex) {
                Logger.logError(TAG, "FtpDownloadTask() : Exception" + ex.getMessage());
            } catch (Error ex) {
                Logger.logError(TAG, "FtpDownloadTask() : Error" + ex.getMessage());
            }
        }
    }

    /**
     * Waits a second, then holds the upload phase open for the sampling window while the timer
     * records upload samples. It stops the transfer pool and reduces the samples as the download
     * task does. Then it either completes a quick test through finishTest or starts the three URL
     * fetches for a full test.
     */
    public class FtpUploadTask extends AsyncTask<String, String, String> {

        public TransferRateHolder uploadHolder;

        @Override
        public String doInBackground(String... aurl) {
            Logger.logDebug(TAG, "doInBackground() in FtpUploadTask ");
            try {
                // An interrupt during this one-second pause is printed and ignored, and the upload
                // window still follows.
                Thread.sleep(1 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (Exception ex) {
                Logger.logError(TAG, "FtpDownloadTask() doInBackground(): Exception" + ex.getMessage());
            } catch (Error ex) {
                Logger.logError(TAG, "FtpDownloadTask() doInBackground(): Error" + ex.getMessage());
            }
            try {
                // As with download, the upload window is the time spent in waitTillThroughputTest.
                // Both the upload flag and the pool are shut down right after it, before
                // onPostExecute runs.
                isUploadingRunning = true;
                waitTillThroughputTest();
                isUploadingRunning = false;
                HttpThreadPool.init(context).setUlFlag(false);
                HttpThreadPool.init(context).stopAll();

                // The quick test has no browsing phase, so device details are gathered here
                // instead of in Url3BrowsingTask.
                if (testTypeLabel.equalsIgnoreCase("Quick Test - Recipe")) {
                    collectTestInfo();
                }

            } catch (Exception ex) {
                Logger.logError(TAG, "FtpDownloadTask() doInBackground(): Exception" + ex.getMessage());
            } catch (Error ex) {
                Logger.logError(TAG, "FtpDownloadTask() doInBackground(): Error" + ex.getMessage());
            }

            return null;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);

            Logger.logDebug(TAG, "onPostExecute() in FtpUploadTask ");

            try {
                // The upload list is copied for the statistics and then cleared, in the same way
                // as for download.
                uploadHolder = calculateUploadPassiveDataPoint();
                ActiveProbeTest.getUploadDataHolders().clear();

                Logger.logDebug(TAG, "onPostExecute() in FtpUploadTask. ulHolder " + uploadHolder + " istestrunning " + isTestRunning);

                // The timer is stopped before browsing starts. From here on checkNetwork,
                // captureNetworkThroughput and captureNeighbourCellInfo no longer run, so a
                // network change during browsing does not stop the run.
                if (timer != null) {
                    stopNWParamerTimer();
                }

                if (uploadHolder != null) {
                    setValuesInDownloadUpload(uploadHolder, "Upload");

                    // Dispatch by test type. A quick test finishes here without checking the
                    // network. A full test needs network, an active run and the "Full Test -
                    // Recipe" label; anything else ends the run as "Network Not Available".
                    if (testTypeLabel.equalsIgnoreCase("Quick Test - Recipe")) {
                        finishTest();
                    } else if (NetworkUtils.getInstance(context).isNetworkAvailable() && isTestRunning && testTypeLabel.equalsIgnoreCase("Full Test - Recipe")) {
                        // startBrowseTest submits the three fetches first, and doBrowsing then
                        // starts the task chain that waits on them in order.
                        if (testHistory != null && testHistory.getAvgUlRate() != null) {
                            startBrowseTest();
                            doBrowsing();
                        } else {
                            stopTestExecution("Network Not Available", null);
                        }
                    } else {
                        stopTestExecution("Network Not Available", null);
                    }
                } else {
                    stopTestExecution("Network Not Available", null);
                }
            } catch (Exception ex) {
                Logger.logError(TAG, "FtpDownloadTask() onPost(): Exception" + ex.getMessage());
                stopTestExecution("Exception in FtpUploadTask", null);
            } catch (Error ex) {
                Logger.logError(TAG, "FtpDownloadTask() onPost(): Error" + ex.getMessage());
                stopTestExecution("Error in FtpUploadTask", null);
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            setLastAverage(0);
        }
    }

    /**
     * Makes sure a server is chosen, starts the connection check on its own thread, and waits up
     * to the FTP timeout for the pool to report connected. It then fetches the external IP
     * whatever the outcome. onPostExecute records the server details and either starts latency or
     * ends the run.
     */
    public class FtpConnectionTestTask extends AsyncTask<Void, Void, Void> {

        @Override
        public Void doInBackground(Void... params) {

            Logger.logDebug(TAG, "FtpConnectionTestTask doInBackground()");

            try {

                // threadPool keeps the instance created here. The wait loop below polls that
                // object, and the new instance created after clearInstance is not polled.
                threadPool = HttpThreadPool.init(context);

                // A nearest-server lookup runs when none has been done yet or when only the
                // default server is set; otherwise the stored choice is reused.
                if (!RecipePreferences.getInstance(context).getIsNearestServerCalled() || RecipePreferences.getInstance(context).getIsDefaultServer()) {
                    RecipeUtils.getInstance(context).findNearestServer();
                }

                startFtpConnectionTest();
                RecipeUtils.getInstance(context).waitForInterval(1L);

                long timeout = TestConfig.getInstance(context).getFtpTimeout();
                long startTime = System.currentTimeMillis();

                Logger.logDebug(TAG, "FtpConnectionTestTask HttpThreadPool instance=" + threadPool);

                // Spins without sleeping until the pool reports connected or getFtpTimeout
                // milliseconds pass, whichever comes first. The check itself runs on the
                // single-thread executor started just above.
                while (threadPool == null || (!threadPool.isConnected() && System.currentTimeMillis() - startTime <= timeout)) {
                    Logger.logDebug(TAG, "FtpConnectionTestTask running!");
                }
            } catch (Exception e) {
                Logger.logDebug(TAG, "FtpConnectionTestTask : Exception" + e.getMessage());
            } catch (Error e) {
                Logger.logDebug(TAG, "FtpConnectionTestTask : Error" + e.getMessage());
            }

            // This call sits outside the try block, so it runs even when the wait above threw.
            // finishTest later reads the result through attachExternalIp.
            WebTestCaptureUtil.getInstance(context).fetchExternalIp();

            return null;
        }

        @Override
        public void onPostExecute(Void v) {
            super.onPostExecute(v);
            Logger.logDebug(TAG, "FtpConnectionTestTask onPostExecute()");

            try {
                if (testHistory != null) {
                    String serverCity = HttpThreadPool.serverLocation;
                    if (serverCity != null) {
                        testHistory.setNearestServerCity(serverCity);
                    }
                }

                if (testHistory != null) {
                    String Sip = HttpThreadPool.serverHost;
                    if (Sip != null) {
                        // serverHost may carry a port after a colon. Only the part before the
                        // first colon is stored, so "host:8080" becomes "host".
                        String ip = Sip.split(":")[0];
                        testHistory.setNearestServerIP(ip);
                    }
                }

                // The connected state is read before clearInstance. A connected pool starts the
                // latency probe; otherwise onFtpConnectionFailure stops the run.
                if (HttpThreadPool.init(context).isConnected()) {
                    doLatency();
                } else {
                    onFtpConnectionFailure();
                }
                HttpThreadPool.clearInstance();
            } catch (Exception ex) {
                Logger.logError(TAG, "FtpConnectionTestTask onPost: Exception" + ex.getMessage());
                stopTestExecution("Exception in FtpConnectionTestTask", null);
            } catch (Error ex) {
                Logger.logError(TAG, "FtpConnectionTestTask onPost: Error" + ex.getMessage());
                stopTestExecution("Error in FtpConnectionTestTask", null);
            }
        }
    }


    /**
     * Returns the static list itself, not a copy, so clear() on the result empties the shared
     * sample list.
     */
    public static List getUploadDataHolders() {
        return uploadDataHolders;
    }

    public static List getDownloadDataHolders() {
        return downloadDataHolders;
    }

    // List used to hold the measurement results
    @SuppressLint("SimpleDateFormat")
    public static List<DataHolder> downloadDataHolders = new ArrayList<>();
    /**
     * Upload counterpart of downloadDataHolders. captureNetworkThroughput appends to it only after
     * uploadStarted is true, and getTopAverage sorts it in place on each sample.
     */
    @SuppressLint("SimpleDateFormat")
    public static List<DataHolder> uploadDataHolders = new ArrayList<>();

    public static HashMap getUploadMap() {
        return uploadMap;
    }

    public static HashMap getDownloadMap() {
        return downloadMap;
    }


    /**
     * LinkedHashMap keeps insertion order, so values().toString() lists chart points in sample
     * order, such as "[2.5, 3.1, 3.4]". Keys are the map indexes 0 to maxSampleCount-1.
     */
    public static HashMap<Integer, Double> uploadMap = new LinkedHashMap<>();
    public static HashMap<Integer, Double> downloadMap = new LinkedHashMap<>();

    /**
     * Creates the object on first use and keeps the first caller's context. Later calls return the
     * same object until resetInstance clears the field. There is no locking, so the first call is
     * expected from a single thread.
     */
    public static ActiveProbeTest getInstance(Context context) {
        if (instance == null) {
            instance = new ActiveProbeTest(context);
        }
        return instance;
    }

    public ActiveProbeTest(Context context) {
        this.context = context;
    }

    /**
     * Mean of up to twelve positive rates from getTopAverage, recomputed on each stored sample and
     * appended to the matching map as a chart point. It is zeroed when the map is full and at the
     * start of each run.
     */
    public static double currentDownloadAverage = 0, currentUploadAverage = 0;
    public static double lastAverageRate = 0;

    /**
     * Each flag becomes true only after the phase's sample index exceeds 1, so the first three
     * readings with data in each phase are never stored. The trace is given in
     * captureNetworkThroughput.
     */
    public boolean uploadStarted = false, downloadStarted = false;

    /**
     * Called at the start of each download and upload window, so every phase reads RxTxReader from
     * a fresh state. A failure is only logged, and the window still runs.
     */
    public static void initializeRxTxReadingParams() {
        try {
            RxTxReader.getInstance().resetReadings();
        } catch (Exception ex) {
            Logger.logError(TAG, "initializeRxTxReadingParams: Exception" + ex.getMessage());
        } catch (Error ex) {
            Logger.logError(TAG, "initializeRxTxReadingParams: Error" + ex.getMessage());
        }

    }

    /**
     * The sample indexes count timer passes that got a reading and drive the start delay. The map
     * indexes count stored chart points and stop growing at maxSampleCount.
     */
    public int downloadSampleIndex = 0, uploadSampleIndex = 0, downloadMapIndex = 0, uploadMapIndex = 0;

    public static NeighbourCellList neighbourCellList = null;

    /**
     * Counts timer passes that found no network. At 10, about five seconds at the default 500 ms
     * period, checkNetwork stops the run. It is reset by resetParameters, and by
     * checkNetworkChange when either network name is unknown.
     */
    public int networkCheckCounter;

    /**
     * Latest sample rate of each phase, capped at 100.
     */
    public double downloadRate, uploadRate;

    /**
     * Neighbour cells of this run. While non-null, captureNeighbourCellInfo skips its work, so the
     * cells are captured once per run; resetParameters sets it back to null.
     */
    public ArrayList<NeighbourCellHolder> neighbourCells = null;

    public String currentNetworkName;

    public long lastDownloadTime = 0, lastBrowseTime = 0, lastUploadTime = 0, lastPingTime = 0;

    public WifiManager wifiManager;

    public RecipeWorkOrderHolder recipeWorkOrder;
    public boolean isDualSim;
    /**
     * Record of the current run. It is created in startTest and again in instantiate, and
     * finishTest may replace it with the object returned by attachExternalIp.
     */
    public TestHistory testHistory;
    public int currentExecutionCount;
    public long totalExecutionCount;
    public Script script;

    /**
     * Baseline for network-change detection. calculateNetworkParameter sets it only when it is
     * null and only on non-WiFi networks. checkNetworkChange clears it after a mismatch, so the
     * next baseline comes from the new network.
     */
    public String lastNetworkName;

    public SharedPreferences sharedPreferences;

    /**
     * Decides the end of the upload phase: "Quick Test - Recipe" finishes after upload, and "Full
     * Test - Recipe" continues into browsing. startTest sets it from the script name.
     */
    public String testTypeLabel = "Quick Test - Recipe";

    public boolean isBrowsingRunning = false;

    /**
     * Case-insensitive comparison of the static networkCategory with "WiFi". A null category
     * counts as not WiFi.
     */
    public static boolean isWifi() {
        try {
            if (networkCategory != null && "WiFi".equalsIgnoreCase(networkCategory)) {
                return true;
            }
        } catch (Exception ex) {
            Logger.logError(TAG, "isWifi: Exception" + ex.getMessage());
        } catch (Error ex) {
            Logger.logError(TAG, "isWifi: Error" + ex.getMessage());
        }
        return false;
    }

    static void setLastAverage(double rate) {


        lastAverageRate = rate;

    }

    public List<Double> sampleValues = new ArrayList<Double>();
    /**
     * Cap on chart points per phase. With the default of 16 and a 500 ms period, the map fills
     * after 16 stored averages, about eight seconds into the stored part of a phase.
     */
    public int maxSampleCount = 16;

    /**
     * Called once per timer pass on the Timer thread. It reads one RxTxReader sample for the
     * active phase; once the phase's start delay has passed, it stores a copy, recomputes the
     * phase average and appends it as a chart point. After maxSampleCount points, each pass only
     * resets the window.
     */
    public final void captureNetworkThroughput() {

        Logger.logDebug(TAG, "captureNetworkThrougthPut() isTestRunning: " + isTestRunning);


        try {

            if (isTestRunning) {

                if (sampleStartTime == null) {
                    sampleStartTime = System.currentTimeMillis();
                }

                DataHolder dllRxDataHolder = null;

                // If both phase flags were true at once, download wins and only the download
                // sample is read.
                if (isDownloadingRunning) {
                    dllRxDataHolder = RxTxReader.getInstance().readDownloadSample();
                } else if (isUploadingRunning) {
                    dllRxDataHolder = RxTxReader.getInstance().readUploadSample();
                }

                if (dllRxDataHolder != null) {

                    {
                        if (isDownloadingRunning) {


                            // Both branches behave the same way once the map is full: they zero
                            // the average and clear the window. updateDownloadMap adds nothing,
                            // because its index check fails at maxSampleCount.
                            if (downloadMapIndex >= maxSampleCount) {
                                List<Double> storedSamples = samples;
                                // already 16 holders are stored and need to do calculation

                                if (storedSamples != null && !storedSamples.isEmpty()) {

                                    currentDownloadAverage = 0;

                                    updateDownloadMap();

                                    sampleValues.clear();
                                    samples.clear();
                                    sampleStartTime = null;

                                } else {
                                    currentDownloadAverage = 0;

                                    updateDownloadMap();

                                    sampleValues.clear();
                                    samples.clear();
                                    sampleStartTime = null;
                                }

                            } else {


                                if (downloadStarted) {
                                    DataHolder dlRxDataHolder = new DataHolder();

                                    // A new DataHolder copies bytes, duration and rate from the
                                    // reader's object. The cap below affects only downloadRate and
                                    // samples, not the stored holder. A reading of 130 is
                                    // therefore stored as 130 for measureTestValues but added to
                                    // samples as 100.
                                    dlRxDataHolder.setBytes(dllRxDataHolder.getBytes());
                                    dlRxDataHolder.setDuration(dllRxDataHolder.getDuration());
                                    dlRxDataHolder.setRate(dllRxDataHolder.getRate());

                                    downloadRate = dlRxDataHolder.getRate();

                                    downloadDataHolders.add(dlRxDataHolder);

                                    // Can not exceed by 100
                                    if (downloadRate > 100) {
                                        downloadRate = 100;
                                    }

                                    samples.add(downloadRate);

                                    // A chart point is added only when the recomputed average is
                                    // positive. A pass whose stored rates are all zero adds no
                                    // point, and the window start stays where it was.
                                    currentDownloadAverage = getTopAverage(ActiveProbeTest.getDownloadDataHolders());


                                    if (currentDownloadAverage > 0) {
                                        updateDownloadMap();

                                        sampleStartTime = System.currentTimeMillis();

                                    }
                                }
                            }

                            // The WiFi and mobile branches apply the same rule. Trace: pass 1
                            // stores nothing and index 0 keeps the flag false; pass 2 stores
                            // nothing, index 1 still false; pass 3 stores nothing, index 2 turns
                            // it true; pass 4 stores the first sample.
                            if (isWifi()) {

                                if (downloadSampleIndex > 1) {
                                    downloadStarted = true;
                                } else {
                                    downloadStarted = false;
                                }
                            } else {
                                if (downloadSampleIndex > 1) {
                                    downloadStarted = true;
                                } else {
                                    downloadStarted = false;
                                }
                            }

                            downloadSampleIndex = downloadSampleIndex + 1;

                        } else if (isUploadingRunning) {
                            // The upload branch mirrors download: when full, it resets; before
                            // that, it stores from the fourth reading on, caps samples at 100 and
                            // appends positive averages.
                            if (uploadMapIndex >= maxSampleCount) {

                                List<Double> storedSamples = samples;

                                if (storedSamples != null && !storedSamples.isEmpty()) {

                                    currentUploadAverage = 0;

                                    updateUploadMap();

                                    samples.clear();
                                    sampleValues.clear();
                                    sampleStartTime = null;

                                } else {
                                    currentUploadAverage = 0;

                                    updateUploadMap();

                                    samples.clear();
                                    sampleValues.clear();
                                    sampleStartTime = null;
                                }

                            } else {

                                // uploadRate below is taken from the reader's holder rather than
                                // the copy, which carries the same value.
                                if (uploadStarted) {


                                    DataHolder ulRxDataHolder = new DataHolder();

                                    ulRxDataHolder.setBytes(dllRxDataHolder.getBytes());
                                    ulRxDataHolder.setDuration(dllRxDataHolder.getDuration());
                                    ulRxDataHolder.setRate(dllRxDataHolder.getRate());

                                    uploadRate = dllRxDataHolder.getRate();

                                    uploadDataHolders.add(ulRxDataHolder);

                                    // Can not exceed by 100
                                    if (uploadRate > 100) {
                                        uploadRate = 100;
                                    }

                                    samples.add(uploadRate);

                                    currentUploadAverage = getTopAverage(ActiveProbeTest.getUploadDataHolders());


                                    if (currentUploadAverage > 0) {
                                        updateUploadMap();
                                        sampleStartTime = System.currentTimeMillis();

                                    }
                                }
                            }

                            // The rule is the same as for download, with the same trace:
                            // uploadStarted turns true after the third reading with data, so the
                            // fourth is the first one stored.
                            if (isWifi()) {


                                // Need to skip one reading after test starts
                                if (uploadSampleIndex > 1) {
                                    uploadStarted = true;
                                } else {
                                    uploadStarted = false;
                                }
                            } else {

                                if (uploadSampleIndex > 1) {
                                    uploadStarted = true;
                                } else {
                                    uploadStarted = false;
                                }
                            }

                            uploadSampleIndex = uploadSampleIndex + 1;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Logger.logError(TAG, "captureNetworkThrougthPut: Exception" + ex.getMessage());
        } catch (Error ex) {
            Logger.logError(TAG, "captureNetworkThrougthPut: Error" + ex.getMessage());
        }
    }

    /**
     * A null listener starts another run only while currentExecutionCount is below
     * totalExecutionCount and the network is connected; the count is incremented first. Every
     * other case drops the singleton and reports the script done with false. Count 2 of 3 becomes
     * 3 and runs again; count 3 of 3 ends the script.
     */
    public final void startNextTestCount(BrowsingListener listener) {
        Logger.logDebug(TAG, "startNextCount()");

        if (listener == null) {
            if (currentExecutionCount < totalExecutionCount) {
                if (NetworkUtils.getInstance(context).isNetworkConnected()) {
                    currentExecutionCount = currentExecutionCount + 1;
                    startPassiveSpeedTest();
                } else {
                    resetInstance();
                    testCallback.onScriptCompleted(script, listener, false);
                }
            } else {
                resetInstance();
                testCallback.onScriptCompleted(script, listener, false);
            }
        } else {
            resetInstance();
            testCallback.onScriptCompleted(script, listener, false);
        }
    }

    /**
     * A new task object is created on each call, because an AsyncTask instance can execute only
     * once; the field keeps it so cancelAsyncTasks can reach it. THREAD_POOL_EXECUTOR lets it run
     * alongside other tasks instead of queuing on the default serial executor.
     */
    public final void doLatency() {
        try {
            latencyTask = new PingLatencyTask();
            latencyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            Logger.logError(TAG, "doLatency(): Exception" + e.getMessage());
        } catch (Error e) {
            Logger.logError(TAG, "doLatency(): Error" + e.getMessage());
        }
    }

    /**
     * Same pattern as doLatency: a fresh FtpDownloadTask is kept in downloadTask for cancellation
     * and run on the parallel executor.
     */
    public void doDownload() {
        try {
            downloadTask = new FtpDownloadTask();
            downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception ex) {
            Logger.logError(TAG, "doDownload() : Exception" + ex.getMessage());
        } catch (Error ex) {
            Logger.logError(TAG, "doDownload() : Error" + ex.getMessage());
        }
    }

    /**
     * Same pattern for the upload task. It may run from the Handler callback that FtpDownloadTask
     * posts after delayBeforeUpload.
     */
    public void doUpload() {
        try {
            uploadTask = new FtpUploadTask();
            uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception ex) {
            Logger.logError(TAG, "doUpload: Exception" + ex.getMessage());
        } catch (Error ex) {
            Logger.logError(TAG, "doUpload: Error" + ex.getMessage());
        }
    }

    /**
     * Only the first browse task is started here, because each task's onPostExecute starts the
     * next one. isBrowsingRunning stays true until finishTest clears it.
     */
    public void doBrowsing() {
        isBrowsingRunning = true;
        try {
            browse1Task = new Url1BrowsingTask();
            browse1Task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception ex) {
            Logger.logError(TAG, "doBrowsing: Exception" + ex.getMessage());
        } catch (Error ex) {
            Logger.logError(TAG, "doBrowsing: Error" + ex.getMessage());
        }
    }

    /**
     * Turns a sample list into statistics, returning null for a null or empty list, a failed
     * calculation, or an average of exactly 0. Callers treat null as no usable throughput and end
     * the run.
     */
    public final TransferRateHolder getMeasurements(List<DataHolder> appDataHolderList) {
        try {
            if (appDataHolderList != null && appDataHolderList.size() > 0) {
                TransferRateHolder result = measureTestValues(appDataHolderList);
                if (result != null && result.getAvg() != 0) {
                    return result;
                }
                return null;
            }
        } catch (Exception ex) {
            Logger.logError(TAG, "getMeasurements : Exception" + ex.getMessage());
        } catch (Error ex) {
            Logger.logError(TAG, "getMeasurements : Error" + ex.getMessage());
        }
        return null;
    }

    /**
     * measureTestValues sorts the copy, not the shared list. The shared list is then cleared by
     * the caller after this returns.
     */
    public final TransferRateHolder calculateUploadPassiveDataPoint() {
        try {

            if (uploadDataHolders != null && uploadDataHolders.size() != 0) {

                /* This is to detach list object */

                List<DataHolder> uloadDataHoldersList = new ArrayList<>();
                uloadDataHoldersList.addAll(uploadDataHolders);

                return getMeasurements(uloadDataHoldersList);
            } else {
                Logger.logDebug("Issue", "Upload DataHolder is null ?" + (uploadDataHolders == null));
            }

            Logger.logDebug("Issue", "Upload DataHolder is null ?" + (uploadDataHolders == null));
        } catch (Exception ex) {
            Logger.logError(TAG, "calculateUploadPassiveDataPoint : Exception" + ex.getMessage());
        } catch (Error ex) {
            Logger.logError(TAG, "calculateUploadPassiveDataPoint : Error" + ex.getMessage());
        }
        return null;
    }

    public final TransferRateHolder calculateDownloadPassiveDataPoint() {
        try {
            if (downloadDataHolders != null && downloadDataHolders.size() != 0) {
                /* This is to detach list object */

                List<DataHolder> downloadedDataHolderList = new ArrayList<>();

                downloadedDataHolderList.addAll(downloadDataHolders);

                return getMeasurements(downloadedDataHolderList);
            }
        } catch (Exception ex) {
            Logger.logError(TAG, "calculateDownloadPassiveDataPoint : Exception" + ex.getMessage());
        } catch (Error ex) {
            Logger.logError(TAG, "calculateDownloadPassiveDataPoint : Error" + ex.getMessage());
        }
        return null;
    }

    /**
     * Sorts the samples with DataHolderComparator and derives an upper index from the upper
     * cut-off factor. The element at index 3 becomes min, the element at higherIndex-1 becomes
     * max, and the trimmed average runs over indices 3 to higherIndex-1. Example with 20 samples
     * and factor 0.9: 18.0 is not above 19, so higherIndex is 18, max is element 17, and the
     * average covers elements 3 to 17.
     */
    public TransferRateHolder measureTestValues(List<DataHolder> appDataHolderList) {
        TransferRateHolder resultHolder = null;

        try {
            // Both factors come from TestConfig as boxed numbers and are read through floatValue,
            // so a null config value throws. It is caught below, and the method returns null.
            double minPercentageValue = TestConfig.getInstance(context).getLowerCutOffFactor().floatValue();
            double maxpercentageValueSlow = TestConfig.getInstance(context).getUpperCutOffFactor().floatValue();

            Double minValue = 0.0d;
            Double maxValue = 0.0d;
            Double avg = 0.0d;

            Collections.sort(appDataHolderList, new DataHolderComparator());

            double lowerIndexDouble = 0.0;
            double higherIndexDouble = 0.0;

            int totalElements = appDataHolderList.size();
            // Both indexes default to the last position and are then overwritten by the factor
            // calculations below.
            lowerIndexDouble = totalElements - 1;
            higherIndexDouble = totalElements - 1;

            // The WiFi and mobile branches compute identical bounds. An upper product above the
            // last index is clamped to totalElements-1, so a factor of 1.0 with 20 samples gives
            // 19.
            if (isWifi()) {
                // for Wi-fi
                lowerIndexDouble = Math.floor(totalElements * minPercentageValue);
                double valueFromSlowPercentage = totalElements * maxpercentageValueSlow;

                if (valueFromSlowPercentage > (totalElements - 1)) {
                    higherIndexDouble = Math.floor(totalElements - 1);
                } else {
                    higherIndexDouble = Math.floor(valueFromSlowPercentage);
                }
            } else {

                lowerIndexDouble = Math.floor(totalElements * minPercentageValue);
                double valueFromSlowPercentage = totalElements * maxpercentageValueSlow;
                if (valueFromSlowPercentage > (totalElements - 1)) {
                    higherIndexDouble = Math.floor(totalElements - 1);
                } else {
                    higherIndexDouble = Math.floor(valueFromSlowPercentage);
                }
            }


            Log.d(TAG, "network category:" + networkCategory);

            int higherIndex = (int) higherIndexDouble;

            // With fewer than three samples, min, max and average all stay 0, so getMeasurements
            // returns null for this list. min is read only when there are more than three samples.
            if (appDataHolderList.size() >= 3) {
                if (appDataHolderList.size() > 3) {
                    minValue = appDataHolderList.get(3).getRate();
                }

                maxValue = appDataHolderList.get(higherIndex - 1).getRate();

                avg = calculateTrimmedAverage(appDataHolderList, 3, higherIndex);

            }

            resultHolder = new TransferRateHolder();
            resultHolder.setAvg(avg);
            resultHolder.setMax(maxValue);
            resultHolder.setMin(minValue);

        } catch (Exception ex) {
            Logger.logError(TAG, "measureTestValues : Exception" + ex.getMessage());
        } catch (Error ex) {
            Logger.logError(TAG, "measureTestValues : Error" + ex.getMessage());
        }
        return resultHolder;
    }


    /**
     * Sums rates at indices startLimit to endLimit-1 and divides by the width of that range. (3,
     * 18) sums 15 entries and divides by 15. On WiFi, entries at or below 0.1 are left out of the
     * sum but still counted in the divisor. On mobile every entry counts.
     */
    public static Double calculateTrimmedAverage(List<DataHolder> dataHolderList, int startLimit, int endLimit) {

        double totalRate = 0, totalSum = 0, totalTimeSum = 0;
        int count = startLimit;

        try {
            while (count <= (endLimit - 1)) {
                DataHolder dh = dataHolderList.get(count);

                // isWifi() is read on every iteration, so the filter follows networkCategory as it
                // stands while the loop runs.
                if (dh.getRate() > 0.1 || !isWifi()) {
                    totalSum += dh.getBytes();
                    totalTimeSum += dh.getDuration();
                    totalRate += dh.getRate();
                }

                count = count + 1;
            }

            // Entries 3 to 17 with rates summing to 60 give 60/15 = 4.0. If five of them were WiFi
            // rates at or below 0.1, the result would still divide by 15.
            return totalRate / (endLimit - startLimit);
        } catch (Exception ex) {
            Logger.logError(TAG, "calculateFtpAvgThroughput : Exception" + ex.getMessage());
        } catch (Error ex) {
            Logger.logError(TAG, "calculateFtpAvgThroughput : Error" + ex.getMessage());
        }

        return totalRate;
    }


    /**
     * Sorts the given list in place, then walks from its last element toward the first. It adds up
     * to 12 positive rates, skipping rates of 0 or below, and returns their mean, or 0 when none
     * were found. Tail rates 5, 4, 0, 3 give (5+4+3)/3 = 4. Because it sorts the shared sample
     * list, that list's order changes on every stored sample.
     */
    public final double getTopAverage(List<DataHolder> singleThreadDataHolders) {
        int counter = 0;
        double sum = 0;

        try {
            Collections.sort(singleThreadDataHolders, new DataHolderComparator());

            if (singleThreadDataHolders != null) {
                int n = singleThreadDataHolders.size();

                // The walk ends when the list is exhausted or 12 positive rates have been counted,
                // whichever comes first.
                while (n - 1 >= 0) {
                    if (counter != 12) {
                        double rate = singleThreadDataHolders.get(n - 1).getRate();

                        if (rate > 0) {
                            sum = sum + rate;
                            counter++;
                        }
                        n = n - 1;
                    } else {
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            Logger.logError(TAG, "getTopAverage: Exception" + ex.getMessage());
            return 0;
        } catch (Error ex) {
            Logger.logError(TAG, "getTopAverage: Error" + ex.getMessage());
            return 0;
        }

        if (counter == 0) {
            return 0;
        }
        return sum / (counter);
    }

    /**
     * Appends currentDownloadAverage under the next index until maxSampleCount points exist. Calls
     * after that leave the map unchanged, so the map holds at most 16 points by default.
     */
    public final void updateDownloadMap() {
        try {
            if (downloadMapIndex < maxSampleCount) {
                downloadMap.put(downloadMapIndex, currentDownloadAverage);
                downloadMapIndex++;
            }
        } catch (Exception ex) {
            Logger.logError(TAG, "updateDownloadMap: Exception" + ex.getMessage());
        } catch (Error ex) {
            Logger.logError(TAG, "updateDownloadMap: Error" + ex.getMessage());
        }
    }

    public final void updateUploadMap() {
        try {
            if (uploadMapIndex < maxSampleCount) {
                uploadMap.put(uploadMapIndex, currentUploadAverage);
                uploadMapIndex++;
            }
        } catch (Exception ex) {
            Logger.logError(TAG, "updateUploadMap: Exception" + ex.getMessage());
        } catch (Error ex) {
            Logger.logError(TAG, "updateUploadMap: Error" + ex.getMessage());
        }
    }

    /**
     * testType is matched case-insensitively to "Download" or "Upload"; any other value changes
     * nothing. The chart points are stored as the map values' toString, for example "[2.5, 3.1]".
     */
    public final void setValuesInDownloadUpload(TransferRateHolder transferRateHolder, String testType) {

        if (transferRateHolder != null) {
            try {


                if (testType.equalsIgnoreCase("Download")) {
                    testHistory.setMaxDlRate(transferRateHolder.getMax());
                    testHistory.setMinDlRate(transferRateHolder.getMin());
                    testHistory.setAvgDlRate(transferRateHolder.getAvg());

                    if (downloadMap != null && downloadMap.values() != null) {
                        testHistory.setDlPoints(downloadMap.values().toString());
                    }

                } else if (testType.equalsIgnoreCase("Upload")) {
                    testHistory.setMaxUlRate(transferRateHolder.getMax());
                    testHistory.setMinUlRate(transferRateHolder.getMin());
                    testHistory.setAvgUlRate(transferRateHolder.getAvg());

                    if (uploadMap != null && uploadMap.values() != null) {
                        testHistory.setUlPoints(uploadMap.values().toString());
                    }

                }

            } catch (Exception ex) {
                Logger.logError(TAG, "setValuesInDownloadUpload: Exception" + ex.getMessage());
            } catch (Error ex) {
                Logger.logError(TAG, "setValuesInDownloadUpload: Error" + ex.getMessage());
            }
        }
    }

    /**
     * The testHistory slot is chosen by comparing the holder's URL, case-insensitively, with the
     * three fixed test URLs. Any other URL is ignored, and a null URL throws, which is only
     * logged.
     */
    public void setBrowsingValues(BrowseHolder browseHolder) {
        if (browseHolder != null) {
            try {
                if (browseHolder.getUrl().equalsIgnoreCase("https://google.com")) {
                    testHistory.setUrl1(browseHolder.getUrl());
                    testHistory.setUrl1ResponseCode(browseHolder.getStatusCode());
                    testHistory.setUrl1BrowseTime(browseHolder.getResponseTime());
                } else if (browseHolder.getUrl().equalsIgnoreCase("https://facebook.com")) {
                    testHistory.setUrl2(browseHolder.getUrl());
                    testHistory.setUrl2ResponseCode(browseHolder.getStatusCode());
                    testHistory.setUrl2BrowseTime(browseHolder.getResponseTime());
                } else if (browseHolder.getUrl().equalsIgnoreCase("https://youtube.com")) {
                    testHistory.setUrl3(browseHolder.getUrl());
                    testHistory.setUrl3ResponseCode(browseHolder.getStatusCode());
                    testHistory.setUrl3BrowseTime(browseHolder.getResponseTime());
                }
            } catch (Exception ex) {
                Logger.logError(TAG, "setValuesInBrowsingTest: Exception" + ex.getMessage());
            } catch (Error ex) {
                Logger.logError(TAG, "setValuesInBrowsingTest: Error" + ex.getMessage());
            }
        }
    }

    /**
     * Marks the sampling window of each transfer phase. It resets the reader and then blocks the
     * calling task thread until 10 seconds pass or isTestRunning is cleared, for example by
     * checkNetwork, checkNetworkChange or cancelAsyncTasks. The timer does the sampling meanwhile.
     */
    public final void waitTillThroughputTest() {
        try {
            initializeRxTxReadingParams();
            long startTime = System.currentTimeMillis();

            // A stop during the window ends the loop early. The task then computes statistics from
            // whatever samples were stored, and onPostExecute sees isTestRunning false.
            while (isTestRunning) {

                if (System.currentTimeMillis() - startTime < 10 * 1000) {
                    // busy-wait while the throughput test runs, at most 10 seconds
                } else {

                    Logger.logError(TAG, "waitTillThroughputTest running!");

                    break;
                }
            }
        } catch (Exception ex) {
            Logger.logError(TAG, "waitTillThroughputTest() : Exception" + ex.getMessage());
        } catch (Error ex) {
            Logger.logError(TAG, "waitTillThroughputTest() : Error" + ex.getMessage());
        }
    }


    /**
     * A throwaway single-thread executor runs ftpConnectionRunnable once. shutdown lets that one
     * job finish but accepts no further jobs. FtpConnectionTestTask polls the pool rather than
     * this executor to learn the outcome.
     */
    public final void startFtpConnectionTest() {
        Logger.logDebug(TAG, "startFtpConnection()");
        try {
            ExecutorService executor = Executors.newFixedThreadPool(1);
            executor.execute(ftpConnectionRunnable);
            executor.shutdown();
        } catch (Exception e) {
            Logger.logDebug(TAG, "startFtpConnection: Exception" + e.getMessage());

        } catch (Error e) {
            Logger.logDebug(TAG, "startFtpConnection: Error" + e.getMessage());

        }

    }

    /**
     * The pool instance observed by FtpConnectionTestTask's wait loop, assigned at the start of
     * that task.
     */
    public HttpThreadPool threadPool = null;

    /**
     * Checks availability of FTP server connection
     */
    public Runnable ftpConnectionRunnable = new Runnable() {
        @Override
        public void run() {

            Log.d(TAG, "ftpConnectionRunnable thread is started");

            try {
                HttpThreadPool.init(context).checkConnection();
            } catch (Exception ex) {
                Logger.logError(TAG, "ftpConnectionRunnable() : Exception" + ex.getMessage());
            } catch (Error ex) {
                Logger.logError(TAG, "ftpConnectionRunnable() : Error" + ex.getMessage());
            }
        }
    };


    /**
     * The done flags are cleared before any submission, so the polling tasks cannot see a flag
     * left over from the last run. The three fetches run at the same time on three threads.
     * shutdown blocks new submissions, and Url3BrowsingTask later calls shutdownNow to interrupt
     * any fetch still running.
     */
    public final void startBrowseTest() {
        try {
            browse1Done = browse2Done = browse3Done = false;

            executor = Executors.newFixedThreadPool(3);
            executor.execute(browseUrl1Runnable);
            executor.execute(browseUrl2Runnable);
            executor.execute(browseUrl3Runnable);
            executor.shutdown();
        } catch (Exception ex) {
            Logger.logError(TAG, "startBrowseTest: Exception" + ex.getMessage());
        } catch (Error ex) {
            Logger.logError(TAG, "startBrowseTest: Error" + ex.getMessage());
        }
    }

    /**
     * Browses the first test url
     */
    public Runnable browseUrl1Runnable = new Thread() {
        @Override
        public void run() {
            try {
                HttpBrowsingClient browsingClient = new HttpBrowsingClient();

                String url = "https://google.com";

                BrowseHolder browseThreadResult = browsingClient.browse(url);
                BrowseHolderHolder.getInstance1().setBrowseHolder(browseThreadResult);
                // Written only after setBrowseHolder, which gives the volatile write a safe order
                // relative to the stored holder for the polling thread.
                browse1Done = true;
            } catch (Exception ex) {
                Logger.logError(TAG, "browseUrl1Runnable: Exception" + ex.getMessage());
            } catch (Error ex) {
                Logger.logError(TAG, "browseUrl1Runnable: Error" + ex.getMessage());
            }
        }
    };

    /**
     * Browses the second test url
     */
    public Runnable browseUrl2Runnable = new Thread() {
        @Override
        public void run() {
            try {
                HttpBrowsingClient browsingClient = new HttpBrowsingClient();

                String url = "https://facebook.com";

                BrowseHolder browseThreadResult = browsingClient.browse(url);
                BrowseHolderHolder.getInstance2().setBrowseHolder(browseThreadResult);
                browse2Done = true;
            } catch (Exception ex) {
                Logger.logError(TAG, "browseUrl2Runnable: Exception" + ex.getMessage());
            } catch (Error ex) {
                Logger.logError(TAG, "browseUrl2Runnable: Error" + ex.getMessage());
            }
        }
    };


    /**
     * Browses the third test url
     */
    public Runnable browseUrl3Runnable = new Thread() {
        @Override
        public void run() {
            try {
                HttpBrowsingClient browsingClient = new HttpBrowsingClient();

                String url = "https://youtube.com";

                BrowseHolder browseThreadResult = browsingClient.browse(url);
                BrowseHolderHolder.getInstance3().setBrowseHolder(browseThreadResult);
                browse3Done = true;
            } catch (Exception ex) {
                Logger.logError(TAG, "browseUrl3Runnable: Exception" + ex.getMessage());
            } catch (Error ex) {
                Logger.logError(TAG, "browseUrl3Runnable: Error" + ex.getMessage());
            }
        }
    };

    /**
     * Every path that ends a run arrives here. It stops tasks, pool and timer; saves testHistory
     * only for the "Test Completed" reason; then decides whether another run starts. With a
     * deadline, another run starts only while the deadline and endTime both lie ahead; otherwise
     * the singleton is dropped and the script reported done. Without a deadline,
     * startNextTestCount decides by count.
     */
    public void stopTestExecution(String s, BrowsingListener listener) {

        Logger.logDebug(TAG, "stopTestExecution() reason: " + s);

        try {

            // stopAllThreads clears isTestRunning through cancelAsyncTasks, so every wait loop and
            // timer pass still in progress sees the run as over.
            stopAllThreads();

            stopNWParamerTimer();

            /* Method to save values when test against a recipe is running*/

            if (s.equalsIgnoreCase("Test Completed")) {

                // Only finishTest passes "Test Completed", so only a run that got through all its
                // phases is stored; every other reason discards that run's testHistory.
                testHistory.setWorkorderId(recipeWorkOrder.getId() + "");
                testHistory.setRecipeId(recipeId);
                testHistory.setUniqueWoId(script.getUniqueWoId());

                testHistory.setIsUploaded(null);

                String jcCode = ConnectivityHelper.getInstance(context).getJcCode();
                // An empty code is stored as the literal text "null".
                if (!jcCode.isEmpty() && !jcCode.equals("")) {
                    testHistory.setJcid(jcCode);
                } else {
                    testHistory.setJcid("null");
                }

                DbController.getInstance(context).insertTestHistory(testHistory);

                // The success callback is skipped on the last iteration. That iteration instead
                // reaches the final onScriptCompleted(false) through startNextTestCount.
                if (currentExecutionCount != totalExecutionCount) {
                    testCallback.onScriptCompleted(script, listener, true);
                }
            }
            // Example: a deadline one hour ahead and an endTime ten minutes ahead lead to
            // startNextTestCount. Once endTime has passed, the script ends even though the
            // deadline has not.
            if (deadline != null) {
                if (deadline > System.currentTimeMillis()) {
                    if (endTime != null && System.currentTimeMillis() < endTime) {
                        startNextTestCount(listener);
                    } else {
                        resetInstance();
                        testCallback.onScriptCompleted(script, listener, false);
                    }
                } else {
                    resetInstance();
                    testCallback.onScriptCompleted(script, listener, false);
                }
            } else {
                startNextTestCount(listener);
            }

        } catch (Exception ex) {
            Logger.logError(TAG, "stopTestExecution: Exception" + ex.getMessage());
            ex.printStackTrace();
        } catch (Error ex) {
            Logger.logError(TAG, "stopTestExecution: Error" + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Cancels the tasks first, which also clears isTestRunning. It then clears both pool flags and
     * stops the pool, so any transfer threads started by startThreads are asked to end.
     */
    public final void stopAllThreads() {
        Logger.logDebug(TAG, "stopAllThreads()");
        cancelAsyncTasks();

        try {

            HttpThreadPool pool = HttpThreadPool.init(context);

            pool.setUlFlag(false);
            pool.setDlFlag(false);
            pool.stopAll();
        } catch (Exception ex) {
            Logger.logError(TAG, "stopAllThreads : Exception" + ex.getMessage());
        } catch (Error ex) {
            Logger.logError(TAG, "stopAllThreads : Error" + ex.getMessage());
        }
    }

    /**
     * Clears isTestRunning before stopping, so the run ends without having started latency,
     * download or upload.
     */
    public final void onFtpConnectionFailure() {
        Logger.logDebug(TAG, "onFtpConnectionFailure()");

        try {
            isTestRunning = false;
            stopTestExecution("Connection not established. Please try again later.", null);
        } catch (Exception ex) {
            Logger.logError(TAG, "onFtpConnectionFailure() : Exception" + ex.getMessage());
        } catch (Error ex) {
            Logger.logError(TAG, "onFtpConnectionFailure() : Error" + ex.getMessage());
        }
    }

    /**
     * cancel(true) interrupts a running background step. A cancelled AsyncTask runs onCancelled
     * instead of onPostExecute, so a cancelled task cannot start the next phase. The plain thread
     * started by PingLatencyTask.onPreExecute is not cancelled here; it leaves its loop once it
     * sees isTestRunning false.
     */
    public final void cancelAsyncTasks() {

        try {
            isTestRunning = false;

            if (latencyTask != null) {
                latencyTask.cancel(true);
            }

            if (downloadTask != null) {
                downloadTask.cancel(true);
            }

            if (uploadTask != null) {
                uploadTask.cancel(true);
            }

            if (browse1Task != null) {
                browse1Task.cancel(true);
            }

            if (browse2Task != null) {
                browse2Task.cancel(true);
            }

            if (browse3Task != null) {
                browse3Task.cancel(true);
            }
        } catch (Exception ex) {
            Logger.logError(TAG, "onFtpConnectionFailure() : Exception" + ex.getMessage());
        } catch (Error ex) {
            Logger.logError(TAG, "onFtpConnectionFailure() : Error" + ex.getMessage());
        }
    }

    /**
     * Drops only the static reference. The timer, executors and tasks of this object are left as
     * they are, and the next getInstance builds a new object.
     */
    public void resetInstance() {

        instance = null;

    }

    /**
     * Called at the start of every run to clear what the last run left behind: static sample
     * lists, windows, start delays, map indexes, averages and timestamps. It also stops the
     * transfer pool and the browse executor. The two chart maps are not cleared here;
     * FtpDownloadTask.onPreExecute clears them.
     */
    public final void resetParameters() {
        Logger.logDebug(TAG, "resetParametersOnStopTest()");

        try {
            isTestRunning = false;

            uploadDataHolders.clear();
            downloadDataHolders.clear();

            sampleValues.clear();
            samples.clear();

            isUploadingRunning = false;
            isDownloadingRunning = false;

            uploadStarted = false;
            downloadStarted = false;
            uploadSampleIndex = 0;
            downloadSampleIndex = 0;
            uploadMapIndex = 0;
            downloadMapIndex = 0;
            downloadRate = 0;
            uploadRate = 0;
            currentDownloadAverage = 0;
            currentUploadAverage = 0;
            lastAverageRate = 0;
            lastDownloadTime = 0;
            lastBrowseTime = 0;
            lastUploadTime = 0;
            lastPingTime = 0;

            networkCheckCounter = 0;
            neighbourCells = null;

            try {
                HttpThreadPool httpThreadPool = HttpThreadPool.init(context);
                httpThreadPool.setDlFlag(false);
                HttpThreadPool.init(context).setUlFlag(false);
                HttpThreadPool.init(context).stopAll();

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (executor != null)
                executor.shutdownNow();

        } catch (Exception ex) {
            Logger.logError(TAG, "resetParametersOnStopTest() Exception: " + ex.getMessage());
        } catch (Error ex) {
            Logger.logError(TAG, "resetParametersOnStopTest() Error: " + ex.getMessage());
        }
    }

    /**
     * Created in instantiate, and replaced with a fresh, unscheduled Timer by stopNWParamerTimer
     * after each cancel.
     */
    public Timer timer = null;

    /**
     * Schedules the sampling pass at a fixed rate with no initial delay. The period is chosen once
     * from isWifi(), for example 500 ms. The three calls share the Timer's single thread, so a
     * slow pass delays the next. Passes keep firing after isTestRunning is cleared, doing nothing,
     * until stopNWParamerTimer cancels them.
     */
    public final void startNWParamerTimer() {
        Logger.logDebug(TAG, "startNWParamerTimerStart()");

        try {

            if (timer == null) {
                timer = new Timer();
            }

            int networkTimeInterval = mobileInterval;


            if (isWifi()) {
                networkTimeInterval = wifiInterval;
            }


            // The order inside a pass matters: checkNetwork can stop the run first, and the
            // following calls then skip their work only if they check isTestRunning themselves,
            // which captureNetworkThroughput does.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {

                    if (isTestRunning) {
                        checkNetwork();

                        captureNetworkThroughput();

                        captureNeighbourCellInfo();
                    }

                }
            }, 0, networkTimeInterval);
        } catch (Exception ex) {
            Logger.logError(TAG, "startNWParamerTimerStart: Exception" + ex.getMessage());
        } catch (Error ex) {
            Logger.logError(TAG, "startNWParamerTimerStart: Error" + ex.getMessage());
        }
    }

    /**
     * A cancelled Timer rejects new tasks, so a new Timer replaces it and startNWParamerTimer can
     * schedule again. purge drops the cancelled tasks from the old queue.
     */
    public final void stopNWParamerTimer() {
        try {
            timer.cancel();
            timer.purge();
            timer = new Timer();
        } catch (Exception ex) {
            Logger.logError(TAG, "stopNWParamerTimerStart: Exception" + ex.getMessage());
        } catch (Error ex) {
            Logger.logError(TAG, "stopNWParamerTimerStart: Error" + ex.getMessage());
        }
    }


    /**
     * Runs on the timer thread. When the network is unavailable it counts the pass and may stop
     * the run; when it is available it checks whether the network has changed.
     */
    public final void checkNetwork() {

        Logger.logDebug(TAG, "checkNetwork() netCheckCounter: " + networkCheckCounter + " isTestRunning: " + isTestRunning + " isDownloadingRunning: " + isDownloadingRunning + " isUploadingRunning: " + isUploadingRunning + " isBrowsingRunning: " + isBrowsingRunning);

        try {
            if (!NetworkUtils.getInstance(context).isNetworkAvailable()) {
                ++networkCheckCounter;

                Logger.logDebug(TAG, "checkNetwork() checking netCheckCounter: " + networkCheckCounter);

                // The run stops at once if NetworkUtils reports the connection lost. Otherwise it
                // stops when the tenth pass without network is counted.
                if (NetworkUtils.getInstance(context).isConnectionLost(context) || networkCheckCounter >= 10) {
                    isTestRunning = false;

                    stopTestExecution("Test is stopped due to network problem", null);
                }
            } else {
                if (isTestRunning) {
                    checkNetworkChange();
                }
            }
        } catch (Exception e) {
            Logger.logError(TAG, "checkNetwork() : Exception" + e.getMessage());
        } catch (Error e) {
            Logger.logError(TAG, "checkNetwork() : Error" + e.getMessage());
        }

    }


    /**
     * Works out the current network name: the operator name on mobile, and the SSID on WiFi. It
     * compares that name with lastNetworkName and stops the run when they differ,
     * case-insensitively. A change from mobile to WiFi also counts, because the SSID replaces the
     * operator name.
     */
    public final void checkNetworkChange() {

        Logger.logDebug(TAG, "checkNetworkChange() isTestRunning: " + isTestRunning);

        try {

            String networkType = NetworkUtils.getInstance(context).getGlobalNetworkType();

            String connectionType = NetworkUtils.getInstance(context).getConnectivityType();

            Logger.logDebug(TAG, "checkNetworkChange() networkCategory: " + networkType);

            Logger.logDebug(TAG, "checkNetworkChange() connectionType: " + connectionType);

            if (connectionType.equalsIgnoreCase("Mobile")) {

                Boolean isDualSim = NetworkParamResolver.getInstance(context).hasMultipleSims();

                currentNetworkName = NetworkParamResolver.getInstance(context).resolveNetworkParams(networkType, isDualSim).getOperatorName();

                // On LTE, one specific reported operator name is swapped for a fixed one before
                // the comparison, so both forms compare as the same name.
                if (networkType != null && currentNetworkName != null && networkType.equalsIgnoreCase("LTE")&&currentNetworkName.equalsIgnoreCase("RIL")) {
                    // need to update name
                    currentNetworkName = "Jio";
                }

            } else if (connectionType.equalsIgnoreCase("Wifi")) {
                // Android returns a UTF-8 SSID wrapped in double quotes, so "\"Office\"" becomes
                // Office before the comparison.
                currentNetworkName = wifiManager.getConnectionInfo().getSSID().replaceAll("\"", "");
            }

            // A mismatch needs both names to be known. When either is null the run continues, and
            // the no-network counter is cleared.
            if (lastNetworkName != null && currentNetworkName != null) {
                if (!lastNetworkName.equalsIgnoreCase(currentNetworkName)) {
                    try {

                        isTestRunning = false;
                        stopTestExecution("Test is stopped due to network change", null);


                        HttpThreadPool httpThreadPool = HttpThreadPool.init(context);
                        httpThreadPool.setDlFlag(false);
                        HttpThreadPool.init(context).setUlFlag(false);

                        HttpThreadPool.init(context).stopAll();

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // Clearing the baseline lets the next calculateNetworkParameter adopt the new
                    // network's operator name.
                    lastNetworkName = null;
                }
            } else {
                networkCheckCounter = 0;
            }


        } catch (Exception e) {
            Logger.logError(TAG, "checkNetworkChange : Exception" + e.getMessage());
        } catch (Error e) {
            Logger.logError(TAG, "checkNetworkChange : Error" + e.getMessage());
        }
    }

    /**
     * Leaves the static myLocation untouched when no fix is available, so setLocationParameters
     * may use a location from an earlier run.
     */
    public final void setCurrentLocation() {

        Logger.logDebug(TAG, "setCurrentLocation()");
        try {

            Location location = LocationTracker.getInstance(context).getLocation();

            if (location != null) {
                Log.i(TAG, location.toString());
                Log.d(TAG, "MyCurrentLocation is :" + location);
                myLocation = location;
            } else {
                Log.d("location", "Location Not Available!");
            }

        } catch (Exception ex) {
            Logger.logError(TAG, "setCurrentLocation : Exception" + ex.getMessage());
        } catch (Error ex) {
            Logger.logError(TAG, "setCurrentLocation : Error" + ex.getMessage());
        }
    }

    /**
     * Adds build number, CPU and memory usage, dual-SIM state, mobile number, battery data, GPS
     * state, WiFi band and MAC address to testHistory. A failure while reading usage or SIM data
     * leaves those values null, and the rest is still filled in. It runs on a background task
     * thread.
     */
    public final void collectTestInfo() {

        try {

            Boolean isDualSim = false;

            String buildNumber = DeviceHardwareInfo.getInstance(context).getBuildNumber() != null ? DeviceHardwareInfo.getInstance(context).getBuildNumber() : null;


            String cpuUsage = null;
            String memoryUsage = null;
            String mobileNumber = null;

            try {

                isDualSim = NetworkParamResolver.getInstance(context).hasMultipleSims();

                // 2 -> cpu usage, 6 -> memory usage
                cpuUsage = DeviceHardwareInfo.getInstance(context).getUsageList().get(2) != null ? DeviceHardwareInfo.getInstance(context).getUsageList().get(2) : null;
                memoryUsage = DeviceHardwareInfo.getInstance(context).getUsageList().get(6) != null ? DeviceHardwareInfo.getInstance(context).getUsageList().get(6) : null;

                // The mobile number is read only when not roaming and when operatorName, which
                // calculateNetworkParameter sets on non-WiFi networks, contains the operator name
                // in the condition. An empty number is treated as none.
                if (!NetworkUtils.getInstance(context).isNetworkRoaming() && operatorName != null && operatorName.toLowerCase().contains("jio")) {
                    // need to fetch only in case of jio

                    mobileNumber = DeviceHardwareInfo.getInstance(context).getMobileNumber() != null && !DeviceHardwareInfo.getInstance(context).getMobileNumber().equalsIgnoreCase("") ? DeviceHardwareInfo.getInstance(context).getMobileNumber() : null;
                }
            } catch (ArrayIndexOutOfBoundsException ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (NetworkTestHelper.getInstance(context).getAppVersionName() != null) {
                testHistory.setVersionName(NetworkTestHelper.getInstance(context).getAppVersionName());
            }

            testHistory.setNvModule("NV_Enterprise");

            testHistory.setBuildNumber(buildNumber);
            testHistory.setCpuUsage(cpuUsage);
            testHistory.setMemoryUsage(memoryUsage);


            testHistory.setIsDualSimCardReady(isDualSim);
            testHistory.setMobileNumber(mobileNumber);

            setBatteryInfo();

            if (NetworkTestHelper.isLocationServiceOn(context)) {
                testHistory.setGpsStatus("On");
            } else {
                testHistory.setGpsStatus("Off");

            }

            // The WiFi band and MAC address are recorded only while connected to WiFi. Each is
            // stored only when non-null.
            if (NetworkUtils.getInstance(context).isConnectedToWifi(context)) {
                if (NetworkUtils.getInstance(context).getWifiBand() != null) {
                    String wifiBand = NetworkUtils.getInstance(context).getWifiBand();
                    if (wifiBand != null) {
                        testHistory.setBand(wifiBand);
                    }
                }
                WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

                if (manager != null) {
                    WifiInfo wifiInfo = manager.getConnectionInfo();

                    if (wifiInfo != null) {

                        @SuppressLint("HardwareIds") String macAddress = wifiInfo.getMacAddress();

                        if (macAddress != null) {
                            testHistory.setMacAddress(macAddress);
                        }
                    }
                }
            }
        } catch (ArrayIndexOutOfBoundsException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            Logger.logError(TAG, "manageUrl3DoInBackground: Exception" + e.getMessage());
        } catch (Error e) {
            Logger.logError(TAG, "manageUrl3DoInBackground: Error" + e.getMessage());
        }
    }

    /**
     * Runs on every timer pass but does work only on non-WiFi networks and only while
     * neighbourCells is null. After the first capture that returns cells, later passes of the run
     * do nothing.
     */
    public final void captureNeighbourCellInfo() {

        Logger.logDebug(TAG, "captureNeighbourCellInfo() isTestRunning: " + isTestRunning);

        try {
            Log.d("neighbourCellJson", "Try");
            if (networkCategory != null && !networkCategory.equalsIgnoreCase("WiFi")) {

                // An empty or null capture keeps neighbourCells null or empty. A null result means
                // the next pass tries again, while an empty list does not.
                if (neighbourCells == null) {
                    Logger.logDebug("neighbourCellJson", "  if (networkCategory != null && !networkCategory.equalsIgnoreCase(\"WiFi\"))");

                    if (networkCategory != null && networkCategory.equalsIgnoreCase("LTE")) {
                        Logger.logDebug("neighbourCellJson", "LTE");
                        // LTE capture also receives cellSignal, the PCI cached by
                        // calculateNetworkParameter, which may still be null.
                        neighbourCells = NetworkTestHelper.getInstance(context).getLteNeighbourCells(networkCategory, telephonyManager, context, cellSignal);
                    } else if (networkCategory != null && networkCategory.equalsIgnoreCase("3G")) {
                        Logger.logDebug("neighbourCellJson", "3G");
                        neighbourCells = NetworkTestHelper.getWcdmaNeighbourCells(networkCategory, telephonyManager, context);
                    } else if (networkCategory != null && networkCategory.equalsIgnoreCase("2G")) {
                        Logger.logDebug("neighbourCellJson", "2G");
                        neighbourCells = NetworkTestHelper.getGsmNeighbourCells(networkCategory, telephonyManager, context);
                    }

                    if (neighbourCells != null && neighbourCells.size() > 0) {
                        Logger.logDebug("neighbourCellJson", "if (neighbourCellHolderList != null && neighbourCellHolderList.size() > 0)"
                        );

                        neighbourCellList = new NeighbourCellList();
                        neighbourCellList.setNeighbourCellHolders(neighbourCells);


                        if (testHistory != null) {
                            // Every comma in the JSON, including those between fields, becomes an
                            // underscore. {"a":1,"b":2} is stored as {"a":1_"b":2}.
                            String neighbourCellJson = new Gson().toJson(neighbourCellList).replace(",", "_");
                            if (neighbourCellJson != null) {
                                testHistory.setNeighboursInfo(neighbourCellJson);
                                Log.d("neighbourCellJson", "neighbourCellJson json : " + neighbourCellJson);
                            }
                        }

                    }
                }
            }

        } catch (Exception ex) {
            Logger.logError(TAG, "captureNeighbourCellInfo: Exception" + ex.getMessage());
        } catch (Error ex) {
            Logger.logError(TAG, "captureNeighbourCellInfo: Error" + ex.getMessage());
        }
    }

    /**
     * Records charger state from the "Settings" preferences, plus battery level, voltage and
     * temperature from the battery broadcast.
     */
    public final void setBatteryInfo() {
        try {
            boolean isCharging = sharedPreferences.getBoolean("charger_connected", false);
            testHistory.setChargerConnected(isCharging);

            // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED intent returns the
            // last broadcast without subscribing to later ones.
            Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (batteryStatus != null) {
                // The raw "level" extra is used without scaling, so a level of 87 is stored as
                // "87%". A missing extra gives "-1%".
                String batteryLevel = batteryStatus.getIntExtra("level", -1) + "%";
                testHistory.setBatteryLevel(batteryLevel);
            }

            if (BatteryInfoProvider.getInstance().getVoltage(batteryStatus) != null) {
                float voltage = BatteryInfoProvider.getInstance().getVoltage(batteryStatus);
                // The voltage value is divided by 1000 and formatted, so 4200 becomes "4.2 V".
                voltage = voltage / 1000.f;

                testHistory.setVoltage(voltage + " V");
            }

            if (BatteryInfoProvider.getInstance().getTemperature(batteryStatus) != null) {
                String temperature = BatteryInfoProvider.getInstance().getTemperature(batteryStatus) + " C";
                testHistory.setTemperature(temperature);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError(TAG, "setBatteryInfo() Exception:" + e.getMessage());
        } catch (Error e) {
            e.printStackTrace();
            Logger.logError(TAG, "setBatteryInfo() Error:" + e.getMessage());
        }
    }

    /**
     * PCI of the serving cell, cached by calculateNetworkParameter and passed to the LTE neighbour
     * capture.
     */
    public Integer cellSignal = null;


    /**
     * Entry point for a script. It stores the callback, time limits, work order and recipe id,
     * chooses the test type from the script name, and loads configuration. It then starts the
     * first run if currentCount does not exceed the script count; otherwise it reports completion
     * at once. Count 1 of 3 starts a run; count 4 of 3 reports done.
     */
    public void startTest(ExecutionCallback callbackListener, Script script, Long deadline, Long endTime, int currentCount, RecipeWorkOrderHolder recipeWorkOrderHolder, String recipeId) {


        Logger.logDebug(TAG, "startPassiveSpeedTest() currentTestExecutionCount: " + currentExecutionCount);
        Logger.logDebug(TAG, "ActiveProbeTest() testType: " + script.getName());

        this.script = script;

        // Only the name "Quick Test", in any case, selects the quick test. Every other script name
        // runs the full test with browsing.
        if (script.getName().equalsIgnoreCase("Quick Test"))
            this.testTypeLabel = "Quick Test - Recipe";
        else
            this.testTypeLabel = "Full Test - Recipe";
        this.totalExecutionCount = script.getCount();

        this.testCallback = callbackListener;
        this.deadline = deadline;
        this.endTime = endTime;
        this.recipeWorkOrder = recipeWorkOrderHolder;
        this.recipeId = recipeId;
        this.currentExecutionCount = currentCount;
        isDualSim = NetworkParamResolver.getInstance(context).hasMultipleSims();
        passiveRateLow = TestConfig.getInstance(context).getDlConfigValue();
        passiveRateHigh = TestConfig.getInstance(context).getUlConfigValue();
        sharedPreferences = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);

        testHistory = new TestHistory();

        try {
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        } catch (Exception e) {
            Logger.logDebug(TAG, "ActiveProbeTest: Exception" + e.getMessage());
        } catch (Error e) {
            Logger.logDebug(TAG, "ActiveProbeTest: Error" + e.getMessage());
        }


        // This check uses <=, while startNextTestCount uses < before incrementing, so a script
        // with count 3 runs the passes numbered 1, 2 and 3.
        if (currentExecutionCount <= totalExecutionCount) {
            startPassiveSpeedTest();
        } else {
            testCallback.onScriptCompleted(script, null, false);
        }
    }

    /**
     * Prepares and starts one run. The order matters: resetParameters clears the last run and sets
     * isTestRunning false; instantiate sets it true and creates a new Timer and testHistory;
     * calculateNetworkParameter sets networkCategory before the timer picks its period from
     * isWifi(). The connection task then starts the phase chain.
     */
    public final void startPassiveSpeedTest() {

        Logger.logDebug(TAG, "startPassiveSpeedTest() currentTestExecutionCount: " + currentExecutionCount);

        try {

            // Clearing the shared lists and indexes here keeps samples from a previous run out of
            // this one.
            resetParameters();

            instantiate();

            calculateNetworkParameter();

            setCurrentLocation();

            // instantiate has just created the Timer, so the timer starts here before the
            // connection check. Early passes can therefore check the network while the server
            // connection is still being established.
            if (timer != null)
                startNWParamerTimer();

        /* Connects to ftp */

            FtpConnectionTestTask fTask = new FtpConnectionTestTask();
            fTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception ex) {
            Logger.logDebug(TAG, "startPassiveSpeedTest(): Exception" + ex.getMessage());
        } catch (Error ex) {
            Logger.logDebug(TAG, "startPassiveSpeedTest(): Error" + ex.getMessage());
        }
    }

    /**
     * Replaces the testHistory created in startTest, so the start timestamp reflects this run. It
     * also sets isTestRunning, which the timer and every wait loop depend on.
     */
    public final void instantiate() {

        Logger.logDebug(TAG, "instantiate()");

        maxBrowseTime = TestConfig.getInstance(context).getMaxBrowseTime();
        timer = new Timer();
        isTestRunning = true;

        testHistory = new TestHistory();
        testHistory.setStartedOn(new Date().getTime());

    }

    /**
     * Fills handset identity and hardware fields of testHistory. A failing getter stops the
     * remaining assignments, and the failure is only logged.
     */
    public final void setHandsetInfo() {

        try {
            String imei = DeviceInfo.getInstance(context).getImei();
            String imsi = DeviceHardwareInfo.getInstance(context).getSubscriberId();

            testHistory.setImsi(imsi);
            testHistory.setImei(imei);
            testHistory.setAndroidId(DeviceInfo.getInstance(context).getAndroidId2());
            testHistory.setMake(DeviceInfo.getInstance(context).getManufacturer());
            testHistory.setModel(DeviceInfo.getInstance(context).getModel());
            testHistory.setDeviceOS(DeviceInfo.getInstance(context).getOsVersion());
            testHistory.setDeviceChipSet(DeviceHardwareInfo.getInstance(context).getBoard());
            testHistory.setDeviceSerialNo(DeviceHardwareInfo.getInstance(context).getSerialNumber());

            String socModel = DeviceHardwareInfo.getInstance(context).getHardware();

            if (socModel != null) {
                // Commas in the SoC model are replaced with underscores, as is done for the
                // neighbour-cell JSON.
                testHistory.setDeviceSocModel(socModel.replace(",", "_"));
            }

            testHistory.setDeviceCoreArch(DeviceHardwareInfo.getInstance(context).getCpuModel());

            testHistory.setIsManual("No");

            // fetching nearest server
            testHistory.setNearestServerFetchTime(NetworkTestHelper.getInstance(context).getNearestServerFetchTime());
            testHistory.setNearestServerFrom(NetworkTestHelper.getInstance(context).getNearestServerFrom());

        } catch (Exception ex) {
            Logger.logError(TAG, "setHandsetInfo : Exception" + ex.getMessage());
        } catch (Error ex) {
            Logger.logError(TAG, "setHandsetInfo : Error" + ex.getMessage());
        }
    }

    /**
     * Resolves cell parameters and copies the non-null ones into testHistory, then sets the
     * location fields, the enterprise flag and the WiFi scan list. On WiFi the parameters are
     * resolved for the type reported by ConnectionStatus; otherwise they are resolved for
     * networkCategory.
     */
    public final void setNetworkInfo() {

        try {
            NetworkParamHolder networkHolder = null;

            // A null networkCategory takes the else branch, since the constant is on the left of
            // the comparison.
            if ("WiFi".equalsIgnoreCase(networkCategory)) {
                String networkType = ConnectionStatus.getInstance(context).getWifiConnectedNetworkType();

                Boolean isDualSim = NetworkParamResolver.getInstance(context).hasMultipleSims();

                networkHolder = NetworkParamResolver.getInstance(context).resolveNetworkParams(networkType, isDualSim);
            } else {

                Boolean isDualSim = NetworkParamResolver.getInstance(context).hasMultipleSims();

                networkHolder = NetworkParamResolver.getInstance(context).resolveNetworkParams(networkCategory, isDualSim);
            }

            if (networkHolder != null) {
                Log.d(TAG, "setNetworkInfo(): " + networkHolder.getMnc() + " : " + networkHolder.getMcc());

                if (networkHolder.getCellId() != null) {
                    testHistory.setCellId(networkHolder.getCellId());
                    testHistory.setUeLocationIndoorOutdoor(NetworkTestHelper.getUeLocationOrCellType(networkHolder.getCellId(), false));
                    testHistory.setUeCellType(NetworkTestHelper.getUeLocationOrCellType(networkHolder.getCellId(), true));
                }

                if (networkHolder.getPci() != null) {
                    // A PCI outside 1 to 511 is ignored and leaves the field unset.
                    if (networkHolder.getPci() >= 1 && networkHolder.getPci() <= 511) {
                        testHistory.setPci(networkHolder.getPci());
                    }
                }
                if (networkHolder.getTac() != null) {
                    testHistory.setTac(networkHolder.getTac());
                }

                if (networkHolder.getMcc() != null) {
                    testHistory.setMcc(networkHolder.getMcc());
                }

                if (networkHolder.getMnc() != null) {
                    testHistory.setMnc(networkHolder.getMnc());
                }


                if (networkHolder.getPsc() != null) {
                    testHistory.setPsc(networkHolder.getPsc());
                }

                // The band is derived from the cell id only on LTE, and only when the operator
                // name contains the name in the condition.
                if (networkCategory != null && networkCategory.equalsIgnoreCase("LTE") && networkHolder.getCellId() != null && networkHolder.getOperatorName() != null && networkHolder.getOperatorName().toLowerCase().contains("jio")) {
                    testHistory.setBand(NetworkTestHelper.getInstance(context).getBandFromCgi(networkHolder.getCellId()));
                }
            }

            setLocationParameters();

            SharedPreferences pref = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
            testHistory.setIsEnterprise(String.valueOf(pref.getBoolean("campaign_login_status", false)));

            testHistory.setWifiScanList(NetworkUtils.getInstance(context).getWifiScanResultsJson());
        } catch (Exception ex) {
            Logger.logError(TAG, "setNetworkInfo: Exception" + ex.getMessage());
        } catch (Error ex) {
            Logger.logError(TAG, "setNetworkInfo: Error" + ex.getMessage());
        }
    }

    /**
     * Three cases. Location services on: the last fix is stored as "Current". Services off but a
     * recent speed test: the same stored fix is used, marked "Old". Otherwise every location field
     * is cleared. When myLocation is null in either of the first two cases, nothing is written.
     */
    public final void setLocationParameters() {
        try {

            if (NetworkUtils.getInstance(context).isLocationEnabled()) {

                if (myLocation != null) {

                    testHistory.setLocationSource("Current");

                    Double lat = myLocation.getLatitude();
                    Double lng = myLocation.getLongitude();

                    testHistory.setLatitude(lat);
                    testHistory.setGpsTime(myLocation.getTime());
                    testHistory.setLongitude(lng);
                    testHistory.setGpsAccuracy(myLocation.getAccuracy());

                    if (currentLocationName != null) {
                        testHistory.setAddress(currentLocationName);
                    }
                }
            } else {
                // last known location

                if (NetworkTestHelper.getInstance(context).isSpeedTestRecent() != null && NetworkTestHelper.getInstance(context).isSpeedTestRecent()) {

                    if (myLocation != null) {

                        testHistory.setLocationSource("Old");

                        Double lat = myLocation.getLatitude();
                        Double lng = myLocation.getLongitude();

                        testHistory.setLatitude(lat);
                        testHistory.setGpsTime(myLocation.getTime());
                        testHistory.setLongitude(lng);
                        testHistory.setGpsAccuracy(myLocation.getAccuracy());

                        if (currentLocationName != null) {
                            testHistory.setAddress(currentLocationName);
                        }
                    }

                } else {

                    // The fields are cleared explicitly, and GPS time is set to 0 because its
                    // setter takes a primitive.
                    testHistory.setLocationSource(null);
                    testHistory.setLatitude(null);
                    testHistory.setGpsTime(0);
                    testHistory.setLongitude(null);
                    testHistory.setGpsAccuracy(null);

                    testHistory.setAddress(null);
                }
            }
        } catch (Exception ex) {
            Logger.logError(TAG, "setLocationParameters : Exception" + ex.getMessage());
        } catch (Error ex) {
            Logger.logError(TAG, "setLocationParameters : Error" + ex.getMessage());
        }
    }

    /**
     * Completes and stores the record. It stops the timer, copies the test type, network and
     * operator, IPs and end time, then handset, network, external IP, contact number, rating and
     * signal parameters, and finally passes "Test Completed" to stopTestExecution. Any exception
     * ends the run with a different reason, so that run is not stored.
     */
    public final void finishTest() {

        isBrowsingRunning = false;

        try {

            // In the quick test the timer was already stopped in FtpUploadTask. stopNWParamerTimer
            // only swaps in another fresh Timer.
            if (timer != null)
                stopNWParamerTimer();

            testHistory.setActiveTestType(testTypeLabel);
            testHistory.setType(networkCategory);
            testHistory.setClientOperatorName(operatorName);
            testHistory.setNetworkSubtype(networkGeneration);

            String ip = IpAddressFinder.getIpAddress(true);

            testHistory.setClientPingIpAddress(ip);

            testHistory.setIpV4(IpAddressFinder.getIpAddress(true));
            testHistory.setIpV6(IpAddressFinder.getIpAddress(false));

            testHistory.setEndedOn(new Date().getTime());

            setHandsetInfo();

            setNetworkInfo();

        /* Method to set external and internal ips */

            testHistory = WebTestCaptureUtil.getInstance(context).attachExternalIp(testHistory);


            testHistory.setDeviceInternalIp(NetworkTestHelper.getInstance(context).getSourceIps());

            // contact number

            try {
                Long contactNumber = ConnectivityHelper.getInstance(context).getMobileNo();
                Logger.logDebug(TAG, "Mobile number preference  " + contactNumber);

                // A stored number of 0 means none, and the user id and mobile number from
                // collectTestInfo are then kept.
                if (contactNumber != 0) {
                    Logger.logDebug(TAG, "Mobile number casting  " + contactNumber);
                    Logger.logDebug(TAG, "Mobile number casting  " + contactNumber);

                    testHistory.setUserid(contactNumber);
                    testHistory.setMobileNumber((String.valueOf(contactNumber)));
                }
            } catch (Exception ex) {
                Logger.logDebug(TAG, "Error in contact number" + ex.getMessage());
            }


            try {
                calculateAndSetNHI();
            } catch (Exception ex) {
            }

            // Cleared before stopTestExecution, whose cancelAsyncTasks clears it again.
            isTestRunning = false;

            setRecipeSignalParams(RecipeCaptureUtil.getInstance(context).getRecipeSignalParamHolder());

            Logger.logDebug(TAG, "sync passive testdata is: " + testHistory.toString());

            // This is the only call that passes the reason under which stopTestExecution saves
            // testHistory.
            stopTestExecution("Test Completed", null);

        } catch (Exception ex) {
            Logger.logError(TAG, "manageUrl3PostExecute: Exception" + ex.getMessage());
            stopTestExecution("Exception in manageUrl3PostExecute", null);
        } catch (Error ex) {
            Logger.logError(TAG, "manageUrl3PostExecute: Error" + ex.getMessage());
            stopTestExecution("Error in manageUrl3PostExecute", null);
        }
    }

    /**
     * Weights four scores of 0 to 7: browse 15%, download 50%, upload 20%, latency 15%. The
     * weighted sum is divided by 7 and scaled to 0–100. Example: browse times 1.5, 3 and a missing
     * one counted as 12 average 5.5, score 5, giving 0.75. DL 10 scores 7, giving 3.5. UL 2 scores
     * 6, giving 1.2. Minimum latency 35 scores 6, giving 0.9. The sum 6.35 divided by 7 and
     * multiplied by 100 is 90.7, which earns 5 stars.
     */
    public void calculateAndSetNHI() {

        try {

            Double averageBrowseTimeNHI = 0.0;

            Double url1BrowseTime, url2BrowseTime, url3BrowseTime, averageBrowseTime;

            // A missing browse time counts as 12, which scores 0 by itself. When all three are
            // missing the average is 12 and the browse share is 0.
            url1BrowseTime = testHistory.getUrl1BrowseTime() != null ? testHistory.getUrl1BrowseTime() : 12;
            url2BrowseTime = testHistory.getUrl2BrowseTime() != null ? testHistory.getUrl2BrowseTime() : 12;
            url3BrowseTime = testHistory.getUrl3BrowseTime() != null ? testHistory.getUrl3BrowseTime() : 12;

            // Since missing times became 12, this is false only when all three stored browse times
            // are exactly 0.
            if (url1BrowseTime != 0 || url2BrowseTime != 0 || url3BrowseTime != 0) {

                averageBrowseTime = (url1BrowseTime + url2BrowseTime + url3BrowseTime) / 3;

                try {
                    averageBrowseTimeNHI = calculateNHIforBrowse(averageBrowseTime) * 0.15;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Double avgDlRateNHI = 0.0;

            if (testHistory.getAvgDlRate() != null) {
                avgDlRateNHI = calculateNHIforDownload(testHistory.getAvgDlRate()) * 0.50;
            }

            Double avgUlRateNHI = 0.0;


            if (testHistory.getAvgUlRate() != null) {
                avgUlRateNHI = calculateNHIforUpload(testHistory.getAvgUlRate()) * 0.20;
            }

            Double avgLatencyNHI = 0.0;


            if (testHistory.getMinLatency() != null) {
                avgLatencyNHI = calculateNHIforLatency(testHistory.getMinLatency()) * 0.15;
            }

            Double NetworkHealthIndex = 0.0;

            // When all four shares are 0, the index stays 0.0, which falls in the lowest band and
            // gives 1 star.
            if (averageBrowseTimeNHI != 0.0 || avgDlRateNHI != 0.0 || avgUlRateNHI != 0.0 || avgLatencyNHI != 0.0) {

                Log.d("NHI", "averageBrowseTimeNHI : " + averageBrowseTimeNHI);
                Log.d("NHI", "avgDlRateNHI : " + avgDlRateNHI);
                Log.d("NHI", "avgUlRateNHI : " + avgUlRateNHI);
                Log.d("NHI", "avgLatencyNHI : " + avgLatencyNHI);

                try {
                    // The weights add up to 1 and each score is at most 7, so dividing by 7 keeps
                    // the index between 0 and 1 before scaling to a percentage.
                    NetworkHealthIndex = (averageBrowseTimeNHI + avgDlRateNHI + avgUlRateNHI + avgLatencyNHI) / 7;
                    NetworkHealthIndex = NetworkHealthIndex * 100;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Log.d("NHI", "NetworkHealthIndex : " + NetworkHealthIndex);

            if (NetworkHealthIndex != null) {

                // Bands: below 20 earns 1 star, 20 to under 40 earns 2, 40 to under 60 earns 3, 60
                // to under 75 earns 4, and 75 to 100 earns 5. The index cannot exceed 100, so
                // every value gets a rating.
                if (NetworkHealthIndex < 20) {
                    testHistory.setStarRating(1);
                } else if (NetworkHealthIndex >= 20 && NetworkHealthIndex < 40) {
                    testHistory.setStarRating(2);
                } else if (NetworkHealthIndex >= 40 && NetworkHealthIndex < 60) {
                    testHistory.setStarRating(3);
                } else if (NetworkHealthIndex >= 60 && NetworkHealthIndex < 75) {
                    testHistory.setStarRating(4);
                } else if (NetworkHealthIndex >= 75 && NetworkHealthIndex <= 100) {
                    testHistory.setStarRating(5);
                }
            }
        } catch (Exception ex) {
            Logger.logError(TAG, "calculateAndSetNHI: Exception" + ex.getMessage());
        } catch (Error ex) {
            Logger.logError(TAG, "calculateAndSetNHI: Error" + ex.getMessage());
        }
    }

    /**
     * Maps the download average to a score: above 8 scores 7, above 4 scores 6, above 2 scores 5,
     * above 0.512 scores 3, and anything else scores 0. An average of 3.0 scores 5. A null
     * argument throws on unboxing, is caught, and scores 0.
     */
    public int calculateNHIforDownload(Double avgDlRate) {

        try {
            if (avgDlRate > 8.0) {
                return 7;
            } else if (avgDlRate <= 8.0 && avgDlRate > 4.0) {
                return 6;
            } else if (avgDlRate <= 4.0 && avgDlRate > 2.0) {
                return 5;
            } else if (avgDlRate <= 2.0 && avgDlRate > 0.512) {
                return 3;
            } else if (avgDlRate <= 0.512) {
                return 0;
            }
        } catch (Exception ex) {
            Logger.logError(TAG, "calculateNHIforDownload: Exception" + ex.getMessage());
        } catch (Error ex) {
            Logger.logError(TAG, "calculateNHIforDownload: Error" + ex.getMessage());
        }
        return 0;
    }


    /**
     * Maps the upload average to a score: above 3 scores 7, above 1.5 scores 6, above 0.768 scores
     * 5, above 0.256 scores 3, and anything else scores 0. An average of 1.0 scores 5.
     */
    public int calculateNHIforUpload(Double avgUlRate) {

        try {
            if (avgUlRate > 3.0) {
                return 7;
            } else if (avgUlRate <= 3.0 && avgUlRate > 1.5) {
                return 6;
            } else if (avgUlRate <= 1.5 && avgUlRate > 0.768) {
                return 5;
            } else if (avgUlRate <= 0.768 && avgUlRate > 0.256) {
                return 3;
            } else if (avgUlRate <= 0.256) {
                return 0;
            }
        } catch (Exception ex) {
            Logger.logError(TAG, "calculateNHIforUpload: Exception" + ex.getMessage());
        } catch (Error ex) {
            Logger.logError(TAG, "calculateNHIforUpload: Error" + ex.getMessage());
        }
        return 0;
    }

    /**
     * Scores a latency value, lower being better: under 30 scores 7, under 40 scores 6, under 50
     * scores 5, under 80 scores 3, and 80 or more scores 0. calculateAndSetNHI passes the minimum
     * latency. A value of 45 scores 5.
     */
    public int calculateNHIforLatency(Double avgLatency) {

        try {
            if (avgLatency < 30) {
                return 7;
            } else if (avgLatency >= 30 && avgLatency < 40) {
                return 6;
            } else if (avgLatency >= 40 && avgLatency < 50) {
                return 5;
            } else if (avgLatency >= 50 && avgLatency < 80) {
                return 3;
            } else if (avgLatency >= 80) {
                return 0;
            }
        } catch (Exception ex) {
            Logger.logError(TAG, "calculateNHIforLatency: Exception" + ex.getMessage());
        } catch (Error ex) {
            Logger.logError(TAG, "calculateNHIforLatency: Error" + ex.getMessage());
        }
        return 0;
    }

    /**
     * Scores the average browse time in the same units as maxBrowseTime/1000: under 2 scores 7,
     * under 4 scores 6, under 6 scores 5, under 12 scores 3, and 12 or more scores 0. This is why
     * a missing URL counted as 12 contributes nothing.
     */
    public int calculateNHIforBrowse(Double averageBrowseTime) {

        try {
            if (averageBrowseTime < 2) {
                return 7;
            } else if (averageBrowseTime >= 2 && averageBrowseTime < 4) {
                return 6;
            } else if (averageBrowseTime >= 4 && averageBrowseTime < 6) {
                return 5;
            } else if (averageBrowseTime >= 6 && averageBrowseTime < 12) {
                return 3;
            } else if (averageBrowseTime >= 12) {
                return 0;
            }
        } catch (Exception ex) {
            Logger.logError(TAG, "calculateNHIforBrowse: Exception" + ex.getMessage());
        } catch (Error ex) {
            Logger.logError(TAG, "calculateNHIforBrowse: Error" + ex.getMessage());
        }
        return 0;
    }


    /**
     * Copies the signal statistics that fit the current networkCategory: SINR, RSRP, RSRQ and RSSI
     * for LTE; RSCP, Ec/No and Ec/Io for 3G; RxLevel and RxQuality for 2G; SNR and RSSI for WiFi.
     * Any other category, or a null holder, leaves testHistory unchanged.
     */
    public final void setRecipeSignalParams(RecipeSignalParamHolder recipeSignalParamHolder) {

        /* Based on network Type, set Signal Parameters*/
        if (recipeSignalParamHolder != null) {

            // networkCategory was refreshed by the calculateNetworkParameter call that ran before
            // finishTest in the full test. In the quick test it still holds the value from the
            // start of the run.
            if ("LTE".equalsIgnoreCase(networkCategory)) {
                testHistory.setAvgSinr(recipeSignalParamHolder.getAvgSinr());
                testHistory.setMinSinr(recipeSignalParamHolder.getMinSinr());
                testHistory.setMaxSinr(recipeSignalParamHolder.getMaxSinr());

                testHistory.setAvgRsrp(recipeSignalParamHolder.getAvgRsrp());
                testHistory.setMinRsrp(recipeSignalParamHolder.getMinRsrp());
                testHistory.setMaxRsrp(recipeSignalParamHolder.getMaxRsrp());

                testHistory.setAvgRsrq(recipeSignalParamHolder.getAvgRsrq());
                testHistory.setMinRsrq(recipeSignalParamHolder.getMinRsrq());
                testHistory.setMaxRsrq(recipeSignalParamHolder.getMaxRsrq());

                testHistory.setAvgRssi(recipeSignalParamHolder.getAvgRssi());
                testHistory.setMinRssi(recipeSignalParamHolder.getMinRssi());
                testHistory.setMaxRssi(recipeSignalParamHolder.getMaxRssi());
            } else if ("3G".equalsIgnoreCase(networkCategory)) {
                testHistory.setMinRscp(recipeSignalParamHolder.getMinRscp());
                testHistory.setMaxRscp(recipeSignalParamHolder.getMaxRscp());
                testHistory.setAvgRscp(recipeSignalParamHolder.getAvgRscp());

                testHistory.setMinEcNo(recipeSignalParamHolder.getMinEcNo());
                testHistory.setMaxEcNo(recipeSignalParamHolder.getMaxEcNo());
                testHistory.setAvgEcNo(recipeSignalParamHolder.getAvgEcNo());

                testHistory.setMinEcIo(recipeSignalParamHolder.getMinEcIo());
                testHistory.setMaxEcIo(recipeSignalParamHolder.getMaxEcIo());
                testHistory.setAvgEcIo(recipeSignalParamHolder.getAvgEcIo());
            } else if ("2G".equalsIgnoreCase(networkCategory)) {
                testHistory.setMinRxLevel(recipeSignalParamHolder.getMinRxLevel());
                testHistory.setMaxRxLevel(recipeSignalParamHolder.getMaxRxLevel());
                testHistory.setAvgRxLevel(recipeSignalParamHolder.getAvgRxLevel());

                testHistory.setMinRxquality(recipeSignalParamHolder.getMinRxQuality());
                testHistory.setMaxRxquality(recipeSignalParamHolder.getMaxRxQuality());
                testHistory.setAvgRxquality(recipeSignalParamHolder.getAvgRxQuality());
            } else if ("WiFi".equalsIgnoreCase(networkCategory)) {
                testHistory.setAvgSnr(recipeSignalParamHolder.getAvgSnr());
                testHistory.setMinSnr(recipeSignalParamHolder.getMinSnr());
                testHistory.setMaxSnr(recipeSignalParamHolder.getMaxSnr());

                testHistory.setWifiAvgRssi(recipeSignalParamHolder.getAvgWifiRssi());
                testHistory.setWifiMinRssi(recipeSignalParamHolder.getMinWifiRssi());
                testHistory.setWifiMaxRssi(recipeSignalParamHolder.getMaxWifiRssi());
            }
        }
    }

    /**
     * Refreshes networkCategory through setNetworkType, then resolves cell parameters on non-WiFi
     * networks. It stores operatorName and MCC/MNC, sets the network-change baseline if none
     * exists, and caches the PCI. On WiFi none of these fields change, so operatorName keeps its
     * earlier value.
     */
    @SuppressLint("NewApi")
    public final void calculateNetworkParameter() {

        Logger.logDebug(TAG, "calculateNetworkParameter()");
        try {
            String networkType = NetworkUtils.getInstance(context).getGlobalNetworkType();
            String connectionType = NetworkUtils.getInstance(context).getConnectivityType();
            // Called first so that isWifi() and the other category checks see the current type
            // before anything else reads it.
            setNetworkType();

            if (networkType != null && !networkType.equalsIgnoreCase("WiFi")) {

                Boolean isDualSim = NetworkParamResolver.getInstance(context).hasMultipleSims();

                NetworkParamHolder networkHolder = NetworkParamResolver.getInstance(context).resolveNetworkParams(networkType, isDualSim);

                operatorName = networkHolder.getOperatorName();

                Log.d(TAG, "calculateNetworkParameter() : " + networkHolder.getMnc() + " : " + networkHolder.getMcc());

                testHistory.setMnc(networkHolder.getMnc());
                testHistory.setMcc(networkHolder.getMcc());

                // The baseline is set only while empty, so a later call in the same run does not
                // overwrite it, and checkNetworkChange can still detect a switch.
                if (lastNetworkName == null) {
                    lastNetworkName = operatorName;
                }

                // A PCI equal to Integer.MAX_VALUE is not cached, and cellSignal keeps its
                // previous value.
                if (networkHolder.getPci() != null && Integer.MAX_VALUE != networkHolder.getPci()) {
                    cellSignal = networkHolder.getPci();
                }
            }
        } catch (Exception ex) {
            Logger.logError(TAG, "calculateNetworkParameter: Exception" + ex.getMessage());
        } catch (Error ex) {
            Logger.logError(TAG, "calculateNetworkParameter: Error" + ex.getMessage());
        }
    }

    /**
     * Sets networkGeneration to the constant "LTE" before the lookup, so it is set even when
     * reading the category fails. networkCategory is overwritten with whatever
     * getGlobalNetworkType returns, including null.
     */
    public final void setNetworkType() {

        networkGeneration = "LTE";

        try {
            networkCategory = NetworkUtils.getInstance(context).getGlobalNetworkType();
        } catch (Exception ex) {
            Logger.logError(TAG, "setNetworkType: Exception" + ex.getMessage());
        } catch (Error ex) {
            Logger.logError(TAG, "setNetworkType: Error" + ex.getMessage());
        }
    }


}
