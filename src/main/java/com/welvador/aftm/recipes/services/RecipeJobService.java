/*
 * Periodic job that re-arms the recipe alarm through RecipeUtils.setRecipeAlarmAfterBoot at most
 * once per hour. It records when it last did so in RecipePreferences. Every branch ends by calling
 * RecipeUtils.finishJob with the same arguments and a one-hour interval.
 */
package com.welvador.aftm.recipes.services;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.text.format.DateUtils;

import com.welvador.aftm.recipes.utils.RecipeUtils;

import unnamed.Logger;
import unnamed.RecipePreferences;

@TargetApi(value = 21)
public class RecipeJobService extends JobService {
    public String logTag = RecipeJobService.class.getSimpleName();

    @Override
    public boolean onStartJob(JobParameters params) {
        Logger.logDebug(logTag, "onStartJob " + System.currentTimeMillis());
        Long lastScreenOnTime = RecipePreferences.getInstance(this).getRecipeJobOnTime();
        Logger.logDebug(logTag, "onStartJob lastScreenOnTime :- " + lastScreenOnTime + " currentTime :- " + System.currentTimeMillis());
        Logger.logDebug(logTag, "isRecipeServiceRunning : " + RecipeUtils.getInstance(this).isServiceRunning(RecipeWorkorderService.class));
        // While RecipeWorkorderService is running, nothing is re-armed.
        if (!RecipeUtils.getInstance(this).isServiceRunning(RecipeWorkorderService.class)) {
            // For example, with a stored time of 1,000,000 ms and a current time of 4,000,000 ms,
            // the gap of 3,000,000 is below 3,600,000, so the job only finishes; a gap of
            // 3,600,000 or more re-arms the alarm.
            if (!(System.currentTimeMillis() - lastScreenOnTime >= DateUtils.HOUR_IN_MILLIS)) {
                RecipeUtils.getInstance(this).finishJob(this, params, 200, RecipeJobService.class, DateUtils.HOUR_IN_MILLIS);
            } else {
                Logger.logDebug(logTag, "set alarm on onStartJob :- " + lastScreenOnTime);
                RecipeUtils.getInstance(this).setRecipeAlarmAfterBoot(this, false);
                // The time is stored after arming, so the next one-hour window starts from this
                // run.
                RecipePreferences.getInstance(this).setRecipeJobOnTime(System.currentTimeMillis());
                RecipeUtils.getInstance(this).finishJob(this, params, 200, RecipeJobService.class, DateUtils.HOUR_IN_MILLIS);
            }
        } else {
            Logger.logDebug(logTag, "jobScheduler service running  :- " + lastScreenOnTime);
            RecipeUtils.getInstance(this).finishJob(this, params, 200, RecipeJobService.class, DateUtils.HOUR_IN_MILLIS);
        }
        // Returning true tells the scheduler the job is still running until it is finished through
        // the params handed to finishJob.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Logger.logDebug(logTag, "onStopJob " + System.currentTimeMillis());
        // Returning true asks the scheduler to retry the job if it is stopped early.
        return true;
    }
}
