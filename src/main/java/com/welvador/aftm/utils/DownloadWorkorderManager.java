/*
 * Reads a task id, defaulting to 0, and a message from its input data, logs them and reports
 * success for any message, including a null one.
 */
package com.welvador.aftm.utils;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import unnamed.Logger;

public class DownloadWorkorderManager extends Worker {

    public Context context;
    public String tag = getClass().getSimpleName();

    public DownloadWorkorderManager(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
        this.context = context;
    }

    @NonNull
    @Override
    public Result doWork(){
        int taskId = getInputData().getInt("taskId", 0);
        String message = getInputData().getString("message");
        Logger.logDebug(tag,"doWork() taskid-->"+taskId+" message-->"+message);
        if (message != null && message.equalsIgnoreCase("WEB_PERFORMANCE_TEST")) {
        }else if(message != null && message.equalsIgnoreCase("NV_RECIPE_WO")){

        }
         // Result.success marks the work as finished, so WorkManager applies no retry or backoff.
         return Result.success();
    }

}
