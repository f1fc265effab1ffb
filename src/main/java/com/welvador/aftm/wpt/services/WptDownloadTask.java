/*
 * A WorkManager worker that only starts FixTimeAlarmService. The constructor logs when it was
 * created, and doWork reports success as soon as the start request is made, without waiting for
 * the download.
 */
package com.welvador.aftm.wpt.services;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.text.SimpleDateFormat;

import unnamed.FileLogger;

public class WptDownloadTask extends Worker {
    public String tag;
    public Context context;

    public WptDownloadTask(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        tag = this.getClass().getSimpleName();
        this.context = context;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("dd:MM:yyyy hh:mm");
            FileLogger.logWtf(tag, "WptDownloadTask() called : " + formatter.format(System.currentTimeMillis()));
        } catch (Exception e) {
            e.printStackTrace();
            FileLogger.logWtf(tag, "WptDownloadTask() Exception:- " + e.getMessage());
        }
    }

    @Override
    public Result doWork() {
        Intent workOrderServiceIntent = new Intent(context, FixTimeAlarmService.class);
        // From Android 8 (API 26) code running in the background must use startForegroundService,
        // and the service must then call startForeground, which FixTimeAlarmService does first in
        // onStartCommand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(workOrderServiceIntent);
        } else {
            context.startService(workOrderServiceIntent);
        }
        return Result.success();
    }
}
