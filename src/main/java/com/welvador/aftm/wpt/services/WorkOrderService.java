/*
 * Runs one scheduled web-performance work order as a foreground service, loading its URLs,
 * iteration count, waiting period and time window either from the starting intent or, when the
 * database service counter shows a run in progress, from the "Settings" preferences. After earlier
 * CSV results are uploaded and, for a NOT_STARTED task, the server is told INPROGRESS, executeTask
 * computes a stop time and starts a Timer. The Timer's first tick reaches the Handler, which
 * browses each URL in turn through BrowseController. Each onBrowseComplete callback records a
 * WebTestResult and advances the URL index j and the iteration counter until the iterations or the
 * time window run out. stopTest then writes the collected results to CSV and uploads them, reports
 * COMPLETE when the end date is today, and stops the service.
 */
package com.welvador.aftm.wpt.services;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.welvador.aftm.MyApplication;
import com.welvador.aftm.R;
import com.welvador.aftm.recipes.beans.BrowseHolderRecipe;
import com.welvador.aftm.recipes.beans.WebTestResult;
import com.welvador.aftm.recipes.utils.WebTestCaptureUtil;
import com.welvador.aftm.wpt.otherparameters.WifiParameterUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import unnamed.AdHocTestCsvManager;
import unnamed.ApiEndpoints;
import unnamed.AlertHelper;
import unnamed.AppPrefs;
import unnamed.BrowseController;
import unnamed.ConnectivityHelper;
import unnamed.Logger;
import unnamed.NetworkTestHelper;
import unnamed.NetworkUtils;
import unnamed.BatteryMonitor;
import unnamed.RecipeListener;
import unnamed.RemoteApiClient;
import unnamed.SignalMonitor;
import unnamed.WorkOrderDBController;
import unnamed.WorkOrderEventLogger;
import unnamed.WorkOrderUtil;
import unnamed.ScreenTimeStore;
import unnamed.WptExecutionTask;
import unnamed.WptSyncManager;
import unnamed.WptUtils;

/**
 * The NewApi suppression covers calls newer than the minimum SDK; channel creation and
 * FLAG_IMMUTABLE are still guarded by SDK_INT checks in showNotification.
 */
@SuppressLint("NewApi")
public class WorkOrderService extends Service implements RecipeListener {

    /**
     * Static and set to this service in onCreate; every helper singleton and the inner tasks use
     * it, so none of them work before onCreate has run.
     */
    public static Context appContext;
    /**
     * iteration is the number of passes over all URLs, waitingPeriod is in seconds, and index is
     * the suffix added to every per-order intent extra and preference key.
     */
    public int iteration, waitingPeriod, index;
    public String simpleClassName ;
    public int startHour;
    public int workOrderId;
    public String[] urlArray;
    /**
     * Epoch milliseconds at which the run must end, set by setTimeForTest; it stays 0 until then.
     */
    public long testStopTime = 0;
    /**
     * Set only by stopTest, together with stopRequested; the callers check both so that stopTest
     * runs once per run.
     */
    public boolean isTestStoped = false;
    /**
     * Zero means the Timer has not fired yet; initTelephony resets it, and the first tick raises
     * it to 1 so later ticks take the stop branch.
     */
    public int timerTicks = 0;
    public String networkType;
    /**
     * Static, so every instance sees the same flag; it is set in onStartCommand and startCapturing
     * and cleared by clearTestRunning.
     */
    public static boolean isTestRunning = false;
    /**
     * A boxed Boolean that is null until onCreate sets it to false; unboxing it in the checks
     * below depends on that order.
     */
    public Boolean stopRequested;
    public int resultIndex;
    public boolean isfirst = false;
    /**
     * Position in urlArray of the URL being browsed; onBrowseComplete advances it and resets it to
     * 0 after the last URL of an iteration.
     */
    public int j = 0;
    public ScreenReceiver mReceiver;
    public Long endDate, startDate;
    public PowerManager.WakeLock wakeLock;

    /**
     * Collects results across all iterations of the run; stopTest writes the whole list to one
     * CSV.
     */
    public List<WebTestResult> testList = new ArrayList<WebTestResult>();

    /**
     * Holds the planned window length in ms, from the extras or the default formula;
     * setTimeForTest later replaces it with the ms left, and startDataTimer uses it as the Timer
     * period.
     */
    public long Busy_Hour_time ;
    /**
     * When nonzero, it is an offset from the start of today that fixes the end of the run, and
     * setTimeForTest then ignores startHour.
     */
    public long Test_End_Time ;
    public int startFlags;
    public TelephonyManager telephonyManager;
    public SharedPreferences settngs;
    public Timer timer;
    public SharedPreferences.Editor editor;

    public String workOrderName;
    public boolean isWaiting;
    /**
     * Null until loadTestConfig reads it; it goes into alerts, event logs and the server status
     * URLs, and a null or 0 value skips those status calls.
     */
    public Integer taskid;
    /**
     * Set when executeTask finds no network, so that resumeTest calls executeTask again once the
     * network is back.
     */
    public boolean pendingExecute;
    public String urls;

    public String TAG = WorkOrderService.class.getSimpleName();
    /**
     * Network type seen at the last callUrl; null until the first call, which starts capture for
     * that type.
     */
    public String pNetworkType = null;
    /**
     * True only while mReceiver is registered, so unRegisterReceiver does not unregister a
     * receiver twice.
     */
    public boolean isReceiver = false;



    /**
     * The no-argument Handler uses the looper of the thread that creates the service, so the Timer
     * thread posts its first tick here to run startRun on that thread instead of the Timer thread.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            startRun();
        }
    };

    /**
     * Runs once per Timer start, from the first tick: it takes the screen wake lock and then
     * begins the first iteration.
     */
    public void startRun() {
        registerWakeUpReceiver();
        nextIteration();
    }

      @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * Creation time in ms; loadTestConfig and setTimeForTest compare it with the computed end of
     * the window.
     */
    public long createdTime;

    @Override
    public void onCreate() {
        super.onCreate();
        boolean loggingEnabled = Logger.logcatEnabled;
        Logger.logDebug(TAG, "onCreate()");
        simpleClassName = WorkOrderService.class.getSimpleName();
        appContext = WorkOrderService.this;
        createdTime =System.currentTimeMillis();
        // When hasNoPhonePermission() returns false, the service alerts, cancels the alarms,
        // clears the running flag and asks itself to stop; execution still continues to the lines
        // below.
        if (!NetworkTestHelper.getInstance(appContext).hasNoPhonePermission()) {
            AlertHelper.getInstance(appContext).sendAlert(appContext,false,
                    "WorkOrder permissions denied at execution start", taskid, "WorkOrder execution",false);
            // endDate is a boxed Long, so the null check keeps the call from unboxing a missing
            // value.
            if (endDate != null)
            WptSyncManager.getInstance(appContext).cancelAlarmsIfEnded(workOrderId, endDate, appContext,index);
            cancelTimer();
            clearTestRunning();
            stopService(new Intent(appContext, WorkOrderService.class));

        }
        // Fetches the TelephonyManager and zeroes resultIndex and timerTicks before any command
        // arrives.
        initTelephony();
        stopRequested = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.logDebug(TAG, "onStartCommand()");
        // Records the latest start id; nothing in this class reads it back.
        startFlags=startId;
        initTelephony();
        // With no intent, the configuration fields keep whatever values they already had.
        if (intent != null) {
            loadTestConfig(intent);
        }
        // Promotes the service to the foreground with its notification before the background work
        // begins.
        showNotification();
        isTestRunning=true;
        // Starts the chain UploadOldResultsTask, then UpdateTaskStartTask or executeTask, then the
        // Timer, on the thread pool so uploads run in parallel with other tasks.
        new UploadOldResultsTask(appContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // If the process is killed, the system restarts the service and hands back the last
        // intent, which loadTestConfig then handles through its preference branch.
        return START_REDELIVER_INTENT;
    }

    /**
     * Reads the work order configuration. A service counter of 0 means a fresh start, read from
     * intent extras; otherwise a run is in progress and the values saved by saveSettings are
     * restored.
     */
    public void loadTestConfig(Intent intent) {
        settngs = appContext.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        // updateServiceCounter(now, 1) below marks the run as active, and UploadTestResultTask
        // resets the counter to 0 when the run ends.
        if (WorkOrderDBController.getInstance(appContext).getServiceCounter() == 0) {
            // The count arrives as a string extra; a missing or non-numeric value makes parseInt
            // throw NumberFormatException.
            index = Integer.parseInt(intent.getStringExtra("indexs"));
            workOrderId = intent.getIntExtra("taskId" + index, 0);
            startDate = Long.valueOf(intent.getStringExtra("startdate" + index));
            endDate = Long.valueOf(intent.getStringExtra("enddate" + index));
            iteration = Integer.parseInt(intent.getStringExtra("Iteration" + index));
            Logger.logDebug(TAG, "iteration " + iteration);
            waitingPeriod = Integer.parseInt(intent.getStringExtra("Waiting Period" + index));
            startHour = Integer.parseInt(intent.getStringExtra("start_time" + index));
            urls = intent.getStringExtra("urls" + index);
            // Pattern.quote is needed because "|" is a regex metacharacter; "a||b" splits into
            // ["a", "b"].
            urlArray = intent.getStringExtra("urls" + index)
                    .split(Pattern.quote("||"));
            workOrderName = intent.getStringExtra("workorder_name" + index);
            Long busyHourTime = intent.getLongExtra("busy_hour_time" + index, 0);
            // With no busy hour given, the window allows 20 s per URL per iteration, plus the
            // waits and 10 s: 2 URLs, 3 iterations and a 5 s wait give (120 + 10 + 10) s = 140000
            // ms. An empty array leaves the previous value.
            if (busyHourTime == null || busyHourTime == 0) {
                if (urlArray != null && urlArray.length > 0) {
                    Busy_Hour_time = ((urlArray.length * 20 * iteration) + ((waitingPeriod * (iteration - 1)) + 10)) * 1000L;
                }
            } else
                Busy_Hour_time = busyHourTime;
            Logger.logDebug(TAG,"BUSY_HOUR_TIME : "+Busy_Hour_time);
            Test_End_Time = intent.getLongExtra("test_end_time" + index, 0);
            Logger.logDebug(TAG, "task id :- " + intent.getIntExtra("taskId" + index, 0));
            taskid = intent.getIntExtra("taskId" + index, 0);
            Logger.logDebug(TAG, "workorderId =" + workOrderId + "" +" taskid="+taskid);
            long todaysStartTime=WorkOrderUtil.getStartOfDayMillis();
              // End of today's window, for example startHour 9 and 140000 ms give 09:02:20 today;
              // startHour counts hours from midnight.
              long expectedEndTime= todaysStartTime+(startHour*60*60*1000)+Busy_Hour_time;
            // A service created after the window has closed cancels the alarms and stops, without
            // saving settings or setting the counter, so the next start reads the intent again.
            if (createdTime > expectedEndTime) {
                WptSyncManager.getInstance(appContext).cancelAlarmsIfEnded(workOrderId,endDate, appContext,index);
                stopService(new Intent(appContext, WorkOrderService.class));
                return;
            }
            // Marks a run as active before the settings are saved, so a restart takes the
            // preference branch.
            WorkOrderDBController.getInstance(appContext).updateServiceCounter(System.currentTimeMillis(), 1);
             /*WORK ORDER RECOVERY*/
            saveSettings();
        } else {
            // Uses the keys written by saveSettings; the start hour is stored under "starthr"
            // rather than the intent's "start_time".
            index = settngs.getInt("indexs", 0);
            iteration = settngs.getInt("Iteration" + index, 0);
            Logger.logDebug(TAG, "iteration-else -" + iteration);
            startHour = settngs.getInt("starthr" + index, 0);
            workOrderId = settngs.getInt("taskId" + index, 0);
            Logger.logDebug(TAG, "iteration-else -" + iteration);
            endDate = settngs.getLong("enddate" + index, 0);
            startDate = settngs.getLong("startdate" + index, 0);
            waitingPeriod = settngs.getInt("Waiting Period" + index, 0);
            urls = settngs.getString("urls" + index, "");
            workOrderName = settngs.getString("workorder_name" + index, "");
            taskid = settngs.getInt("taskId" + index, 0);
            urlArray = settngs.getString("urls" + index, "").split(Pattern.quote("||"));
            Long busyHourTime = settngs.getLong("busy_hour_time" + index, 0);
            // Same default formula as the intent branch, applied when no busy hour was saved.
            if (busyHourTime == null || busyHourTime == 0) {
                if (urlArray != null && urlArray.length > 0) {
                    Busy_Hour_time = ((urlArray.length * 20 * iteration) + ((waitingPeriod * (iteration - 1)) + 10)) * 1000L;
                }
            } else
                Busy_Hour_time = busyHourTime;
            Logger.logDebug(TAG,"BUSY_HOUR_TIME : "+Busy_Hour_time);
            Test_End_Time = settngs.getLong("test_end_time" + index, 0);
        }
    }

    /**
     * Besides the TelephonyManager, this resets resultIndex and timerTicks, so it must run before
     * startDataTimer for the first tick to start browsing.
     */
    public void initTelephony() {
        telephonyManager = (TelephonyManager) appContext.getSystemService(TELEPHONY_SERVICE);
        resultIndex = 0;
        timerTicks = 0;
    }

    /**
     * Persists the fields that the preference branch of loadTestConfig restores, each key suffixed
     * with index; most steps commit synchronously one at a time.
     */
    public void saveSettings() {
        editor = settngs.edit();
        editor.putInt("indexs", index);
        editor.commit();
        editor = settngs.edit();
        editor.putInt("starthr" + index, startHour);
        editor.commit();
        editor.putInt("taskId" + index, workOrderId);
        editor.commit();
        editor.putInt("Iteration" + index, iteration);
        editor.commit();
        editor = settngs.edit();
        editor.putLong("enddate" + index, endDate);
        editor.commit();
        editor = settngs.edit();
        editor.putLong("startdate" + index, startDate);
        editor.commit();
        editor = settngs.edit();
        editor.putInt("Waiting Period" + index, waitingPeriod);
        editor.commit();
        editor = settngs.edit();
        editor.putString("urls" + index, urls);
        editor.commit();
        // The "taskId" key written just above with workOrderId is overwritten with taskid when
        // taskid is set and nonzero.
        if (taskid != null && taskid != 0) {
            editor = settngs.edit();
            editor.putInt("taskId" + index, taskid);
            editor.commit();
        }
        // These two values share the final commit, made through the editor created last.
        editor.putLong("busy_hour_time" + index, Busy_Hour_time);
        editor.putLong("test_end_time" + index, Test_End_Time);
        editor.commit();
    }


    /**
     * Final stage of a run: it uploads the CSV written by stopTest and then decides whether to
     * mark the task COMPLETE, upload ad hoc results, or stop the service.
     */
    public class UploadTestResultTask extends AsyncTask<String, Void, String> {
        public Context context;
        public String responceBody;

        public UploadTestResultTask(Context context) {
            this.context = context;
        }

        @Override
        public String doInBackground(String... params) {
            try {
                Logger.logDebug(TAG, "UploadTestResultTask doin ");
                if (NetworkUtils.getInstance(appContext).isNetworkConnected()) {
                    // A workOrderId of 0 means nothing was loaded, so no sync is attempted and an
                    // empty string is returned.
                    if (WorkOrderService.this.workOrderId != 0) {
                        responceBody = WptSyncManager.getInstance(appContext).syncFilesByIndex(workOrderId,endDate, appContext,taskid);
                    }else {
                        Logger.logDebug(TAG, "not try to syncFiles ");
                    }
                }
                else
                    Logger.logDebug(TAG, "no network when sync file");
            } catch (Exception e) {
                Logger.logDebug(TAG, "Exception: " + e.getMessage());
                e.printStackTrace();
            }

            Logger.logDebug(TAG, "response -> " + responceBody);
            // The body is lower-cased before the search, so any casing of the success JSON
            // matches; every other outcome returns "" so onPostExecute never receives null from
            // here.
            if (responceBody != null && !responceBody.isEmpty() && responceBody.toString().toLowerCase().contains("{\"result\":\"success\"}")) {
                return responceBody;
            }
            return "";
        }

        @Override
        public void onPostExecute(String responceBody) {
            super.onPostExecute(responceBody);
            Logger.logDebug(TAG, "Responce in OnPost=" + responceBody);
            try {
                // Releases the capture, battery, signal and Wi-Fi helpers before the result is
                // examined; failures here are only printed so the rest still runs.
                WebTestCaptureUtil.clearInstance();
                BatteryMonitor.getInstance(appContext).clean();
                if (!MyApplication.isStandaloneMode()) {
                    SignalMonitor.getInstance(appContext).cancelListener();
                    WifiParameterUtils.getInstance(appContext).release();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Resetting the counter to 0 makes the next onStartCommand read a fresh intent instead
            // of the saved settings.
            WorkOrderDBController.getInstance(appContext).updateServiceCounter(0L, 0);

            if (responceBody != null && responceBody.toLowerCase().contains("{\"result\":\"success\"}")) {
                Logger.logDebug(TAG, "file sync successful");
                // COMPLETE is reported only on the calendar day of endDate, as formatted by
                // getDateValue; other days fall through to the history and stop logic.
                if (WorkOrderUtil.getInstance(appContext).getDateValue(System.currentTimeMillis()).equalsIgnoreCase(WorkOrderUtil.getInstance(appContext).getDateValue(endDate))) {
                    new UpdateTaskCompleteTask(appContext, false,workOrderName).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    // A history id other than -1 hands over to the ad hoc CSV upload, and in that
                    // case the service is not stopped here.
                    Integer historyId = AppPrefs.getInstance(appContext).getHistoryId();
                    if (historyId != -1) {
                        AdHocTestCsvManager.getInstance(appContext).uploadTestResult(appContext, false, null, historyId);
                    } else {
                        // WptExecutionTask is started only when more than a day has passed since
                        // the last recorded execution: last run 25 h ago qualifies, 23 h ago does
                        // not.
                        if ((ScreenTimeStore.getInstance(appContext).getLastExecutionTime() + DateUtils.DAY_IN_MILLIS) < System.currentTimeMillis()) {
                            new WptExecutionTask(appContext, "WPT_EXECUTED").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                        stopService(new Intent(appContext, WorkOrderService.class));
                    }
                }
            } else {
                // A failed or skipped sync takes the same history and stop path as a sync on a day
                // other than the end date.
                Integer historyId = AppPrefs.getInstance(appContext).getHistoryId();
                if (historyId != -1) {
                    AdHocTestCsvManager.getInstance(appContext).uploadTestResult(appContext, false, null, historyId);
                } else {
                    if ((ScreenTimeStore.getInstance(appContext).getLastExecutionTime() + DateUtils.DAY_IN_MILLIS) < System.currentTimeMillis()) {
                        new WptExecutionTask(appContext, "WPT_EXECUTED").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    stopService(new Intent(appContext, WorkOrderService.class));
                }
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // cancel(true) before the executor starts the work means doInBackground does not run
            // and onCancelled replaces onPostExecute; the lines after this block still execute.
            if (!NetworkTestHelper.getInstance(appContext).hasNoPhonePermission()) {
                AlertHelper.getInstance(appContext).sendAlert(appContext,false,
                        "WorkOrder permissions denied on syncing data", taskid, "WorkOrder execution",false);
                WptSyncManager.getInstance(appContext).cancelAlarmsIfEnded(workOrderId, endDate, appContext,index);
                cancel(true);
                cancelTimer();
                clearTestRunning();
                stopService(new Intent(appContext, WorkOrderService.class));
            }

            boolean isExist = WorkOrderUtil.getInstance(appContext).checkCsvExist(workOrderId);
            Logger.logDebug(TAG, "inside onPostExecute  checkCsvExist is= " +isExist);
            Logger.logDebug(TAG, " WorkOrder Id " + workOrderId);
            // An id of -1 is replaced from the saved settings, using the stored "indexs" key to
            // find the matching "taskId" entry.
            if (WorkOrderService.this.workOrderId == -1) {
                SharedPreferences settngs = appContext.getSharedPreferences("Settings", Context.MODE_PRIVATE);
                Integer ind = settngs.getInt("indexs", 0);
                workOrderId = settngs.getInt("taskId" + ind, 0);
            }
        }
    }

    /**
     * Builds the foreground notification with a custom layout showing the start time and a
     * progress message, then calls startForeground.
     */
    public void showNotification() {
        RemoteViews smallView = new RemoteViews(appContext.getPackageName(), R.layout.custom_notification_small);
        long stampTimeValue = System.currentTimeMillis();
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android O; low importance keeps the ongoing notification
            // quiet.
            NotificationChannel channel = new NotificationChannel("work_order_service", "Work order", NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            notification = new Notification.Builder(appContext, "work_order_service").build();
        } else {
            notification = new Notification.Builder(appContext).build();
        }
        Intent notificationIntent = new Intent();
        smallView.setTextViewText(R.id.time, WorkOrderUtil.getInstance(appContext).formatTimeOfDay(stampTimeValue));
        smallView.setTextViewText(R.id.text, "AFTM Test in progress...");
        smallView.setTextViewText(R.id.title, appContext.getResources().getString(R.string.app_name));
        notificationIntent.setAction("com.welvador.recipeWorkorderservice.action.main");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent intent = null;

        // From Android S a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is added
        // there; older versions pass no flags.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.S)
        {
            intent = PendingIntent.getActivity(this, 0,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }else
        {
            intent = PendingIntent.getActivity(this, 0,
                    notificationIntent, 0);
        }

        notification.contentIntent = intent;
        // The builder output is then configured through the public Notification fields, with the
        // custom RemoteViews as the content.
        notification.contentView = smallView;
        notification.icon = R.mipmap.wpt_notification_icon;
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_SOUND;
        // A fixed id of 432 means repeated calls update the same notification instead of adding
        // more.
        startForeground(432, notification);
    }

    /**
     * Marks the test as running and starts the Timer whose first tick begins browsing.
     */
    public void startTest() {
        Logger.logDebug(TAG, "start test");

        startCapturing();
        startDataTimer();
    }

    /**
     * A cancelled Timer cannot be reused, so startDataTimer creates a new one each time.
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
    }

    /**
     * Spins on the clock until more than milisec ms have passed, keeping the calling thread busy
     * for the whole period; 0 returns after the first millisecond tick.
     */
    public void busy_wait(long milisec) {
        long Milli_sec = System.currentTimeMillis();
        while (true) {
            if (System.currentTimeMillis() - Milli_sec > milisec) {
                break;
            }
        }
    }

    public void startCapturing() {
        Logger.logDebug(TAG, "inside startCapturing() method ");
        isTestRunning = true;
    }

    /**
     * Exceptions from unregistering are only printed, and isReceiver then stays true.
     */
    public void unRegisterReceiver() {
        Logger.logDebug(TAG, "unRegisterReceiver()");
        try {
            if (isReceiver) {
                unregisterReceiver(mReceiver);
                isReceiver = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports COMPLETE for the task to the server and the local database; its constructor repeats
     * the permission check on the thread that creates it.
     */
    public class UpdateTaskCompleteTask extends AsyncTask<Integer, Void, Void> {
        public Context context;
        public boolean stopService;
        public String workOrderName;

        public UpdateTaskCompleteTask(Context context, boolean stopService, String workOrderName) {
            this.context = context;
            this.stopService = stopService;
            this.workOrderName = workOrderName;
            // This check runs in the constructor, before execute, so cancel(true) here also keeps
            // doInBackground from running.
            if (!NetworkTestHelper.getInstance(context).hasNoPhonePermission()) {
                AlertHelper.getInstance(context).sendAlert(context,false,
                        "WorkOrder permissions denied at workOrder status updatation", taskid, "WorkOrder execution",false);
                WptSyncManager.getInstance(context).cancelAlarmsIfEnded(workOrderId, endDate, context,index);
                cancel(true);
                cancelTimer();
                clearTestRunning();
                stopService(new Intent(context, WorkOrderService.class));
            }
        }

        @Override
        public Void doInBackground(Integer... params) {
            Logger.logDebug(TAG, "UpdateTaskCompleteAsync()");
            if (taskid != null && taskid != 0) {
                if (NetworkUtils.getInstance(appContext).isNetworkConnected()) {
                    String url = ApiEndpoints.baseUrl + "/rest/WebPerFormance/updateTaskStatusByWoNameAndTaskId/" + workOrderName + "/COMPLETE/" + taskid;
                    try {
                        RemoteApiClient restApiClient=new RemoteApiClient(appContext);
                        String responce = restApiClient.getJsonByOid(url, "", NetworkTestHelper.getInstance(appContext).getGeoBondUserDetails(),
                                taskid + " " + WorkOrderUtil.getInstance(appContext).formatDateTime(System.currentTimeMillis()) + "  Task end status success",
                                taskid + " " + WorkOrderUtil.getInstance(appContext).formatDateTime(System.currentTimeMillis()) + "  Task end status fail");
                        // The client reports an authorization failure as the string "401"; the
                        // user is refreshed and the request is retried once.
                        if (responce!=null && responce.equalsIgnoreCase(String.valueOf(401))){
                            NetworkTestHelper.getInstance(appContext).refreshGeoBondUser();
                            responce = new RemoteApiClient(appContext).getJsonByOid(url, "", NetworkTestHelper.getInstance(appContext).getGeoBondUserDetails(),
                                    taskid + " " + WorkOrderUtil.getInstance(appContext).formatDateTime(System.currentTimeMillis()) + "  Task end status success",
                                    taskid + " " + WorkOrderUtil.getInstance(appContext).formatDateTime(System.currentTimeMillis()) + "  Task end status fail");
                        }
                        // Only this exact text, ignoring case, updates the local status; any other
                        // reply leaves the local record unchanged.
                        if (responce != null && responce.equalsIgnoreCase("Status Updated Successfully")) {
                            Logger.logDebug(TAG, "status complete success");
                            WorkOrderDBController.getInstance(appContext).updateWorkOrderStatusById(workOrderId, "COMPLETE");
                        }
                    } catch (IOException e) {
                        Logger.logDebug(TAG, "Exception: " + e.getMessage());
                        e.printStackTrace();
                    }
                } else
                    Logger.logDebug(TAG, " no network when change status to COMPLETE  ");
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            Logger.logDebug(TAG, "inside onPostExecute of updateTaskStartAsync()");
            Integer historyId = AppPrefs.getInstance(appContext).getHistoryId();
            // Runs whether or not the status update succeeded; a pending history id takes priority
            // over stopping.
            if (historyId != -1) {
                AdHocTestCsvManager.getInstance(appContext).uploadTestResult(appContext, false, null, historyId);
            } else if (!stopService) {
                if ((ScreenTimeStore.getInstance(appContext).getLastExecutionTime() + DateUtils.DAY_IN_MILLIS) < System.currentTimeMillis()) {
                    new WptExecutionTask(appContext, "WPT_EXECUTED").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }

                stopService(new Intent(context, WorkOrderService.class));
            }
        }
    }

    /**
     * Ends the run: flags the stop, cancels the Timer, releases the wake lock, writes the
     * collected results and starts the upload.
     */
    public void stopTest() {
        Logger.logDebug(TAG, "stopTest() - time Stamp" + System.currentTimeMillis());
        isTestStoped = true;
        stopRequested = true;
        isWaiting=false;
        cancelTimer();
        if (wakeLock != null && wakeLock.isHeld()) {
            releaseWakeLock();
        }
        clearTestRunning();
        try {
            Log.d(TAG, "SIZE RESULTS :- " + testList.size());
            // The CSV is written only when results exist, and the upload starts either way.
            if (testList.size() > 0) {
                WptSyncManager.getInstance(appContext).writeWebTestResultsCsv(testList,appContext, workOrderId,taskid);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            new UploadTestResultTask(appContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            Logger.logDebug(TAG, "Exception : " + e.getMessage());
        }
    }

    /**
     * Returns true once the stop time has passed and stops the test then if needed; without a
     * network it returns false, so the time limit is not checked offline.
     */
    public boolean checkTestTime() {
        if (NetworkUtils.getInstance(appContext).isNetworkConnected()) {
            try {
                if (System.currentTimeMillis() >= testStopTime) {
                    Logger.logDebug(TAG, "Inside if testStopTime checkTestTime timeStamp: " + System.currentTimeMillis());
                    Logger.logDebug(TAG, "Inside if testStopTime checkTestTime : " + stopRequested);
                    if (!stopRequested && !isTestStoped) {
                        Logger.logDebug(TAG, " checkTestTime isTestStoped:" + isTestStoped);
                        stopTest();
                    }
                    return true;
                } else return false;
            } catch (Exception e) {
                Logger.logDebug(TAG, "Exception: " + e.getMessage());
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Registered only inside registerWakeUpReceiver; while a test runs it wakes the screen when it
     * turns off and drops the lock when it turns on.
     */
    public class ScreenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive():");
            // getAction() is dereferenced directly, so a broadcast without an action would throw
            // here.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                Logger.logDebug(TAG, "ACTION_SCREEN_OFF");
                if (isTestRunning) {

                    turnScreenOn();
                    acquireWakeLock();
                }
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                Logger.logDebug(TAG, "ACTION_SCREEN_ON");
              if (isTestRunning) {

                    releaseWakeLock();
                }
            }
        }

    }

    /**
     * Starts the next pass: the counter goes from 0 to 1 on the first call, resultIndex becomes 2,
     * and the waiting period passes before the URL at j is browsed.
     */
    public void nextIteration() {
        iterationInt++;
        resultIndex = iterationInt + 1;
        waitBetweenIterations();
        callUrl(j);
    }

    /**
     * Number of iterations started; compared with iteration in onBrowseComplete to decide between
     * the next pass and the end.
     */
    public int iterationInt = 0;

    /**
     * Switches parameter capture when the network type changes, then browses urlArray[j];
     * BrowseController reports back through onBrowseComplete.
     */
    public void callUrl(int j) {
        BrowseController bc = null;
        networkType = NetworkUtils.getInstance(appContext).getGlobalNetworkType();
        Logger.logDebug(TAG, "networkType : - " + networkType + " prevNetworkType :- " + pNetworkType);
        // The first call only starts capture for the current type; types other than WiFi and LTE
        // start none.
        if (pNetworkType == null) {
            pNetworkType = networkType;
            if (networkType.equalsIgnoreCase("WiFi")) {
                WebTestCaptureUtil.getInstance(appContext).startCapturingWifiParams();
            } else if (networkType.equalsIgnoreCase("LTE")) {
                WebTestCaptureUtil.getInstance(appContext).startCapturingSignalParams();
            }
        } else if (!networkType.equalsIgnoreCase(pNetworkType)) {
            pNetworkType = networkType;
            if (networkType.equalsIgnoreCase("WiFi")) {
                if(!MyApplication.isStandaloneMode())
                    SignalMonitor.getInstance(appContext).cancelListener();
                WebTestCaptureUtil.getInstance(appContext).startCapturingWifiParams();
            } else if (networkType.equalsIgnoreCase("LTE")) {
                WifiParameterUtils.getInstance(appContext).release();
                WebTestCaptureUtil.getInstance(appContext).startCapturingSignalParams();
            }
        }

        try {
            // Passing this as the listener is what routes each page result to onBrowseComplete; an
            // exception is only printed, so no callback may follow.
            bc = new BrowseController(appContext, this);
            bc.startBrowsing(null, urlArray[j], appContext,null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * wakeLock is null until registerWakeUpReceiver runs; the resulting exception is caught and
     * printed.
     */
    public void acquireWakeLock() {
        Logger.logDebug(TAG, "acquireWakeLock()");
        try {
            wakeLock.acquire();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void releaseWakeLock() {
        Logger.logDebug(TAG, "releaseWakeLock()");
        try {
            wakeLock.release();
        } catch (Exception e) {
            Logger.logDebug(TAG, "exception : " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Acquiring a bright-screen lock with ACQUIRE_CAUSES_WAKEUP turns the screen on; it is
     * released immediately, so it only wakes the display.
     */
    public void turnScreenOn() {
        Logger.logDebug(TAG, "turnScreenOn()");
        PowerManager pm = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock screenWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
        screenWakeLock.acquire();
        screenWakeLock.release();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
        if (wakeLock != null && wakeLock.isHeld()) {
            releaseWakeLock();
        }
        Logger.logDebug(TAG, "onDestroy()");
    }

    public void clearTestRunning() {
        isTestRunning = false;
    }

    /**
     * Schedules a fixed-rate task with no delay and a period of Busy_Hour_time: the first tick
     * starts browsing, and the next one, a full window later, stops the test.
     */
    public void startDataTimer() {
        Logger.logDebug(TAG, "inside startSixtyNParamerTimerStart() timeStamp-" + System.currentTimeMillis());
        timer = new Timer();
        long startTime = Busy_Hour_time;
        Logger.logDebug(TAG,"startTimer " + startTime);
        // A negative window falls back to one hour, 3600000 ms.
        if (startTime < 0) {
            startTime = 1000 * 60 * 60;
            Logger.logError(TAG, "Not able to start data timer due to : " + (1000 * 60 * 60));
        }
        try {
            // Timer rejects a period of 0 or less with IllegalArgumentException, so a window of 0
            // from setTimeForTest is caught below and no tick runs.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    Logger.logDebug(TAG, "inside startSixtyNParamerTimerStart() if flag" + timerTicks);
                    Logger.logDebug(TAG, "scheduleAtFixedRate timeStamp : " + System.currentTimeMillis());
                    // The first tick must not run browsing on the Timer thread, so it only posts
                    // message 1 to mHandler.
                    if (timerTicks == 0) {
                        timerTicks++;
                        mHandler.obtainMessage(1).sendToTarget();
                    } else if ((timerTicks > 0)) {
                        if (!stopRequested && NetworkUtils.getInstance(appContext).isNetworkConnected() && !isTestStoped) {
                            Logger.logDebug(TAG, "isTestStoped 5" + isTestStoped);
                            stopTest();
                        }
                    }
                }
            }, 0, startTime);
        } catch (IllegalArgumentException e) {
            Logger.logDebug(TAG, "Exception: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Reports INPROGRESS for the task, then starts execution whether or not the report succeeded.
     */
    public class UpdateTaskStartTask extends AsyncTask<Integer, Void, Void> {
        public UpdateTaskStartTask() {
        }

        @Override
        public Void doInBackground(Integer... params) {
            Logger.logDebug(TAG, "UpdateTaskStartAsync()");
            if (taskid != null && taskid != 0) {
                if (NetworkUtils.getInstance(appContext).isNetworkConnected()) {
                    String url = ApiEndpoints.baseUrl + "/rest/WebPerFormance/updateTaskStatusByWoNameAndTaskId/" + workOrderName + "/INPROGRESS/" + taskid;
                    try {
                        RemoteApiClient restApiClient=new RemoteApiClient(appContext);
                        String responce = restApiClient.getJsonByOid(url, "", NetworkTestHelper.getInstance(appContext).getGeoBondUserDetails(),
                                taskid + " " + WorkOrderUtil.getInstance(appContext).formatDateTime(System.currentTimeMillis()) + "  Task start status success",
                                taskid + " " + WorkOrderUtil.getInstance(appContext).formatDateTime(System.currentTimeMillis()) + "  Task start status fail");
                        if (responce!=null && responce.equalsIgnoreCase(String.valueOf(401))){
                            NetworkTestHelper.getInstance(appContext).refreshGeoBondUser();
                            responce = new RemoteApiClient(appContext).getJsonByOid(url, "", NetworkTestHelper.getInstance(appContext).getGeoBondUserDetails(),
                                    taskid + " " + WorkOrderUtil.getInstance(appContext).formatDateTime(System.currentTimeMillis()) + "  Task start status success",
                                    taskid + " " + WorkOrderUtil.getInstance(appContext).formatDateTime(System.currentTimeMillis()) + "  Task start status fail");
                        }
                        if (responce != null && responce.equalsIgnoreCase("Status Updated Successfully")) {
                            Logger.logDebug(TAG, "status inprogress success");
                            WorkOrderDBController.getInstance(appContext).updateWorkOrderStatusById(workOrderId, "INPROGRESS");
                        }
                    } catch (IOException e) {
                        Logger.logDebug(TAG, "Exception: " + e.getMessage());
                        e.printStackTrace();
                    }
                } else
                    Logger.logDebug(TAG, " no network when change status to inprogress ");
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            Logger.logDebug(TAG, "inside onPostExecute of updateTaskStartAsync()");
            // Executes the test even when the status call failed or was skipped.
            executeTask();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (!NetworkTestHelper.getInstance(appContext).hasNoPhonePermission()) {
                AlertHelper.getInstance(appContext).sendAlert(appContext,false,
                        "WorkOrder permissions denied at workOrder status updatation", taskid, "WorkOrder execution",false);
                WptSyncManager.getInstance(appContext).cancelAlarmsIfEnded(workOrderId, endDate, appContext,index);
                cancel(true);
                cancelTimer();
                clearTestRunning();
                stopService(new Intent(appContext, WorkOrderService.class));
            }

        }
    }

    /**
     * Fixes the stop time first, then either starts the test online, after optional address and
     * external IP lookups, or waits for coverage in resumeTest.
     */
    public void executeTask() {
        setTimeForTest();
        if (NetworkUtils.getInstance(appContext).isNetworkConnected()) {
            WorkOrderEventLogger.getInstance(appContext).logEvent("WorkOrder execution", taskid + " " + WorkOrderUtil.getInstance(appContext).formatDateTime(System.currentTimeMillis()) + "  WorkOrder start");
            if (NetworkUtils.getInstance(appContext).isLocationEnabled()) {
                if (WptUtils.getInstance(appContext).hasPermissions(appContext, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    WebTestCaptureUtil.getInstance(appContext).updateCurrentAddress();
                }
            }
           WebTestCaptureUtil.getInstance(appContext).fetchExternalIpAsync();
            startTest();
        } else if (!stopRequested) {
            pendingExecute = true;
            Logger.logDebug(TAG, "inside executeTask() Else ");
            resumeTest("Out of Coverage", resultIndex, iteration);
        }
    }

    /**
     * Polls the network every waitingPeriod seconds; once connected it stops the test if the time
     * is up, or runs a pending executeTask, then returns. Offline past the stop time, it stops the
     * test and returns.
     */
    public void resumeTest(String message, int resultIndex, int iteration) {
        Logger.logDebug(TAG, "inside resumeTest()");
        isWaiting = true;
        while (isWaiting) {
            if (NetworkUtils.getInstance(appContext).isNetworkConnected()) {
                Logger.logDebug(TAG, "RRT inside while exit looping " + System.currentTimeMillis());
                // A connection that comes back after testStopTime ends the run instead of resuming
                // it.
                if (System.currentTimeMillis() >= testStopTime && !isTestStoped) {
                    Logger.logDebug(TAG, "going to write file and Stop test ");
                    Logger.logDebug(TAG, "isTestStoped " + isTestStoped);
                    stopTest();
                } else if(pendingExecute){
                    pendingExecute=false;
                    Logger.logDebug(TAG, "waiting for executeTask() to start ");
                    executeTask();
                }
                break;
            } else {
                // Each offline pass blocks for waitingPeriod seconds; with a period of 0 the loop
                // rechecks roughly every millisecond.
                busy_wait(waitingPeriod * 1000L);
                Logger.logDebug(TAG, "RRT inside while continue looping");
                Logger.logDebug(TAG, "current time ;-  " + System.currentTimeMillis() + "teststop time :- " + testStopTime);
                if (System.currentTimeMillis() >= testStopTime && !isTestStoped) {
                    Logger.logDebug(TAG, "isTestStoped-" + isTestStoped);
                    WorkOrderEventLogger.getInstance(appContext).logEvent("WorkOrder execution", taskid + " " + WorkOrderUtil.getInstance(appContext).formatDateTime(System.currentTimeMillis()) + "  Out of coverage");
                    stopTest();
                    break;
                }
            }
        }
    }

    /**
     * Takes a screen-bright wake lock that also wakes the device, then registers and unregisters
     * the screen receiver; the lock stays held until stopTest or onDestroy releases it.
     */
    public void registerWakeUpReceiver() {
        Logger.logDebug(TAG, "registerWakeUpReceiver");
        PowerManager pm = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
        wakeLock.acquire();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        mReceiver = new ScreenReceiver();
        registerReceiver(mReceiver, filter);
        isReceiver = true;
        // isReceiver was set true just above so that this call actually unregisters mReceiver.
        unRegisterReceiver();
    }

    /**
     * Sets testStopTime from the window end: Test_End_Time as an offset from midnight when given,
     * otherwise startHour plus the planned busy-hour length.
     */
    public void setTimeForTest() {
        Logger.logDebug(TAG, "start time for setTimeForTest " + System.currentTimeMillis());
        long testEndTime = 0;
        long endTime = 0;
        long endHourTime = 0;

    // With Test_End_Time 36000000 the window ends at 10:00 today whatever startHour is; with 0 it
    // ends startHour hours plus Busy_Hour_time after midnight.
    if (Test_End_Time != 0)
        {
        endHourTime = WorkOrderUtil.getStartOfDayMillis();
           testEndTime = Test_End_Time;
        } else {
           endHourTime = WorkOrderUtil.getStartOfDayMillis();
           endHourTime += startHour * 60 * 60 * 1000;
           testEndTime = Busy_Hour_time;
        }

        endTime = endHourTime + testEndTime;
        // Comparison uses the service creation time, not the current time.
        if (createdTime > endTime ) {
            // Busy_Hour_time becomes the time left from creation to the computed end time,
            // always non-negative. Example: startHour 9, busy hour 160000 ms, service created at
            // 09:00:30 gives endTime 09:02:40 and 130000 ms left. Creation after endTime leaves
            // no time, so the test does not run.
            Busy_Hour_time = 0;
        } else
            Busy_Hour_time = endTime-createdTime;

        // The remaining time is counted from now, so work done since creation pushes the stop past
        // endTime: 10 s of setup moves it 10 s later.
        testStopTime = System.currentTimeMillis() + Busy_Hour_time;
        Logger.logDebug(TAG, "testStopTime " + testStopTime + " busyHourTime " + Busy_Hour_time);
    }

    /**
     * Clears isWaiting, then blocks for the waiting period before each iteration, including the
     * first.
     */
    public void waitBetweenIterations() {
        isWaiting = false;
        busy_wait(waitingPeriod * 1000L);
    }

    /**
     * Called after each page load. It records the result and then browses the next URL, starts the
     * next iteration, waits for coverage, or stops once the last iteration finishes.
     */
    @Override
    public void onBrowseComplete(BrowseHolderRecipe browseHolder) {
        Log.d(TAG, "isfromBrowser START");
        j++;
        Log.d(TAG, "isfromBrowser J" + j);
        // When the time is up the callback ends here; this page's result is not recorded, and
        // checkTestTime has already stopped the test.
        if (isTestRunning && checkTestTime()) {
            Log.d(TAG, "isfromBrowser if ( isTestRunning && checkTestTime() )");
        }
        else if (j < urlArray.length) {
            Log.d(TAG, "isfromBrowser else if (j < urlWebTest.length)");
            createResult(j - 1, browseHolder);

            callUrl(j);
        } else if (j == urlArray.length && iterationInt < iteration) {
            Log.d(TAG, "isfromBrowser else if (j == urlWebTest.length && i < iteration)");
            createResult(j - 1, browseHolder);
            j = 0;
            if (NetworkUtils.getInstance(appContext).isNetworkConnected()) {
                nextIteration();
            } else if (!stopRequested) {
                // Offline, the counter is lowered first so the following nextIteration raises it
                // back: at iterationInt 1 the same pass number 1 runs again after coverage
                // returns.
                iterationInt--;
                Logger.logDebug(TAG, " i : " + iterationInt);
                resumeTest("Out of Coverage", resultIndex, iteration);
                if (!isTestStoped && !stopRequested) {
                    nextIteration();
                }
            }

        } else if (j == urlArray.length && iterationInt == iteration) {
            Log.d(TAG, "isfromBrowser else if(j == urlWebTest.length && i == iteration) ");
            createResult(j - 1, browseHolder);
            if (!isTestStoped && !isWaiting) {
                Logger.logDebug(TAG, "isTestStoped 4" + isTestStoped);

                stopTest();
            }
        }
    }

    /**
     * Combines the device-side capture for the URL at urlPosition with the browser timings and
     * network details into one WebTestResult appended to testList.
     */
    public void createResult(int urlPosition, BrowseHolderRecipe browseHolder) {
        WebTestResult testResult = WebTestCaptureUtil.getInstance(appContext).captureTestResult(urlArray[urlPosition], true);

        // Tags the result with the current pass number, starting at 1.
        testResult.setIterationNumber(iterationInt);
        testResult.setTestEndTime(browseHolder.getTestEndTime());
        testResult.setTestStartTime(browseHolder.getTestStartTime());
        testResult.setFirstByteResponseTime(browseHolder.getFirstByteResponseTime());
        testResult.setTotalResponseTime(browseHolder.getTotalResponseTime());
        testResult.setWebUrl(browseHolder.getUrl());
        testResult.setResultStatus(browseHolder.getResultStatus());
        testResult.setDnsResolveTime(browseHolder.getDnsResolveTime());
        testResult.setDnsForUrl(browseHolder.getDnsForUrl());
        testResult.setPageSize(browseHolder.getPageSize());
        testResult.setCity(browseHolder.getCity());
        testResult.setAsNumber(browseHolder.getAsNumber());
        testResult.setRegion(browseHolder.getRegion());
        testResult.setIp6Address(browseHolder.getIpv6Address());
        testResult.setIpv6AddressComment(browseHolder.getIpv6Comment());
        testResult.setNoOfRedirections(browseHolder.getNoOfRedirections());
        testResult.setRedirectedUrls(WptUtils.getInstance(appContext).toJsonString(browseHolder.getRedirectedUrls()));
        testResult.setTrafficIpv4List(WptUtils.getInstance(appContext).toJsonString(browseHolder.getTrafficIpv4List()));
        testResult.setTrafficIpv6List(WptUtils.getInstance(appContext).toJsonString(browseHolder.getTrafficIpv6List()));
        testResult.setAppTraffic(browseHolder.getAppTraffic());
        testResult.setDataTraffic(browseHolder.getDataTraffic());
        // The work order name, not its numeric id, is stored as the result's work order id.
        testResult.setWorkOrderId(workOrderName);
        testList.add(testResult);
    }

    /**
     * First stage after a start: it uploads CSV files left from earlier runs, then starts the task
     * status update or execution.
     */
    public class UploadOldResultsTask extends AsyncTask<Void, Void, Void> {
        public Context context;
        public long startTime;

        public UploadOldResultsTask(Context context) {
            this.context = context;
        }

        @Override
        public Void doInBackground(Void... params) {

            try {
                Logger.logDebug(TAG, "UploadOldTestResultTask doin ");
                if (NetworkUtils.getInstance(appContext).isNetworkConnected()) {
                    WptSyncManager.getInstance(appContext).uploadMultiCsv();
                } else
                    Logger.logDebug(TAG, "no network connected");
            } catch (Exception e) {
                Logger.logDebug(TAG, "Exception: " + e.getMessage());
                e.printStackTrace();
            }

            return null;

        }

        @Override
        public void onPostExecute(Void responceBody) {
            Logger.logDebug(TAG, "Response in OnPost=" + responceBody);
            super.onPostExecute(responceBody);

            // A task still NOT_STARTED in the database is first reported as INPROGRESS; any other
            // status goes straight to execution.
            if (WorkOrderDBController.getInstance(appContext).isTaskWithStatus("NOT_STARTED", "" + WorkOrderService.this.workOrderId)) {
                new UpdateTaskStartTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, taskid);
            } else {
                executeTask();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            startTime = System.currentTimeMillis();
            // Same permission gate as the other tasks; cancelling here means onPostExecute is not
            // called, so execution never starts.
            if (!NetworkTestHelper.getInstance(appContext).hasNoPhonePermission()) {
                AlertHelper.getInstance(appContext).sendAlert(appContext,false,
                        "WorkOrder permissions denied on syncing data", taskid, "WorkOrder execution",false);
                WptSyncManager.getInstance(appContext).cancelAlarmsIfEnded(workOrderId, endDate, appContext,index);
                cancel(true);
                cancelTimer();
                clearTestRunning();
                stopService(new Intent(appContext, WorkOrderService.class));
            }


        }
    }

}
