/*
 * Runs one scheduled work order per start: it reads the order's fields from Intent extras whose
 * keys end in an index, saves them under the same keys in the Settings preferences, then works out
 * the user id and the logged-out flag. When the app check passes and the user is logged in,
 * CheckDeleteTask removes work orders reported deleted on the server, and its completion calls
 * evaluateAndStart. evaluateAndStart starts WorkOrderService if the order still exists and its
 * last day has not ended; otherwise it cancels the alarms. The fields filled in onStartCommand are
 * the state shared by every later step, so that method must run first.
 */
package unnamed;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.welvador.aftm.holders.GeoBondUserDetails;
import com.welvador.aftm.iptool.activity.AdHocTestActivity;
import com.welvador.aftm.recipes.utils.WebTestCaptureUtil;
import com.welvador.aftm.wpt.services.WorkOrderService;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;

public class WorkOrderAlarmService extends Service {
    public String startTime, endDate, workOrderName, startDate, waitingPeriod, iteration, workOrderId, urls;
    public String logTag = WorkOrderAlarmService.class.getSimpleName();
    /**
     * Suffix added to every extra and preference key, so index 3 reads "taskId3", "enddate3" and
     * so on, while "indexs" itself carries no suffix.
     */
    public int index;
    public Integer taskId;
    public Long busyHourTime,testEndTime;
    public Context context;
    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;
    /**
     * Counts WorkOrderService starts for this instance; it begins at 0 and is only ever
     * incremented, so each instance starts that service at most once.
     */
    public int runCount;
    /**
     * userId 0 means no user was found; loggedOutFlag starts at 1 and becomes 0 only when a user
     * exists and the campaign login check passes.
     */
    public int userId = 0, loggedOutFlag = 1;
    public boolean appInstalled;

    @Override
    public IBinder onBind(Intent intent) {
        Logger.logDebug(logTag, "onBind()");
        // Returning null means clients cannot bind, so the service is used only through
        // startService.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
                boolean logcatEnabled = Logger.logcatEnabled;
        Logger.logDebug(logTag, "onCreate()");
        context = this;
        preferences = getSharedPreferences("Settings", Context.MODE_PRIVATE);
        // A running ad hoc test is stopped, and its capture instance cleared, before this work
        // order proceeds.
        if (AdHocTestActivity.testRunning) {
            WebTestCaptureUtil.clearInstance();
            AdHocTestRunningFragment.getInstance().stopRunningTest();
        }
    }

    @Override
    public void onDestroy() {
        Logger.logDebug(logTag, "onDestroy()");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.logDebug(logTag, "onStartCommand()");
        // The system can redeliver a null intent when it restarts a sticky service, and with no
        // index to read, the service stops without rescheduling.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // The index arrives as a String extra, so a missing or non-numeric value throws
        // NumberFormatException and ends this start.
        index = Integer.parseInt(intent.getStringExtra("indexs"));
        workOrderId = intent.getStringExtra("taskId" + index);
        startDate = intent.getStringExtra("startdate" + index);
        endDate = intent.getStringExtra("enddate" + index);
        iteration = intent.getStringExtra("Iteration" + index);
        waitingPeriod = intent.getStringExtra("Waiting Period" + index);
        startTime = intent.getStringExtra("start_time" + index);
        urls = intent.getStringExtra("urls" + index);
        workOrderName = intent.getStringExtra("workorder_name" + index);
        // The task id is the String extra read into workOrderId just above.
        taskId = Integer.valueOf(workOrderId);
        // Both times default to 0 when the extra is absent, and saveTaskPreferences then skips
        // writing them.
        busyHourTime = intent.getLongExtra("busy_hour_time" + index, 0);
        testEndTime = intent.getLongExtra("test_end_time" + index, 0);
        Logger.logDebug(logTag, "current-timeStamp : " + System.currentTimeMillis());
        Logger.logDebug(logTag, "task meta data : " + busyHourTime + " " +testEndTime+  " " + index + " " + workOrderId + " " + startDate + " " + endDate + " " + iteration + " " + waitingPeriod + " " + startTime + " " + taskId + " urlWebPerformence :- " + urls);
        WorkOrderDBController.getInstance(context).updateServiceCounter(0L, 0);

        // Must run after all fields above are set, since it parses and stores them.
        saveTaskPreferences();
        GeoBondUserDetails details = DbController.getInstance(context).getGeoBondUser();
        if (details != null && details.getUserId()!= null){
            Logger.logDebug(logTag, "userDetail :- " + details);
            userId = details.getUserId();
        }
        // With no user the flag keeps its current value, 1 on a new instance, which sends the
        // logged-out alert below.
        if(userId != 0) {
            if (NetworkTestHelper.getInstance(context).isCampaignLogin()) {
                loggedOutFlag = 0;
            } else {
                loggedOutFlag = 1;
            }
        }
        appInstalled = NetworkTestHelper.getInstance(context).isAppInstalled(context,"com.welvador.aftm");
        // Only this branch reaches evaluateAndStart, through CheckDeleteTask's onPostExecute.
        if (appInstalled && loggedOutFlag == 0) {
            new CheckDeleteTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            AlertHelper.getInstance(context).sendAlert(context, true, "User logged out at execution start", taskId, "WorkOrder execution", false);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /** Starts the work order service if the work order is still valid up to the end of its last day. */
    public final void evaluateAndStart() {
        // endDate is a millisecond string that is split into year, month and day, then combined
        // with the current time of day.
        String endYear = WorkOrderUtil.getInstance(context).getYear(Long.valueOf(endDate));
        String endMonth = WorkOrderUtil.getInstance(context).getMonthNumber(Long.valueOf(endDate));
        String endDay = WorkOrderUtil.getInstance(context).getDayOfMonth(Long.valueOf(endDate));
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTimeInMillis(System.currentTimeMillis());
        endCalendar.set(Calendar.YEAR, Integer.parseInt(endYear));
        // The month string is treated as one-based: a value of 3 becomes Calendar index 2, which
        // is March.
        endCalendar.set(Calendar.MONTH, Integer.parseInt(endMonth) - 1);
        endCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(endDay));
        // The cutoff is 23:59:00.000 local time on the end day, so a start at 23:59:30 on that day
        // already counts as expired.
        endCalendar.set(Calendar.HOUR_OF_DAY, 23);
        endCalendar.set(Calendar.MINUTE, 59);
        endCalendar.set(Calendar.SECOND, 0);
        endCalendar.set(Calendar.MILLISECOND, 0);


        Logger.logDebug(logTag, "isTestRunning : " + WorkOrderService.isTestRunning);
        Logger.logDebug(logTag, "isServiceRunning : " + WptUtils.getInstance(context).isServiceRunning(WorkOrderService.class));
        Logger.logDebug(logTag, "isNvInstalled : " + appInstalled);
        Logger.logDebug(logTag, "userId  : "+userId+" isLogout : "+loggedOutFlag);
        // With a network it starts directly and only logs failures; without one it starts only if
        // WorkOrderService is not already running; a running test or missing app does nothing.
        if (NetworkUtils.getInstance(context).isNetworkConnected() && !WorkOrderService.isTestRunning && appInstalled && loggedOutFlag == 0) {
            try {
                startWorkOrderService(endCalendar);
            } catch (Exception e) {
                Logger.logDebug(logTag, "Exception : " + e.getMessage());
            }
        } else if (!WorkOrderService.isTestRunning && appInstalled && loggedOutFlag == 0) {
            if (!WptUtils.getInstance(context).isServiceRunning(WorkOrderService.class)) {
                startWorkOrderService(endCalendar);
            }
        } else if (loggedOutFlag != 0){
            AlertHelper.getInstance(context).sendAlert(context, true, "User logged out at execution start", taskId, "WorkOrder execution", false);
        }
        // Runs on every branch, so this service ends after each evaluation, while any
        // WorkOrderService it started keeps running on its own.
        finishService();
    }

    /** Fetches the work orders deleted on the server and cancels their alarms. */
    public class CheckDeleteTask extends AsyncTask<Integer, Void, Void> {

        public Context context;

        public CheckDeleteTask(Context context) {
            this.context = context;
        }

        @Override
        public void onPreExecute() {

            super.onPreExecute();
            // The denial branch runs unless both hasNoLocationPermission and hasNoPhonePermission
            // return true.
            if (!(NetworkTestHelper.getInstance(context).hasNoLocationPermission() && NetworkTestHelper.getInstance(context).hasNoPhonePermission())) {
                AlertHelper.getInstance(context)
                        .sendAlert(context, false, "WorkOrder permissions denied at execution start", taskId, "WorkOrder execution", false);
                WptSyncManager.getInstance(context).cancelAlarmsIfEnded(Integer.parseInt(workOrderId), Long.valueOf(endDate),context,index);
                // Cancelling before the background step means onCancelled runs instead of
                // onPostExecute, so evaluateAndStart is skipped.
                cancel(true);
                stopSelf();
            }
        }

        @Override
        public Void doInBackground(Integer... strings) {
            Logger.logDebug(logTag, "CheckDeleteTask()");
            // Reading the IMEI for the request URL needs READ_PHONE_STATE.
            if(NetworkTestHelper.getInstance(context).hasPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
                if (NetworkUtils.getInstance(context).isNetworkConnected()) {
                    String imei = DeviceInfo.getInstance(context).getImei();
                    // Sends 0 instead of the stored maximum modified time when no user id is
                    // known.
                    long maxModifiedTime = userId != 0 ? WorkOrderDBController.getInstance(context).getMaxModifiedTime() : 0;
                    String deleteUrl = ApiEndpoints.sharedKey + ApiPaths.userPath + imei + "/" + maxModifiedTime;
                    try {
                        String status = new RemoteApiClient(context).getJsonByOid(deleteUrl, "", NetworkTestHelper.getInstance(context).getGeoBondUserDetails(), " Task delete status success", " Task delete status fail");
                        // A "401" reply refreshes the user details and retries exactly once; a
                        // second 401 is not retried and fails in the JSON parse below.
                        if (status != null && status.equalsIgnoreCase(String.valueOf(401))) {
                            NetworkTestHelper.getInstance(context).refreshGeoBondUser();
                            status = new RemoteApiClient(context).getJsonByOid(deleteUrl, "", NetworkTestHelper.getInstance(context).getGeoBondUserDetails(), " Task delete status success", " Task delete status fail");
                        }
                        if (status != null) {
                            // Body must be a JSON int array, e.g. "[12,15]". Other text throws
                            // JsonSyntaxException, which is caught and logged below.
                            Type listTypeActive = new TypeToken<ArrayList<Integer>>() {
                            }.getType();
                            ArrayList<Integer> deleteTaskIds = new Gson().fromJson(status, listTypeActive);
                            // Gson returns null for an empty body, so both null and an empty list
                            // skip deletion.
                            if (deleteTaskIds != null && deleteTaskIds.size() > 0) {
                                // Rows are deleted first, then each server task id gets an event
                                // log entry and has both of its alarms cancelled.
                                WorkOrderDBController.getInstance(context).deleteTasks(deleteTaskIds);
                                for (int i = 0; i < deleteTaskIds.size(); i++) {
                                    WorkOrderEventLogger.getInstance(context).logEvent("WorkOrder execution", deleteTaskIds.get(i) + " " + WorkOrderUtil.getInstance(context).getDateValue(System.currentTimeMillis()) + "Alarm canceled", "Alarm cancel for deleted workorder");
                                    WorkOrderUtil.getInstance(context).cancelTaskSchedularServicesAlarm(context, deleteTaskIds.get(i));
                                    WorkOrderUtil.getInstance(context).cancelPopupServicesAlarm(context, deleteTaskIds.get(i));
                                }
                            }
                            Logger.logDebug(logTag, "status delete task :- " + status);
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        Logger.logDebug(logTag, "Exception: " + e.getMessage());
                        e.printStackTrace();
                    }

                } else {
                    Logger.logDebug(logTag, "No network when check delete WO");
                }
            } else {
                NetworkTestHelper.getInstance(context).hasNoLocationPermission();
                Logger.logError(logTag, "Permissions not granted ");
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {

            Logger.logDebug(logTag, "inside onPostExecute of CheckDeleteTask()");
            // Runs on the main thread once the delete check finishes, whatever its outcome, since
            // failures in the background step are caught.
            evaluateAndStart();
        }
    }

    public final void finishService() {
        stopSelf();
    }

    public void saveTaskPreferences() {
        preferencesEditor = preferences.edit();
        // Every numeric field is parsed here, so a missing or non-numeric extra throws
        // NumberFormatException before anything is committed.
        preferencesEditor.putInt("starthr" + index, Integer.parseInt(startTime));
        preferencesEditor.putInt("indexs", index);
        preferencesEditor.putInt("taskId" + index, Integer.parseInt(workOrderId));
        preferencesEditor.putInt("Iteration" + index, Integer.parseInt(iteration));
        preferencesEditor.putLong("enddate" + index, Long.valueOf(endDate));
        preferencesEditor.putLong("startdate" + index, Long.valueOf(startDate));
        preferencesEditor.putInt("Waiting Period" + index, Integer.parseInt(waitingPeriod));
        preferencesEditor.putString("urls" + index, urls);
        preferencesEditor.putString("workorder_name" + index, workOrderName);

        if(taskId != null && taskId != 0){
            // Writes the same value as the parse above, because both come from workOrderId, but
            // only when it is non-zero.
            preferencesEditor.putInt("taskId" + index, taskId);
        }

        // A zero time is not written, so any value stored earlier for this index stays in place.
        if(busyHourTime != null && busyHourTime != 0L) {
            preferencesEditor.putLong("busy_hour_time" + index, busyHourTime);
        }

        if(testEndTime != null && testEndTime != 0L) {
            preferencesEditor.putLong("test_end_time" + index, testEndTime);
        }

        // commit writes synchronously on the calling thread, here the main thread, before
        // returning.
        preferencesEditor.commit();
    }

    public final void startWorkOrderService(Calendar endCalendar) {
        Logger.logDebug(logTag, "workorderId :-" + workOrderId);
        boolean isExist = WorkOrderDBController.getInstance(context).isWorkOrderExists(workOrderId);
        Logger.logDebug(logTag, "isExist " + isExist);
        // Requires both that the current time is not past the cutoff and that the work order is
        // still in the local database.
        if ((System.currentTimeMillis()) <= endCalendar.getTimeInMillis() && isExist) {

            Logger.logDebug(logTag, "RS invoked ");
            if (runCount == 0) {

                Intent workOrderIntent = new Intent(context, WorkOrderService.class);
                // Values are put as Strings through "" + so that they match the String extras this
                // service reads on input.
                workOrderIntent.putExtra("enddate" + index, "" + endDate);
                workOrderIntent.putExtra("Waiting Period" + index, "" + waitingPeriod);
                workOrderIntent.putExtra("Iteration" + index, "" + iteration);
                workOrderIntent.putExtra("taskId" + index, "" + workOrderId);
                workOrderIntent.putExtra("start_time" + index, startTime);
                workOrderIntent.putExtra("startdate" + index, startDate);
                workOrderIntent.putExtra("indexs", "" + index);
                workOrderIntent.putExtra("urls" + index, urls);
                workOrderIntent.putExtra("workorder_name" + index, workOrderName);
                // Uses the same key as the String put for taskId above, so the extra ends up
                // holding the Integer.
                workOrderIntent.putExtra("taskId" + index, taskId);
                workOrderIntent.putExtra("busy_hour_time" + index, busyHourTime);
                workOrderIntent.putExtra("test_end_time" + index, testEndTime);
                startService(workOrderIntent);
                runCount++;
            }
        } else {
            // Expired or missing orders have their alarms cancelled by index, whereas
            // CheckDeleteTask cancels them by task id.
            WorkOrderUtil.getInstance(context).cancelTaskSchedularServicesAlarm(context, index);
            WorkOrderUtil.getInstance(context).cancelPopupServicesAlarm(context, index);
            Logger.logDebug(logTag, "cancelled");
        }
    }
}
