/*
 * Builds and posts a high-importance notification saying that a scheduled work order cannot run;
 * tapping it sends a broadcast. showAlert picks a fixed login or permission text, sendAlert takes
 * a given message and may also log it, and both end in notify. The task id is used as both the
 * notification id and the PendingIntent request code, so each task has one alert, which a newer
 * alert for the same task replaces.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.welvador.aftm.R;
import com.welvador.aftm.wpt.receiver.PermissionLogoutBroadcast;

/**
 * Tells the user that a work order cannot run: a permission is missing (isLoginAlert false) or the
 * user has to log in again (isLoginAlert true). The notification's tap is handled by
 * PermissionLogoutBroadcast, which opens HomeActivity.
 */
public class AlertHelper {
    public static final String TAG = "AlertHelper";
    /**
     * On Android O and later the channel is created before every post; creating a channel whose id
     * already exists has no effect on its importance.
     */
    public static final String CHANNEL_ID = "WPT_CHANNEL_ID_ALERT";
    public static final String ACTION_NOTIFICATION_PERMISSION = "com.jio.iptools.notificationPermission";
    /**
     * Used as the notification id and the request code whenever taskId is null, so all alerts
     * without a task replace one another.
     */
    public static final int DEFAULT_NOTIFICATION_ID = 4321;
    public static AlertHelper instance;
    public Context context;

    public AlertHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The singleton is created lazily without a lock and keeps the application context of the
     * first caller; later contexts are ignored. The methods themselves use the context passed to
     * each call.
     */
    public static AlertHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AlertHelper(context);
        }
        return instance;
    }

    /**
     * Shows the alert for the task (null when no task is concerned).
     */
    public void showAlert(Context context, boolean isLoginAlert, Integer taskId) {
        String text = isLoginAlert ? "Please login to run the scheduled work order"
                : "Please allow the permissions needed to run the scheduled work order";
        notify(context, text, taskId);
    }

    /**
     * Shows the alert with the given message and, unless isPrivateCloud, records the message for
     * the task under the event category.
     */
    public void sendAlert(Context context, boolean isLoginAlert, String message, Integer taskId, String eventCategory,
                          boolean isPrivateCloud) {
        Logger.logDebug(TAG, "sendAlert() login: " + isLoginAlert + " task: " + taskId + " message: " + message);
        // In private-cloud mode the event log is skipped but the notification is still shown. The
        // log entry is the task id, a space, the formatted current time, two spaces and the
        // message; a null taskId prints as null.
        if (!isPrivateCloud) {
            WorkOrderEventLogger.getInstance(context).logEvent(eventCategory, taskId + " "
                    + WorkOrderUtil.getInstance(context).formatDateTime(System.currentTimeMillis()) + "  " + message);
        }
        notify(context, message, taskId);
    }

    public final void notify(Context context, String text, Integer taskId) {
        try {
            Intent intent = new Intent(context, PermissionLogoutBroadcast.class);
            intent.setAction(ACTION_NOTIFICATION_PERMISSION);
            // With FLAG_UPDATE_CURRENT, a reused request code refreshes the existing PendingIntent
            // instead of creating a new one. FLAG_IMMUTABLE is added from Android M on, which
            // newer Android versions require.
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            // For example, task 42 posts as notification 42, and a null task posts as 4321.
            int notificationId = taskId != null ? taskId : DEFAULT_NOTIFICATION_ID;
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, intent, flags);

            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "channel",
                        NotificationManager.IMPORTANCE_HIGH));
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setContentTitle(context.getString(R.string.app_name)).setContentText(text)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                    .setSmallIcon(R.mipmap.wpt_notification_icon)
                    .setContentIntent(pendingIntent).setAutoCancel(true);
            manager.notify(notificationId, builder.build());
        } catch (Exception e) {
            // Any failure while building or posting is logged and swallowed, so callers never see
            // an exception from notify.
            Logger.logError(TAG, "notify() Exception: " + e.getMessage());
        }
    }
}
