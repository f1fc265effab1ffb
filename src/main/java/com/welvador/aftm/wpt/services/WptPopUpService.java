/*
 * Reads one work order's settings from indexed intent extras, shows an alert when app permissions
 * are missing, deletes old logs, and then cancels the task's alarms once its end date has passed
 * or it is gone from the database. The value of the extra "indexs" is appended to every other key,
 * so index 2 reads "workOrderId2", "taskId2" and so on. The fields are shared state between
 * readIntentExtras and handleExpiry, so reading the extras must come first.
 */
package com.welvador.aftm.wpt.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.welvador.aftm.wpt.receiver.WptWorkOrderReciver;

import java.util.Calendar;

import unnamed.AlertHelper;
import unnamed.FileLogger;
import unnamed.IntConstants;
import unnamed.AppPermissions;
import unnamed.WorkOrderDBController;
import unnamed.WorkOrderUtil;
import unnamed.WptUtils;

public class WptPopUpService extends Service implements IntConstants {

    public String tag;
    public Context context;
    public String iteration, workOrderId, hour, waitingPeriod, endDate, startDate;
    public String workOrderName;
    public String urls;
    public Integer taskId;
    public Long busyHourTime;
    public Long testEndTime;
    public String day, year, month;
    public int index;

    public WptPopUpService() {
        tag = WptPopUpService.class.getSimpleName();
    }

    @Override
    public IBinder onBind(Intent intent) {
        FileLogger.logWtf(tag, "onBind()");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        WptUtils.clearLoadingFlag(this);
        FileLogger.logWtf(tag, "inside onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        FileLogger.logWtf(tag, "onStartCommand()");
        // This must run before the checks below, which use taskId and endDate from these extras.
        readIntentExtras(intent);

        if (!AppPermissions.getInstance().isGranted()) {
            AlertHelper.getInstance(context).showAlert(context, false, taskId);
            // stopService only requests the stop; this call goes on to the log cleanup and the
            // expiry check.
            stopService(new Intent(context, WptPopUpService.class));
        }

        WptUtils.getInstance(context).deleteOldLogs();

        handleExpiry();
        return START_NOT_STICKY;
    }

    public final void readIntentExtras(Intent intent) {

        if (intent != null) {
            // The intent must carry "indexs" as a decimal string; a missing or non-numeric value
            // makes Integer.parseInt throw.
            index = Integer.parseInt(intent.getStringExtra("indexs"));
            workOrderId = intent.getStringExtra("workOrderId" + index);
            startDate = intent.getStringExtra("startdate" + index);
            endDate = intent.getStringExtra("enddate" + index);
            iteration = intent.getStringExtra("iteration" + index);
            waitingPeriod = intent.getStringExtra("waiting_period" + index);
            hour = intent.getStringExtra("hour" + index);
            urls = intent.getStringExtra("urls" + index);
            workOrderName = intent.getStringExtra("workorder_name" + index);
            // Missing numeric extras default to 0, so taskId, busyHourTime and testEndTime are 0
            // rather than null for an incomplete intent.
            taskId = intent.getIntExtra("taskId" + index, 0);
            busyHourTime = intent.getLongExtra("busy_hour_time" + index, 0);
            testEndTime = intent.getLongExtra("test_end_time" + index, 0);

            FileLogger.logWtf(tag, "current-timeStamp : " + System.currentTimeMillis());
            FileLogger.logWtf(tag, "task meta data popup: " + busyHourTime + " " + testEndTime + " " + index + " " + workOrderId + " " + startDate + " " + endDate + " " + iteration + " " +
                    waitingPeriod + " " + hour + " " + taskId + " urlWebPerformence :- " + urls);
        }
    }

    public final void handleExpiry() {
        // endDate holds epoch milliseconds as text. When it is null or empty nothing is checked
        // and the service is not stopped here.
        if (endDate != null && !endDate.equalsIgnoreCase("")) {
            year = WorkOrderUtil.getInstance(context).getYear(Long.valueOf(endDate));
            month = WorkOrderUtil.getInstance(context).getMonthNumber(Long.valueOf(endDate));
            day = WorkOrderUtil.getInstance(context).getDayOfMonth(Long.valueOf(endDate));

            // Builds the last minute of the end day in local time. The current time is taken
            // first, then year, month, day and 23:59:00.000 replace their parts, so any end time
            // on that day gives the same cutoff.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.set(Calendar.YEAR, Integer.parseInt(year));
            // The month from getMonthNumber is treated as 1-based, so "3" becomes Calendar.MONTH
            // 2.
            calendar.set(Calendar.MONTH, Integer.parseInt(month) - 1);
            calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(day));
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 00);
            calendar.set(Calendar.MILLISECOND, 0);

            // taskId is turned into text for the lookup; a task that is missing also counts as
            // expired below.
            boolean isExist = WorkOrderDBController.getInstance(context).isWorkOrderExists((taskId + ""));

            FileLogger.logWtf(tag, "workorderId -" + workOrderId + "  taskExeTime : " + calendar.getTimeInMillis() + "isExist " + isExist);
            // Cancel the task's alarms once its end date has passed or it no longer exists
            if (System.currentTimeMillis() > calendar.getTimeInMillis() || !isExist) {
                WorkOrderUtil.getInstance(context).cancelBroadcastAlarm(context, Integer.valueOf(taskId), WptWorkOrderReciver.class);
                WorkOrderUtil.getInstance(context).cancelServicesAlarm(context, Integer.valueOf(taskId), WptPopUpService.class);
                WorkOrderUtil.getInstance(context).cancelServicesAlarm(context, Integer.valueOf(taskId), WptTaskSchedularServices.class);
            }
            // The service stops itself whether or not the alarms were cancelled.
            stopService(new Intent(context, WptPopUpService.class));
        }
    }
}
