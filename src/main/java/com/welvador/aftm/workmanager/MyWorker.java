/*
 * Background WorkManager job that starts RecipeWorkorderService through the application-wide
 * context and reports success at once, without waiting for the service to do anything.
 */
package com.welvador.aftm.workmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.welvador.aftm.MyApplication;
import com.welvador.aftm.recipes.beans.Script;
import com.welvador.aftm.recipes.services.RecipeWorkorderService;

import unnamed.BrowsingListener;
import unnamed.ExecutionCallback;

public class MyWorker extends Worker implements ExecutionCallback {

    public MyWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public ListenableWorker.Result doWork() {

        Intent intent = new Intent(MyApplication.appContext, RecipeWorkorderService.class);

        // From Android O onward a background start has to use startForegroundService, which
        // obliges the service to call startForeground soon after starting; older versions use a
        // plain startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            MyApplication.appContext.startForegroundService(intent);
        } else {
            MyApplication.appContext.startService(intent);
        }

        return ListenableWorker.Result.success();
    }

    @Override
    public void onScriptCompleted(Script script, BrowsingListener browsingListener, boolean b) {

    }
}
