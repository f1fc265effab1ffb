/*
 * Foreground service started by a fixed-time alarm to download recipe work orders. onStartCommand
 * first posts the ongoing "download in progress" notification, then checks the phone-state
 * permission and the campaign login flag before calling RecipeUtils.fetchRecipeWorkOrder. The
 * context field is set in onCreate and read in onStartCommand, so it relies on the platform
 * calling onCreate first.
 */
package com.welvador.aftm.recipes.services;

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
import com.welvador.aftm.recipes.utils.RecipeUtils;

import unnamed.AlertHelper;
import unnamed.Logger;
import unnamed.NetworkTestHelper;
import androidx.core.app.NotificationCompat;
import unnamed.AppPermissions;

public class RecipeFixTimeAlarmService extends Service {
    public String logTag = RecipeFixTimeAlarmService.class.getSimpleName();
    public Context context;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Builds and posts the foreground notification. Its tap target is an implicit activity intent
     * identified only by its action string, created with request code 0.
     */
    public final void startForegroundNotification() {
        Logger.logDebug(logTag, "foreground service started");

        Intent notificationIntent = new Intent();
        notificationIntent.setAction("com.welvador.recipeWorkorderservice.action.main");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent;
        // From Android S a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is added;
        // older versions pass no flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this,
                    0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this,
                    0, notificationIntent, 0);
        }
        Intent previousIntent = new Intent(this, RecipeFixTimeAlarmService.class);
        previousIntent.setAction("com.welvador.recipeWorkorderservice.action.main");
        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.mipmap.wpt_notification_icon);

        Notification notification = new NotificationCompat.Builder(this, "WPT_CHANNEL_ID_TIME_STAMP_12_20")
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText("WorkOrder Download in progress...")
                .setSmallIcon(R.mipmap.wpt_notification_icon)
                .setLargeIcon(
                        Bitmap.createScaledBitmap(icon, 128, 128, false))
                .setContentIntent(pendingIntent).setAutoCancel(true)
                .setOngoing(true).build();

        // On O and later the channel must exist for the notification to show. Creating it again
        // with the same id does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("WPT_CHANNEL_ID_TIME_STAMP_12_20", "channel", NotificationManager.IMPORTANCE_HIGH);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // Id 975 identifies this notification. After a startForegroundService call,
        // startForeground has to run soon or the system ends the app.
        startForeground(975, notification);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    @Override
    public void onDestroy() {
        Logger.logDebug(logTag, "onDestroy()");
        // Removes the ongoing notification when the service ends.
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.logDebug(logTag, "onStartCommand() RecipeFixTimeAlarmService");
        // The notification is posted before any branch, so the foreground requirement is met on
        // every path, including the ones that stop at once.
        startForegroundNotification();
        // Both branches that skip the fetch show the login alert, differing only in the boolean
        // passed, and stop the service; otherwise the fetch stops it when done.
        if (!AppPermissions.initialize(context).isReadPhoneStateGranted()) {
            AlertHelper.getInstance(context).showAlert(context, false, null);
            stopSelf();
        } else {
            try {
                if (NetworkTestHelper.getInstance(context).isCampaignLogin()) {
                    Logger.logDebug(logTag,"User login true RecipeFixedAlarm");
                    RecipeUtils.getInstance(context).fetchRecipeWorkOrder();
                } else {
                    AlertHelper.getInstance(context).showAlert(context, true, null);
                    Logger.logDebug(logTag," need to login at RecipeFixedAlarm");
                    stopSelf();

                }
            } catch (Exception e) {
                // Exceptions from the login check or the fetch are only logged, and the service is
                // not stopped on this path.
                Logger.logDebug(logTag, "Exception: onStartCommand " + e.getMessage());
                e.printStackTrace();
            }
        }
        // With START_NOT_STICKY, a killed process does not bring the service back until something
        // starts it again.
        return START_NOT_STICKY;
    }

}
