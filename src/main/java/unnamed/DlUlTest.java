/*
 * Runs one recipe download or upload throughput test and records its results in a TestHistory.
 * startTest stores the script settings and calls startPassiveTest. That resets the shared state,
 * creates a fresh history and Timer, reads the network parameters and location, starts a periodic
 * timer and launches FtpConnectionTestTask. Once HttpThreadPool reports connected, a timed
 * transfer runs on its own executor, and FtpDownloadTask or FtpUploadTask waits for it to end or
 * for the script duration to pass. Meanwhile the timer samples throughput through RxTxReader into
 * static sample lists. The task then reduces those samples to min, max and average, and
 * stopTestExecution stores the history and either retries or reports to the ExecutionCallback.
 */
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
import android.os.BatteryManager;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.welvador.aftm.bean.DataHolder;
import com.welvador.aftm.bean.NeighbourCellHolder;
import com.welvador.aftm.bean.NeighbourCellList;
import com.welvador.aftm.bean.TestHistory;
import com.welvador.aftm.holders.TransferRateHolder;
import com.welvador.aftm.recipes.beans.DlUlResultHolder;
import com.welvador.aftm.recipes.beans.RecipeSignalParamHolder;
import com.welvador.aftm.recipes.beans.RecipeWorkOrderHolder;
import com.welvador.aftm.recipes.beans.Script;
import com.welvador.aftm.recipes.utils.HttpThreadPool;
import com.welvador.aftm.recipes.utils.RecipeCaptureUtil;
import com.welvador.aftm.recipes.utils.RecipeUtils;
import com.welvador.aftm.recipes.utils.WebTestCaptureUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Inner tasks and runnables reach this instance through the static helpers that take a DlUlTest
 * argument, passing DlUlTest.this. Several fields are static, so every instance shares the running
 * flags, sample lists, speed maps and network category. getInstance keeps one instance until
 * releaseInstance clears it.
 */
public class DlUlTest {
    /**
     * setNetworkType refreshes networkCategory once per attempt. Its value, compared without case
     * against "WiFi", "LTE", "3G" or "2G", picks the timer period, the signal fields copied into
     * history and whether neighbour cells are read. This class only ever assigns "LTE" to
     * defaultNetworkType.
     */
    public static String defaultNetworkType,networkCategory;
    /**
     * isTestRunning gates every timer tick. initializeTest sets it, and resetParameters,
     * cancelAsyncTasks, checkNetwork and handleConnectionFailure clear it. isDownloadRunning and
     * isUploadRunning are set just before a transfer starts and cleared when it returns or the
     * wait task gives up. They choose which direction captureNetworkThroughput samples.
     */
    public static boolean isTestRunning = false,isDownloadRunning = false,isUploadRunning = false;
    /**
     * The object that getInstance returns. It is set to null on the ending paths of
     * stopTestExecution and continueOrEnd, so the next getInstance builds a new object with the
     * caller's context.
     */
    public static DlUlTest instance;
    public static String logTag = "DlUlTest";
    public FtpDownloadTask downloadTask;
    public FtpUploadTask uploadTask;
    public Location location;
    /**
     * Wall-clock start of the current attempt, stamped once in
     * FtpConnectionTestTask.onPostExecute. Both wait loops end when the time since this value
     * exceeds durationMillis.
     */
    public long startedOn;
    public List<DlUlResultHolder> results;
    public TestHistory history;
    /**
     * Created in initializeTest. stopNetworkParamTimer replaces it with a new Timer after
     * cancelling it, because a cancelled java.util.Timer throws IllegalStateException on any later
     * schedule call.
     */
    public Timer timer = null;
    public Context context;
    public Script script;
    public ExecutionCallback listener;
    /**
     * Used only by stopTestExecution. A non-zero startTime together with these deadline checks
     * decides between ending the script and calling continueOrEnd.
     */
    public Long startTime,deadline;
    /**
     * The current attempt number, compared against testDuration. startTest runs the test only when
     * attempt <= testDuration, and continueOrEnd increments it before each retry.
     */
    public int attempt;
    public String networkOperatorName;
    public String currentNetworkName;
    public WifiManager wifiManager;
    /**
     * Operator name recorded by calculateNetworkParameter only while this field is null.
     * checkNetworkChange compares each tick's name against it and sets it back to null after a
     * mismatch, so the next attempt records the new name.
     */
    public String previousNetwork = null;
    public boolean simAvailable;
    public SharedPreferences settings;
    
    public String testType;
    /**
     * Holds script.getCount(), not a time span. It serves as the attempt limit in startTest,
     * continueOrEnd and stopTestExecution.
     */
    public long testDuration;
    public RecipeWorkOrderHolder workOrder;
    public String testName;
    public static int dlConfigValue, ulConfigValue;
    /**
     * Script duration in milliseconds. For example, getDuration() of 15 gives 15000, the bound of
     * the wait loops in both transfer tasks.
     */
    public Long durationMillis;
    
    /**
     * downloadIndex and uploadIndex count timer ticks that returned a sample and drive the warm-up
     * check. The map indices count entries written to the speed maps, up to maxSamples.
     * networkFailureCount counts disconnected ticks for checkNetwork.
     */
    public int downloadIndex = 0,uploadIndex = 0,downloadMapIndex = 0,uploadMapIndex = 0,networkFailureCount = 0;
    // passive test parameters
    public double downloadRate, uploadRate;
    /**
     * Per-tick rates with values above 100 stored as 100. They are cleared together with samples
     * when a speed map fills, and again in resetParameters.
     */
    public List<Double> rates = new ArrayList<Double>();

    public long dlTimestamp =0l, ulTimestamp = 0l, dlSecondTimestamp = 0,ulSecondTimestamp = 0;
    /**
     * Limit on entries per speed map. Once downloadMapIndex or uploadMapIndex reaches it,
     * captureNetworkThroughput stops adding samples for that direction.
     */
    public int maxSamples = 16;
    public boolean uploadStable = false,downloadStable = false;
    public List<Double> samples = new ArrayList<Double>();
    /**
     * Uncapped DataHolder copies of each download sample taken after warm-up. getTopAverage sorts
     * them in place, getPassiveDownloadRate measures a copy, and FtpDownloadTask.onPostExecute
     * clears them after measuring.
     */
    @SuppressLint("SimpleDateFormat")
    public static List<DataHolder> downloadSamples = new ArrayList<>();
    /**
     * Upload counterpart of downloadSamples, filled by the upload branch of
     * captureNetworkThroughput and cleared in FtpUploadTask.onPostExecute.
     */
    @SuppressLint("SimpleDateFormat")
    public static List<DataHolder> uploadSamples = new ArrayList<>();
    /**
     * Ordered maps from map index to the running top average at each recorded tick. Both are
     * cleared in each task's onPreExecute and filled by updateDownloadMap and updateUploadMap.
     */
    public static HashMap<Integer, Double> uploadSpeedMap = new LinkedHashMap<>();
    public static HashMap<Integer, Double> downloadSpeedMap = new LinkedHashMap<>();
    /**
     * Running averages from getTopAverage over the current sample list. Each is set to 0 once its
     * map is full, and again on reset.
     */
    public static double downloadCurrentAvg = 0, uploadCurrentAvg = 0;
    public static NeighbourCellList neighbourCellList = null;
    /**
     * Neighbour cells for the current attempt. While this is null, captureNeighbourCellInfo tries
     * again on each tick. resetParameters sets it back to null, so each attempt reads the cells
     * again.
     */
    public ArrayList<NeighbourCellHolder> neighbourCells = null;
    /**
     * Timer periods in milliseconds for WiFi and mobile. Both are 500, so a test ticks twice a
     * second on either network.
     */
    public static int wifiTimerPeriod= 500, mobileTimerPeriod = 500;
    public static double pendingRate = 0;
    /**
     * Set to the current time on the first tick and after each recorded average, and set back to
     * null when a map fills.
     */
    public Long lastSampleTime = null;
    public TelephonyManager telephonyManager = null;
    /**
     * The hasRate flags mark that at least one sample was recorded. A ThresholdReached flag is set
     * when the running average reaches script.getFileSize()/1000. cancelAsyncTasks clears all
     * four.
     */
    public static boolean hasDownloadRate = false, hasUploadRate = false, downloadThresholdReached=false, uploadThresholdReached
            = false;
    /**
     * Despite its name, calculateNetworkParameter stores the PCI here unless it equals
     * Integer.MAX_VALUE. captureNeighbourCellInfo passes it to the LTE neighbour lookup.
     */
    public Integer signalLevel = null;
    /**
     * Keeps startedOn from being stamped more than once per attempt. stopTestExecution and
     * continueOrEnd set it back to false.
     */
    public boolean testStarted=false;

    public DlUlTest(Context context) {
        this.context = context;
    }

    /**
     * Lazy creation. The context from the first call is kept for the object's lifetime, and later
     * calls ignore their context until releaseInstance runs.
     */
    public static DlUlTest getInstance(Context context) {
        if (instance == null) {
            instance = new DlUlTest(context);
        }
        return instance;
    }

    /**
     * Clears only the static reference. This object and anything it has scheduled keep running
     * until stopped.
     */
    public void releaseInstance() {
        instance = null;
	}
    public HttpThreadPool threadPool = null;
    /**
     * Called just before each transfer is triggered, so RxTxReader's readings, which the timer
     * samples, begin again at the start of that transfer.
     */
    public static void initializeRxTxReadingParams()
    {
        try {
            RxTxReader.getInstance().resetReadings();
        }
        catch (Exception error)
        {
            Logger.logError(logTag, "initializeRxTxReadingParams: Exception"+error.getMessage());
        }
        catch (Error error)
        {
            Logger.logError(logTag, "initializeRxTxReadingParams: Error"+error.getMessage());
        }
    }
    /**
     * Run by startFtpConnection on a one-thread executor. checkConnection runs there while
     * FtpConnectionTestTask.doInBackground polls isConnected on the stored pool.
     */
    public Runnable ftpConnectionRunnable=new Runnable() {
        @Override
        public void run() {
            Logger.logDebug(getLogTag(),"ftpConnectionRunnable thread is started");
            try {
                HttpThreadPool.init(getContext(DlUlTest.this)).checkConnection();
            }
            catch (Exception e)
            {
                Logger.logError(getLogTag(),"ftpConnectionRunnable() : Exception"+e.getMessage());
            }
            catch (Error msg)
            {
                Logger.logError(getLogTag(),"ftpConnectionRunnable() : Error"+msg.getMessage());
            }
        }
    };
    /**
     * Although a Thread subclass, this is only handed to an executor in startDownloadTest, which
     * calls run on the executor's thread. The size sent is getFileSize() times 1024, for example
     * 500 to 512000. A null file size sends 0.
     */
    public Runnable downloadRunnable=new Thread(){
        @Override
        public void run() {
            long fileSize = 0;
            if (getScript(DlUlTest.this).getFileSize() != null)
                fileSize = getScript(DlUlTest.this).getFileSize() * 1024;

            Logger.logDebug(getLogTag(), " filesize " + fileSize + " duration " + getDuration(DlUlTest.this));

            try {
                // isDownloadRunning is cleared only when timedDownload returns normally. On an
                // exception the flag stays set, and FtpDownloadTask waits until the duration
                // passes.
                HttpThreadPool.init(getContext(DlUlTest.this)).timedDownload(fileSize, 60000l);
                isDownloadRunning = false;
                Logger.logDebug(getLogTag(), "download timeStamp :" + System.currentTimeMillis());

            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    /**
     * Upload counterpart of downloadRunnable with the same size rule, for example getFileSize()
     * 200 sends 204800. It clears isUploadRunning only after timedUpload returns normally.
     */
    public Runnable uploadRunnable=new Thread() {
        @Override
        public void run() {
            long fileSize = 0;
            if (getScript(DlUlTest.this).getFileSize() != null)
                fileSize = getScript(DlUlTest.this).getFileSize() * 1024;

            Logger.logDebug(getLogTag(), " filesize :" + fileSize + " duration :" + getDuration(DlUlTest.this));

            try {
                HttpThreadPool.init(getContext(DlUlTest.this)).timedUpload(fileSize, 60000l);
                Logger.logDebug(getLogTag(), "uplod timeStamp :" + System.currentTimeMillis());
                isUploadRunning = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    } ;

    /**
     * Entry point for one run of the script. It copies the arguments into fields, derives testType
     * and durationMillis, and loads the SIM and DL/UL configuration values and the "Settings"
     * preferences that setBatteryParameters reads later.
     */
    public void startTest(final Script script, final ExecutionCallback listener,
                          Long startTime,Long deadline,int attempt ,RecipeWorkOrderHolder workOrder,String testName) {
        this.script = script;
        this.listener = listener;
        this.startTime=startTime;
        this.deadline=deadline;
        this.attempt = attempt;
        this.testDuration = script.getCount();

        // Only a script name equal to "DL" without case selects download. Any other name, such as
        // "ul" or "Ping", selects upload.
        if (script.getName().equalsIgnoreCase("DL"))
            testType = "DL Test - Recipe";
        else
            testType = "UL Test - Recipe";

        durationMillis=script.getDuration()*1000L;

        // The results list is new for each startTest and is never written in this class.
        results = new ArrayList<DlUlResultHolder>();

        this.workOrder = workOrder;
        this.testName = testName;
        simAvailable = NetworkParamResolver.getInstance(context).hasMultipleSims();
        dlConfigValue = TestConfig.getInstance(context).getDlConfigValue();
        ulConfigValue = TestConfig.getInstance(context).getUlConfigValue();
        settings = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        try
        {
            wifiManager= (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        }
        catch (Exception error)
        {
            Logger.logError(logTag, "DlUlTest: Exception"+error.getMessage());
        }
        catch (Error error)
        {
            Logger.logError(logTag, "DlUlTest: Error"+error.getMessage());
        }

        // Example: with getCount() 3, attempt 3 starts a test, while attempt 4 reports
        // onScriptCompleted(script, null, false) at once without touching shared state.
        if(this.attempt <= testDuration)
            startPassiveTest();
        else
            listener.onScriptCompleted(script, null, false);
    }
    /**
     * Static accessors that the inner classes and runnables call with DlUlTest.this.
     */
    public static Context getContext(DlUlTest dlUlTest){return dlUlTest.context;}
    public static Script getScript(DlUlTest dlUlTest){return dlUlTest.script;}
    public static List getDownloadSamples(){return downloadSamples;}
    public static List getUploadSamples(){return uploadSamples;}
    public static String getTestType(DlUlTest dlUlTest){return dlUlTest.testType;}
    public static HashMap getUploadSpeedMap() {
        return uploadSpeedMap;
    }
    public static HashMap getDownloadSpeedMap() {
        return downloadSpeedMap;
    }
    /**
     * Sums the rate of records in [fromIndex, toIndex). On WiFi it skips records whose rate is 0.1
     * or less, and it always divides by the full range length. On mobile, rates 2, 4 and 6 average
     * to 4. On WiFi, rates 0.05, 4 and 6 give 10/3 ≈ 3.33. If an exception occurs, the partial sum
     * is returned.
     */
    public static Double calculateAverageThroughput(List<DataHolder> records, int fromIndex, int toIndex)
    {
        double avgRate=0;
        Double totalPing=0.0;
        Double totalBytes=0.0;
        Double totalSpeed=0.0;
        try {
            for (int i = fromIndex; i < toIndex; i++) {
                DataHolder holder = records.get(i);
                if ((holder.getRate() > 0.1) || (!isWifi())) {
                    totalPing += holder.getDuration();
                    totalBytes += holder.getBytes();
                    totalSpeed += holder.getRate();
                }
            }
            // measureTestValues calls this only with fromIndex 3 and toIndex above 3, so the
            // divisor is at least 1.
            avgRate = totalSpeed / (toIndex - fromIndex);
        }
        catch (Exception error)
        {
            Logger.logError(logTag,"calculateFtpAvgThroughput : Exception"+error.getMessage());
            avgRate = totalSpeed;
        }
        catch (Error msg)
        {
            Logger.logError(logTag,"calculateFtpAvgThroughput : Error"+msg.getMessage());
            avgRate = totalSpeed;
        }
        return avgRate;
    }
    /**
     * Appends the current download average under the next index. Once 16 entries exist
     * (maxSamples), calls do nothing.
     */
    public void updateDownloadMap()
    {
        try {
            if (downloadMapIndex < maxSamples) {
                downloadSpeedMap.put(downloadMapIndex, downloadCurrentAvg);
                downloadMapIndex++;
            }
        }
        catch (Exception error)
        {
            Logger.logError(logTag,"updateDownloadMap: Exception"+error.getMessage());
        }
        catch (Error error)
        {
            Logger.logError(logTag,"updateDownloadMap: Error"+error.getMessage());
        }
    }
    /**
     * Upload counterpart of updateDownloadMap, bounded by maxSamples in the same way.
     */
    public void updateUploadMap()
    {
        try {
            if (uploadMapIndex < maxSamples) {
                uploadSpeedMap.put(uploadMapIndex, uploadCurrentAvg);
                uploadMapIndex++;
            }
        }
        catch (Exception error)
        {
         Logger.logError(logTag,"updateUploadMap: Exception"+error.getMessage());
        }
        catch (Error error)
        {
            Logger.logError(logTag,"updateUploadMap: Error"+error.getMessage());
        }
    }
    /**
     * First stage of every attempt. On a background thread it selects the server and waits for a
     * connection, then on the main thread starts the chosen transfer or ends the attempt.
     */
    public class FtpConnectionTestTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... params) {
            Logger.logDebug(getLogTag(),"FtpConnectionTestTask doInBackground()");
            try {
                // The pool is stored so the wait loop below can poll it through getThreadPool.
                setThreadPool(DlUlTest.this, HttpThreadPool.init(getContext(DlUlTest.this)));
                // The nearest server is looked up again when it was never looked up, or when the
                // default server is still marked as in use.
                if(!RecipePreferences.getInstance(getContext(DlUlTest.this)).getIsNearestServerCalled()  || RecipePreferences.getInstance(getContext(DlUlTest.this)).getIsDefaultServer())
                    RecipeUtils.getInstance(getContext(DlUlTest.this)).findNearestServer();
                // A one-second pause, then checkConnection starts on a separate executor. The loop
                // below watches for its result.
                triggerSleep(DlUlTest.this);
                triggerStartFtpConnection(DlUlTest.this);
                long ftpTimeout =TestConfig.getInstance(getContext(DlUlTest.this)).getFtpTimeout();
                long start=System.currentTimeMillis();
                Logger.logDebug(getLogTag(),"FtpConnectionTestTask HttpThreadPool instance="+getThreadPool(DlUlTest.this));
                // waits while the pool is missing, or until it connects or the timeout passes
                while(getThreadPool(DlUlTest.this)==null
                        || !getThreadPool(DlUlTest.this).isConnected() && System.currentTimeMillis()-start<=ftpTimeout)
                {
                    Logger.logDebug(getLogTag(),"FtpConnectionTestTask running!");
                }
            }
            catch (Exception e)
            {
                Logger.logError(getLogTag(),"FtpConnectionTestTask : Exception"+e.getMessage());
            }
            catch (Error e)
            {
                Logger.logError(getLogTag(),"FtpConnectionTestTask : Error"+e.getMessage());
            }
            return null;
        }
        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            Logger.logDebug(getLogTag(),"FtpConnectionTestTask onPostExecute()");
            try {
                if(HttpThreadPool.init(getContext(DlUlTest.this)).isConnected()) {
                    if((NetworkUtils.getInstance(getContext(DlUlTest.this)).isNetworkConnected() && isTestRunning)) {
                        // startedOn is stamped only while testStarted is false. testStarted goes
                        // back to false on the ending paths of stopTestExecution and
                        // continueOrEnd, and before a retry started by continueOrEnd, so each
                        // attempt gets its own startedOn.
                        if(!isTestStarted(DlUlTest.this)){
                            setTestStarted(DlUlTest.this, true);
                            setStartedOn(DlUlTest.this, System.currentTimeMillis());
                        }
                        // The running flag must be set before triggerDoDownload. FtpDownloadTask's
                        // wait loop exits at once if it finds the flag false, which would cut the
                        // measurement window short.
                        if ("DL Test - Recipe".equalsIgnoreCase(getTestType(DlUlTest.this))) {
                            Logger.logDebug(getLogTag(),"Do Download called");
                            Logger.logDebug(getLogTag(),"context: "+getContext(DlUlTest.this));
                            initializeRxTxReadingParams();
                            isDownloadRunning = true;
                            triggerStartDownload(DlUlTest.this);
                            triggerDoDownload(DlUlTest.this);
                        } else if ("UL Test - Recipe".equalsIgnoreCase(getTestType(DlUlTest.this))) {
                            initializeRxTxReadingParams();
                            isUploadRunning = true;
                            // triggerStartUpload starts the transfer on its own executor and
                            // returns at once, so doUpload's wait task runs alongside it.
                            triggerStartUpload(DlUlTest.this);
                            triggerDoUpload(DlUlTest.this);
                        }
                        else {
                            Logger.logDebug(getLogTag()," FtpConnectionTestTask TestType-->"+getTestType(DlUlTest.this));
                            stopTestExecution("Test is stopped due to network problem",null);
                        }
                    }
                    else
                    {
                        Logger.logDebug(getLogTag()," FtpConnectionTestTask TestType-->"+getTestType(DlUlTest.this));
                        stopTestExecution("Test is stopped due to network problem",null);
                    }
                }
                else {
                    triggerHandleConnectionFailure(DlUlTest.this);
                }
                // The pool instance is cleared on every path that gets here, including after a
                // connection failure.
                HttpThreadPool.clearInstance();
            }
            catch (Exception error)
            {
                Logger.logError(getLogTag(),"FtpConnectionTestTask onPost: Exception"+error.getMessage());
            }
            catch (Error exception)
            {
                Logger.logError(getLogTag(),"FtpConnectionTestTask onPost: Error"+exception.getMessage());
            }
        }
    }

    /**
     * Called at the start of every attempt by startPassiveTest. It stops the pool's transfers and
     * sets the static sample lists, flags, indices, averages and failure count back to zero. It
     * leaves hasDownloadRate, the threshold flags, previousNetwork and lastSampleTime as they are.
     */
    public void resetParameters() {
        try {
            isTestRunning = false;
            try {
                HttpThreadPool pool = HttpThreadPool.init(context);
                pool.setUlFlag(false);
                pool.setDlFlag(false);
                pool.stopAll();
            }catch (Exception e){
                e.printStackTrace();
            }

            uploadSamples.clear();
            downloadSamples.clear();
            samples.clear();
            rates.clear();
            isUploadRunning = false;
            isDownloadRunning = false;
            uploadStable = false;
            downloadStable = false;
            uploadIndex = 0;
            downloadIndex = 0;
            uploadMapIndex = 0;
            downloadMapIndex = 0;
            downloadRate = 0;
            uploadRate = 0;
            downloadCurrentAvg = 0;
            uploadCurrentAvg = 0;
            dlTimestamp = dlSecondTimestamp = ulTimestamp = ulSecondTimestamp = 0l;
            networkFailureCount = 0;
            neighbourCells=null;

        }
        catch (Exception error)
        {
            Logger.logError(logTag,"resetParametersOnStopTest: Exception"+error.getMessage());
        }
        catch (Error e)
        {
            Logger.logError(logTag,"resetParametersOnStopTest: Error"+e.getMessage());
        }
    }
    /**
     * Measurement window for a download. onPreExecute clears both speed maps and pendingRate.
     * doInBackground waits for the transfer or the duration, then collects battery, GPS and WiFi
     * details into history. onPostExecute turns the samples into a rate and saves the result.
     */
    public class FtpDownloadTask extends AsyncTask<String, String, String> {
        public TransferRateHolder result;

        @Override
        public String doInBackground(String... params) {
            Logger.logDebug(getLogTag(), "doInBackground() in FtpDownloadTask ");
            try {
                Logger.logDebug(getLogTag(), "currentTime :" + System.currentTimeMillis() + " startedOn :" +getStartedOn(DlUlTest.this)
                        + " isDownloadingRunning " + isDownloadRunning);
                while (isDownloadRunning)
                {
                    // Example: with startedOn at T and durationMillis 10000, the loop ends no
                    // later than T + 10000, even while the transfer is still running.
                    if((System.currentTimeMillis() - getStartedOn(DlUlTest.this)) > getDuration(DlUlTest.this))
                        break;
                }

                // Clearing the flag here stops captureNetworkThroughput from reading further
                // download samples on later ticks.
                isDownloadRunning = false;
                Logger.logDebug(getLogTag(), "currentTime after:" + System.currentTimeMillis());
                finishDownloadTask(DlUlTest.this);

            } catch (Exception error) {
                Logger.logError(getLogTag(), "FtpDownloadTask() doInBackground(): Exception" + error.getMessage());
            } catch (Error e) {
                Logger.logError(getLogTag(), "FtpDownloadTask() doInBackground(): Error" + e.getMessage());
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // The rate must be computed before the clear on the next line.
                // getPassiveDownloadRate measures a copy of downloadSamples, and clearing first
                // would make it return null.
                this.result = fetchDownloadRate(DlUlTest.this);
                getDownloadSamples().clear();

                Logger.logDebug(getLogTag(), "onPostExecute() in FtpDownloadTask. dlHolder " + this.result
                        + " istestrunning " + isTestRunning);
                // Stopping the timer here prevents later ticks from running checkNetwork or
                // throughput capture during the save.
                if (getTimer(DlUlTest.this) != null) {
                    stopNetworkParamTimer();
                }
                // A null result means fewer usable samples or a zero average, as returned by
                // getMeasurements. A null result, or a test no longer running, ends the attempt
                // with the network-problem reason instead of saving.
                if (this.result != null && isTestRunning) {
                    triggerSetValuesInDownloadUpload(DlUlTest.this, this.result, "Download");
                    triggerSaveTestResults(DlUlTest.this);
                }
                else {
                    Logger.logDebug(getLogTag()," FtpDownloadTask TestType-->"+getTestType(DlUlTest.this));
                    stopTestExecution("Test is stopped due to network problem",null);
                }
            } catch (Exception error) {
                Logger.logError(getLogTag(), "FtpDownloadTask() onPostExecute(): Exception" + error.getMessage());
            } catch (Error msg) {
                Logger.logError(getLogTag(), "FtpDownloadTask() onPostExecute(): Error" + msg.getMessage());
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            setPendingRate(0.0);
            try {
                Logger.logDebug(getLogTag(), "onPreExecute() in FtpDownloadTask ");
                if (getUploadSpeedMap() != null)
                    getUploadSpeedMap().clear();
                if (getDownloadSpeedMap() != null)
                    getDownloadSpeedMap().clear();

            } catch (Exception error) {
                Logger.logError(getLogTag(), "FtpDownloadTask() : Exception" + error.getMessage());
            } catch (Error msg) {
                Logger.logError(getLogTag(), "FtpDownloadTask() : Error" + msg.getMessage());
            }
        }
    }
    //Starting upload task
    public class FtpUploadTask extends AsyncTask<String, String, String> {
        public TransferRateHolder result;

        @Override
        public String doInBackground(String... params) {
            Logger.logDebug(getLogTag(), "doInBackground() in FtpUploadTask ");
            try {
                Logger.logDebug(getLogTag(), "currentTime :" + System.currentTimeMillis() + " startedOn :" + getStartedOn(DlUlTest.this)
                        + " isUploadingRunning " + isUploadRunning);

                while (isUploadRunning)
                {
                    if((System.currentTimeMillis() - getStartedOn(DlUlTest.this)) >getDuration(DlUlTest.this))
                        break;
                }

                isUploadRunning = false;
                Logger.logDebug(getLogTag(), "currentTime after :" + System.currentTimeMillis());
                // Despite its name, finishDownloadTask is also used here. It only calls
                // collectWifiInfo, which serves both directions.
                finishDownloadTask(DlUlTest.this);
            } catch (Exception error) {
                Logger.logError(getLogTag(), "FtpDownloadTask() doInBackground(): Exception" + error.getMessage());
            } catch (Error msg) {
                Logger.logError(getLogTag(), "FtpDownloadTask() doInBackground(): Error" + msg.getMessage());
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            Logger.logDebug(getLogTag(), "onPostExecute() in FtpUploadTask ");
            try {
                this.result = fetchUploadRate(DlUlTest.this);
                getUploadSamples().clear();

                Logger.logDebug(getLogTag(), "onPostExecute() in FtpUploadTask. ulHolder " + this.result
                        + " istestrunning " + isTestRunning);
                if (getTimer(DlUlTest.this) != null) {
                    stopNetworkParamTimer();
                }
                // Unlike the download task, this branch does not check isTestRunning. Any non-null
                // upload result is saved.
                if (this.result != null) {
                    triggerSetValuesInDownloadUpload(DlUlTest.this, this.result, "Upload");
                    triggerSaveTestResults(DlUlTest.this);
                }
                else {
                    Logger.logDebug(getLogTag()," FtpUploadTask TestType-->"+getTestType(DlUlTest.this));
                    stopTestExecution("Test is stopped due to network problem",null);
                }
            } catch (Exception error) {
                Logger.logError(getLogTag(), "FtpDownloadTask() onPost(): Exception" + error.getMessage());
            } catch (Error msg) {
                Logger.logError(getLogTag(), "FtpDownloadTask() onPost(): Error" + msg.getMessage());
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            setPendingRate(0.0);
            try {
                Logger.logDebug(getLogTag(), "onPreExecute() in FtpDownloadTask ");
                if (getUploadSpeedMap() != null)
                    getUploadSpeedMap().clear();
                if (getDownloadSpeedMap() != null)
                    getDownloadSpeedMap().clear();
            } catch (Exception error) {
                Logger.logError(getLogTag(), "FtpDownloadTask() : Exception" + error.getMessage());
            } catch (Error msg) {
                Logger.logError(getLogTag(), "FtpDownloadTask() : Error" + msg.getMessage());
            }
        }
    }

    /**
     * Runs on the waiting task's background thread once the measurement window ends.
     */
    public static void finishDownloadTask(DlUlTest dlUlTest){
        dlUlTest.collectWifiInfo();
    }

    public static long getStartedOn(DlUlTest dlUlTest) {
        return dlUlTest.startedOn;
    }

    public static long setStartedOn(DlUlTest dlUlTest, long timestamp) {
        dlUlTest.startedOn = timestamp;
        return timestamp;
    }

    public static Long getDuration(DlUlTest dlUlTest) {
        return dlUlTest.durationMillis;
    }

    public static Timer getTimer(DlUlTest dlUlTest) {
        return dlUlTest.timer;
    }

    /**
     * Delegates to getPassiveDownloadRate. It returns null when no download samples were recorded.
     */
    public static TransferRateHolder fetchDownloadRate(DlUlTest dlUlTest) {
        return dlUlTest.getPassiveDownloadRate();
    }

    public static TransferRateHolder fetchUploadRate(DlUlTest dlUlTest) {
        return dlUlTest.getUploadRate();
    }

    /**
     * Delegates to setValuesInDownloadUpload with "Download" or "Upload" as the type string.
     */
    public static void triggerSetValuesInDownloadUpload(DlUlTest dlUlTest, TransferRateHolder result, String type) {
        dlUlTest.setValuesInDownloadUpload(result, type);
    }

    public static void triggerSaveTestResults(DlUlTest dlUlTest) {
        dlUlTest.saveTestResults();
    }

    /**
     * Fills the history after a transfer result is taken. It ends with stopTestExecution("Test
     * Completed"), whose text the completion branch matches.
     */
    public void saveTestResults() {
        // Runs after setValuesInDownloadUpload has written the rates. The remaining steps fill the
        // server, device, network, IP and signal fields of the same history.
        Logger.logDebug(getLogTag(), "manageUrl3PostExecute()");

        try {
            if (timer != null) {
                stopNetworkParamTimer();
            }

            // networkCategory and networkOperatorName come from calculateNetworkParameter at the
            // start of the attempt, not from the end of the test.
            history.setType(networkCategory);
            history.setActiveTestType(testType);
            history.setNearestServerIP(HttpThreadPool.serverAddress);
            history.setNearestServerCity(HttpThreadPool.serverLocation);
            history.setClientOperatorName(networkOperatorName);

            NetworkUtils.getInstance(context).getIpAddress(true);

            history.setEndedOn(new Date().getTime());
            try {
                Long mobileNo = ConnectivityHelper.getInstance(context).getMobileNo();
                Logger.logDebug(getLogTag(), "Mobile number preference  " + mobileNo);
                // A stored number of 0 leaves the user id unset. A null Long would throw on
                // unboxing here, and the inner catch only logs it.
                if (mobileNo != 0) {
                    Logger.logDebug(getLogTag(), "Mobile number casting  " + mobileNo);
                    Logger.logDebug(getLogTag(), "Mobile number casting  " + mobileNo);
                    history.setUserid(mobileNo);

                }
            }
            catch (Exception e) {
                Logger.logDebug(getLogTag(),"Error in contact number"+e.getMessage());
            }
            // setNetworkInfo also calls setLocationParameters, so location fields are written here
            // as well.
            setHandsetInfo();
            setNetworkInfo();
            history.setIpV4(NetworkUtils.getInstance(context).getIpAddress(true));
            history.setIpV6(NetworkUtils.getInstance(context).getIpAddress(false));
            // attachExternalIp returns the history to use, and every later setter writes to
            // that returned object.
            history = WebTestCaptureUtil.getInstance(context).attachExternalIp(history);

            history.setDeviceInternalIp(NetworkTestHelper.getInstance(context).getSourceIps());
            // The signal summary comes from RecipeCaptureUtil. setSignalParameters writes only the
            // fields that match networkCategory.
            setSignalParameters(RecipeCaptureUtil.getInstance(context).getRecipeSignalParamHolder());

            Logger.logDebug(getLogTag(), "manageUrl3PostExecute() CSV" + history.toString());

            stopTestExecution("Test Completed", null);
        } catch (Exception e) {
            Logger.logError(getLogTag(), "manageUrl3PostExecute: Exception" + e.getMessage());
        } catch (Error error) {
            Logger.logError(getLogTag(), "manageUrl3PostExecute: Error" + error.getMessage());
        }
    }

    /**
     * Copies max, min and average into the download or upload columns, with type matched without
     * case. Any other type string or a null result writes nothing.
     */
    public void setValuesInDownloadUpload(TransferRateHolder result, String type) {

        try {
            if (result != null) {
                if (type.equalsIgnoreCase("Download")) {
                    history.setMaxDlRate(result.getMax());
                    history.setMinDlRate(result.getMin());
                    history.setAvgDlRate(result.getAvg());
                } else if (type.equalsIgnoreCase("Upload")) {
                    history.setMaxUlRate(result.getMax());
                    history.setMinUlRate(result.getMin());
                    history.setAvgUlRate(result.getAvg());
                }
            }
        }
        catch (Exception error)
        {
            Logger.logError(getLogTag(),"setValuesInDownloadUpload: Exception"+error.getMessage());
        }
        catch (Error msg)
        {
            Logger.logError(getLogTag(),"setValuesInDownloadUpload: Error"+msg.getMessage());
        }

    }

    /**
     * Resolves cell identifiers for history. On WiFi it resolves by the WiFi connection's network
     * type. Each field is written only when non-null, so values already set, such as MCC and MNC
     * from calculateNetworkParameter, survive missing data.
     */
    public void setNetworkInfo() {
        try {

            NetworkParamHolder networkParams = null;

            if ("WiFi".equalsIgnoreCase(networkCategory)) {
                String wifiType = ConnectionStatus.getInstance(context).getWifiConnectedNetworkType();
                networkParams = NetworkParamResolver.getInstance(context).resolveNetworkParams(wifiType, NetworkParamResolver.getInstance(context).hasMultipleSims());

            } else {
                networkParams = NetworkParamResolver.getInstance(context).resolveNetworkParams(networkCategory, NetworkParamResolver.getInstance(context).hasMultipleSims());
            }
            if (networkParams != null) {
                Logger.logDebug(getLogTag(), "setNetworkInfo(): " + networkParams.getMnc() + " : " + networkParams.getMcc());
                if (networkParams.getCellId() != null) {
                    history.setCellId(networkParams.getCellId());
                }
                if (networkParams.getPci() != null) {
                    history.setPci(networkParams.getPci());
                }
                if (networkParams.getTac() != null) {
                    history.setTac(networkParams.getTac());
                }
                if (networkParams.getMcc() != null) {
                    history.setMcc(networkParams.getMcc());
                }
                if (networkParams.getMnc() != null) {
                    history.setMnc(networkParams.getMnc());
                }
                if (networkParams.getPsc() != null) {
                    history.setPsc(networkParams.getPsc());
                }
                if (networkCategory != null && networkCategory.equalsIgnoreCase("LTE")) {

                    // A band is derived from the cell id only on LTE, when a cell id exists and
                    // the operator name contains the fixed substring checked here.
                    if (networkParams.getCellId() != null && (networkParams.getOperatorName() != null) && networkParams.getOperatorName().toLowerCase().contains("jio")) {
                        NetworkTestHelper.getInstance(context);
                        history.setBand(NetworkTestHelper.getBandFromCgi(networkParams.getCellId()));
                    }
                }
            }
            setLocationParameters();
        }
        catch (Exception error)
        {
            Logger.logError(getLogTag(),"setNetworkInfo: Exception"+error.getMessage());
        }
        catch (Error msg)
        {
            Logger.logError(getLogTag(),"setNetworkInfo: Error"+msg.getMessage());
        }
    }

    /**
     * When location is enabled, or hasNoLocationPermission returns true, coordinates and accuracy
     * are copied if a location was fetched. A null location leaves the fields untouched. Only the
     * last branch writes explicit nulls.
     */
    public void setLocationParameters() {
        try {

            if (NetworkUtils.getInstance(context).isLocationEnabled()) {
                if (location != null) {
                    Double latitude = location.getLatitude();
                    Double longitude = location.getLongitude();

                    history.setLatitude(latitude);
                    history.setLongitude(longitude);
                    history.setGpsAccuracy(location.getAccuracy());

                }

            } else if (NetworkTestHelper.getInstance(context).hasNoLocationPermission()) {
                if (location != null) {
                    Double latitude = location.getLatitude();
                    Double longitude = location.getLongitude();

                    history.setLatitude(latitude);
                    history.setLongitude(longitude);
                    history.setGpsAccuracy(location.getAccuracy());

                }

            } else {
                history.setLatitude(null);
                history.setLongitude(null);
                history.setGpsAccuracy(null);

            }
        }
        catch (Exception error)
        {
            Logger.logError(getLogTag(),"setLocationParameters : Exception"+error.getMessage());
        }
        catch (Error o)
        {
            Logger.logError(getLogTag(),"setLocationParameters : Error"+o.getMessage());
        }
    }

    /**
     * Called once per attempt in startPassiveTest. The stored location, which may be null, is the
     * one saved at the end.
     */
    public void fetchLocation() {

        location = LocationTracker.getInstance(context).getLocation();
    }

    /**
     * Cancelling drops every scheduled tick, and the new Timer lets startNetworkParamTimer
     * schedule again on the next attempt. If timer is null, the call throws, the catch logs it and
     * timer stays null.
     */
    public void stopNetworkParamTimer() {
        try {
            timer.cancel();
            timer.purge();
            timer = new Timer();
        }
        catch (Exception e)
        {
            Logger.logError(logTag,"stopNWParamerTimerStart: Exception"+e.getMessage());
        }
        catch (Error error)
        {
            Logger.logError(logTag,"stopNWParamerTimerStart: Error"+error.getMessage());
        }
    }
    /**
     * Copies the min, max and average signal values for the current networkCategory only. A null
     * holder, or a category other than LTE, 3G, 2G or WiFi, writes nothing.
     */
    public void setSignalParameters(RecipeSignalParamHolder holder) {
        if(holder!=null) {
            if ("LTE".equalsIgnoreCase(networkCategory)) {
                //LTE signal parameters
                history.setAvgSinr(holder.getAvgSinr());
                history.setMinSinr(holder.getMinSinr());
                history.setMaxSinr(holder.getMaxSinr());
                history.setAvgRsrp(holder.getAvgRsrp());
                history.setMinRsrp(holder.getMinRsrp());
                history.setMaxRsrp(holder.getMaxRsrp());
                history.setAvgRsrq(holder.getAvgRsrq());
                history.setMinRsrq(holder.getMinRsrq());
                history.setMaxRsrq(holder.getMaxRsrq());
                history.setAvgRssi(holder.getAvgRssi());
                history.setMinRssi(holder.getMinRssi());
                history.setMaxRssi(holder.getMaxRssi());

            } else if ("3G".equalsIgnoreCase(networkCategory)) {
                //3G signal parameters
                history.setMinRscp(holder.getMinRscp());
                history.setMaxRscp(holder.getMaxRscp());
                history.setAvgRscp(holder.getAvgRscp());
                history.setMinEcNo(holder.getMinEcNo());
                history.setMaxEcNo(holder.getMaxEcNo());
                history.setAvgEcNo(holder.getAvgEcNo());
                history.setMinEcIo(holder.getMinEcIo());
                history.setMaxEcIo(holder.getMaxEcIo());
                history.setAvgEcIo(holder.getAvgEcIo());
            } else if ("2G".equalsIgnoreCase(networkCategory)) {
                //2G signal parameters
                history.setMinRxLevel(holder.getMinRxLevel());
                history.setMaxRxLevel(holder.getMaxRxLevel());
                history.setAvgRxLevel(holder.getAvgRxLevel());
                history.setMinRxquality(holder.getMinRxQuality());
                history.setMaxRxquality(holder.getMaxRxQuality());
                history.setAvgRxquality(holder.getAvgRxQuality());
            } else if ("WiFi".equalsIgnoreCase(networkCategory)) {
                //WiFi signal parameters
                history.setAvgSnr(holder.getAvgSnr());
                history.setMinSnr(holder.getMinSnr());
                history.setMaxSnr(holder.getMaxSnr());
                history.setWifiAvgRssi(holder.getAvgWifiRssi());
                history.setWifiMinRssi(holder.getMinWifiRssi());
                history.setWifiMaxRssi(holder.getMaxWifiRssi());
            }
        }
    }

    /**
     * Device identity and hardware details for history, each read from DeviceHardwareInfo. The SoC
     * model has its commas replaced by underscores, the same treatment the neighbour-cell JSON
     * gets.
     */
    public void setHandsetInfo() {
        try {
            String imei = DeviceHardwareInfo.getInstance(context).getImei();
            String imsi = DeviceHardwareInfo.getInstance(context).getSubscriberId();

            history.setImsi(imsi);
            history.setImei(imei);
            history.setMake(DeviceHardwareInfo.getInstance(context).getManufacturer());
            history.setModel(DeviceHardwareInfo.getInstance(context).getModel());
            history.setDeviceOS(DeviceHardwareInfo.getInstance(context).getOsVersion());
            history.setDeviceChipSet(DeviceHardwareInfo.getInstance(context).getBoard());
            history.setDeviceSerialNo(DeviceHardwareInfo.getInstance(context).getSerialNumber());
            String socModel=DeviceHardwareInfo.getInstance(context).getHardware();
            if(socModel!=null)
                history.setDeviceSocModel(socModel.replace(",","_"));
            history.setDeviceCoreArch(DeviceHardwareInfo.getInstance(context).getCpuModel());
            history.setIsManual("No");
            history.setNearestServerFetchTime(NetworkTestHelper.getInstance(context).getNearestServerFetchTime());
            history.setNearestServerFrom(NetworkTestHelper.getInstance(context).getNearestServerFrom());

        } catch (Exception error) {
            Logger.logError(getLogTag(), "setHandsetInfo : Exception"+error.getMessage());
        }
        catch (Error msg)
        {
            Logger.logError(getLogTag(),"setHandsetInfo : Error"+msg.getMessage());
        }
    }
//Network param timers
    public void startNetworkParamTimer() {
        try {
            // A null timer happens only if initializeTest has not run. Otherwise the Timer from
            // initializeTest or stopNetworkParamTimer is reused.
            if(timer == null)
            {
                timer = new Timer();
            }
            int period = mobileTimerPeriod;
            if(isWifi())
            {
                period = wifiTimerPeriod;
            }

            // Fixed-rate ticks start immediately and run on the Timer's own thread, alongside the
            // AsyncTasks and transfer executors. Each tick checks the network, samples throughput
            // and tries the neighbour cells, in that order, and only while isTestRunning is true.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if(isTestRunning) {
                        triggerCheckNetwork(DlUlTest.this);
                        triggerCaptureThroughput(DlUlTest.this);

                        triggerCaptureNeighbour(DlUlTest.this);
                    }
                }
            }, 0, period);
        }
        catch (Exception e)
        {
            Logger.logError(logTag,"startNWParamerTimerStart: Exception"+e.getMessage());
        }
        catch (Error error)
        {
            Logger.logError(logTag,"startNWParamerTimerStart: Error"+error.getMessage());
        }
    }

    /**
     * Reads neighbour cells on mobile networks, at most once per attempt. A null lookup result is
     * retried on the next tick, but an empty list is not, because neighbourCells is then non-null.
     * A non-empty list is stored as JSON in history, with commas turned into underscores.
     */
    public void captureNeighbourCellInfo() {
        Logger.logDebug("neighbourCellJson","Inside captureNeighbourCellInfo");
        try {
            Logger.logDebug("neighbourCellJson","Try");
            if (networkCategory != null && !networkCategory.equalsIgnoreCase("WiFi")) {
                if(neighbourCells==null) {
                    Logger.logDebug("neighbourCellJson","  if (networkCategory != null && !networkCategory.equalsIgnoreCase(\"WiFi\"))");
                    if (networkCategory != null&&networkCategory.equalsIgnoreCase("LTE")) {
                        Logger.logDebug("neighbourCellJson", "LTE");
                        NetworkTestHelper.getInstance(context);
                        // The LTE lookup also receives signalLevel, which holds the PCI taken in
                        // calculateNetworkParameter, or null.
                        neighbourCells = NetworkTestHelper.getLteNeighbourCells(networkCategory, telephonyManager, context,signalLevel);
                    } else if (networkCategory != null&&networkCategory.equalsIgnoreCase("3G")) {
                        Logger.logDebug("neighbourCellJson","3G");
                        neighbourCells = NetworkTestHelper.getWcdmaNeighbourCells(networkCategory, telephonyManager, context);
                    } else if (networkCategory != null&&networkCategory.equalsIgnoreCase("2G")) {
                        Logger.logDebug("neighbourCellJson","2G");
                        neighbourCells = NetworkTestHelper.getGsmNeighbourCells(networkCategory, telephonyManager, context);
                    }

                    if (neighbourCells != null && neighbourCells.size() > 0) {
                        Logger.logDebug("neighbourCellJson","if (neighbourCellHolderList != null && neighbourCellHolderList.size() > 0)");
                        neighbourCellList = new NeighbourCellList();
                        neighbourCellList.setNeighbourCellHolders(neighbourCells);
                        if (history != null) {
                            String json = new Gson().toJson(neighbourCellList).replace(",", "_");
                            if (json != null) {
                                history.setNeighboursInfo(json);
                                Logger.logDebug("neighbourCellJson", "neighbourCellJson json : " + json);
                            }
                        }
                    }
                }
            }
        }catch (Exception e)
        {
            Logger.logError(logTag,"captureNeighbourCellInfo: Exception"+e.getMessage());
        }
        catch (Error error)
        {
            Logger.logError(logTag,"captureNeighbourCellInfo: Error"+error.getMessage());
        }
    }

    /**
     * One tick of sampling. It reads an RxTxReader sample for the direction whose flag is set and
     * returns on a null sample without advancing the warm-up count. It records the sample after
     * warm-up, refreshes the running top average and appends it to the speed map until maxSamples
     * entries exist.
     */
    public void captureNetworkThroughput() {
        Logger.logDebug(logTag, "Inside captureNetworkThrougthPut");

        try {
            if (isTestRunning) {
                // lastSampleTime is set on the first tick and again on each recorded average. This
                // method never reads it otherwise.
                if(lastSampleTime == null) // to get timestamp of the next moment.
                {
                    lastSampleTime = System.currentTimeMillis();
                }
                DataHolder dr = null;

                if(isDownloadRunning) {
                    dr = RxTxReader.getInstance().readDownloadSample();
                }else if(isUploadRunning) {
                    dr = RxTxReader.getInstance().readUploadSample();

                }

                if(dr == null)
                    return;

                if(isDownloadRunning)
                {
                    // Once the map holds 16 entries, the average is set to 0 and the lists are
                    // cleared. updateDownloadMap does nothing at this point because the map is
                    // full, so no further samples are added in this attempt.
                    if (downloadMapIndex >= maxSamples) {
                        if(rates != null && !rates.isEmpty())
                            rates.isEmpty();

                        downloadCurrentAvg=0;

                        updateDownloadMap();
                        samples.clear();
                        rates.clear();
                        lastSampleTime =null;
                    }
                    else {
                        // downloadStable reflects the index as of the previous tick. Trace: ticks
                        // with index 0, 1 and 2 record nothing, and the fourth non-null sample is
                        // the first one kept.
                        if (downloadStable) {
                            DataHolder holder = new DataHolder();
                            holder.setDuration(dr.getDuration());
                            holder.setBytes(dr.getBytes());
                            holder.setRate(dr.getRate());
                            hasDownloadRate = true;
                            downloadRate = holder.getRate();
                            Logger.logDebug(logTag, "Dl Rate " + downloadRate);
                            Logger.logDebug(logTag, "DataHolder " + holder.toString());
                            downloadSamples.add(holder);
                            // Only the rates list sees the cap. downloadSamples keeps the uncapped
                            // rate that the final measurement uses.
                            if (downloadRate > 100)
                                downloadRate = 100;

                            rates.add(downloadRate);

                            // getTopAverage sorts the static downloadSamples list in place each
                            // tick. A positive average adds one map entry, so 16 recorded ticks,
                            // about 8 s at 500 ms, fill the map.
                            downloadCurrentAvg = getTopAverage(downloadSamples);
                            if (downloadCurrentAvg > 0) {
                                updateDownloadMap();
                                lastSampleTime = System.currentTimeMillis();
                                // Example: getFileSize() 5000 gives a threshold of 5, so a running
                                // average of 5.2 sets downloadThresholdReached.
                                if(downloadCurrentAvg >= script.getFileSize()/1000)
                                    downloadThresholdReached=true;
                            }
                        }
                    }
                    isWifi();

                    // The flag set here applies from the next tick. An index greater than 1 is
                    // needed, so three sampled ticks pass before recording starts.
                    if(downloadIndex > 1) {
                        downloadStable = true;
                    } else {
                        downloadStable = false;
                    }
                    downloadIndex++;

                }else if(isUploadRunning)
                {
                    // Upload mirror of the download branch, with the same 16-entry limit, the same
                    // cap of 100 on rates, the same threshold and the same three-tick warm-up.
                    if (uploadMapIndex >= maxSamples) {
                        if(rates != null && !rates.isEmpty())
                            rates.isEmpty();

                        uploadCurrentAvg=0;

                        updateUploadMap();
                        rates.clear();
                        samples.clear();
                        lastSampleTime = null;
                    }
                    else
                    {
                        if(uploadStable)
                        {
                            DataHolder holder = new DataHolder();
                            holder.setDuration(dr.getDuration());
                            holder.setBytes(dr.getBytes());
                            holder.setRate(dr.getRate());
                            hasUploadRate = true;
                            uploadRate = dr.getRate();
                            Logger.logDebug(logTag, "Ul Rate "+uploadRate);
                            uploadSamples.add(holder);

                            if(uploadRate > 100)
                                uploadRate = 100;

                            rates.add(uploadRate);

                            uploadCurrentAvg = getTopAverage(uploadSamples);
                            if(uploadCurrentAvg >0)
                            {
                                updateUploadMap();
                                lastSampleTime = System.currentTimeMillis();
                                if(uploadCurrentAvg >= script.getFileSize()/1000)
                                    uploadThresholdReached=true;
                            }
                        }
                    }
                    isWifi();

                    if(uploadIndex > 1)
                        uploadStable = true;
                    else
                        uploadStable = false;
                    uploadIndex++;
                }
            }
        }
        catch (Exception error)
        {
            Logger.logError(logTag,"captureNetworkThrougthPut: Exception"+error.getMessage());
        }
        catch (Error msg)
        {
            Logger.logError(logTag,"captureNetworkThrougthPut: Error"+msg.getMessage());
        }
    }

    /**
     * Refreshes networkCategory from the global network type. If the lookup throws, the previous
     * value is kept.
     */
    public void setNetworkType() {
        defaultNetworkType="LTE";
        try {
            networkCategory = NetworkUtils.getInstance(context).getGlobalNetworkType();
        }
        catch (Exception error)
        {
            Logger.logError(logTag,"setNetworkType: Exception"+error.getMessage());
        }
        catch (Error msg)
        {
            Logger.logError(logTag,"setNetworkType: Error"+msg.getMessage());
        }
    }

    public static String getLogTag() {
        return logTag;
    }

    /**
     * Runs once per attempt, after initializeTest, because it writes MCC and MNC into the new
     * history. On mobile it also sets networkOperatorName, the first previousNetwork and
     * signalLevel. If resolveNetworkParams returns null, the dereference throws and the remaining
     * steps are skipped.
     */
    @SuppressLint("NewApi")
    public void calculateNetworkParameter() {
        try {

            String networkClassType = NetworkUtils.getInstance(context).getGlobalNetworkType();
            NetworkUtils.getInstance(context).getConnectivityType();
            setNetworkType();
            if (networkClassType != null && !networkClassType.equalsIgnoreCase("WiFi")) {


                NetworkParamHolder networkParams = NetworkParamResolver.getInstance(context).resolveNetworkParams(networkClassType, NetworkParamResolver.getInstance(context).hasMultipleSims());
                networkOperatorName = networkParams.getOperatorName();
                history.setMnc(networkParams.getMnc());
                history.setMcc(networkParams.getMcc());


                // previousNetwork is not reset by resetParameters. It carries over between
                // attempts unless checkNetworkChange nulled it after a change.
                if (previousNetwork == null) {
                    previousNetwork = networkOperatorName;
                }

                if (networkParams.getPci() != null) {
                    if (Integer.MAX_VALUE != networkParams.getPci())
                        signalLevel = networkParams.getPci();
                }
            }
        }
        catch (Exception error)
        {
            Logger.logError(logTag,"calculateNetworkParameter: Exception"+error.getMessage());
        }
        catch (Error msg)
        {
            Logger.logError(logTag,"calculateNetworkParameter: Error"+msg.getMessage());
        }

    }

    /**
     * Counts ticks without a connection. The test stops when isConnectionLost reports a loss or after
     * 10 such ticks (about 5 s at 500 ms). The count is not consecutive: it resets only in
     * resetParameters and when checkNetworkChange has no name to compare.
     */
    public void checkNetwork() {
        try {
            if (!NetworkUtils.getInstance(context).isNetworkConnected()) {
                networkFailureCount++;
                Logger.logDebug("checking", "networkCheck counter:" + networkFailureCount);
                if (NetworkUtils.getInstance(context).isConnectionLost(context) || networkFailureCount >= 10) {

                    isTestRunning = false;

                    stopTestExecution("Test is stopped due to network problem", null);

                }
            } else {
                // When connected and running, an operator or SSID change is checked. When
                // connected but not running, the flag is set again and the count starts over.
                if (isTestRunning) {
                    checkNetworkChange();
                } else {
                    isTestRunning = true;
                    networkFailureCount = 0;
                }
            }
        }
        catch (Exception error)
        {
            Logger.logError(logTag,"checkNetwork : Exception"+error.getMessage());
        }
        catch (Error msg)
        {
            Logger.logError(logTag,"checkNetwork : Error"+msg.getMessage());
        }
    }

    /**
     * Ends the test when the network identity changes. On mobile the identity is the operator
     * name, and on WiFi it is the SSID with its surrounding quotes removed. A change in either
     * stops execution with the network-change reason, stops the pool and clears previousNetwork.
     */
    public void checkNetworkChange() {
        try {
            String networkClassType = NetworkUtils.getInstance(context).getGlobalNetworkType();
            String networkType = NetworkUtils.getInstance(context).getConnectivityType();
            if (networkType.equalsIgnoreCase("Mobile")) {
                Boolean simAvailable = NetworkParamResolver.getInstance(context).hasMultipleSims();
                currentNetworkName = NetworkParamResolver.getInstance(context).resolveNetworkParams(networkClassType, simAvailable).getOperatorName();
                // On LTE, an operator name equal to the fixed value checked here is replaced with
                // another fixed name before the comparison.
                if (networkClassType != null && currentNetworkName != null && networkClassType.equalsIgnoreCase("LTE") && currentNetworkName.equalsIgnoreCase("RIL")) {
                    currentNetworkName = "Jio";
                }
            } else if (networkType.equalsIgnoreCase("Wifi")) {
                currentNetworkName = wifiManager.getConnectionInfo().getSSID().replaceAll("\"", "");
            }
            if (previousNetwork != null && currentNetworkName != null) {
                if (!(previousNetwork.equalsIgnoreCase(currentNetworkName))) {
                    try {
                        isTestRunning = false;
                        stopTestExecution("Test is stopped due to network change", null);
                        HttpThreadPool.init(context).setDlFlag(false);
                        HttpThreadPool.init(context).setUlFlag(false);
                        HttpThreadPool.init(context).stopAll();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    previousNetwork = null;
                }
            } else {
                networkFailureCount = 0;
            }
        }
        catch (Exception error)
        {
            Logger.logError(logTag,"checkNetworkChange : Exception"+error.getMessage());
        }
        catch (Error msg)
        {
            Logger.logError(logTag,"checkNetworkChange : Error"+msg.getMessage());
        }
    }



    /**
     * Measures a copy of downloadSamples. measureTestValues sorts its input in place, and
     * onPostExecute clears the static list right after. It returns null when no samples exist or
     * when getMeasurements rejects them.
     */
    public TransferRateHolder getPassiveDownloadRate()
    {
        try{
            if (downloadSamples != null && downloadSamples.size() != 0) {
                List list = new ArrayList();
                list.addAll(downloadSamples);
                return getMeasurements(list);
            }
        }
        catch (Exception error)
        {
            Logger.logError(getLogTag(),"calculateDownloadPassiveDataPoint : Exception"+error.getMessage());
        }
        catch (Error msg)
        {
            Logger.logError(getLogTag(),"calculateDownloadPassiveDataPoint : Error"+msg.getMessage());
        }

        return null;
    }

    /**
     * Same as getPassiveDownloadRate for uploadSamples. An empty list logs and returns null, which
     * the upload task treats as a network problem.
     */
    public TransferRateHolder getUploadRate()
    {
        try{
            if (uploadSamples != null && uploadSamples.size() != 0) {
                List list = new ArrayList();
                list.addAll(uploadSamples);
                return getMeasurements(list);
            } else {
                Logger.logDebug("Issue", "Upload DataHolder is null ?" + (uploadSamples == null));
            }
            Logger.logDebug("Issue", "Upload DataHolder is null ?" + (uploadSamples == null));
        }
        catch (Exception error)
        {
            Logger.logError(getLogTag(),"calculateUploadPassiveDataPoint : Exception"+error.getMessage());
        }
        catch (Error msg)
        {
            Logger.logError(getLogTag(),"calculateUploadPassiveDataPoint : Error"+msg.getMessage());
        }
        return null;
    }

    /**
     * Passes on the measured holder only when its average is non-zero. A zero average, as produced
     * when there are too few samples, becomes null.
     */
    public TransferRateHolder getMeasurements(List<DataHolder> list) {
        TransferRateHolder holder = null;
        try {

            if (list != null && list.size() > 0) {
                holder = measureTestValues(list);
                if (holder != null && holder.getAvg() != 0.0)
                    return holder;
            }
        } catch (Exception error) {
            Logger.logError(getLogTag(), "getMeasurements : Exception" + error.getMessage());
        } catch (Error msg) {
            Logger.logError(getLogTag(), "getMeasurements : Error" + msg.getMessage());
        }
        return null;
    }
    /**
     * Sorts the given list in place with DataHolderComparator, then walks it from the end and
     * averages at most 12 entries with a positive rate. Non-positive rates are neither summed nor
     * counted. Example: positive rates 2, 4, 6, 8 and 10 give 6, and no positive rates give 0.
     */
    public double getTopAverage(List<DataHolder> samples)
    {
        int records=0;
        double totalTopRates=0,avgTopRates=0;
        try {
            // The sort runs before the null check, so a null list throws here. The catch returns
            // 0.
            Collections.sort(samples,new DataHolderComparator());
            if (samples != null) {
                for (int i = samples.size() - 1; i >= 0; i--) {
                    Double rate = samples.get(i).getRate();
                    if (records == 12)
                        break;
                    if (rate > 0) {
                        totalTopRates += rate;
                        records++;
                    }
                }
            }
        }
        catch (Exception e)
        {
            Logger.logError(logTag,"getTopAverage: Exception"+e.getMessage());
            return 0;
        }
        catch (Error error)
        {
            Logger.logError(logTag,"getTopAverage: Error"+error.getMessage());
            return 0;
        }

        if(records == 0)
            avgTopRates = 0;
        else
            avgTopRates = totalTopRates/records;

        return avgTopRates;
    }
    /**
     * Sorts the samples and sets a trimmed range: it starts at index 3 and ends before an upper
     * index taken from the configured upper cut-off factor. In that range the minimum is the first
     * entry, the maximum is the last entry and the average comes from calculateAverageThroughput.
     * A failed read of the factors leaves holder null.
     */
    public TransferRateHolder measureTestValues(List<DataHolder> dataHolders)
    {
    	double lowerCutOffFactor  = 0;
        double upperCutOffFactor  = 0;
        int upperCutOffIndex = 0;
        Double maxRate=0.0;
        Double minRate = 0.0;
        Double avgRate = 0.0;
        TransferRateHolder holder = null;
        try {
            lowerCutOffFactor = TestConfig.getInstance(context).getLowerCutOffFactor().floatValue();
            upperCutOffFactor = TestConfig.getInstance(context).getUpperCutOffFactor().floatValue();
        Collections.sort(dataHolders,new DataHolderComparator());
        int listSize =dataHolders.size();
        int cutOffReminder= listSize -1;



        Logger.logDebug(getLogTag(), "network category:" + networkCategory);

        // Either branch caps floor(size × upper factor) at size − 1. Example: 20 samples with
        // factor 0.9 give 18, while 5 samples with factor 0.9 give 4, which equals the cap of 4.
        if (isWifi()) {
            int lowerCutOff = (int) Math.floor((listSize * lowerCutOffFactor));
            int upperCutOff = (int) Math.floor(listSize * upperCutOffFactor);
            if(upperCutOff > cutOffReminder)
                upperCutOffIndex = (int)Math.floor(cutOffReminder);
            else
                upperCutOffIndex = (int)Math.floor(upperCutOff);
        } else {
            int lowerCutOff = (int) Math.floor((listSize * lowerCutOffFactor));
            int upperCutOff = (int) Math.floor((listSize * upperCutOffFactor));
            if(upperCutOff > cutOffReminder)
                upperCutOffIndex = (int)Math.floor(cutOffReminder);
            else
                upperCutOffIndex = (int)Math.floor(upperCutOff);
        }
        // With fewer than three samples, or an upper end not above 3, all three values stay 0.0,
        // and getMeasurements turns that into a null result.
        if(dataHolders.size()>=3 && upperCutOffIndex>3) {
        	// upperCutOffIndex above 3 and at most size − 1 means at least 5 samples here, so
        	// indices 3 and upperCutOffIndex − 1 are in range. With 20 samples and index 18, min
        	// is entry 3, max is entry 17, and entries 3 to 17 are averaged.
        	if(dataHolders.size()>3)
        	  minRate=dataHolders.get(3).getRate();
            maxRate=dataHolders.get(upperCutOffIndex-1).getRate();
            avgRate=calculateAverageThroughput(dataHolders,3,upperCutOffIndex);
        }

            holder = new TransferRateHolder();
            holder.setAvg(avgRate);
            holder.setMax(maxRate);
            holder.setMin(minRate);
        }
        catch (Exception error)
        {
            Logger.logError(getLogTag(),"measureTestValues : Exception"+error.getMessage());
        }
        catch (Error msg)
        {
            Logger.logError(getLogTag(),"measureTestValues : Error"+msg.getMessage());
        }
        return holder;
    }

    /**
     * Static, so it reflects the shared networkCategory. It is true only for "WiFi" matched
     * without case.
     */
    public static boolean isWifi() {
        try{
            if (networkCategory != null && "WiFi".equalsIgnoreCase(networkCategory)) {
                return true;
            }
        }catch (Exception error)
        {
            Logger.logError(getLogTag(),"isWifi: Exception"+error.getMessage());
        }
        catch (Error msg)
        {
            Logger.logError(getLogTag(),"isWifi: Error"+msg.getMessage());
        }

        return false;
    }
    /**
     * Must follow resetParameters in startPassiveTest. That call sets isTestRunning to false, and
     * the later steps write into the history created here.
     */
    public void initializeTest()
    {
        history=new TestHistory();
    	timer=new Timer();
        isTestRunning=true;
    }
    /**
     * Fills battery, GPS-status and, when on WiFi, band and MAC address fields. It runs once per
     * attempt from the waiting task's background thread.
     */
    public void collectWifiInfo() {
        try {
            setBatteryParameters();
            if (NetworkTestHelper.isLocationEnabled(context)) {
                history.setGpsStatus("On");
            } else {
                history.setGpsStatus("Off");
            }
            if (NetworkUtils.getInstance(context).isConnectedToWifi(context)) {
                if (NetworkUtils.getInstance(context).getWifiBand() != null) {
                    String band = NetworkUtils.getInstance(context).getWifiBand();
                    if (band != null)
                        history.setBand(band);
                }
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    if (wifiInfo != null) {
                        String macAddress = wifiInfo.getMacAddress();
                        if (macAddress != null) {
                            history.setMacAddress(macAddress);
                        }
                    }
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }catch (Exception error) {
            Logger.logError(logTag, "manageUrl3DoInBackground: Exception"+error.getMessage());
        }catch (Error msg) {
            Logger.logError(logTag, "manageUrl3DoInBackground: Error"+msg.getMessage());
        }
    }
    /**
     * Registering a null receiver for ACTION_BATTERY_CHANGED returns the last sticky battery
     * intent without registering anything. The level defaults to -1 and is saved with a percent
     * sign. The voltage is divided by 1000, for example 4200 to "4.2 V". A null settings, before
     * startTest, throws, and the exception is printed.
     */
    public void setBatteryParameters() {
        try {
            boolean isCharging = settings.getBoolean("charger_connected",false);
            history.setChargerConnected(isCharging);
            Context buildContext = context;
            Intent batteryStatus = buildContext.registerReceiver(null,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            // Getting the battery level
            int batteryLevel = -1;
            if (batteryStatus != null) {
                batteryLevel =
                        batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                history.setBatteryLevel(batteryLevel + "%");
            }
            if (BatteryInfoProvider.getInstance().getVoltage(batteryStatus) != null)
                history.setVoltage(BatteryInfoProvider.getInstance().getVoltage(batteryStatus) / 1000.0f + " V");
            if (BatteryInfoProvider.getInstance().getTemperature(batteryStatus) != null)
                history.setTemperature(BatteryInfoProvider.getInstance().getTemperature(batteryStatus) + " C");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the AsyncTasks first, which also clears the running and threshold flags, then stops
     * both transfer directions in the pool.
     */
    public void stopAllThreads(){
        cancelAsyncTasks();
        try {
            HttpThreadPool pool = HttpThreadPool.init(context);
            pool.setUlFlag(false);
            pool.setDlFlag(false);
            pool.stopAll();
        }
        catch (Exception error)
        {
            Logger.logError(getLogTag(),"stopAllThreads : Exception"+error.getMessage());
        }
        catch (Error msg)
        {
            Logger.logError(getLogTag(),"stopAllThreads : Error"+msg.getMessage());
        }
    }
    /**
     * Cancelling an AsyncTask keeps its onPostExecute from running, so a cancelled wait task never
     * measures or saves. The threshold and hasRate flags are cleared only here.
     */
    public void cancelAsyncTasks()
    {
        try {
            isTestRunning = false;
            hasDownloadRate = hasUploadRate = false;
            downloadThresholdReached=uploadThresholdReached=false;
            if(downloadTask!=null)
            downloadTask.cancel(true);
            if(uploadTask!=null)
            uploadTask.cancel(true);
        } catch (Exception error) {
            Logger.logError(logTag, "onFtpConnectionFailure() : Exception" + error.getMessage());
        } catch (Error error) {
            Logger.logError(logTag, "onFtpConnectionFailure() : Error" + error.getMessage());
        }

    }

    /**
     * Every end of an attempt comes through here. It stops threads and the timer. On "Test
     * Completed" it stores the history, reporting success unless attempt equals testDuration. It
     * then either ends the script or lets continueOrEnd retry. On a completed attempt that ends
     * here, the listener can be called twice: first true, then false.
     */
    public void stopTestExecution(String reason, BrowsingListener result) {
        Logger.logDebug(logTag, "stopTestExecution() reason: " + reason);
        try {
            stopAllThreads();
            stopNetworkParamTimer();
            if(reason.equalsIgnoreCase("Test Completed")) {
                history.setWorkorderId(workOrder.getId()+"");
                history.setRecipeId(testName);
                history.setUniqueWoId(script.getUniqueWoId());
                history.setIsUploaded(null);

                // inserting in DB
                DbController.getInstance(context).insertTestHistory(history);

                if (attempt != testDuration)
                    listener.onScriptCompleted(script, result, true);

            }
            // Example: a startTime already in the past meets startTime <= now + 60000 and ends the
            // script. A startTime more than 60 s ahead with an unreached deadline goes to
            // continueOrEnd, and so does a null or zero startTime.
            if(startTime!=null && startTime.intValue()!=0
                    && (startTime<=( System.currentTimeMillis() + 60_000) || deadline==null || System.currentTimeMillis() >= deadline)){
                testStarted=false;
                releaseInstance();
                listener.onScriptCompleted(script,result,false);
            }
            else{
                continueOrEnd(result);
            }


        }
        catch (Exception error)
        {
            Logger.logError(getLogTag(),"stopTestExecution: Exception"+error.getMessage());
        }
        catch (Error e)
        {
            Logger.logError(getLogTag(),"stopTestExecution: Error"+e.getMessage());
        }
    }
    /**
     * Retries only when no browsing result was passed, attempts remain and the network is
     * available. Example: getCount() 3 with attempt 1 starts attempt 2, while attempt 3 ends with
     * onScriptCompleted(false).
     */
    public void continueOrEnd(BrowsingListener result) {
        if( !(result!=null || attempt>=  testDuration ) && NetworkUtils.getInstance(context).isNetworkAvailable()){
            attempt++;
            testStarted=false;
            startPassiveTest();
        }
        else {

            testStarted=false;
            releaseInstance();
            listener.onScriptCompleted(script,result,false);
        }
    }
    /**
     * Starts one attempt. The order matters: resetParameters clears the shared state,
     * initializeTest creates the history that calculateNetworkParameter writes into, and the
     * external IP fetch starts here so saveTestResults can attach it. The timer starts before the
     * connection task so network checks cover the wait.
     */
    public void startPassiveTest(){
        //to keep track of current executing attempt.
        try {
            RecipePreferences.getInstance(context).setCurrentAttempt(attempt);
            resetParameters();
            initializeTest();
            calculateNetworkParameter();
            fetchLocation();

            Logger.logDebug(getLogTag(), "PassiveTest DlUlTest started");
            WebTestCaptureUtil.getInstance(context).fetchExternalIpAsync();
            history.setStartedOn(new Date().getTime());

            if (timer != null) {
                startNetworkParamTimer();
            }

            new FtpConnectionTestTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        catch (Exception error)
        {
            Logger.logError(getLogTag(),"DlUlTest(): Exception"+error.getMessage());
        }
        catch (Error msg)
        {
            Logger.logError(getLogTag(),"DlUlTest(): Error"+msg.getMessage());
        }

    }
    /**
     * Static bridges that the timer task and the inner tasks use to call instance methods.
     */
    public static void triggerCheckNetwork(DlUlTest dlUlTest)
    {
        dlUlTest.checkNetwork();
    }
    public static void triggerCaptureThroughput(DlUlTest dlUlTest)
    {
        dlUlTest.captureNetworkThroughput();
    }
    public static void triggerCaptureNeighbour(DlUlTest dlUlTest)
    {
        dlUlTest.captureNeighbourCellInfo();
    }
    /**
     * Returns the pool stored by setThreadPool, which FtpConnectionTestTask's wait loop polls. It
     * is null until doInBackground stores one.
     */
    public static HttpThreadPool getThreadPool(DlUlTest dlUlTest)
    {
        return dlUlTest.threadPool;
    }
    public static HttpThreadPool setThreadPool(DlUlTest dlUlTest, HttpThreadPool threadPool)
    {
        dlUlTest.threadPool=threadPool;
        return threadPool;
    }
    public static void triggerSleep(DlUlTest dlUlTest)
    {
        dlUlTest.sleepOneSecond();
    }
    public static void triggerStartFtpConnection(DlUlTest dlUlTest)
    {
        dlUlTest.startFtpConnection();
    }
    /**
     * Read and set only in FtpConnectionTestTask.onPostExecute to stamp startedOn once per
     * attempt.
     */
    public static boolean isTestStarted(DlUlTest dlUlTest){
        return dlUlTest.testStarted;
    }
    public static boolean setTestStarted(DlUlTest dlUlTest, boolean start){
        return dlUlTest.testStarted=start;
    }

    public static void triggerStartDownload(DlUlTest dlUlTest) {dlUlTest.startDownloadTest();}
    public static void triggerDoDownload(DlUlTest dlUlTest){dlUlTest.doDownload();}
    public static void triggerStartUpload(DlUlTest dlUlTest){dlUlTest.startUploadTest();}
    public static void triggerDoUpload(DlUlTest dlUlTest){dlUlTest.doUpload();}
    public static void triggerHandleConnectionFailure(DlUlTest dlUlTest){dlUlTest.handleConnectionFailure();}
    /**
     * Called when the pool is not connected after the wait. The reason text does not match "Test
     * Completed", so nothing is stored, and stopTestExecution then ends or retries.
     */
    public void handleConnectionFailure(){
    Logger.logDebug(logTag,"onFtpConnectionFailure()");
        try {

            // cancelAsyncTasks clears isTestRunning again and also clears the threshold flags
            // before the attempt ends or retries.
            isTestRunning = false;

            cancelAsyncTasks();

            stopTestExecution("Connection not established. Please try again later.",null);
      }
    catch (Exception error) {
         Logger.logError(logTag, "onFtpConnectionFailure() : Exception" + error.getMessage());
    }catch (Error error) {
        Logger.logError(logTag, "onFtpConnectionFailure() : Error" + error.getMessage());
    }
    }
    /**
     * Stores the value in the static field and returns it. Each transfer task's onPreExecute sets
     * it to 0.
     */
    public static double setPendingRate(double pendingRate){
        return DlUlTest.pendingRate =pendingRate;
    }
    /**
     * Runs on FtpConnectionTestTask's background thread between the server lookup and the
     * connection check. An interruption is only printed, and execution continues.
     */
    public void sleepOneSecond(){
        try {
            Thread.sleep(1000);
        }catch (InterruptedException e) {
            e.printStackTrace();
        } catch (Exception error) {
            Logger.logError(logTag, "sleep(): Exception" + error.getMessage());
        }
        catch (Error error)
        {
            Logger.logError(logTag,"sleep(): Error"+error.getMessage());
        }
    }
    /**
     * A new one-thread executor per call. shutdown still lets the submitted runnable finish, after
     * which the thread exits.
     */
    public void startFtpConnection(){
        try {
            ExecutorService executorService1;
            executorService1 = Executors.newFixedThreadPool(1);
            executorService1.execute(ftpConnectionRunnable);
            executorService1.shutdown();
        } catch (Exception error) {
            Logger.logError(logTag, "startFtpConnection: Exception" + error.getMessage());
        } catch (Error error){
            Logger.logError(logTag,"startFtpConnection: Error"+error.getMessage());
        }
    }
    /**
     * Starts the download on its own executor and returns at once, so doDownload can start the
     * waiting task alongside it.
     */
    public void startDownloadTest(){
        Logger.logDebug("testing","startDownloadTest()");
        HttpThreadPool.init(context).checkConnectionAsync();
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(downloadRunnable);
        executorService.shutdown();

    }
    /**
     * The task is kept in downloadTask so cancelAsyncTasks can cancel it.
     */
    public void doDownload(){
        try{
            downloadTask = new FtpDownloadTask();
            downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        catch (Exception error)
        {
            Logger.logError(logTag,"doDownload() : Exception"+error.getMessage());
        }
        catch (Error msg)
        {
            Logger.logError(logTag,"doDownload() : Error"+msg.getMessage());
        }

    }
    /**
     * Upload counterpart of startDownloadTest. It returns immediately so doUpload runs in
     * parallel.
     */
    public void startUploadTest(){
        Logger.logDebug("testing","startHttpUploadTest()");
        HttpThreadPool.init(context).checkConnectionAsync();
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(uploadRunnable);
        executorService.shutdown();
    }
    /**
     * The task is kept in uploadTask so cancelAsyncTasks can cancel it.
     */
    public void doUpload(){
        try {
            uploadTask = new FtpUploadTask();
            uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        catch (Exception e)
        {
         Logger.logError(logTag,"doUpload: Exception"+e.getMessage());
        }catch (Error error)
        {
            Logger.logError(logTag,"doUpload: Error"+error.getMessage());
        }

    }
}
