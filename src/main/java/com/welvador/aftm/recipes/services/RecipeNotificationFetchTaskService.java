/*
 * Foreground service that announces newly assigned recipe work orders and fetches them. onCreate
 * posts the notification and increments the pending count in RecipePreferences, so the text
 * reflects how many arrivals have gone unseen. onStartCommand then starts WorkorderFetchingTask
 * from the maximum modified time in RecipeDatabaseHelper. Tapping the notification broadcasts to
 * NotificationClickReceiver, which resets that count.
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
import com.welvador.aftm.recipes.receiver.NotificationClickReceiver;
import com.welvador.aftm.recipes.utils.WorkorderFetchingTask;

import unnamed.Logger;
import androidx.core.app.NotificationCompat;
import unnamed.RecipeDatabaseHelper;
import unnamed.RecipePreferences;

public class RecipeNotificationFetchTaskService extends Service {
    public String logTag = RecipeNotificationFetchTaskService.class.getSimpleName();
    public Context context;

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        // The context field must be set before showRecipeNotification, which uses it throughout.
        context = this;
        // Posting here happens once per service instance, so repeated start commands to a running
        // instance neither repost nor raise the count.
        showRecipeNotification();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.logDebug(logTag, "onStartCommand: ");
        // Each start command begins a fetch with the "NOT_STARTED" status and the database's
        // maximum modified time, passing this service as context.
        WorkorderFetchingTask.getInstance(this).startFetching("NOT_STARTED", RecipeDatabaseHelper.getInstance(this).getMaxModifiedTime(), this);
        return START_NOT_STICKY;
    }

    public final void showRecipeNotification() {
        Intent notificationIntent = new Intent();
        notificationIntent.setAction("com.welvador.nvengineer.ACTION_NOTIFICATION_CLICKED");
        notificationIntent.setClass(context, NotificationClickReceiver.class);
        // NotificationClickReceiver checks this extra before clearing the count.
        notificationIntent.putExtra("RECIPE_NOTIFICATION", true);

        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Request code 0 with FLAG_UPDATE_CURRENT makes each new notification reuse the same
            // PendingIntent and refresh its extras.
            pendingIntent = PendingIntent.getBroadcast(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            // Executed for the device with SDK lower than Build.VERSION_CODES.S (31)
            pendingIntent = PendingIntent.getBroadcast(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The channel id is the class's simple name.
        String channelID = RecipeNotificationFetchTaskService.class.getSimpleName();

        Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.logo_icon_green_notification);

        int pendingCount = RecipePreferences.getInstance(context).getPendingNotifications();
        Logger.logDebug("GcmBroadcastReceiver", "sendIntentForRecipeWoNotification pendingNotificationCount: " + pendingCount);
        String message = "A new recipe workorder has been assigned to you.";
        // For example, a stored count of 0 gives the singular text and stores 1, while a stored
        // count of 2 gives "3 new recipe workorders..." and stores 3.
        if (pendingCount > 0) {
            message = (pendingCount + 1) + " new recipe workorders have been assigned to you.";
        }
        RecipePreferences.getInstance(context).setPendingNotifications(pendingCount + 1);
        Notification notification = new NotificationCompat.Builder(context, channelID)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setSmallIcon(R.mipmap.about_netvelocity_logo)
                .setLargeIcon(
                        Bitmap.createScaledBitmap(icon, 128, 128, false))
                .setContentIntent(pendingIntent)
                .setOngoing(true).build();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelID, "channel", NotificationManager.IMPORTANCE_HIGH);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // RecipeWorkorderService also posts its notification under id 432.
        startForeground(432, notification);
    }
}
