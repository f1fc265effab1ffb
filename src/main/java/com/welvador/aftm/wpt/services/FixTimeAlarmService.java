/*
 * Works as a short-lived foreground service that downloads work orders. Each start first posts an
 * ongoing notification, then checks the campaign login and the app permissions, and either hands
 * the server URL to TaskBatchSender or stops itself. The context field is set in onCreate, which
 * the system calls before onStartCommand, and fetchWorkOrders and the checks depend on that order.
 * No login, missing permissions, no network and a caught exception each end with stopService on
 * this class, guarded by a check that the service is running.
 */
package com.welvador.aftm.wpt.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;

import com.welvador.aftm.R;

import unnamed.ApiEndpoints;
import unnamed.DeviceInfo;
import unnamed.FileLogger;
import unnamed.IntConstants;
import unnamed.Logger;
import unnamed.NetworkTestHelper;
import unnamed.NetworkUtils;
import androidx.core.app.NotificationCompat;
import unnamed.AppPermissions;
import unnamed.TaskBatchSender;
import unnamed.WorkOrderDBController;
import unnamed.WptUtils;

public class FixTimeAlarmService extends Service implements IntConstants {
    public String tag;
    public Context context;
    /**
     * Highest modified time found in the local work order table; it is refreshed on each fetch and
     * only logged in this class.
     */
    public long modifiedTime;

    public FixTimeAlarmService() {
        tag = FixTimeAlarmService.class.getSimpleName();
    }


    @Override
    public IBinder onBind(Intent intent) {
        FileLogger.logWtf(tag, "onBind()");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Kept as a field so the singletons below get this service as their context; it stays null
        // until onCreate runs.
        context = this;
        WptUtils.clearLoadingFlag(this);
    }

    @Override
    public void onDestroy() {
        FileLogger.logWtf(tag, "onDestroy()");
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        FileLogger.logWtf(tag, "onStartCommand() FixTimeAlarmService");
        // The service goes foreground before anything else, so a start through
        // startForegroundService, as WptDownloadTask makes on Android 8+, still calls
        // startForeground even when the service then stops at once.
        showForegroundNotification();
        try {
            // Work orders are fetched only when both the campaign login and the app permissions
            // hold; otherwise there is nothing to do and the service stops.
            if (NetworkTestHelper.getInstance(context).isCampaignLogin() && AppPermissions.getInstance().isGranted()) {
                FileLogger.logWtf(tag, "User login true FixedAlarm");
                fetchWorkOrders();
            } else {
                FileLogger.logWtf(tag, "Need to login at FixedAlarm");
                if (WptUtils.getInstance(this).isServiceRunningIn(FixTimeAlarmService.class, this)) {
                    stopService(new Intent(this, FixTimeAlarmService.class));
                }
            }
        } catch (Exception e) {
            FileLogger.logWtf(tag, "Exception: onStartCommand " + e.getMessage());
            e.printStackTrace();
            if (WptUtils.getInstance(this).isServiceRunningIn(FixTimeAlarmService.class, this)) {
                stopService(new Intent(this, FixTimeAlarmService.class));
            }
        }
        // START_NOT_STICKY means that if the process is killed, the system does not recreate this
        // service until it is started again explicitly.
        return START_NOT_STICKY;
    }

    public final void fetchWorkOrders() {
        FileLogger.logWtf(tag, "going to fetch WO at alarm 12 and 8 PM");
        modifiedTime = WorkOrderDBController.getInstance(context).getMaxModifiedTime();
        DeviceInfo.getInstance(context).getImei();
        FileLogger.logWtf(tag, " modifiedTime " + modifiedTime);
        try {
            // Without a connection the request is skipped and the service stops. With a connection
            // nothing here stops the service after the sender has been started.
            if (NetworkUtils.getInstance(context).isNetworkConnected()) {
                // The endpoint is the base value from ApiEndpoints.sharedKey followed by the fixed
                // REST path.
                String webPerformenceUrl = ApiEndpoints.sharedKey + "/rest/DeviceToken/getWPWorkOrderByUserName";
                TaskBatchSender taskBatchSender = new TaskBatchSender(context);
                taskBatchSender.execute(webPerformenceUrl);
            } else {
                FileLogger.logWtf(tag, " no network when fetch at launch  ");
                if (WptUtils.getInstance(this).isServiceRunningIn(FixTimeAlarmService.class, this)) {
                    stopService(new Intent(this, FixTimeAlarmService.class));
                }
            }
        } catch (Exception e) {
            FileLogger.logWtf(tag, "Exception: Get Workorders" + e.getMessage());
            e.printStackTrace();
            if (WptUtils.getInstance(this).isServiceRunningIn(FixTimeAlarmService.class, this)) {
                stopService(new Intent(this, FixTimeAlarmService.class));
            }
        }
    }

    public final void showForegroundNotification() {
        Logger.logDebug(tag, "foreground service started");

        PendingIntent pendingIntent;

        Intent notificationIntent = new Intent();
        notificationIntent.setAction("com.welvador.recipeWorkorderservice.action.main");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // From Android 12 (API 31) each PendingIntent must state its mutability, so FLAG_IMMUTABLE
        // is added, and UPDATE_CURRENT refreshes an existing matching PendingIntent. Older
        // releases get no flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, 0);
        }

        Intent previousIntent = new Intent(this, FixTimeAlarmService.class);
        previousIntent.setAction("com.welvador.recipeWorkorderservice.action.main");

        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.mipmap.wpt_notification_icon);

        // The builder names the channel id before the channel exists. Only posting the
        // notification in startForeground needs the channel, and it is created just below.
        Notification notification =
                new NotificationCompat.Builder(this, "WPT_CHANNEL_ID_TIME_STAMP_12_20")
                        .setContentTitle(getResources().getString(R.string.app_name)).setContentText("WorkOrder Download in progress...")
                        .setSmallIcon(R.mipmap.wpt_notification_icon)
                        .setLargeIcon(Bitmap.createScaledBitmap(icon, 128, 128, false))
                        .setContentIntent(pendingIntent).setAutoCancel(true).setOngoing(true)
                        .build();

        // Notification channel for Oreo and higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // High importance lets the notification show as a heads-up. Creating a channel whose
            // id already exists does not fail, so this runs on every start.
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel("WPT_CHANNEL_ID_TIME_STAMP_12_20", "channel", importance);
            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            mNotificationManager.createNotificationChannel(mChannel);
        }
        // 974 is this service's notification id; startForeground rejects an id of 0.
        startForeground(974, notification);
    }
}
