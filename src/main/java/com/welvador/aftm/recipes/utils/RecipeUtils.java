/*
 * Collects the helpers that the recipe test flow calls: choosing and applying the nearest test
 * server, scheduling work-order fetches and periodic downloads, starting each kind of network
 * test, and writing results to CSV files that are zipped and uploaded. One RecipeUtils is kept
 * statically and built with the first Context given to getInstance. FindNearestServer first writes
 * fallback hosts into HttpThreadPool's static fields, then overwrites them with the looked-up
 * server, whose JSON is saved so refreshNearestServerIp can reapply it. Result files share one
 * folder; creating a new file evicts the oldest once the folder reaches 5 MB, and a successful
 * upload empties the folder.
 */
package com.welvador.aftm.recipes.utils;

import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvador.aftm.bean.NearestServerHolder;
import com.welvador.aftm.holders.GeoBondUserDetails;
import com.welvador.aftm.recipes.beans.ActiveProbeResult;
import com.welvador.aftm.recipes.beans.CallTestResultHolder;
import com.welvador.aftm.recipes.beans.DlUlResultHolder;
import com.welvador.aftm.recipes.beans.Recipe;
import com.welvador.aftm.recipes.beans.RecipeWOResultHolder;
import com.welvador.aftm.recipes.beans.RecipeWorkOrderHolder;
import com.welvador.aftm.recipes.beans.Script;
import com.welvador.aftm.recipes.beans.VideoTestResult;
import com.welvador.aftm.recipes.beans.WebTestResult;
import com.welvador.aftm.recipes.services.RecipeFixTimeAlarmService;
import com.welvador.aftm.wpt.services.FixTimeAlarmService;
import com.welvador.aftm.wpt.services.WptWorkOrderService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.apache.http.conn.ConnectTimeoutException;

import unnamed.ActiveProbeTest;
import unnamed.ApiEndpoints;
import unnamed.ApiPaths;
import unnamed.CallSpeedTester;
import unnamed.DbController;
import unnamed.DlUlTest;
import unnamed.ExecutionCallback;
import androidx.work.ExistingPeriodicWorkPolicy;
import unnamed.LocationTracker;
import unnamed.Logger;
import unnamed.NetworkParamHolder;
import unnamed.NetworkParamResolver;
import unnamed.NetworkTestHelper;
import unnamed.NetworkUtils;
import androidx.work.PeriodicWorkRequest;
import unnamed.RecipeDatabaseHelper;
import unnamed.RecipeExecutor;
import unnamed.RecipePreferences;
import unnamed.RecipeStorage;
import unnamed.RemoteApiClient;
import unnamed.BlockingApiClient;
import unnamed.WebTestRunner;
import androidx.work.WorkManager;
import unnamed.WptSyncManager;
import unnamed.ZipCreator;

public class RecipeUtils {
    /**
     * Holds the single instance; getInstance fills it on the first call and never replaces it, so
     * every later Context argument is ignored and the first one stays in use.
     */
    private static RecipeUtils _instance;
    private Context mContext;
    private String TAG = RecipeUtils.class.getSimpleName();
    private SharedPreferences preferences;

    private RecipeUtils(Context context) {
        this.mContext = context;
    }

    public static RecipeUtils getInstance(Context context) {
        if (_instance == null) {
            Logger.logDebug("AppUtils", "getInstance new instance");
            _instance = new RecipeUtils(context);
        }
        return _instance;
    }

    /**
     * Reapplies the server saved by the last successful lookup without any network call. When
     * nothing has been saved, the default-server and lookup-done flags are both set to false
     * instead.
     */
    public void refreshNearestServerIp() {
        NearestServerHolder nearestServerHolder = RecipePreferences.getInstance(mContext).getLastNearestServer();
        if (nearestServerHolder != null) {
            setIp(getIpWithoutPort(nearestServerHolder), getPortFromServer(nearestServerHolder), nearestServerHolder.getLocation());
        }else {
            RecipePreferences.getInstance(mContext).setIsDefaultServer(false);
            RecipePreferences.getInstance(mContext).setIsNearestServerCalled(false);
        }
    }


    public void scheduleDownloadWorkManager() {
        try {
            Logger.logDebug(TAG, "scheduleDownloadWorkManager() start calling... ");
            // Runs RecipeDownloadTask every 9 hours. Because the work is unique by name with the
            // KEEP policy, a repeat call leaves an already-enqueued request and its timing in
            // place instead of restarting the period.
            PeriodicWorkRequest saveRequest =
                    new PeriodicWorkRequest.Builder(RecipeDownloadTask.class, 9, TimeUnit.HOURS).build();
            // WorkManager.getInstance() with no Context needs WorkManager to be initialized
            // already; any failure here is caught and only logged.
            WorkManager.getInstance().enqueueUniquePeriodicWork("recipeDownload", ExistingPeriodicWorkPolicy.KEEP, saveRequest);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logDebug(TAG, "scheduleDownloadWorkManagerException " + e.getMessage());
        }
    }


    public void setRecipeAlarmAfterBoot(Context mContext, boolean fetching) {
        // The Context parameter shadows the field, so both database lookups use the caller's
        // context. Work orders are rescheduled only when a user record with a modified time exists
        // and at least one stored work order is found; the fetching flag is passed to
        // scheduleAllTasks unchanged.
        Logger.logDebug(TAG, "inside setRecipeAlarmAfterBoot");
        GeoBondUserDetails user = DbController.getInstance(mContext).getGeoBondUser();
        if (user != null && user.getModifiedTime() != null) {
            List<RecipeWorkOrderHolder> listTasks = RecipeDatabaseHelper.getInstance(mContext).getAllWorkOrders();
            Logger.logDebug(TAG, "listTasks " + listTasks);
            if (listTasks != null && listTasks.size() > 0) {
                WorkorderFetchingTask.getInstance(mContext).scheduleAllTasks(listTasks, fetching);
            }
        }
    }

    public void sendAcknowledgement(List<RecipeWorkOrderHolder> listTasks, String WFInstanceId) {
        // Runs on the thread-pool executor, so the acknowledgement does not wait behind other
        // AsyncTasks queued on the default serial executor.
        new SendRecipeAcknowlwdgement(listTasks, WFInstanceId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void startCallTest(ExecutionCallback executionCallback, Script script, Long duration, Long startTime, int taskSeqNumber) {
        // The telephone listener is registered before startTest, so it is in place for the whole
        // call test.
        CallSpeedTester.getInstance(mContext).registerTelephoneListener();
        CallSpeedTester.getInstance(mContext).startTest(executionCallback, script, duration, startTime, taskSeqNumber);
    }


    public void startDlUlTest(ExecutionCallback executionCallback, Script script, Long duration, Long startTime,
                              int taskSeqNumber, RecipeWorkOrderHolder workOrderHolder, String nextStartTime) {
        // Forwards to the DL/UL tester; its argument order puts the script before the callback,
        // unlike the call and active-probe testers.
        DlUlTest.getInstance(mContext).startTest(script, executionCallback, duration, startTime, taskSeqNumber, workOrderHolder, nextStartTime);
    }

    public void startActiveProbeTest(ExecutionCallback executionCallback, Script script, Long duration, Long startTime,
                                     int taskSeqNumber, RecipeWorkOrderHolder workOrderHolder, String nextStartTime) {
        ActiveProbeTest.getInstance(mContext).startTest(executionCallback, script, duration, startTime, taskSeqNumber, workOrderHolder, nextStartTime);
    }


    public void startWebTest(ExecutionCallback executionCallback, Script script, Long duration, Long startTime,
                             int taskSeqNumber, RecipeWorkOrderHolder workOrderHolder, String nextStartTime) {

        WebTestRunner.getInstance(mContext).start(script, executionCallback, duration, startTime, taskSeqNumber, workOrderHolder, nextStartTime);

    }


    /**
     * Spins on the system clock instead of sleeping, logging on every pass, and returns only once
     * more than seconds × 1000 ms have elapsed, so the calling thread stays busy for the whole
     * interval. With 0 it returns on the first pass where at least 1 ms has passed; a negative
     * value returns on the first pass.
     */
    public void waitForInterval(long seconds) {
        Logger.logDebug(TAG, "waitForInterval() seconds: " + seconds);
        try {
            long milli_seconds = seconds * 1000;
            long start = System.currentTimeMillis();
            while (true) {
                long current = System.currentTimeMillis();// check time limit
                if ((current - start) <= milli_seconds) {
                    Log.d(TAG, "waitForInterval() waiting!");
                } else {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logDebug(TAG, "waitForInterval() Exception: " + e.getMessage());
        }
    }

    /**
     * Posts the IDs of the given work orders as an acknowledgement for one workflow instance; both
     * fields are set once by the constructor.
     */
    public class SendRecipeAcknowlwdgement extends AsyncTask<Void, Void, Void> {
        public List<RecipeWorkOrderHolder> recipeWorkOrderHolder;
        public String WFInstanceId;

        public SendRecipeAcknowlwdgement(List<RecipeWorkOrderHolder> listTasks, String WFInstanceId) {
            this.recipeWorkOrderHolder = listTasks;
            this.WFInstanceId = WFInstanceId;
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                // Nothing is sent when there is no network or the list is null or empty; the task
                // then just returns null.
                if (NetworkUtils.getInstance(mContext).isNetworkAvailable()) {
                    if (recipeWorkOrderHolder != null && recipeWorkOrderHolder.size() > 0) {
                        ArrayList<String> taskIDList = new ArrayList<>();
                        for (RecipeWorkOrderHolder wo : recipeWorkOrderHolder) {
                            // Task IDs are converted to strings before serializing, so tasks 12
                            // and 15 go out as ["12","15"].
                            taskIDList.add(String.valueOf(wo.getTaskId()));
                        }
                        Gson gson = new Gson();
                        String jsonString = gson.toJson(taskIDList);
                        BlockingApiClient remoteApiClient = new BlockingApiClient(mContext);
                        // The URL is the base key, then the acknowledge path, then the instance ID
                        // appended directly with no separator added here.
                        String url = ApiEndpoints.sharedKey + ApiPaths.acknowledgePath + WFInstanceId;
                        String resp = remoteApiClient.setWptAcknowledgement(url, jsonString);
                        Logger.logDebug(TAG, "setTaskAcknowledgement Response : " + resp);
                    }
                }
            } catch (Exception e) {
                // Any failure, network errors included, is only printed and logged; no retry is
                // made.
                e.printStackTrace();
                Logger.logDebug(TAG, "setTaskAcknowledgement Exce :" + e.getMessage());
            }

            return null;
        }
    }


    public void addUploadStatus(boolean status) {
        if (uploadStatusList != null) uploadStatusList.add(status);
    }

    public void clearUploadStatus() {
        if (uploadStatusList != null) uploadStatusList.clear();
    }

    /**
     * Upload outcomes in the order addUploadStatus receives them; the list lives as long as the
     * singleton and is emptied only by clearUploadStatus.
     */
    private ArrayList<Boolean> uploadStatusList = new ArrayList<>();

    public String joinResolutions(List<String> resolutions) {
        String resolutionText = "";
        // Prefixes every entry with a comma and then drops the first character: ["720p","1080p"]
        // builds ",720p,1080p" and returns "720p,1080p". An empty list skips all of this and
        // returns "", and a null entry becomes the text "null".
        if (resolutions.size() > 0) {
            for (int i = 0; i < resolutions.size(); i++) {
                resolutionText = resolutionText.concat("," + resolutions.get(i));
            }
            resolutionText = resolutionText.substring(1);
            Logger.logDebug(TAG, "resolution:" + resolutionText);
        }
        return resolutionText;
    }

    public Long toMillis(Long seconds) {
        // A null argument passes through as null; 5 seconds gives 5000.
        if (seconds != null) {
            return seconds * 1000;
        }
        return null;
    }

    public List<String> splitCommaSeparated(String commaSeparatedString) {
        // String.split drops trailing empty pieces, so "a,b," gives [a, b] while "a,,b" keeps an
        // empty middle entry. The list is fixed-size, so add or remove throws
        // UnsupportedOperationException, and a null argument throws NullPointerException.
        return Arrays.asList(commaSeparatedString.split(","));
    }

    public void fetchRecipeWorkOrder() {
        Logger.logDebug(TAG, "inside fetchRecipeWorkOrder() , Recipe isTestRunning :" + RecipeExecutor.running
                + " WptWorkOrderService Runing: " + isServiceRunning(WptWorkOrderService.class)
                + " isLoggedIn :" + NetworkTestHelper.getInstance(mContext).isCampaignLogin());
        // A new fetch starts only when no recipe is executing and neither the WPT work-order
        // service nor the fixed-time alarm service is running; it passes the NOT_STARTED status
        // with the newest modified time held in the local database. When the fetch is skipped, a
        // running RecipeFixTimeAlarmService is stopped instead.
        if (!RecipeExecutor.running && !isServiceRunning(WptWorkOrderService.class) && !isServiceRunning(FixTimeAlarmService.class)) {
            long maxTime = RecipeDatabaseHelper.getInstance(mContext).getMaxModifiedTime();
            Logger.logDebug(TAG, "modified time :" + maxTime);
            WorkorderFetchingTask.getInstance(mContext).startFetching("NOT_STARTED", maxTime, null);
        } else {
            if(isServiceRunning(RecipeFixTimeAlarmService.class)){
                Intent intentService = new Intent(mContext, RecipeFixTimeAlarmService.class);
                mContext.stopService(intentService);
            }
        }
    }


    /**
     * Ends the current job without asking the system to retry it, then on API 24 (N) and above
     * schedules a fresh one-shot job under the same id that may start no sooner than waitTimeInMs.
     * Scheduling under an existing id replaces that job, and setPersisted(true) keeps it across
     * reboots, which requires the RECEIVE_BOOT_COMPLETED permission.
     */
    public void finishJob(JobService jobService, JobParameters jobParameters, int jobId, Class<?> service, long waitTimeInMs) {
        Logger.logDebug(TAG, "finishJob "+jobId);
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.LOLLIPOP) {
            jobService.jobFinished(jobParameters, false);
        }

        if (sdk >= Build.VERSION_CODES.N) {
            JobScheduler jobScheduler = (JobScheduler) jobService.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            JobInfo.Builder builder = new JobInfo.Builder(jobId, new ComponentName(jobService.getPackageName(), service.getName()));
            builder.setMinimumLatency(waitTimeInMs);
            builder.setPersisted(true);
            jobScheduler.schedule(builder.build());
        }
    }


    public Long toHours(Long seconds) {
        if (seconds != null) {
            // 7200 gives 2, and any remainder is dropped.
            return seconds / (60 * 60);
        } else {
            return null;
        }
    }

    public Long toRemainingMinutes(Long seconds) {
        if (seconds != null) {
            // Returns the minutes left after whole hours. 5430 % 3600 = 1830, and 1830 / 60 gives
            // 30.
            return ((seconds % 3600) / 60);
        } else {
            return null;
        }
    }


    /**
     * Formats the time as a yyyy-MM-dd string and parses it back, which drops the time of day: a
     * time of 15:30 returns the millis for 00:00 of the same local day. Formatting and parsing
     * both use the default time zone, which is what keeps the day boundary consistent.
     */
    public Long startOfDayMillis(long time) {
        String dateStr = getInstance(mContext).formatDate(new Date(time), "yyyy-MM-dd");
        Date date = null;
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        try {
            date = formatter.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Logger.logDebug(TAG, "date :" + date.getTime());
        return date.getTime();
    }

    public void findNearestServer() {
        Logger.logDebug(TAG, "getNearestServer()");
        try {
            FindNearestServer nearServer = null;
            String whichServer = null;

            NetworkParamHolder networkParamHolder = NetworkParamResolver.getInstance(mContext).getCurrentNetworkParams();
            String operator = networkParamHolder.getOperatorName();
            String dataNetworkType = networkParamHolder.getNetworkType();
            // The drive server is chosen only for an LTE data connection whose operator name
            // contains the substring checked here, ignoring case; any other network, or a missing
            // network type or operator, uses the consumer server. The matching primary or other
            // network preferences are set before the lookup.
            if (dataNetworkType != null && dataNetworkType.equalsIgnoreCase("LTE") && operator != null && operator.toLowerCase().contains("jio")) {
                RecipePreferences.getInstance(mContext).setPrimaryNetwork();
                RecipePreferences.getInstance(mContext).setPrimaryNetworkSwitch();
                whichServer = "DriveServer";
            } else {
                RecipePreferences.getInstance(mContext).setOtherNetwork();
                RecipePreferences.getInstance(mContext).setOtherNetworkSwitch();
                whichServer = "ConsumerServer";
            }

            if (NetworkUtils.getInstance(mContext).isNetworkConnected()) {
                nearServer = new FindNearestServer(mContext, whichServer);
                // get() blocks the calling thread until doInBackground returns. Nothing runs when
                // the device reports no connection, and every exception, including an interrupted
                // or failed lookup, is caught and printed.
                nearServer.execute().get();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the nearest test server of the chosen kind. onPreExecute installs fallback hosts
     * first, so a host is set even if the lookup fails or returns nothing; doInBackground replaces
     * them on success, and onPostExecute stores how long the round trip took.
     */
    public class FindNearestServer extends AsyncTask<String, String, String> {

        public Context context = null;
        public String response = null;
        public String serverUrl;
        public NearestServerHolder nearestServerHolder;
        public Long currentTime;
        public String whichServer;

        public FindNearestServer(Context context, String whichServer) {
            this.context = context;
            this.whichServer = whichServer;
        }

        @Override
        public String doInBackground(String... f_url) {
            try {
                Location location = LocationTracker.getInstance(context).getLocation();
                String channelId = null;
                String simSlotNo = null;
                // Uses the default network's parameters here, unlike the current-network
                // parameters used to pick the server kind; slot and channel stay null when no
                // parameters are available.
                NetworkParamHolder networkParamHolder = NetworkParamResolver.getInstance(mContext).getDefaultNetworkParams();
                if (networkParamHolder != null) {
                    simSlotNo = String.valueOf(networkParamHolder.getSimSlot());
                    channelId = String.valueOf(networkParamHolder.getChannelId());
                }

                if ("ConsumerServer".equalsIgnoreCase(whichServer)) {
                    serverUrl = ApiEndpoints.sharedKeyWithSuffix + ApiEndpoints.consumerNearestServerPath;
                } else {
                    serverUrl = ApiEndpoints.sharedKeyWithSuffix + ApiEndpoints.driveNearestServerPath;
                }
                // Coordinates come from one of three sources. A current fix is sent as it is.
                // Without one, the saved previous latitude and longitude are sent only on a known
                // non-LTE network; otherwise "0","0" is sent, and the source is recorded as Cell
                // ID on LTE and Location for anything else.
                if (location == null) {
                    // then check for prevLoc.
                    Logger.logDebug("Nearest Server", "location null for nearby server:" + location);
                    String lat = RecipePreferences.getInstance(mContext).getPreviousLat();
                    String lon = RecipePreferences.getInstance(mContext).getPreviousLong();
                    if (lat != null && lon != null && networkParamHolder != null && networkParamHolder.getNetworkType() != null
                            && !networkParamHolder.getNetworkType().equalsIgnoreCase("LTE")) {
                        RecipePreferences.getInstance(mContext).setNearestServerFrom("Location");
                        Logger.logDebug("Nearest Server", "location from previous for nearby server:");
                        this.response = new RemoteApiClient(context).getNearestServer(serverUrl, lat, lon,
                                simSlotNo, channelId);
                        Logger.logDebug("Nearest Server", "location from previous for nearby server: response" + response);

                    } else {
                        // then send 0 0.
                        String latitude = String.valueOf(0);
                        String longitude = String.valueOf(0);
                        if (networkParamHolder != null && networkParamHolder.getNetworkType() != null && networkParamHolder.getNetworkType().equalsIgnoreCase("LTE")) {
                            RecipePreferences.getInstance(mContext).setNearestServerFrom("Cell ID");
                        } else {
                            RecipePreferences.getInstance(mContext).setNearestServerFrom("Location");
                        }
                        Logger.logDebug("Nearest Server", "location from 0 0 for nearby server:");
                        this.response = new RemoteApiClient(context).getNearestServer(serverUrl, latitude, longitude,
                                simSlotNo, channelId);
                        Logger.logDebug("Nearest Server", "location from 0 0 for nearby server: response" + response);
                    }

                } else {
                    RecipePreferences.getInstance(mContext).setNearestServerFrom("Location");
                    Logger.logDebug("Nearest Server", "location  not null for nearby server:" + location);
                    String latitude = String.valueOf(location.getLatitude());
                    String longitude = String.valueOf(location.getLongitude());
                    this.response = new RemoteApiClient(context).getNearestServer(serverUrl, latitude, longitude,
                            simSlotNo, channelId);
                    Logger.logDebug("Nearest Server", "location  not null for nearby server: response" + response);
                }

                // Trimming first means a whitespace-only response counts as empty and leaves the
                // fallback host in place.
                if (this.response != null) this.response = this.response.trim();
                Logger.logDebug("NearServer", "Response: " + response);
                if (response != null && !response.isEmpty()) {
                    //parse the received string and construct a config object
                    RecipePreferences.getInstance(context).setIsNearestServerCalled(true);
                    Logger.logDebug("NearServer", "Response: " + response);
                    Gson gson = new Gson();
                    nearestServerHolder = gson.fromJson(this.response, NearestServerHolder.class);
                    // The server is applied only when the parsed JSON has ip, hostUrl and
                    // location; only then are the raw response, the server's coordinates and
                    // defaultServer=false saved. The ip must be in host:port form for the split
                    // helpers.
                    if (nearestServerHolder != null && nearestServerHolder.getIp() != null && nearestServerHolder.getHostUrl() != null) {
                        Logger.logDebug("Nearest Server", "nearestServer: " + nearestServerHolder);
                        if (nearestServerHolder.getIp() != null && nearestServerHolder.getLocation() != null) {
                            RecipePreferences.getInstance(context).setLastNearestServer(this.response);

                            // The server's coordinates become the previous location, which a later
                            // lookup without a location fix can send.
                            RecipePreferences.getInstance(mContext).setPreviousLatLong(nearestServerHolder.getLatitude(), nearestServerHolder.getLongitude());
                            RecipePreferences.getInstance(context).setIsDefaultServer(false);
                            setIp(getIpWithoutPort(nearestServerHolder), getPortFromServer(nearestServerHolder), nearestServerHolder.getLocation());

                        }
                    }
                }
            } catch (SocketTimeoutException e) {
                // On a timeout or any other failure the response is returned as it stood and the
                // fallback host stays applied.
                e.printStackTrace();
            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return this.response;
        }


        @Override
        public void onPreExecute() {
            super.onPreExecute();
            Logger.logDebug(TAG, "onPreExecute() ");
            // Runs on the thread that called execute(), before the background work, so the flags
            // and fallback host are set before any network call. currentTime holds the start
            // instant here and becomes the elapsed duration in onPostExecute.
            RecipePreferences.getInstance(context).setIsNearestServerCalled(false);
            currentTime = System.currentTimeMillis();
            setDefaultIp(whichServer);
            RecipePreferences.getInstance(context).setIsDefaultServer(true);

        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // A start of 1000 and a finish of 3500 store 2500 ms as the nearest-server fetch time.
            currentTime = System.currentTimeMillis() - currentTime;


            RecipePreferences.getInstance(mContext).setNearestServerFetchTime(currentTime);
        }
    }

    private String getPortFromServer(NearestServerHolder nearestServerHolder) {
        // Expects the ip field as host:port, so "host:8080" yields "8080" here and "host" from
        // getIpWithoutPort. A value with no colon has no index 1 and throws
        // ArrayIndexOutOfBoundsException.
        String[] temp = nearestServerHolder.getIp().split(":");
        return temp[1];
    }

    private String getIpWithoutPort(NearestServerHolder nearestServerHolder) {
        String[] temp = nearestServerHolder.getIp().split(":");
        return temp[0];
    }


    private void setIp(String ip, String port, String location) {

        // Writes the chosen server into HttpThreadPool's static fields, both through setServerHost
        // and directly. These fields are shared process-wide, so later requests use whichever
        // server this method or setDefaultIp set last. The test image URL points over plain http
        // to /assets/joker.jpg on the same host and port.
        Logger.logDebug(TAG, "inside setIp : " + ip + " " + location);
        HttpThreadPool.setServerHost(ip + ":" + port);
        HttpThreadPool.serverHost = ip + ":" + port;
        HttpThreadPool.serverAddress = ip;
        HttpThreadPool.testImageUrl = "http://" + ip + ":" + port + "/assets/joker.jpg";
        HttpThreadPool.serverLocation = location;

    }

    public  boolean isQuickOrFullTest(String scriptName) {
        // Both checks ignore case; a null script name throws NullPointerException.
        return scriptName.equalsIgnoreCase("Quick Test") || scriptName.equalsIgnoreCase("Full Test");
    }

    public  boolean isDlOrUl(String scriptName) {
        return scriptName.equalsIgnoreCase("DL") || scriptName.equalsIgnoreCase("UL");
    }

    private void setDefaultIp(String whichServer) {
        // Fallback used until a lookup succeeds: any value other than "ConsumerServer" (ignoring
        // case), null included, selects the drive host. Sets the same fields as setIp, so
        // whichever runs last decides the server.
        Logger.logDebug(TAG, "inside setDefaultIp() whichServer: " + whichServer);
        if ("ConsumerServer".equalsIgnoreCase(whichServer)) {
            HttpThreadPool.setServerHost("consumer-server.example:8084");
            HttpThreadPool.serverHost = "consumer-server.example:8084";
            HttpThreadPool.serverAddress = "consumer-server.example";
            HttpThreadPool.testImageUrl = "http://consumer-server.example:8084/assets/joker.jpg";
            HttpThreadPool.serverLocation = "Mumbai";
        } else {
            HttpThreadPool.setServerHost("drive-server.example:8084");
            HttpThreadPool.serverHost = "drive-server.example:8084";
            HttpThreadPool.serverAddress = "drive-server.example";
            HttpThreadPool.testImageUrl = "http://drive-server.example:8084/assets/joker.jpg";
            HttpThreadPool.serverLocation = "Mumbai";
        }

    }

    /**
     * Zips and uploads the recipe CSV files. The URL and zip path are set in onPreExecute, so the
     * task has to be started through execute for them to exist; the private constructor means only
     * RecipeUtils code can create it.
     */
    public class SyncRecipeDataTask extends AsyncTask<Void, Void, String> {
        public String remoteUrl = null;
        public String zipFilePath = null;

        private SyncRecipeDataTask() {
        }

        @Override
        public String doInBackground(Void... params) {
            Logger.logDebug("RecipeSyncOperation", "SyncRecipeDataTask doInBackground()");
            String responseMessage = uploadRecipeFile(remoteUrl, zipFilePath);
            Logger.logDebug("RecipeSyncOperation", "SyncRecipeDataTask doInBackground() response: " + responseMessage);

            // A response containing "success" in any case counts as uploaded and removes
            // everything in the recipe folder. Any other response, or null, deletes only the zip,
            // so the CSV files go into the next upload.
            if (responseMessage != null && responseMessage.toLowerCase().contains("success")) {
                Logger.logDebug("RecipeSyncOperation", "SyncRecipeDataTask doInBackground() file synced successfully!");
                deleteAllRecipeFiles();
            } else {
                boolean isZipDeleted = deleteZipFileOnly(zipFilePath);
                if (isZipDeleted)
                    Logger.logDebug("RecipeSyncOperation", "SyncRecipeDataTask doInBackground() zip file deleted!");
            }
            return responseMessage;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            remoteUrl = ApiEndpoints.sharedKeyWithSuffix + ApiEndpoints.uploadAttachmentPath;
            // The zip name carries a timestamp to the second on a 12-hour clock (hh pattern).
            // Since it ends in .zip, the .csv filter in uploadRecipeFile never picks it up.
            zipFilePath = mContext.getFilesDir().toString() + RecipeStorage.folderName + File.separator
                    + "RecipeTest_" + NetworkTestHelper.formatDate("MM_dd_yyyy_hh_mm_ss", new Date()) + ".zip";

        }
    }

    /**
     * Returns the server's response text, or null when no matching CSV exists, the zip is missing,
     * there is no network, or an exception is thrown; a missing folder makes listFiles return
     * null, and that exception is caught too.
     */
    private String uploadRecipeFile(String remoteUrl, String zipFilePath) {
        try {
            Logger.logDebug("RecipeSyncOperation", "uploadRecipeFile()");
            File recipeFileFolder = new File(mContext.getFilesDir(), RecipeStorage.folderName);
            File[] recipeFiles = recipeFileFolder.listFiles();
            List<File> tempList = new ArrayList<File>();
            for (File recipeFile : recipeFiles) {  //filter
                String fileName = recipeFile.getName();
                // Only names that contain RecipeTest and end in .csv go into the zip.
                if (fileName.contains("RecipeTest") && fileName.endsWith(".csv")) {
                    tempList.add(recipeFile);
                }
            }
            File zipFile = createZipFile(tempList.toArray(new File[tempList.size()]), zipFilePath);
            if (zipFile != null && zipFile.exists()) {
                Logger.logDebug("RecipeSyncOperation", "uploadRecipeFile() zip fileName: " + zipFile.getName());
                if (NetworkUtils.getInstance(mContext).isNetworkAvailable()) {
                    GeoBondUserDetails geoBondUserDetails = RecipeDatabaseHelper.getInstance(mContext).getUser();
                    return new WebServiceUtils(mContext).uploadFile(remoteUrl, zipFile, geoBondUserDetails);
                } else {
                    Logger.logDebug(TAG, "Please connect to internet");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private File createZipFile(File[] files, String zipFilePath) {
        Logger.logDebug("RecipeSyncOperation", "createZipFile()");
        // Returns null for an empty array, so uploadRecipeFile skips the upload; otherwise the
        // zip's path comes from ZipCreator.create.
        File zipFile = null;
        String[] filePaths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            filePaths[i] = files[i].getAbsolutePath();
            Logger.logDebug("RecipeSyncOperation", "createZipFile() csv fileName " + i + " :" + filePaths[i]);
        }

        if (filePaths.length != 0) {
            ZipCreator zip = new ZipCreator(filePaths, zipFilePath);
            zipFile = new File(zip.create());
        }
        return zipFile;
    }

    public String formatDate(Date value, String dateFormat) {
        // Uses the default locale and time zone, unlike the English-locale parser in
        // startOfDayMillis.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
        return simpleDateFormat.format(value);
    }

    private boolean deleteZipFileOnly(String zipFilePath) {
        Logger.logDebug("RecipeFileOperation", "deleteZipFileOnly() file not synced to server");
        File zipFile = new File(zipFilePath);
        // Returns true only when the file existed and was deleted; false covers both a missing
        // file and a failed delete.
        return zipFile.exists() && zipFile.delete();
    }

    private void deleteAllRecipeFiles() {
        Logger.logDebug("RecipeFileOperation", "deleteAllRecipeFiles()");
        // Deletes every entry in the folder; File.delete does not remove a non-empty subdirectory,
        // and the folder has to exist for listFiles to return an array.
        File file = new File(mContext.getFilesDir(), RecipeStorage.folderName);
        File[] files = file.listFiles();
        for (File recipeFile : files) {
            recipeFile.delete();
        }
    }

    private void featchRecipeFrom() {
        try {

            Type listType = new TypeToken<ArrayList<RecipeWorkOrderHolder>>() {
            }.getType();

            InputStream is = mContext.getAssets().open("wptonbording_new.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String json = new String(buffer, "UTF-8");
            Gson mGson = new Gson();
            List<RecipeWorkOrderHolder> configurationTaskList = mGson.fromJson(json, listType);

        } catch (Exception e) {

        }
    }

    private boolean deleteOldestRecipeFile() {
        Logger.logDebug("RecipeFileOperation", "deleteOldestRecipeFile()");
        // Index 0 is the oldest because getSortedRecipeFiles sorts by last-modified time, earliest
        // first; the folder must hold at least one file.
        File[] sortedFilesByDate = getSortedRecipeFiles();
        return sortedFilesByDate[0].delete();
    }

    // A file paired with its last-modified time, ordered oldest first.
    class Pair implements Comparable {
        /**
         * Read once at construction, so sorting compares a fixed value even if the file is
         * modified while the sort runs.
         */
        long lastModified;
        File file;

        public Pair(File f) {
            file = f;
            lastModified = f.lastModified();
        }

        public int compareTo(Object obj) {
            // An earlier time returns -1 and equal times return 0, which gives ascending order.
            long otherLastModified = ((Pair) obj).lastModified;
            return (lastModified < otherLastModified ? -1 : (lastModified == otherLastModified ? 0 : 1));
        }
    }

    private File[] getSortedRecipeFiles() {
        Logger.logDebug("RecipeFileOperation", "getSortedRecipeFiles()");
        File directory = new File(mContext.getFilesDir(), RecipeStorage.folderName);
        Log.e("Recipe", "Delete older recipe");
        File[] files = directory.listFiles();
        Pair[] pairs = new Pair[files.length];
        for (int i = 0; i < files.length; i++) {
            Logger.logDebug("RecipeFileOperation", "getSortedRecipeFiles() defaultFile " + i + " :" + files[i].getName());
            pairs[i] = new Pair(files[i]);
        }
        // Arrays.sort is stable for objects, so files with equal times keep their listFiles order.
        // The sorted files are written back into the same array that is returned.
        Arrays.sort(pairs);
        for (int i = 0; i < files.length; i++) {
            files[i] = pairs[i].file;
            Logger.logDebug("RecipeFileOperation", "getSortedRecipeFiles() sortedFile " + i + " :" + pairs[i].file.getName());
        }
        return files;
    }

    private void createNewRecipeFile(File csvFile, RecipeWOResultHolder recipeWOResultHolder) throws IOException {
        Logger.logDebug("RecipeFileOperation", "createNewRecipeFile()");
        File recipeFileFolder = new File(mContext.getFilesDir(), RecipeStorage.folderName);
        Logger.logDebug("RecipeFileOperation", "createNewRecipeFile() recipeFileDirectory: " + recipeFileFolder.getAbsolutePath());

        if (!recipeFileFolder.exists()) {
            recipeFileFolder.mkdirs();
        } else {
            // Eviction happens only when the folder already exists and has reached 5 MB, and
            // removes one oldest file per call.
            if (isRecipeMaxFolderSizeExceeded()) {
                deleteOldestRecipeFile();
            }
        }
        // createNewFile returns false for a file that already exists, so in that case no header is
        // written and the saved file name is left unchanged.
        if (csvFile.createNewFile()) {
            // The file's path is stored in preferences before the header line is written.
            RecipePreferences.getInstance(mContext).setRecipeFileName(csvFile.getAbsolutePath());
            FileOutputStream fileOutputStream = new FileOutputStream(csvFile, true);
            OutputStreamWriter osw = new OutputStreamWriter(fileOutputStream);
            String headerValuesCSV = getHeaderValues(recipeWOResultHolder);
            headerValuesCSV += "\n";
            osw.write(headerValuesCSV);   //onlyHeaders
            Logger.logDebug("RecipeFileOperation", "createNewRecipeFile() HeaderValues CSV: " + headerValuesCSV);
            osw.flush();
            osw.close();
        } else {
            Logger.logDebug("RecipeFileOperation", "createNewRecipeFile() file not created!");
        }
    }

    private boolean isRecipeMaxFolderSizeExceeded() {
        Logger.logDebug("RecipeFileOperation", "isRecipeMaxFolderSizeExceeded()");
        File folderPath = new File(mContext.getFilesDir(), RecipeStorage.folderName);
        long folderSizeInBytes = calculateDirectorySize(folderPath);
        Logger.logDebug("RecipeFileOperation", "isRecipeMaxFolderSizeExceeded() sizeInBytes: " + folderSizeInBytes);
        if (0 != folderSizeInBytes) {
            long folderSizeInKiloBytes = folderSizeInBytes / 1024;
            Logger.logDebug("RecipeFileOperation", "isRecipeMaxFolderSizeExceeded() sizeInKiloBytes: " + folderSizeInKiloBytes);
            // The limit is 5 × 1024 KB: 5,242,880 bytes gives 5120 KB and returns true, while
            // 5,242,879 bytes gives 5119 after integer division and returns false. An empty folder
            // returns false at once.
            if (folderSizeInKiloBytes >= 5 * 1024) {
                Logger.logDebug("RecipeFileOperation", "isRecipeMaxFolderSizeExceeded() directory Size is greater than: " + (5 * 1024));
                return true;
            }
        }
        return false;
    }

    /**
     * Adds file lengths recursively through subfolders; a folder that does not exist counts as 0
     * bytes.
     */
    private long calculateDirectorySize(File directory) {
        long length = 0;
        if (directory.exists()) {
            for (File file : directory.listFiles()) {
                if (file.isDirectory()) {
                    length += calculateDirectorySize(file);
                } else {
                    length += file.length();
                }
            }
        }
        return length;
    }

    private void writeScriptInFile(File csvFile, RecipeWOResultHolder recipeWOResultHolder) throws IOException { //Appends test results to the file
        Logger.logDebug("RecipeFileOperation", "writeScriptInFile()");

        // Appends to the file. Result kinds go in a fixed order, web, active probe, DL/UL, video,
        // then call, each row followed by a newline and null rows skipped; none of the five lists
        // may be null.
        FileOutputStream fileOutputStream = new FileOutputStream(csvFile, true);
        OutputStreamWriter osw = new OutputStreamWriter(fileOutputStream);
        List<WebTestResult> webTestResults = recipeWOResultHolder.getWebTestResults();
        for (WebTestResult testResult : webTestResults) {
            String webTestRecordCSV = testResult.getTestRecord();
            Logger.logDebug("RecipeFileOperation", "writeScriptInFile() WebTestResult CSV: " + webTestRecordCSV);
            if (webTestRecordCSV != null) {
                webTestRecordCSV += "\n";
                osw.write(webTestRecordCSV);
            }
        }

        // Each list is cleared right after its rows are written, so a later call with the same
        // holder appends only results added since.
        recipeWOResultHolder.getWebTestResults().clear();

        List<ActiveProbeResult> activeProbeResultList = recipeWOResultHolder.getActiveProbeHistories();
        for (ActiveProbeResult activeProbeResult : activeProbeResultList) {
            String usageDataCSV = activeProbeResult.toCsvByType();
            Logger.logDebug("RecipeFileOperation", "writeScriptInFile(): ActiveProbeResult CSV: " + usageDataCSV);
            if (usageDataCSV != null) {
                usageDataCSV += "\n";
                osw.write(usageDataCSV);
            }

        }
        recipeWOResultHolder.getActiveProbeHistories().clear();
        List<DlUlResultHolder> dlUlResultHolderList = recipeWOResultHolder.getDlUlResultHolders();
        for (DlUlResultHolder dlUlResultHolder : dlUlResultHolderList) {
            String resultDetailsCSV = dlUlResultHolder.toCsv();
            Logger.logDebug("RecipeFileOperation", "writeScriptInFile(): DlUlResultHolder CSV: " + resultDetailsCSV);
            if (resultDetailsCSV != null) {
                resultDetailsCSV += "\n";
                osw.write(resultDetailsCSV);
            }
        }

        recipeWOResultHolder.getDlUlResultHolders().clear();

        List<VideoTestResult> videoTestResultList = recipeWOResultHolder.getVideoResultHolders();
        for (VideoTestResult videoTestResult : videoTestResultList) {
            String videoTestCSV = videoTestResult.toCsvByNetworkType();
            Logger.logDebug("RecipeFileOperation", "writeScriptInFile(): VideoTestResult CSV: " + videoTestCSV);
            if (videoTestCSV != null) {
                videoTestCSV += "\n";
                osw.write(videoTestCSV);
            }
        }

        recipeWOResultHolder.getVideoResultHolders().clear();
        List<CallTestResultHolder> callTestResultHolders = recipeWOResultHolder.getCallResultHolder();
        for (CallTestResultHolder callTestResultHolder : callTestResultHolders) {
            String callResultCSV = callTestResultHolder.getCsvRow();
            Logger.logDebug("RecipeFileOperation", "writeScriptInFile(): callTestResult CSV: " + callResultCSV);
            if (callResultCSV != null) {
                callResultCSV += "\n";
                osw.write(callResultCSV);
            }
        }
        recipeWOResultHolder.getCallResultHolder().clear();
        osw.flush();
        osw.close();
    }

    private void writeFooterInFile(File csvFile, RecipeWOResultHolder recipeWOResultHolder) throws IOException {
        Logger.logDebug("RecipeFileOperation", "writeFooterInFile()");

        FileOutputStream fileOutputStream = new FileOutputStream(csvFile, true);
        OutputStreamWriter osw = new OutputStreamWriter(fileOutputStream);
        // The status row has no trailing newline, so anything appended after it would continue the
        // same line.
        String workOrderStatusCSV = "Status," + recipeWOResultHolder.getStatus();
        osw.write(workOrderStatusCSV);
        osw.flush();
        osw.close();
    }

    private String getHeaderValues(RecipeWOResultHolder workOrderTask) {
        // One comma-joined line of 21 fields; the second is the time of writing rather than a
        // value from the holder, and a null field appears as "null". Values go in as they are;
        // sanitizeCsvField is the helper that turns commas into spaces.
        return workOrderTask.getStartedOn() + "," +
                System.currentTimeMillis() + "," +
                workOrderTask.getUserId() + "," +
                workOrderTask.getUserName() + "," +
                workOrderTask.getWorkOrderId() + "," +
                workOrderTask.getTaskId() + "," +
                workOrderTask.getImei() + "," +
                workOrderTask.getImsi() + "," +
                workOrderTask.getAddress() + "," +
                workOrderTask.getIsPhoneDualSim() + "," +
                workOrderTask.getDeviceMake() + "," +
                workOrderTask.getDeviceModel() + "," +
                workOrderTask.getBaseband() + "," +
                workOrderTask.getBuildNumber() + "," +
                workOrderTask.getDeviceOS() + "," +
                workOrderTask.getDeviceChipset() + "," +
                workOrderTask.getDeviceSerialNumber() + "," +
                workOrderTask.getDeviceCoreArch() + "," +
                workOrderTask.getIsDciEnabled() + "," +
                workOrderTask.getAppVersion() + "," +
                workOrderTask.getIsAutoDataTime();
    }

    //Calculate Busy hour .
    public long calculateBusyHour(RecipeWorkOrderHolder workOrderTask) {

        // The total is in milliseconds. The switch compares names case-sensitively, unlike the
        // isXxx helpers below; a name matching no case adds nothing, and a null name throws
        // NullPointerException.
        long totalBusyHours = 0l;
        String scriptName = "";

        long iterations = workOrderTask.getIteration();
        long timeBetweenScripts = workOrderTask.getWaitingPeriod();

        List<Recipe> recipeList = workOrderTask.getRecipes();

        for (Recipe recipe : recipeList) {
            List<Script> scriptList = recipe.getScripts();
            for (Script script : scriptList) {
                scriptName = script.getName();

                switch (scriptName) {
                    case "Quick Test":
                        // Quick Test costs 30 s per count, so a count of 2 adds 60,000 ms; Full
                        // Test costs 60 s per count.
                        totalBusyHours += (script.getCount()) * 30 * 1000;
                        Logger.logDebug(TAG, "busy hour Quick Test->" + (script.getCount()) * 30 * 1000);
                        break;
                    case "Full Test":
                        totalBusyHours += (script.getCount()) * 60 * 1000;
                        Logger.logDebug(TAG, "busy hour Full Test->" + (script.getCount()) * 60 * 1000);
                        break;
                    case "You Tube Test":
                        int resLength = script.getResolutions().size();
                        int YoutubeTestTime = 300;
                        // Each resolution is a separate 300 s run: a count of 1 with 3 resolutions
                        // adds 900,000 ms.
                        totalBusyHours += (script.getCount()) * YoutubeTestTime * 1000 * resLength;
                        Logger.logDebug(TAG, "busy hour Video Test->" + (script.getCount()) * YoutubeTestTime * 1000 * resLength);
                        break;

                    case "Web Performance Test":
                    case "Banking":
                    case "Search":
                    case "Social":
                    case "Media":
                    case "HSI":
                    case "Gaming":

                        // For web-based scripts the script's URL list is parsed and the web runner
                        // computes the time.
                        totalBusyHours += WebTestRunner.getInstance(mContext).computeBusyHourTime(WptSyncManager.getInstance(mContext).parseScripts(script.getWptUrl()), script);
                        break;

                }
            }
        }

        Logger.logDebug(TAG, "recipe busy hour before-->" + totalBusyHours);
        // The wait between scripts is added once per iteration, not once per script: 60,000 ms of
        // scripts, a 10 s waiting period and 3 iterations give (60,000 + 10,000) × 3 = 210,000 ms.
        totalBusyHours = ((totalBusyHours + (timeBetweenScripts * 1000)) * iterations);
        Logger.logDebug(TAG, "recipe busy hour-->" + totalBusyHours);
        return totalBusyHours;
    }

    public String sanitizeCsvField(String field) {
        if (field != null) {
            // Each comma becomes a space so a value cannot split a CSV row: "Main St, 5" becomes
            // "Main St  5". Null stays null.
            return field.replace(",", " ");
        } else {
            return null;
        }
    }

    public boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = null;
        try {
            manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            // Matches the fully qualified class name against getRunningServices, which from
            // Android 8.0 (API 26) returns only the caller's own services. Any exception yields
            // false.
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.logDebug(TAG, "Exception: " + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    public boolean isYouTubeTest(String scriptName) {
        // Ignores case, unlike the case-sensitive switch in calculateBusyHour, which handles the
        // same names.
        return scriptName.equalsIgnoreCase("You Tube Test");
    }

    public boolean isWebBasedTest(String scriptName) {
        // Lists the same seven web-based names that calculateBusyHour sends to the web runner,
        // here ignoring case; a null name throws NullPointerException.
        return scriptName.equalsIgnoreCase("Web Performance Test") || scriptName.equalsIgnoreCase("Banking") ||
                scriptName.equalsIgnoreCase("Search") || scriptName.equalsIgnoreCase("Media") ||
                scriptName.equalsIgnoreCase("Social") || scriptName.equalsIgnoreCase("HSI") ||
                scriptName.equalsIgnoreCase("Gaming");
    }

}
