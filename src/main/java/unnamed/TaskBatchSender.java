/*
 * Fetches the user's web-performance work orders and schedules them. In doInBackground the stored
 * user details authenticate the request, a 401 answer triggers one user refresh and a single
 * retry, and the JSON answer is parsed. Each task that is not already stored is inserted, and the
 * ids of the inserted tasks are acknowledged in one call. onPostExecute passes the new tasks to
 * sendBatch, which builds one alarm per task. sendBatch can also be called alone, with isUpdate
 * set, to replace existing alarms.
 */
package unnamed;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvador.aftm.holders.GeoBondUserDetails;
import com.welvador.aftm.wpt.beans.WptWorkOrderTask;
import com.welvador.aftm.wpt.receiver.WptWorkOrderReciver;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Web-performance work orders: execute(url) fetches the user's work orders from the server,
 * stores the new ones, acknowledges them as RECEIVED and sets their alarms; sendBatch sets the
 * daily start alarm (WptWorkOrderReciver) of each given task. The WPT counterpart of the recipe
 * WorkorderFetchingTask. A service passed as context is stopped when the fetch is over.
 */
public class TaskBatchSender extends AsyncTask<String, Void, List<WptWorkOrderTask>> {
    public static final String TAG = "TaskBatchSender";
    public Context context;

    public TaskBatchSender(Context context) {
        this.context = context;
    }

    @Override
    public List<WptWorkOrderTask> doInBackground(String... urls) {
        // Declared outside the try, so tasks inserted before an exception are still returned and
        // still get alarms.
        List<WptWorkOrderTask> newTasks = new ArrayList<>();
        try {
            GeoBondUserDetails user = NetworkTestHelper.getInstance(context).getGeoBondUserDetails();
            // With no URL or no user nothing is fetched, and the empty list schedules nothing.
            if (urls.length == 0 || user == null) {
                FileLogger.logWtf(TAG, "No url or no user to fetch work orders");
                return newTasks;
            }
            RemoteApiClient client = new RemoteApiClient(context);
            String response = client.getJsonByOid(urls[0], "", user, "WorkOrder fetch success", "WorkOrder fetch fail");
            // Only the literal response "401" counts as an authorization failure. The retry uses
            // the details read again after the refresh and happens at most once.
            if ("401".equals(response)) {
                NetworkTestHelper.getInstance(context).refreshGeoBondUser();
                response = client.getJsonByOid(urls[0], "", NetworkTestHelper.getInstance(context).getGeoBondUserDetails(), "WorkOrder fetch success", "WorkOrder fetch fail");
            }
            FileLogger.logWtf(TAG, "work orders response: " + response);
            // A second 401 or a null response ends the fetch without parsing.
            if (response == null || "401".equals(response)) {
                return newTasks;
            }
            // The anonymous subclass captures the generic type ArrayList<WptWorkOrderTask>, so
            // Gson builds a typed list rather than a list of maps.
            Type listType = new TypeToken<ArrayList<WptWorkOrderTask>>() {
            }.getType();
            List<WptWorkOrderTask> tasks = new Gson().fromJson(response, listType);
            List<Integer> taskIds = new ArrayList<>();
            if (tasks != null) {
                for (WptWorkOrderTask task : tasks) {
                    // The conditions short-circuit: the stored-check runs before the insert, so a
                    // task already stored is never inserted again. A task is kept only if its
                    // insert reports success, so a failed insert is neither acknowledged nor
                    // scheduled.
                    if (task != null && task.getTaskId() != null
                            && !WorkOrderDBController.getInstance(context).isWorkOrderExists("" + task.getTaskId())
                            && WorkOrderDBController.getInstance(context).insertWorkOrderTask(task)) {
                        newTasks.add(task);
                        taskIds.add(task.getTaskId());
                    }
                }
            }
            if (!taskIds.isEmpty()) {
                // Sends one acknowledgement for the whole batch, for example ids 12 and 15 become
                // the JSON "[12,15]". No call is made when nothing new was stored.
                WptSyncManager.getInstance(context).sendTaskAcknowledgement(context, "RECEIVED", new Gson().toJson(taskIds));
            }
        } catch (Exception e) {
            FileLogger.logWtf(TAG, "doInBackground() Exception: " + e.getMessage());
        }
        return newTasks;
    }

    @Override
    public void onPostExecute(List<WptWorkOrderTask> newTasks) {
        super.onPostExecute(newTasks);
        // Runs on the main thread with isUpdate false, because newly stored tasks cannot have
        // alarms yet.
        sendBatch(newTasks, false);
        // When a service started the fetch, it stops itself once the alarms are set, also when the
        // list is empty.
        if (context instanceof Service) {
            ((Service) context).stopSelf();
        }
    }

    /**
     * Sets the start alarm of every task whose last test day has not ended, keyed by task id. With
     * isUpdate an alarm already set for a task is replaced.
     */
    public void sendBatch(List<WptWorkOrderTask> tasks, boolean isUpdate) {
        // A null list sets nothing. A null element is skipped inside the loop.
        if (tasks == null) {
            return;
        }
        WorkOrderUtil util = WorkOrderUtil.getInstance(context);
        for (WptWorkOrderTask task : tasks) {
            try {
                // All five values are needed to compute the alarm time and the end check, so a
                // task missing any of them gets no alarm.
                if (task == null || task.getTaskId() == null || task.getStartDate() == null || task.getEndDate() == null || task.getStartTime() == null) {
                    continue;
                }
                long taskId = task.getTaskId();
                // startTime is added in seconds on top of the end date in milliseconds. For
                // example a startTime of 36000 adds 36,000,000 ms, so the task keeps getting
                // alarms until that offset past its end date.
                if (System.currentTimeMillis() > task.getEndDate() + task.getStartTime() * 1000L) {
                    FileLogger.logWtf(TAG, "task ended, no alarm: " + taskId);
                    continue;
                }
                Integer hour = WorkOrderUtil.toHours(task.getStartTime());
                Integer minute = WorkOrderUtil.getMinutes(task.getStartTime()).intValue();
                Long startDate = task.getStartDate();
                Calendar calendar = Calendar.getInstance();
                // The calendar is set to the task's start date at the computed hour and minute,
                // and setAlarm fires it at that time.
                util.setCalendarDate(calendar, util.getMonthNumber(startDate), util.getYear(startDate), util.getDayOfMonth(startDate), hour, minute);
                util.scheduleAlarm(calendar, startDate, hour, 0L, 0, minute, task);

                // Every extra key ends with the task id, and "indexs" carries that id, so the
                // receiver can find the keys. For example task 42 gives "workOrderId42" and
                // "hour42".
                String index = "" + taskId;
                Intent intent = new Intent(context, WptWorkOrderReciver.class);
                intent.putExtra("indexs", index);
                intent.putExtra("workOrderId" + index, "" + task.getWorkOrderId());
                intent.putExtra("taskId" + index, task.getTaskId());
                intent.putExtra("startdate" + index, "" + startDate);
                intent.putExtra("enddate" + index, "" + task.getEndDate());
                intent.putExtra("iteration" + index, "" + task.getIteration());
                intent.putExtra("waiting_period" + index, "" + task.getWaitingPeriod());
                intent.putExtra("hour" + index, "" + hour);
                intent.putExtra("urls" + index, task.getUrl());
                intent.putExtra("workorder_name" + index, task.getWorkOrderName());
                // A missing busy-hour or stop time is sent as 0L, so the receiver always finds a
                // long under these keys.
                intent.putExtra("busy_hour_time" + index, task.getBusyHourTime() != null ? task.getBusyHourTime() : 0L);
                intent.putExtra("test_end_time" + index, task.getTestStopTime() != null ? task.getTestStopTime() : 0L);
                intent.putExtra("login_id" + index, task.getLoginId());

                if (isUpdate) {
                    // Clears the alarm already set for this task id before the new one is set, so
                    // an update leaves a single alarm.
                    util.cancelBroadcastAlarm(context, taskId, WptWorkOrderReciver.class);
                }
                util.setAlarm(task.getTaskId(), intent, calendar);
                FileLogger.logWtf(TAG, "alarm set for task " + taskId + " at " + calendar.getTimeInMillis());
            } catch (Exception e) {
                // The exception is caught per task, so one bad task does not stop alarms for the
                // others.
                FileLogger.logWtf(TAG, "sendBatch() Exception: " + e.getMessage());
            }
        }
    }
}
