/*
 * Relays a start: when started with extras it goes foreground and passes a copy of every extra to
 * WptTaskSchedularServices and then to WptPopUpService. Without an intent or without extras it
 * only logs. Its notification uses its own channel id and notification id, separate from those of
 * FixTimeAlarmService.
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

import unnamed.FileLogger;
import unnamed.Logger;
import androidx.core.app.NotificationCompat;

public class WptBindServices extends Service {
    public String tag;
    public Context context;

    public WptBindServices() {
        tag = WptBindServices.class.getSimpleName();
    }

    @Override
    public IBinder onBind(Intent intent) {
        FileLogger.logWtf(tag, "onBind()");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored for the startService calls in onStartCommand; it is null until onCreate runs.
        context = this;
        FileLogger.logWtf(tag, "onCreate()");
    }

    @Override
    public void onDestroy() {
        FileLogger.logWtf(tag, "onDestroy()");
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        FileLogger.logWtf(tag, "onStartCommand()");
        // A null intent, as on a sticky restart, or an intent without extras skips everything:
        // nothing is passed on and the service does not go foreground.
        if (intent != null && intent.getExtras() != null) {
            showForegroundNotification();
            Intent schedulerIntent = new Intent(context, WptTaskSchedularServices.class);
            // putExtras(Intent) copies all extras of the incoming intent, so both targets get the
            // same keys, such as the indexed work order keys that WptPopUpService reads.
            schedulerIntent.putExtras(intent);
            Intent popUpIntent = new Intent(context, WptPopUpService.class);
            popUpIntent.putExtras(intent);
            context.startService(schedulerIntent);
            context.startService(popUpIntent);
        }
        // The default Service return value is START_STICKY on current target SDKs. Unlike
        // FixTimeAlarmService, this service may therefore be restarted with a null intent, which
        // the check above ignores.
        return super.onStartCommand(intent, flags, startId);
    }

    public final void showForegroundNotification() {
        Logger.logDebug("YoutubeAlarm", "foreground service started");

        PendingIntent pendingIntent;

        Intent notificationIntent = new Intent();
        notificationIntent.setAction("com.welvador.recipeWorkorderservice.action.main");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Android 12+ requires an explicit mutability flag on each PendingIntent; older releases
        // use none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, 0);
        }

        Intent previousIntent = new Intent(this, WptBindServices.class);
        previousIntent.setAction("com.welvador.recipeWorkorderservice.action.main");

        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.mipmap.wpt_notification_icon);

        Notification notification =
                new NotificationCompat.Builder(this, "WPT_CHANNEL_ID_SERVER_TIME_STAMP")
                        .setContentTitle(getResources().getString(R.string.app_name)).setContentText("WorkOrder Test in progress...")
                        .setSmallIcon(R.mipmap.wpt_notification_icon)
                        .setLargeIcon(Bitmap.createScaledBitmap(icon, 128, 128, false))
                        .setContentIntent(pendingIntent).setAutoCancel(true).setOngoing(true)
                        .build();
        // Notification channel for Oreo and higher

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel("WPT_CHANNEL_ID_SERVER_TIME_STAMP", "channel", importance);
            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            mNotificationManager.createNotificationChannel(mChannel);
        }

        // Id 9874 keeps this notification apart from the 974 used by FixTimeAlarmService;
        // startForeground requires a non-zero id.
        startForeground(9874, notification);
    }
}
