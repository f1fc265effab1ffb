package com.welvador.aftm.recipes.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.welvador.aftm.recipes.services.RecipeFixTimeAlarmService;

import unnamed.Logger;

/**
 * WorkManager worker of the periodic "recipeDownload" work: it starts RecipeFixTimeAlarmService,
 * which fetches the recipe work orders.
 */
public class RecipeDownloadTask extends Worker {
    public String tag = RecipeDownloadTask.class.getSimpleName();
    public Context context;

    public RecipeDownloadTask(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    @Override
    public Result doWork() {
        Logger.logDebug(tag, "doWork() starting RecipeFixTimeAlarmService");
        Intent recipeServiceIntent = new Intent(context, RecipeFixTimeAlarmService.class);
        // Android 8.0+ needs startForegroundService here. RecipeFixTimeAlarmService calls
        // startForeground first thing in onStartCommand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(recipeServiceIntent);
        } else {
            context.startService(recipeServiceIntent);
        }
        return Result.success();
    }
}
