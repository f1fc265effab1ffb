/*
 * Runs a scheduled web-performance work order as an Android service. It reads the order's
 * parameters from the start intent and first uploads any earlier results. It then browses a URL or
 * script list for a number of iterations, writing each outcome to CSV, until a computed time
 * window closes, and finally uploads the new results and stops. Control passes from onStartCommand
 * to readIntentExtras and resumeWptTest, then through the sync and status callbacks to
 * startDataTimer. The timer's first tick drives executeTask and runNextBrowsingStep, and each
 * HttpBrowsing callback in onBrowseComplete starts the next entry or iteration. The iteration
 * index (I) and entry index (J) are saved in ScreenTimeStore before every browse, so a redelivered
 * intent resumes where the run was. ResumeTestTask waits out network loss.
 */
package com.welvador.aftm.wpt.services;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;

import com.welvador.aftm.recipes.beans.BrowseHolderRecipe;
import com.welvador.aftm.recipes.beans.WebTestResult;
import com.welvador.aftm.recipes.utils.RecipeCaptureUtil;
import com.welvador.aftm.recipes.utils.WebTestCaptureUtil;
import com.welvador.aftm.wpt.beans.WptScript;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import unnamed.AlertHelper;
import unnamed.ExecutionObserver;
import unnamed.FileLogger;
import unnamed.WptSyncManager;
import unnamed.FileSyncTask;
import unnamed.HttpBrowsing;
import unnamed.IntConstants;
import unnamed.Logger;
import unnamed.NetworkUtils;
import unnamed.AppPermissions;
import unnamed.RecipeListener;
import unnamed.ResultCallback;
import unnamed.ScreenTimeStore;
import unnamed.SessionHelper;
import unnamed.StatusUpdateTask;
import unnamed.TestRunState;
import unnamed.WorkOrderDBController;
import unnamed.WorkOrderUtil;
import unnamed.WptExecutionTask;
import unnamed.WptUtils;

@SuppressLint("NewApi")
public class WptWorkOrderService extends Service implements IntConstants, RecipeListener, ResultCallback, ExecutionObserver {

    private String logTag = WptWorkOrderService.class.getSimpleName();

    HttpBrowsing browseTest;
    Context context;
    StatusUpdateTask startupTask;
    FileSyncTask uploadTask;
    /**
     * Raw list string from the intent; it is either parsed into scriptList or split into urlArray.
     */
    String urlListString;
    String[] urlArray;
    String loginId;
    ScreenStateReceiver screenReceiver;
    /**
     * Set true by stopTest; after that the timer's stop branch and the data-off recovery paths do
     * nothing.
     */
    Boolean isFileWritten;
    private android.os.PowerManager.WakeLock wakeLock;
    /**
     * Boxed id; the intent default of 0 is used when the extra is missing.
     */
    Integer taskId;
    /**
     * Suffix appended to every per-work-order extra key, e.g. index 2 reads "workOrderId2".
     */
    int workOrderIndex;
    int workOrderId;
    /**
     * Pause in seconds; every use multiplies it by 1000L before busy-waiting.
     */
    int waitingPeriod;
    int iterationCount;
    /**
     * Hour of day; it is converted to an offset with 60 * 60 * 1000 ms per hour.
     */
    int startHour;
    Long endDate;
    Long startDate;
    String workOrderName;
    private boolean isTestStopped;
    /**
     * Absolute wall-clock time at which the run window closes, set by setTimeForTest.
     */
    private long testStopTime;
    private boolean isReceiverRegistered;
    public String previousNetworkType = null;
    private Timer dataTimer;
    /**
     * True while ResumeTestTask is polling for the network; clearing it ends that loop.
     */
    private boolean isNetworkNotAvaliable;
    /**
     * Length of the run window in milliseconds. It also serves as the wake lock timeout and the
     * timer period.
     */
    private long busyHourTime;
    /**
     * Zero until the data timer's first tick has started browsing; later ticks take the stop
     * branch.
     */
    private int timerFlag = 0;
    /**
     * Optional end time as a millisecond offset from the start of the day; 0 means none was given.
     */
    private long testEndTime;
    private long testEndTimeMillis;
    private List<WptScript> scriptList;
    private boolean usesScripts;
    /**
     * Set when browsing paused for lack of network, so ResumeTestTask resumes with executeTask
     * once data returns.
     */
    private boolean pendingExecute;
    /**
     * Entry position (J) within the current URL or script list.
     */
    private int browseIndex = 0;
    /**
     * Iteration counter (I). It is incremented before each pass, so the first pass is 1.
     */
    private int urlIndex = 0;
    /**
     * Mirrors urlIndex after each increment in runNextBrowsingStep.
     */
    private int testRunCount;
    private long serviceStartTime;
    private long todayTestStartTime;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // Clears the loading flag each time a new service instance is created.
        WptUtils.clearLoadingFlag(this);
        FileLogger.logWtf(logTag, "onCreate()");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        FileLogger.logWtf(logTag, "onStartCommand() " + flags);
        // Recorded before reading extras, because the lateness checks in readIntentExtras and
        // setTimeForTest compare against it.
        serviceStartTime = System.currentTimeMillis();
		 FileLogger.logWtf(logTag, "serviceStartTime :- "+serviceStartTime);
        // A null intent skips all setup; only the permission check below runs.
        if (intent != null) {
            readIntentExtras(intent, flags);
        }

        // The check runs after readIntentExtras, so a sync or test may already have begun. Missing
        // permissions alert the user, cancel the timer, reset saved indices and stop the service.
        boolean isPermissionEnabled = AppPermissions.getInstance().isGranted();
        if (!isPermissionEnabled) {
            boolean isLocationRelated = false;
            AlertHelper.getInstance(context).showAlert(context, isLocationRelated, taskId);
            // endDate is only known if extras were read in this instance.
            if (endDate != null)
                WptSyncManager.getInstance(context).cancelAlarmsIfEnded(taskId, endDate, context, taskId);
            cancelDataTimer();
            resetTaskState();
            Intent stopIntent = new Intent(context, WptWorkOrderService.class);
            stopService(stopIntent);
        }
        /**
         * START_REDELIVER_INTENT - the last intent is delivered again if the service is killed
         */
        return START_REDELIVER_INTENT;
    }

    private void readIntentExtras(Intent intent, int flags) {
        // All numeric extras arrive as strings. A missing or non-numeric value makes parseInt or
        // valueOf throw NumberFormatException.
        workOrderIndex = Integer.parseInt(intent.getStringExtra("indexs"));
        workOrderId = Integer.parseInt(intent.getStringExtra("workOrderId" + workOrderIndex));
        startDate = Long.valueOf(intent.getStringExtra("startdate" + workOrderIndex));
        endDate = Long.valueOf(intent.getStringExtra("enddate" + workOrderIndex));
        iterationCount = Integer.parseInt(intent.getStringExtra("iteration" + workOrderIndex));
        FileLogger.logWtf(logTag, "iteration " + iterationCount);
        waitingPeriod = Integer.parseInt(intent.getStringExtra("waiting_period" + workOrderIndex));
        startHour = Integer.parseInt(intent.getStringExtra("hour" + workOrderIndex));
        workOrderName = intent.getStringExtra("workorder_name" + workOrderIndex);
        urlListString = intent.getStringExtra("urls" + workOrderIndex);

        // Scripts are tried first. If parsing yields null, the string is split on the literal
        // "||", quoted because | is a regex operator, so "a||b" gives ["a","b"].
        if (urlListString != null) {
            scriptList = WptSyncManager.getInstance(context).parseScripts(urlListString);
            if (scriptList != null) {
                usesScripts = true;
            } else {
                usesScripts = false;
                urlArray = intent.getStringExtra("urls" + workOrderIndex).split(Pattern.quote("||"));

            }
        }
        // getLongExtra returns a primitive, so the boxed value is never null; 0 means absent, and
        // the window is then estimated from the list.
        Long busy_hr_time = intent.getLongExtra("busy_hour_time" + workOrderIndex, 0);
        if (busy_hr_time != null && busy_hr_time != 0) {
            busyHourTime = busy_hr_time;
        } else {
            if (usesScripts) {
                busyHourTime = calculateBusyHourTimeFromScripts(scriptList);
            } else {
                if (urlArray != null && urlArray.length > 0) {
                    busyHourTime = calculateBusyHourTimeFromUrls();
                }
            }
        }
        FileLogger.logWtf(logTag, "BUSY_HOUR_TIME : " + busyHourTime);
        // A non-positive window, such as a script list with no "Y" flags giving 0, asks the
        // service to stop.
        if (busyHourTime <= 0) {
            FileLogger.logWtf(logTag, " busyHourTime <= 0 , stopping service");
            stopSelf();
        }
        testEndTime = intent.getLongExtra("test_end_time" + workOrderIndex, 0);
        taskId = intent.getIntExtra("taskId" + workOrderIndex, 0);
        if (testEndTime != 0) {
            // Example: an end offset of 64,800,000 ms puts the end at 18:00 today.
            testEndTimeMillis = WorkOrderUtil.getStartOfDayMillis() + testEndTime;
        } else {
            // Without an explicit end, the end is start hour plus window. For example, startHour 9
            // and a window of 1,200,000 ms end at 09:20 today.
            testEndTimeMillis = WorkOrderUtil.getStartOfDayMillis() + (startHour * (60 * 60 * 1000L)) + busyHourTime;
        }

        todayTestStartTime = WorkOrderUtil.getStartOfDayMillis() + (startHour * (60 * 60 * 1000L));
        FileLogger.logWtf(logTag, "workorderId =" + workOrderId + " taskid = " + taskId + " testEndTime : " + testEndTime + " endTimeTest :- " + testEndTimeMillis);
        FileLogger.logWtf(logTag, "15 minute task time :- " + (todayTestStartTime + (1000 * 60 * 15)));
        FileLogger.logWtf(logTag, "todayTestStartTime :- " + todayTestStartTime + " serviceStartTime :- " + serviceStartTime);
        loginId = intent.getStringExtra("login_id" + workOrderIndex);
        // A start more than 15 minutes after today's start hour and past the end time cancels the
        // alarms and asks to stop. stopSelf only requests the stop, so the steps below are skipped.
        if ((serviceStartTime >= (todayTestStartTime + (1000 * 60 * 15))) && serviceStartTime > testEndTimeMillis) {
            FileLogger.logWtf(logTag, " service start after endTime :- ");
            WptSyncManager.getInstance(context).cancelAlarmsIfEnded(taskId, endDate, context, taskId);
            stopSelf();
            return;
        }
        /*
         * To check if this service is started from redeliver intent method
         * then consume start command again to avoid sync old.
         */
        if ((flags & START_FLAG_REDELIVERY) != 0) {
            resumeWptTest(intent, true);
        } else {
            resumeWptTest(intent, false);
        }
    }

    private void resumeWptTest(Intent intent, boolean isFromRedeliverIntent) {
        FileLogger.logWtf(logTag, "resumeWptTest() isFromRedeliverIntent: " + isFromRedeliverIntent + " currentTime :- " + System.currentTimeMillis());

        if (!SessionHelper.isInitialized()) {
            SessionHelper.initialize(context);
        }

        // Marks the run active before the screen receiver is registered, because the receiver only
        // reacts while this flag is true.
        TestRunState.getInstance(context).setTestRunning(true);

        resetCounters();
        isFileWritten = false;
        // The wake lock taken here is bounded by busyHourTime, so it lapses when the window ends.
        registerScreenReceiver();

        // The saved indices belong to the last task that ran; a different task id starts from I=0,
        // J=0.
        Integer previousTaskId = ScreenTimeStore.getInstance(context).getPreviousTaskId();
        int previousId = previousTaskId != null ? previousTaskId : 0;

        int currentID = taskId != null ? taskId : 0;
        FileLogger.logWtf(logTag, "previousId :- " + previousId + " currentId :- " + currentID);

        if (previousId != currentID) {
            /**
             * Reset i , j save taskid
             */
            ScreenTimeStore.getInstance(context).setLastIndexI(0);
            ScreenTimeStore.getInstance(context).setLastIndexJ(0);
            ScreenTimeStore.getInstance(context).setPreviousTaskId(taskId);
            FileLogger.logWtf(logTag, "Workorder service previousTaskId and current taskId not match ");
        }

        urlIndex = ScreenTimeStore.getInstance(context).getLastIndexI();
        browseIndex = ScreenTimeStore.getInstance(context).getLastIndexJ();

        FileLogger.logWtf(logTag, "previousTaskId :- " + previousTaskId + " taskId " + taskId + " i :- "
                + urlIndex + " j :-  " + browseIndex + " isFromRedeliverIntent :- " + isFromRedeliverIntent);

        // Old data is synced only when the start command is not a redelivered one.
        if (!isFromRedeliverIntent) {
            // A normal start marks the task's results as not uploaded (status 0).
            WorkOrderDBController.getInstance(context).updateWorkOrderUploadedStatus((long) taskId, 0);
            // Fresh start: sync the old data first
            if (urlIndex == 0 && browseIndex == 0) {
                ScreenTimeStore.getInstance(context).setLastResult(null);
                ScreenTimeStore.getInstance(context).setPreviousTaskId(taskId);
                uploadTask = new FileSyncTask(context, this, "RESULT_SYNC_OLD", (long) taskId, (long) workOrderId, endDate);

                uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            } else {
                if (urlIndex <= iterationCount) {
                    if (urlIndex != 0) {
                        urlIndex = urlIndex - 1;
                    }
                    prepareAndStartTest();
                }
            }
        } else {

            if (urlIndex <= iterationCount) {
                if (urlIndex != 0) {
                    urlIndex = urlIndex - 1;
                }
                prepareAndStartTest();
            }
        }

    }

    public void registerScreenReceiver() {
        FileLogger.logWtf(logTag, "registerWakeUpReceiver");
        PowerManager powerManager = (PowerManager) (getApplicationContext()
                .getSystemService(Context.POWER_SERVICE));
        // FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on when acquired.
        wakeLock = powerManager.newWakeLock(
                PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");

        // The timeout makes the lock release itself after busyHourTime ms even if it is never
        // released explicitly.
        wakeLock.acquire(busyHourTime);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenReceiver = new ScreenStateReceiver();
        registerReceiver(screenReceiver, intentFilter);
        // unregisterScreenReceiver checks this flag so a second unregister is not attempted.
        isReceiverRegistered = true; // Update the flag when registered

    }

    private class ScreenStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            FileLogger.logWtf(logTag, "onReceive():");
            // While a run is active, a screen-off event briefly wakes the screen and takes the
            // shared lock again without a timeout. The next screen-on event releases it.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                FileLogger.logWtf(logTag, "ACTION_SCREEN_OFF");
                if (TestRunState.getInstance(context).isTestRunning()) {
                    turnScreenOn();
                    acquireWakeLock();
                }

            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                FileLogger.logWtf(logTag, "ACTION_SCREEN_ON");
                if (TestRunState.getInstance(context).isTestRunning()) {
                    releaseWakeLock();
                }
            }
        }
    }

    private void acquireWakeLock() {
        FileLogger.logWtf(logTag, "acquireWakeLock()");
        try {
            // Without a timeout the lock stays held until a matching release.
            wakeLock.acquire();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void releaseWakeLock() {
        FileLogger.logWtf(logTag, "releaseWakeLock()");
        try {
            // Releasing a lock that is not held throws; the error is logged and ignored.
            wakeLock.release();
        } catch (Exception e) {
            FileLogger.logWtf(logTag, "exception : in releaseWakeLock" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Saves the destroy time and clears the running flag so the screen receiver stops acting.
        ScreenTimeStore.getInstance(context).setLastDestroyTime(System.currentTimeMillis());
        TestRunState.getInstance(context).setTestRunning(false);
        FileLogger.logWtf(logTag, "onDestroy()");
        cleanupOnDestroy();

        // Stops the companion WptBindServices service if it is still running.
        if (WptUtils.getInstance(context).isServiceRunningIn(WptBindServices.class, context)) {
            Intent serviceIntent = new Intent(context, WptBindServices.class);
            context.stopService(serviceIntent);
        }
    }

    /**
     * Marks the test as running
     */

    private void startCapturing() {
        FileLogger.logWtf(logTag, "inside startCapturing() method ");
        TestRunState.getInstance(context).setTestRunning(true);
    }

    /**
     * Blocks the calling thread by spinning until millis have passed. With 0 it returns after
     * about one check.
     */
    public void busyWaitMillis(long millis) {
        long start = System.currentTimeMillis();
        while (System.currentTimeMillis() - start <= millis)
            ;
    }

    /**
     * True only when the network is up and the current time has reached testStopTime. Offline it
     * always returns false, and ResumeTestTask then handles the deadline.
     */
    private boolean isTestTimeReached() {

        boolean isTestTimeReached = false;
        if (NetworkUtils.getInstance(context).isNetworkAvailable()) {
            try {
                if (System.currentTimeMillis() >= testStopTime) {
                    FileLogger.logWtf(logTag, "Inside if testStopTime checkTestTime timeStamp: " + System.currentTimeMillis());
                    FileLogger.logWtf(logTag, "Inside if testStopTime checkTestTime : " + isFileWritten);
                    isTestTimeReached = true;
                }
            } catch (Exception e) {
                FileLogger.logWtf(logTag, "Exception: inside checkTestTime" + e.getMessage());
                e.printStackTrace();
            }
        }
        return isTestTimeReached;
    }

    private void stopServiceAfterSync() {

        // Fires a WPT_EXECUTED task when the last recorded execution is more than 86,400,000 ms
        // (24 hours) old, then stops the service.
        if(((ScreenTimeStore.getInstance(context).getLastExecutionTime()) + (1000 * 60 * 60 * 24)) < System.currentTimeMillis()) {
            new WptExecutionTask(context, "WPT_EXECUTED").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        Intent stopIntent = new Intent(context, WptWorkOrderService.class);
        stopService(stopIntent);
    }

    private void cleanupOnDestroy() {
        cancelDataTimer();
        // Cancels any status or upload task still in flight.
        if (startupTask != null) {
            startupTask.cancel(true);
        }

        if (uploadTask != null) {
            uploadTask.cancel(true);
        }

        // Only unregister if the receiver is currently registered
        try {
            unregisterScreenReceiver();
            if (wakeLock != null && wakeLock.isHeld()) {
                // Turning off reference counting lets one release drop every acquire made by the
                // screen-off handler.
                wakeLock.setReferenceCounted(false);
                wakeLock.release();
            }
        } catch (Exception e) {
            FileLogger.logWtf(logTag, "Exception on release wakeLock: " + e.getMessage());
        }

        try {
            if (browseTest != null) {
                // stopTest is posted to the main looper, not called on the current thread.
                new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        browseTest.stopTest();
                    }
                });
            }
        } catch (Exception e1) {
            FileLogger.logWtf(logTag, "Exception in stop browsing test " + e1.getMessage());
        }
    }

    private void unregisterScreenReceiver() {
        FileLogger.logWtf(logTag, "unRegisterReceiver()");
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException; the
            // flag prevents that.
            if (isReceiverRegistered) {
                unregisterReceiver(screenReceiver);
                isReceiverRegistered = false;
            }
        } catch (Exception e) {
            FileLogger.logWtf(logTag, "exception : in unRegisterReceiver" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Start a timer with the busy hour time as its period
     */

    public void startDataTimer() {
        FileLogger.logWtf(logTag, "inside startSixtyNParamerTimerStart() timeStamp-" + System.currentTimeMillis());
        dataTimer = new Timer();
        long startTime = busyHourTime;
        FileLogger.logWtf(logTag, "startTimer " + startTime);

        // A negative window falls back to one hour. A zero period makes scheduleAtFixedRate throw
        // IllegalArgumentException, which is caught below, so no tick runs.
        if (startTime < 0) {
            startTime = TimeUnit.HOURS.toMillis(1);
            FileLogger.logWtf(logTag, "Not able to start data timer due to : " + TimeUnit.HOURS.toMillis(1));
        }

        try {
            // Delay 0 fires the first tick at once, and it posts message 1 to start browsing. The
            // next tick, busyHourTime ms later, calls stopTest on the timer thread. It does so
            // only if results are not yet written, the network is up and the run is not already
            // stopped.
            dataTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    FileLogger.logWtf(logTag, "inside startSixtyNParamerTimerStart() if flag" + timerFlag + " isTestStopped " + isTestStopped + " isNetworkNotAvaliable " + isNetworkNotAvaliable + " isFileWritten " + isFileWritten);
                    FileLogger.logWtf(logTag, "scheduleAtFixedRate timeStamp : " + System.currentTimeMillis());
                    if (timerFlag == 0) {
                        timerFlag++;
                        timerHandler.obtainMessage(1).sendToTarget();
                    } else if (timerFlag > 0 && !isFileWritten && NetworkUtils.getInstance(context).isNetworkAvailable() && !isTestStopped) {
                        FileLogger.logWtf(logTag, "isTestStoped 5" + isTestStopped);
                        stopTest();

                    }
                }
            }, 0, startTime);
        } catch (IllegalArgumentException e) {
            FileLogger.logWtf(logTag, "Exception: in startSixtyNParamerTimerStart " + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Timer Handler
     */
    Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            boolean fromService = true;
            executeTask(fromService);
        }
    };

    /**
     * cancel currently running timer
     */

    public void cancelDataTimer() {

        // A cancelled Timer cannot be reused, so startDataTimer always creates a new one; purge
        // drops the cancelled task.
        if (dataTimer != null) {
            dataTimer.cancel();
            dataTimer.purge();
        }
    }

    /**
     * Stop the running test and sync the results when the network is available
     */

    public void stopTest() {

        FileLogger.logWtf(logTag, "stopTest() - time Stamp" + System.currentTimeMillis());
        // The flags are set first so the timer, onBrowseComplete and ResumeTestTask see the stop.
        // writeWebTestResult also writes nothing to CSV after this point.
        isTestStopped = true;
        isFileWritten = true;
        isNetworkNotAvaliable = false;
        cancelDataTimer();
        // Clears the saved indices, so the next start counts as fresh and uploads earlier results
        // first.
        resetTaskState();
        if (browseTest != null) {
            new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    browseTest.stopTest();
                }
            });

        }

        try {
            RecipeCaptureUtil.getInstance(context).removeInstance();
        } catch (Exception e) {
            FileLogger.logWtf(logTag, "Exception: removeInstance: " + e.getMessage());
            e.printStackTrace();
        }

        // The upload result returns through onSyncResult as RESULT_SYNC_NEW. Offline, the service
        // stops at once without uploading.
        if (NetworkUtils.getInstance(context).isNetworkAvailable()) {
            try {
                uploadTask = new FileSyncTask(context, this, "RESULT_SYNC_NEW", (long) taskId, (long) workOrderId, endDate);

                uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (Exception e) {
                FileLogger.logWtf(logTag, "Exception : in UploadTestResultTask " + e.getMessage());

            }

        } else {

            Intent stopIntent = new Intent(context, WptWorkOrderService.class);
            stopService(stopIntent);
        }

    }

    @Override
    public void onResult(String result) {
        switch (result) {
            case "INPROGRESS":
                prepareAndStartTest();
                break;

            case "COMPLETE":
                stopServiceAfterSync();
                break;
        }
    }

    @Override
    public void onBrowseComplete(BrowseHolderRecipe holderRecipe) {

        FileLogger.logWtf(logTag, "isfromBrowser START");
        // J is incremented first, so browseIndex - 1 is the entry that just finished and is the
        // one written to the result.
        browseIndex++;
        FileLogger.logWtf(logTag, "isfromBrowser J" + browseIndex);

        boolean isTestRunning = TestRunState.getInstance(context).isTestRunning();
        // Once the window has passed, the finished entry is written and the run stops, whatever
        // iterations remain.
        if (isTestRunning && isTestTimeReached()) {
            FileLogger.logWtf(logTag, "isfromBrowser if ( isTestRunning && checkTestTime() )");

            writeWebTestResult(browseIndex - 1, holderRecipe, null);

            if (!isTestStopped) {
                stopTest();
            }
            return;
        }

        if (usesScripts) {
            if (scriptList != null && browseIndex < scriptList.size()) {
                FileLogger.logWtf(logTag, "isfromBrowser else if (j < urlWebTest.length)");
                writeWebTestResult(browseIndex - 1, holderRecipe, null);

                if (NetworkUtils.getInstance(context).isNetworkAvailable()) {
                    startBrowsingTest(browseIndex);
                } else {
                    if (!isFileWritten) {
                        urlIndex = urlIndex - 1;
                        FileLogger.logWtf(logTag, " i : " + urlIndex);
                        pendingExecute = true;
                        resumeTest("Data Off", testRunCount, iterationCount);
                    }
                }
            } else if (scriptList != null && browseIndex == scriptList.size() && urlIndex < iterationCount) {
                FileLogger.logWtf(logTag, "isfromBrowser else if (j == urlWebTest.length && i < iteration)");
                writeWebTestResult(browseIndex - 1, holderRecipe, null);
                browseIndex = 0;
                if (NetworkUtils.getInstance(context).isNetworkAvailable()) {
                    runNextBrowsingStep();
                } else {
                    if (!isFileWritten) {
                        urlIndex = urlIndex - 1;
                        FileLogger.logWtf(logTag, " i : " + urlIndex);
                        pendingExecute = true;
                        resumeTest("Data Off", testRunCount, iterationCount);
                    }
                }

            } else if (scriptList != null && browseIndex == scriptList.size() && urlIndex == iterationCount) {
                FileLogger.logWtf(logTag, "isfromBrowser else if(j == urlWebTest.length && i == iteration) isTestStopped " + isTestStopped + " isNetworkNotAvaliable " + isNetworkNotAvaliable);
                writeWebTestResult(browseIndex - 1, holderRecipe, null);
                if (!isTestStopped && !isNetworkNotAvaliable) {
                    FileLogger.logWtf(logTag, "isTestStoped 4" + isTestStopped);
                    stopTest();
                }
            }
        } else {
            // Same progression as above, applied to the plain URL array.
            if (urlArray != null && browseIndex < urlArray.length) {
                FileLogger.logWtf(logTag, "isfromBrowser else if (j < urlWebTest.length)");
                writeWebTestResult(browseIndex - 1, holderRecipe, null);

                if (NetworkUtils.getInstance(context).isNetworkAvailable()) {
                    startBrowsingTest(browseIndex);
                } else {
                    if (!isFileWritten) {
                        urlIndex = urlIndex - 1;
                        FileLogger.logWtf(logTag, " i : " + urlIndex);
                        pendingExecute = true;
                        resumeTest("Data Off", testRunCount, iterationCount);
                    }
                }
            } else if (urlArray != null && browseIndex == urlArray.length && urlIndex < iterationCount) {
                FileLogger.logWtf(logTag, "isfromBrowser else if (j == urlWebTest.length && i < iteration)");
                writeWebTestResult(browseIndex - 1, holderRecipe, null);
                browseIndex = 0;
                if (NetworkUtils.getInstance(context).isNetworkAvailable()) {
                    runNextBrowsingStep();
                } else {
                    if (!isFileWritten) {
                        urlIndex = urlIndex - 1;
                        FileLogger.logWtf(logTag, " i : " + urlIndex);
                        pendingExecute = true;
                        resumeTest("Data Off", testRunCount, iterationCount);
                    }
                }

            } else if (urlArray != null && browseIndex == urlArray.length && urlIndex == iterationCount) {
                FileLogger.logWtf(logTag, "isfromBrowser else if(j == urlWebTest.length && i == iteration) isTestStopped " + isTestStopped + " isNetworkNotAvaliable " + isNetworkNotAvaliable);
                writeWebTestResult(browseIndex - 1, holderRecipe, null);
                if (!isTestStopped && !isNetworkNotAvaliable) {
                    FileLogger.logWtf(logTag, "isTestStoped 4" + isTestStopped);
                    stopTest();
                }
            }
        }
    }


    private void prepareAndStartTest() {
        // setTimeForTest may cancel the alarms and request a stop, in which case nothing starts.
        if (setTimeForTest()) {
            startTest();
        }
    }


    private void startTest() {
        FileLogger.logWtf(logTag, "start test");
        try {
            // Called only to create the capture instance; stopTest later removes it.
            RecipeCaptureUtil.getInstance(context);
        } catch (Exception e) {
            FileLogger.logWtf(logTag, "Exception RecipeCaptureUtil " + e.getMessage());
        }
        startCapturing();
        startDataTimer();

    }

    /**
     * False when the service starts after the end time; the alarms are then cancelled and the
     * service asked to stop.
     */
    private boolean setTimeForTest() {
        FileLogger.logWtf(logTag, "start time for setTimeForTest " + System.currentTimeMillis() + " serviceStartTime :- " + serviceStartTime);

        // A start 15 or more minutes after today's start hour is treated as late. Past the end it
        // stops; otherwise the window shrinks to the time left. For example, a 09:00 start and
        // 10:00 end with the service starting at 09:30 gives a 30-minute window.
        if(serviceStartTime >= (todayTestStartTime+(1000*60*15))) {
            if (serviceStartTime > testEndTimeMillis) {
                FileLogger.logWtf(logTag, " service start after endTime :- ");
                WptSyncManager.getInstance(context).cancelAlarmsIfEnded(taskId, endDate, context, taskId);
                stopSelf();
                return false;
            }else {
                busyHourTime = testEndTimeMillis - serviceStartTime;
            }
        }
        // Inside the first 15 minutes the full window is kept, counted from now.
        testStopTime = System.currentTimeMillis() + busyHourTime;

        FileLogger.logWtf(logTag, "testStopTime " + testStopTime + " busyHourTime " + busyHourTime);
        return true;
    }

    private void resetTaskState() {
        TestRunState.getInstance(context).setTestRunning(false);
        /**
         * Reset i , j
         */
        ScreenTimeStore.getInstance(context).setLastIndexI(0);
        ScreenTimeStore.getInstance(context).setLastIndexJ(0);
        // Writes service status 1 for this task id.
        WorkOrderDBController.getInstance(context).updateTaskServiceStatus(taskId, 1);
    }

    private void resetCounters() {
        testRunCount = 0;
        timerFlag = 0;
    }

    private void writeWebTestResult(int index, BrowseHolderRecipe holderRecipe, String statusMessage) {
        // Starts from the capture utility's collected result and copies the browse measurements
        // onto it. A null holder, used for a data-off failure, records only the current time as
        // the start.
        WebTestResult webTestResult = WebTestCaptureUtil.getInstance(context).collectTestResult();

        // Tags the row with the current iteration I.
        webTestResult.setIterationNumber(urlIndex);

        if (holderRecipe != null) {
            webTestResult.setTestEndTime(holderRecipe.getTestEndTime());
            webTestResult.setTestStartTime(holderRecipe.getTestStartTime());
            webTestResult.setResultStatus(holderRecipe.getResultStatus());
            webTestResult.setTotalResponseTime(holderRecipe.getTotalResponseTime());
            webTestResult.setDnsForUrl(holderRecipe.getDnsForUrl());
            webTestResult.setCity(holderRecipe.getCity());
            webTestResult.setAsNumber(holderRecipe.getAsNumber());
            webTestResult.setRegion(holderRecipe.getRegion());
            webTestResult.setIp6Address(holderRecipe.getIpv6Address());
            webTestResult.setDnsResolveTime(holderRecipe.getDnsResolveTime());
            webTestResult.setIpv6AddressComment(holderRecipe.getIpv6Comment());
            webTestResult.setNoOfRedirections(holderRecipe.getNoOfRedirections());
            webTestResult.setTotalHops(holderRecipe.getTotalHops());
            webTestResult.setTotalTracerouteTime(holderRecipe.getTotalTracerouteTime());
            webTestResult.setPageSize(holderRecipe.getPageSize());
            webTestResult.setRedirectedUrls(WptUtils.getInstance(context).toJsonString(holderRecipe.getRedirectedUrls()));
            webTestResult.setTrafficIpv4List(WptUtils.getInstance(context).toJsonString(holderRecipe.getTrafficIpv4List()));
            webTestResult.setTrafficIpv6List(WptUtils.getInstance(context).toJsonString(holderRecipe.getTrafficIpv6List()));
            webTestResult.setRouteHolderList(WptUtils.getInstance(context).toJsonString(holderRecipe.getTracerouteIpWithTimeList()));
            webTestResult.setTotalPingCount(holderRecipe.getTotalPingCount());
            webTestResult.setPingHolderList(WptUtils.getInstance(context).toJsonString(holderRecipe.getPingHolderList()));
            webTestResult.setWebUrl(holderRecipe.getUrl());
            webTestResult.setMinLatency(holderRecipe.getMinLatency());
            webTestResult.setMaxLatency(holderRecipe.getMaxLatency());
            webTestResult.setAvgLatency(holderRecipe.getAvgLatency());
            webTestResult.setAvgPacketLoss(holderRecipe.getAvgPacketLoss());
            webTestResult.setTracerouteStatus(holderRecipe.getTracerouteStatus());
            webTestResult.setAppTraffic(holderRecipe.getAppTraffic());
            webTestResult.setDataTraffic(holderRecipe.getDataTraffic());
            webTestResult.setInternalIp(holderRecipe.getInternalIp());
            webTestResult.setFirstByteResponseTime(holderRecipe.getFirstByteResponseTime());
            webTestResult.setFcp(holderRecipe.getFcp());
            webTestResult.setFid(holderRecipe.getFid());
        } else {
            webTestResult.setTestStartTime(System.currentTimeMillis());
        }

        webTestResult.setReason(statusMessage);
        webTestResult.setWorkOrderId(workOrderName);
        // Rows are written only while the run is not stopped.
        if (!isTestStopped) {
            try {
                WptSyncManager.getInstance(context).writeResultToCsv(webTestResult, context, workOrderId, taskId, "");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Polls for the network off the main thread after browsing paused with no data connection. Its
     * outcome resumes browsing or ends the run.
     */
    private class ResumeTestTask extends AsyncTask<Void, Void, Integer> {
        private String statusMessage;

        public ResumeTestTask(String statusMessage) {
            this.statusMessage = statusMessage;

        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Returns 1 when the network returns and 0 once the window has passed. It checks every
            // waitingPeriod seconds, and a period of 0 spins without pause. The loop also exits
            // with 0 if another path clears isNetworkNotAvaliable.
            while (isNetworkNotAvaliable) {
                if (NetworkUtils.getInstance(context).isNetworkAvailable()) {
                    FileLogger.logWtf(logTag, "RRT inside Async while exit looping " + System.currentTimeMillis());
                    return 1;
                } else {

                    busyWaitMillis(waitingPeriod * 1000L);
                    FileLogger.logWtf(logTag, "RRT inside Async while continue looping");
                    FileLogger.logWtf(logTag, "current time ;-  " + System.currentTimeMillis() + "teststop time :- " + testStopTime);
                    if ((System.currentTimeMillis() >= testStopTime) && !isTestStopped) {
                        return 0;
                    }
                }
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Network restored: stop if the window has passed meanwhile, and resume browsing if a
            // step was pending.
            if (result == 1) {

                if ((System.currentTimeMillis() >= testStopTime) && !isTestStopped) {
                    FileLogger.logWtf(logTag, "going to write file and Stop test ");
                    FileLogger.logWtf(logTag, "isTestStoped " + isTestStopped);
                    Logger.logDebug(logTag, "isTestStoped " + isTestStopped);
                    stopTest();
                }
                if (pendingExecute) {
                    pendingExecute = false;
                    FileLogger.logWtf(logTag, "waiting for executeTask() to start ");
                    executeTask(false);
                }
            } else if (result == 0) {
                // Window expired offline: a placeholder row is written only when no last result is
                // stored. Its reason is the given message, or "Out of Coverage" when the global
                // network type is NONE.
                if (ScreenTimeStore.getInstance(context).getLastResult() == null) {
                    String networkType = NetworkUtils.getInstance(context).getGlobalNetworkType();
                    if(networkType!=null){
                        if(networkType.equalsIgnoreCase("NONE"))
                            statusMessage = "Out of Coverage";
                    }
                    writeWebTestResult(0, null, statusMessage);
                }
                Logger.logDebug(logTag, "isTestStoped-" + isTestStopped);
                FileLogger.logWtf(logTag, "isTestStoped-" + isTestStopped);
                stopTest();
            }

        }
    }

    private void resumeTest(String statusMessage, int i, int iteration) {
        FileLogger.logWtf(logTag, "inside resumeTest()");
        isNetworkNotAvaliable = true;
        // The flag is set before the task starts so its loop runs; execute() uses the default
        // serial executor.
        new ResumeTestTask(statusMessage).execute();
    }

    private void executeTask(boolean changedFromRoaming) {


        // Address and external IP are refreshed only on the first step, or when the call comes
        // from the timer. The address needs location to be both enabled and permitted.
        if (NetworkUtils.getInstance(context).isNetworkAvailable()) {

            if (changedFromRoaming || (urlIndex == 0 && browseIndex == 0)) {
                if (NetworkUtils.getInstance(context).isLocationEnabled() && AppPermissions.getInstance().isLocationGranted()) {
                    WebTestCaptureUtil.getInstance(context).updateCurrentAddress();
                }
                WebTestCaptureUtil.getInstance(context).fetchExternalIpAsync();
            }

            runNextBrowsingStep();

        } else {
            // data off
            if (!isFileWritten) {
                // Offline before results are written: mark the step pending and poll until data
                // returns or the window ends.
                pendingExecute = true;
                FileLogger.logWtf(logTag, "inside executeTask() Else ");
                resumeTest("Data Off", testRunCount, iterationCount);
            }
        }
    }

    private void waitBeforeNextStep() {
        isNetworkNotAvaliable = false;
        // Blocks the calling thread for waitingPeriod seconds, e.g. 30 gives 30,000 ms.
        busyWaitMillis(waitingPeriod * 1000L);
    }

    private void runNextBrowsingStep() {
        // Pre-increments I, so the first call makes it 1.
        testRunCount = ++urlIndex;
        waitBeforeNextStep();
        startBrowsingTest(browseIndex);
    }

    private void startBrowsingTest(int browseIndex) {
        String networkType = NetworkUtils.getInstance(context).getGlobalNetworkType();
        FileLogger.logWtf(logTag, "networkType : - " + networkType + " prevNetworkType :- " + previousNetworkType);
        // Only records the latest global network type; no branch acts on a change.
        if (previousNetworkType == null) {
            previousNetworkType = networkType;
        } else if (!networkType.equalsIgnoreCase(previousNetworkType)) {
            previousNetworkType = networkType;
        }
        try {
            if (!isTestStopped) {
                ScreenTimeStore.getInstance(context).setLastIndexI(urlIndex);
                ScreenTimeStore.getInstance(context).setLastIndexJ(browseIndex);
                // A new browser is made per entry; it reports back through onBrowseComplete.
                // Script mode passes the script object and the whole raw list string, and URL mode
                // passes the single entry.
                browseTest = new HttpBrowsing(context, this);
                if (usesScripts) {
                    browseTest.doHttpBrowsing(scriptList.get(browseIndex), urlListString, context, null);
                } else {
                    browseTest.doHttpBrowsing(null, urlArray[browseIndex], context, null);
                }

            }

        } catch (Exception e) {
            FileLogger.logWtf(logTag, "Exception: startBrowsingTest " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Acquires wakelock, to turn ON screen
     */

    private void turnScreenOn() {

        FileLogger.logWtf(logTag, "turnScreenOn()");
        PowerManager powerManager = (PowerManager) (getApplicationContext()
                .getSystemService(Context.POWER_SERVICE));
        // Acquiring with ACQUIRE_CAUSES_WAKEUP lights the screen; the lock is released
        // immediately.
        PowerManager.WakeLock w = powerManager.newWakeLock(
                PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
        w.acquire();
        w.release();

    }

    @Override
    public void onSyncResult(String result, String response) {
        switch (result) {
            case "RESULT_SYNC_OLD":
                // A NOT_STARTED task is reported INPROGRESS first; onResult then starts it.
                if (!WorkOrderDBController.getInstance(context).isTaskWithStatus("NOT_STARTED", taskId + "")) {
                    prepareAndStartTest();
                } else {
                    reportTaskStatus("INPROGRESS");
                }
                break;
            case "RESULT_SYNC_NEW":
                // Resets the service counter before checking the upload response.
                WorkOrderDBController.getInstance(context).updateServiceCounter(0L, 0);

                // Success means the lower-cased response contains {"result":"success"}. A null
                // response counts as a failure.
                if (response != null&&response.toLowerCase().contains("{\"result\":\"success\"}")) {
                    FileLogger.logWtf(logTag, "file sync successful");


                    // After a successful upload on the day of endDate the task is reported COMPLETE
                    // (onResult then stops); on any other day, and after a failure, it stops.
                    if (!WorkOrderUtil.getInstance(context).getDateValue(System.currentTimeMillis()).equalsIgnoreCase(WorkOrderUtil.getInstance(this.context).getDateValue(endDate)))
                        stopServiceAfterSync();
                    else
                        reportTaskStatus("COMPLETE");
                } else {
                    stopServiceAfterSync();
                }
                break;
        }
    }

    private void reportTaskStatus(String status) {
        // The task's result comes back through onResult; the work order id is passed as a string.
        startupTask = new StatusUpdateTask();
        startupTask.taskId = taskId;
        startupTask.callback = this;
        startupTask.context = context;
        startupTask.dataKey = status;
        startupTask.basePath = "" + workOrderId;
        startupTask.logTag = logTag;
        startupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Estimates the window as 20 s per URL per iteration, plus waitingPeriod between iterations,
     * plus 10 s. For example, 3 URLs, 2 iterations and a 30 s wait give 30 + 120 + 10 = 160 s, or
     * 160,000 ms. An iterationCount of 0 with the same wait gives -20,000 ms, and the service
     * stops.
     */
    public long calculateBusyHourTimeFromUrls() {

        long busy_hour_time = 0;
        int loadTimeForEachUrl = 20;
        int pauseTimeFromTestIterations;
        int firstTime = 10;
        pauseTimeFromTestIterations = (iterationCount - 1) * waitingPeriod;
        loadTimeForEachUrl = loadTimeForEachUrl * urlArray.length * iterationCount;
        busy_hour_time = (pauseTimeFromTestIterations + loadTimeForEachUrl + firstTime) * 1000L;

        return busy_hour_time;

    }

    /**
     * Costs 50 s per web test, 240 s per traceroute and 30 s per ping; one script can count in
     * several categories. For example, scripts (web, ping) and (web, traceroute) give 100 + 240 +
     * 30 = 370 s. With 3 iterations and a 20 s wait that is 370 × 3 + 40 = 1,150,000 ms. A null or
     * empty list gives 0.
     */
    public long calculateBusyHourTimeFromScripts(List<WptScript> scripts) {
        int tracerootCount = 0;
        int pingCount = 0;
        int isWebTest = 0;
        long scriptTotalBusyTime = 0;

        if (scripts != null && scripts.size() > 0) {

            for (WptScript script : scripts) {

                // Flags match "Y" case-insensitively; null flags do not count.
                if (script.getDoTraceroute() != null && script.getDoTraceroute().equalsIgnoreCase("Y")) {
                    tracerootCount++;
                }
                if (script.getDoPing() != null && script.getDoPing().equalsIgnoreCase("Y")) {
                    pingCount++;
                }
                if (script.getDoWebTest() != null && script.getDoWebTest().equalsIgnoreCase("Y")) {
                    isWebTest++;
                }
            }
            FileLogger.logWtf(logTag, "tracerootCount: " + tracerootCount);
            FileLogger.logWtf(logTag, "pingCount: " + pingCount);
            FileLogger.logWtf(logTag, "is web Test: " + isWebTest);
            int webTestTime = 50;
            int pingTime = 30;
            int tracerouteTime = 240;
            scriptTotalBusyTime = ((isWebTest * webTestTime) + (tracerootCount * tracerouteTime) + (pingCount * pingTime));
            scriptTotalBusyTime = scriptTotalBusyTime * iterationCount + ((iterationCount - 1) * waitingPeriod);
            scriptTotalBusyTime = scriptTotalBusyTime * 1000;
            FileLogger.logWtf(logTag, "busy hr time: " + scriptTotalBusyTime);
        }
        return scriptTotalBusyTime;

    }


}
