/*
 * The hour gate uses the timestamp in ScreenTimeStore, which is overwritten with the current time
 * after each flush, so flushes are at least an hour apart. Every branch of onStartJob reschedules
 * through WorkOrderUtil with job id 100 and a one-hour interval.
 */
package com.welvador.aftm.wpt.services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.text.format.DateUtils;

import com.welvador.aftm.recipes.utils.RecipeUtils;

import unnamed.FileLogger;
import unnamed.ScreenTimeStore;
import unnamed.WorkOrderUtil;
import unnamed.WptSyncManager;
import unnamed.WptUtils;

/**
 * JobService that sends pending tasks when the WPT services are idle
 * and reschedules itself every hour.
 */
public class WptJobService extends JobService {

    public final String tag = "WptJobService";


    @Override
    public boolean onStartJob(JobParameters params) {
        WptUtils.clearLoadingFlag(this);

        Long lastScreenOnTime = ScreenTimeStore.getInstance(this).getLastScreenOnTime();
        FileLogger.logWtf(tag, "onStartJob lastScreenOnTime :- " + lastScreenOnTime + " currentTime :- " + System.currentTimeMillis());
        FileLogger.logWtf(tag, "isWptServiceRunning : " + RecipeUtils.getInstance(this).isServiceRunning(WptWorkOrderService.class));
        FileLogger.logWtf(tag, "isWptServiceRunning : " + RecipeUtils.getInstance(this).isServiceRunning(WptTaskSchedularServices.class));

        if (!RecipeUtils.getInstance(this).isServiceRunning(WptWorkOrderService.class)
                && !RecipeUtils.getInstance(this).isServiceRunning(WptTaskSchedularServices.class)) {
            // Example: a stored time 45 minutes old gives a difference below HOUR_IN_MILLIS
            // (3,600,000 ms), so only the reschedule runs; at 60 minutes or more the pending tasks
            // are sent first.
            if (System.currentTimeMillis() - lastScreenOnTime >= DateUtils.HOUR_IN_MILLIS) {
                FileLogger.logWtf(tag, "set alarm on onStartJob :- " + lastScreenOnTime);

                WptSyncManager.getInstance(this).sendPendingTasks(this);

                // Resetting the stored time starts a new one-hour window.
                ScreenTimeStore.getInstance(this).setLastScreenOnTime(System.currentTimeMillis());
                WorkOrderUtil.getInstance(this)
                        .scheduleJob(this, params, 100, WptJobService.class, DateUtils.HOUR_IN_MILLIS);
            } else {
                WorkOrderUtil.getInstance(this)
                        .scheduleJob(this, params, 100, WptJobService.class, DateUtils.HOUR_IN_MILLIS);
            }
        } else {
            FileLogger.logWtf(tag, "jobScheduler service running  :- " + lastScreenOnTime);
            WorkOrderUtil.getInstance(this)
                    .scheduleJob(this, params, 100, WptJobService.class, DateUtils.HOUR_IN_MILLIS);
        }
        // Returning true tells the system the job is still in progress until jobFinished is
        // called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        WptUtils.clearLoadingFlag(this);
        FileLogger.logWtf(tag, "onStopJob " + System.currentTimeMillis());
        // Returning true asks the system to reschedule the job after it was stopped.
        return true;
    }
}
