/*
 * Android service that runs once per start request. It removes work-order tasks that the server
 * reports as deleted, then either hands one work order to WptWorkOrderService or cancels that
 * order's alarms. onStartCommand copies the indexed extras into the public fields through
 * readExtras and launches CheckDeleteTask on the thread pool. The background step deletes tasks
 * and cancels their alarms. On the main thread, onPostExecute re-reads its own intent, records the
 * start id, resets startCount and calls scheduleWorkOrder. That method builds the end-of-day
 * cutoff, calls invokeWorkOrderService and finally stops the service for the recorded start id.
 */
package com.welvador.aftm.wpt.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvador.aftm.recipes.services.RecipeWorkorderService;
import com.welvador.aftm.recipes.utils.RecipeUtils;
import com.welvador.aftm.wpt.beans.WptWorkOrderTask;
import com.welvador.aftm.wpt.receiver.WptWorkOrderReciver;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.ApiEndpoints;
import unnamed.ApiPaths;
import unnamed.DeviceInfo;
import unnamed.FileLogger;
import unnamed.IntConstants;
import unnamed.NetworkUtils;
import unnamed.AppPermissions;
import unnamed.BlockingApiClient;
import unnamed.ScreenTimeStore;
import unnamed.TestRunState;
import unnamed.WorkOrderDBController;
import unnamed.WptSyncManager;
import unnamed.WptUtils;
import unnamed.WorkOrderUtil;
import unnamed.AlertHelper;

public class WptTaskSchedularServices extends Service implements IntConstants {
    public String tag = WptTaskSchedularServices.class.getSimpleName();
    public int startCount;
    public String endDate;
    public String hour;
    public String workOrderId;
    public String startDate;
    public int index;
    public String urls;
    public Integer taskId;
    public String workOrderName;
    public String iteration;
    public String waitingPeriod;
    public Long busyHourTime;
    public Long testEndTime;
    public String loginId;
    public Context context;
    /**
     * Start id passed to stopSelf(int), set from a finished CheckDeleteTask. While it is still -1
     * the stop behaves like stopSelf() and ignores newer start requests; with a real id the
     * service stops only if that id is the latest request.
     */
    private int currentStartId = -1;

    @Override
    public IBinder onBind(Intent intent) {
        FileLogger.logWtf(tag, "onBind()");
        // Returning null means the service can only be started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The service is its own context for the helpers and for CheckDeleteTask, which reads this
        // field through its constructor.
        context = WptTaskSchedularServices.this;
        // Runs once per service instance, not once per start request.
        WptUtils.clearLoadingFlag(context);
        FileLogger.logWtf(tag, "onCreate()");
    }

    @Override
    public void onDestroy() {
        FileLogger.logWtf(tag, "onDestroy()");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        FileLogger.logWtf(tag, "onStartCommand()");

        if (intent != null) {
            readExtras(intent);

            FileLogger.logWtf(tag, "current-timeStamp : " + System.currentTimeMillis());

            FileLogger.logWtf(tag, "task meta data : " + busyHourTime + " " + testEndTime + " " + index + " " + workOrderId + " " + startDate + " " + endDate + " " + iteration + " " + waitingPeriod + " " + hour + " " + taskId + " urlWebPerformence :- " + urls);

            WorkOrderDBController.getInstance(context).updateServiceCounter(0L, 0);

            // The thread-pool executor lets checks for several start requests run in parallel
            // instead of one at a time. The startId travels with the task so that the final stop
            // refers to this request.
            new CheckDeleteTask(context, intent, startId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // With the default sticky return value, the system may restart the service with a null
            // intent. That intent carries no work-order extras, so the service just stops.
            FileLogger.logWtf(tag, "onStartCommand() intent :" + intent);
            stopSelf();
        }
        // Service's default result, START_STICKY for current targets, asks the system to recreate
        // the service after the process is killed.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Every key except "indexs" carries the index as a suffix, e.g. indexs "2" reads
     * "workOrderId2" and "taskId2". parseInt throws NumberFormatException if "indexs" is missing
     * or not numeric. Missing string extras become null, and taskId, busyHourTime and testEndTime
     * fall back to 0.
     */
    private void readExtras(Intent intent) {
        index = Integer.parseInt(intent.getStringExtra("indexs"));
        workOrderId = intent.getStringExtra("workOrderId" + index);
        startDate = intent.getStringExtra("startdate" + index);
        endDate = intent.getStringExtra("enddate" + index);
        iteration = intent.getStringExtra("iteration" + index);
        waitingPeriod = intent.getStringExtra("waiting_period" + index);
        hour = intent.getStringExtra("hour" + index);
        urls = intent.getStringExtra("urls" + index);
        workOrderName = intent.getStringExtra("workorder_name" + index);
        taskId = intent.getIntExtra("taskId" + index, 0);
        busyHourTime = intent.getLongExtra("busy_hour_time" + index, 0);
        testEndTime = intent.getLongExtra("test_end_time" + index, 0);
        loginId = intent.getStringExtra("login_id" + index);
    }

    /**
     * endDate must hold epoch milliseconds as a decimal string, or Long.valueOf throws. The date
     * parts from WorkOrderUtil are applied to a Calendar in the default time zone at 23:59:00.000,
     * so the whole end day counts as in range.
     */
    public final void scheduleWorkOrder() {
        String endDateYear = WorkOrderUtil.getInstance(context).getYear(Long.valueOf(endDate));
        String endDateMonth = WorkOrderUtil.getInstance(context).getMonthNumber(Long.valueOf(endDate));
        String endDateDay = WorkOrderUtil.getInstance(context).getDayOfMonth(Long.valueOf(endDate));

        Calendar endDateCal = Calendar.getInstance();
        endDateCal.setTimeInMillis(System.currentTimeMillis());
        endDateCal.set(Calendar.YEAR, Integer.parseInt(endDateYear));
        // Calendar.MONTH is zero-based, so a month number of 3 is stored as 2, which is March.
        endDateCal.set(Calendar.MONTH, Integer.parseInt(endDateMonth) - 1);
        endDateCal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(endDateDay));
        endDateCal.set(Calendar.HOUR_OF_DAY, 23);
        endDateCal.set(Calendar.MINUTE, 59);
        endDateCal.set(Calendar.SECOND, 0);
        endDateCal.set(Calendar.MILLISECOND, 0);

        FileLogger.logWtf(tag, "isTestRunning : " + TestRunState.getInstance(context).isTestRunning());
        FileLogger.logWtf(tag, "isWptServiceRunning : " + RecipeUtils.getInstance(context).isServiceRunning(WptWorkOrderService.class));
        FileLogger.logWtf(tag, "isRecipeServiceRunning : " + RecipeUtils.getInstance(context).isServiceRunning(RecipeWorkorderService.class));
        // In the first branch, exceptions from invokeWorkOrderService are caught and logged. The
        // else branch runs when the network is down, a test is running or the recipe service is
        // running, but only if neither work-order service is running; there, exceptions are not
        // caught and stopSelfService is skipped.
        if (NetworkUtils.getInstance(context).isNetworkAvailable() && !TestRunState.getInstance(context).isTestRunning() && !RecipeUtils.getInstance(context).isServiceRunning(RecipeWorkorderService.class)) {
            try {
                invokeWorkOrderService(endDateCal);
            } catch (Exception e) {
                FileLogger.logWtf(tag, "Exception inside invokeWorkOrderService: " + e.getMessage());
            }
        } else if (!RecipeUtils.getInstance(context).isServiceRunning(WptWorkOrderService.class) && !RecipeUtils.getInstance(context).isServiceRunning(RecipeWorkorderService.class)) {
            invokeWorkOrderService(endDateCal);
        }
        // Also reached when neither branch runs, so the service stops without scheduling anything.
        stopSelfService();
    }

    /**
     * Forwards the work order only while now is at or before the cutoff and the task is still in
     * the database; CheckDeleteTask may have just removed it. Otherwise it cancels the task's
     * three alarms and stops WptBindServices if it is running.
     */
    public final void invokeWorkOrderService(Calendar endDateCal) {

        FileLogger.logWtf(tag, "taskId :-" + taskId);
        boolean isExist = WorkOrderDBController.getInstance(context).isWorkOrderExists("" + taskId);
        FileLogger.logWtf(tag, "isExist " + isExist);
        if (System.currentTimeMillis() <= endDateCal.getTimeInMillis() && isExist) {

            FileLogger.logWtf(tag, "RS invoked ");
            // Starts WptWorkOrderService at most once per scheduling pass, since startCount is
            // reset before each pass.
            if (startCount == 0) {
                WptWorkOrderTask task = WorkOrderDBController.getInstance(this).getTaskByOrderId("" + taskId);
                if (task != null) {
                    long currentDateStartTime = WorkOrderUtil.getInstance(this).getStartOfDate(System.currentTimeMillis());
                    // This local shadows the field only inside this block; the extra put further
                    // down carries the field value from the intent. getStartTime() is scaled by 1000 while
                    // getTestStopTime() is added unscaled, e.g. getStartTime() of 3600 gives 3,600,000 ms after
                    // currentDateStartTime.
                    long testEndTime = currentDateStartTime + (task.getTestStopTime());
                    long testStartTime = currentDateStartTime + (task.getStartTime() * 1000L);

                    FileLogger.logWtf(tag, " currentDateStartTime :- " + currentDateStartTime + " testEndTime :- " + testEndTime + " testStartTime :- " + testStartTime + " currentTime :- " + System.currentTimeMillis());
                    FileLogger.logWtf(tag, "wptWorkOrderTask.getTaskServiceStatus() :- " + task.getTaskServiceStatus());
                    // The null check comes first because comparing the Integer status with 1
                    // unboxes it. Status 1 inside today's window resets the ScreenTimeStore
                    // counters and writes status 0, so later passes skip the reset until the
                    // status becomes 1 again.
                    if ((testStartTime <= System.currentTimeMillis() && System.currentTimeMillis() <= testEndTime) && task.getTaskServiceStatus() != null) {
                        if (task.getTaskServiceStatus() == 1) {
                            ScreenTimeStore.getInstance(context).setStartCount(0);
                            ScreenTimeStore.getInstance(context).setEndCount(0);
                            ScreenTimeStore.getInstance(context).setTestCount(0);
                            WorkOrderDBController.getInstance(this).updateTaskServiceStatus(taskId, 0);
                            FileLogger.logWtf(tag, "taskScheduler service new task start ");
                        }
                    }
                }
                // The service is started even when the task is null or outside today's window. The
                // same indexed keys readExtras uses are forwarded under the same index, and
                // "indexs" stays a string so it can be parsed the same way. Values prefixed with
                // "" turn a null field into the text "null".
                Intent i = new Intent(WptTaskSchedularServices.this, WptWorkOrderService.class);
                i.putExtra("enddate" + index, "" + endDate);
                i.putExtra("waiting_period" + index, "" + waitingPeriod);
                i.putExtra("iteration" + index, "" + iteration);
                i.putExtra("workOrderId" + index, "" + workOrderId);
                i.putExtra("hour" + index, hour);
                i.putExtra("startdate" + index, startDate);
                i.putExtra("indexs", "" + index);
                i.putExtra("urls" + index, urls);
                i.putExtra("workorder_name" + index, workOrderName);
                i.putExtra("taskId" + index, taskId);
                i.putExtra("busy_hour_time" + index, busyHourTime);
                i.putExtra("test_end_time" + index, testEndTime);
                i.putExtra("login_id" + index, loginId);
                startService(i);
                startCount++;
            }
        } else {
            // Reached after the end-day cutoff or once the task no longer exists, so no further
            // alarms fire for this task id.
            WorkOrderUtil.getInstance(context).cancelBroadcastAlarm(context, taskId, WptWorkOrderReciver.class);
            WorkOrderUtil.getInstance(context).cancelServicesAlarm(context, taskId, WptPopUpService.class);
            WorkOrderUtil.getInstance(context).cancelServicesAlarm(context, taskId, WptTaskSchedularServices.class);
            FileLogger.logWtf(tag, "cancelled");

            if (RecipeUtils.getInstance(context).isServiceRunning(WptBindServices.class)) {
                Intent bindIntent = new Intent(context, WptBindServices.class);
                context.stopService(bindIntent);
            }
        }

    }

    public final void stopSelfService() {
        stopSelf(currentStartId);
    }

    /**
     * Inner (non-static) task, so it reads and writes the outer service's fields and calls
     * readExtras and scheduleWorkOrder directly. Its own context field hides the outer one.
     */
    public class CheckDeleteTask extends AsyncTask<Integer, Void, Void> {
        public Context context;
        private Intent startIntent;
        private int startId = -1;

        /**
         * With this constructor startIntent stays null and startId stays -1. onPostExecute then
         * schedules with whatever the fields hold, and onPreExecute's stop is unconditional.
         */
        public CheckDeleteTask(Context context) {
            this.context = context;
        }

        public CheckDeleteTask(Context context, Intent startIntent, int startId) {
            this.context = context;
            this.startIntent = startIntent;
            this.startId = startId;
        }

        @Override
        public Void doInBackground(Integer... integers) {
            FileLogger.logWtf(tag, "CheckDeleteTask()");

            if (AppPermissions.getInstance().isGranted()) {
                if (NetworkUtils.getInstance(context).isNetworkAvailable()) {
                    // The URL ends with the device IMEI and the newest modified time in the
                    // database. The response is read as a JSON array of task ids to delete.
                    String url = ApiEndpoints.sharedKey + ApiPaths.userPath + DeviceInfo.getInstance(context).getImei() + "/" + WorkOrderDBController.getInstance(context).getMaxModifiedTime();
                    String jsonSetting = null;
                    try {
                        jsonSetting = new BlockingApiClient(context).getJsonByOid(url, null);
                        if (jsonSetting != null) {
                            Type type = new TypeToken<ArrayList<Integer>>() {
                            }.getType();
                            List<Integer> taskIds = new Gson().fromJson(jsonSetting, type);
                            // A null or empty list deletes nothing. Otherwise each id is removed
                            // from the database and its receiver, scheduler and pop-up alarms are
                            // cancelled.
                            if (taskIds != null && taskIds.size() > 0) {
                                WorkOrderDBController.getInstance(context).deleteTasks(taskIds);
                                for (int i = 0; i < taskIds.size(); i++) {
                                    WorkOrderUtil.getInstance(context).cancelBroadcastAlarm(context, taskIds.get(i), WptWorkOrderReciver.class);
                                    WorkOrderUtil.getInstance(context).cancelServicesAlarm(context, taskIds.get(i), WptTaskSchedularServices.class);
                                    WorkOrderUtil.getInstance(context).cancelServicesAlarm(context, taskIds.get(i), WptPopUpService.class);
                                }
                            }
                            FileLogger.logWtf(tag, "status delete task :- " + jsonSetting);
                        }
                    } catch (IOException e) {
                        FileLogger.logWtf(tag, "IOException: doInBackground CheckDeleteTask " + e.getMessage());
                        e.printStackTrace();
                    }
                } else {
                    FileLogger.logWtf(tag, "No network when check delete WO");
                }
            } else {
                AppPermissions.getInstance().isGranted();
                FileLogger.logError(tag, "Permissions not granted ");
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            FileLogger.logWtf(tag, "inside onPostExecute of CheckDeleteTask()");
            if (startIntent != null) {
                // The shared fields are re-read from this task's own intent because a later
                // onStartCommand may have overwritten them in the meantime.
                readExtras(startIntent);
                currentStartId = startId;
            }
            startCount = 0;
            FileLogger.logWtf(tag, "Starting Workorder" + taskId);
            scheduleWorkOrder();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (!AppPermissions.getInstance().isGranted()) {
                AlertHelper.getInstance(WptTaskSchedularServices.this).showAlert(context, false, taskId);
                WptSyncManager.getInstance(context).cancelAlarmsIfEnded(taskId, Long.valueOf(endDate), context, taskId);
                cancel(true);
                WptTaskSchedularServices.this.stopSelf(startId);
            }
        }
    }
}
