/*
 * Foreground service that runs one recipe work order through RecipeExecutor. Work orders are
 * parsed from the bundled asset wptonbording_new.json, and the one whose id matches the intent's
 * workOrderId extra is chosen, else the first. onStartCommand keeps the intent and does nothing
 * while WptWorkOrderService runs or the network is down. Otherwise it resumes the order for a
 * redelivered intent, or starts it fresh after an empty AsyncTask returns to the main thread.
 * onTestCompleted restarts the saved intent, and bound clients report finished scripts through
 * message 1.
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
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.welvador.aftm.R;
import com.welvador.aftm.recipes.beans.RecipeWorkOrderHolder;
import com.welvador.aftm.recipes.beans.Script;
import com.welvador.aftm.recipes.utils.RecipeUtils;
import com.welvador.aftm.wpt.services.WptWorkOrderService;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import unnamed.BrowsingListener;
import unnamed.Logger;
import unnamed.NetworkUtils;
import androidx.core.app.NotificationCompat;
import unnamed.RecipeDatabaseHelper;
import unnamed.RecipeExecutor;

public class RecipeWorkorderService extends Service implements BrowsingListener {
    public String logTag = RecipeWorkorderService.class.getSimpleName();
    /**
     * Written on every start command; nothing in this class reads it.
     */
    public long lastStartTime;
    /**
     * Holds the latest start intent, which CancelWorkOrderTask and onTestCompleted read to run the
     * same order again.
     */
    public Intent startIntent;
    public Context context;
    /**
     * This Messenger is returned from onBind. Its handler is built with the service instance, on
     * the thread that creates the service.
     */
    public Messenger messenger = new Messenger(new ScriptMessageHandler());

    @Override
    public void onTestCompleted(BrowsingListener result) {
        Logger.logDebug(logTag, "testCompleted :" + result);
        // A null result leaves the service as it is, while any non-null result runs startTest
        // again with the last start intent.
        if (null != result) {
            startTest(startIntent);
        }
    }

    /**
     * Used for redelivered intents after the process was killed: resumes the work order instead
     * of starting it anew.
     */
    public final void processWorkOrders(Intent intent) {
        String mainResponse = null;
        try {
            InputStream is = getApplicationContext().getAssets().open("wptonbording_new.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            mainResponse = new String(buffer, "UTF-8");
        } catch (Exception ex) {
            try {
                Logger.logDebug("MyWorker WptOnboding ", "Alex listWorkorder size:" + ex.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        try {
            if (mainResponse != null) {
                Logger.logDebug("MyWorker WptOnboding ", " current millis : " + System.currentTimeMillis() + " get task list response : " + mainResponse);
            }
            Type listType = new TypeToken<ArrayList<RecipeWorkOrderHolder>>() {
            }.getType();
            List<RecipeWorkOrderHolder> taskList = new GsonBuilder().setPrettyPrinting().create().fromJson(mainResponse, listType);
            // The work order the alarm names, else the first one. An empty or null list throws
            // into the catch below, and nothing runs.
            RecipeWorkOrderHolder taskHolder = taskList.get(0);
            // The extra is compared with the id's string form, so id 42 matches "42". A missing
            // extra matches nothing, and with duplicate ids the last match wins.
            for (RecipeWorkOrderHolder wo : taskList) if (String.valueOf(wo.getWorkOrderIdPK()).equals(intent.getStringExtra("workOrderId"))) taskHolder = wo;
            Logger.logDebug("MyWorker WptOnboding ", "Before execution :");
            Logger.logDebug(logTag, "resumeRecipeExecutor()");
            // The notification is posted again before resuming, so the service is in the
            // foreground while execution continues.
            startForegroundNotification();
            if (taskHolder.getId() != null) {
                Logger.logDebug(logTag, taskHolder.toString());
                // Resuming passes the redelivered intent to RecipeExecutor, whereas startTest
                // calls startExecution with an extra 10000L argument.
                RecipeExecutor.getInstance(this).resumeExecution(taskHolder, intent);
            } else {
                // If there is no ID, stop the service.
                stopSelf();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Posts the "test in progress" notification under id 432 on channel my_channel_01. It is
     * called from onCreate, startTest and processWorkOrders; posting again with the same id
     * replaces the shown notification.
     */
    public final void startForegroundNotification() {

        Logger.logDebug(logTag, "foreground service started");

        Intent notificationIntent = new Intent();
        notificationIntent.setAction("com.welvador.recipeWorkorderservice.action.main");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this,
                    0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this,
                    0, notificationIntent, 0);
        }
        Intent previousIntent = new Intent(this, RecipeWorkorderService.class);
        previousIntent.setAction("com.welvador.recipeWorkorderservice.action.main");
        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.mipmap.wpt_notification_icon);

        Notification notification = new NotificationCompat.Builder(this, "my_channel_01")
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText("AFTM Test in progress...")
                .setSmallIcon(R.mipmap.wpt_notification_icon)
                .setLargeIcon(
                        Bitmap.createScaledBitmap(icon, 128, 128, false))
                .setContentIntent(pendingIntent)
                .setPriority(Notification.PRIORITY_MAX)
                .setOngoing(true).build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("my_channel_01", "channel", NotificationManager.IMPORTANCE_HIGH);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        startForeground(432, notification);

    }

    /**
     * Together with the static handleIntent and getStartIntent, this lets CancelWorkOrderTask run
     * startTest on the outer instance.
     */
    public final void dispatchIntent(Intent intent) {
        startTest(intent);
    }

    /**
     * Unlike processWorkOrders, this always starts the work order fresh.
     */
    public void startTest(Intent intent) {
        Logger.logDebug(logTag, "inside startTest");
        startForegroundNotification();

        String mainResponse = null;
        try {
            InputStream is = getApplicationContext().getAssets().open("wptonbording_new.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            mainResponse = new String(buffer, "UTF-8");
        } catch (Exception ex) {
            try {
                Logger.logDebug("MyWorker WptOnboding ", "Alex listWorkorder size:" + ex.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        try {
            if (mainResponse != null) {
                Logger.logDebug("MyWorker WptOnboding ", " current millis : " + System.currentTimeMillis() + " get task list response : " + mainResponse);
            }
            Type listType = new TypeToken<ArrayList<RecipeWorkOrderHolder>>() {
            }.getType();
            List<RecipeWorkOrderHolder> taskList = new GsonBuilder().setPrettyPrinting().create().fromJson(mainResponse, listType);
            // Uses the same selection as processWorkOrders: the first order by default, replaced
            // by any order whose id matches workOrderId.
            RecipeWorkOrderHolder taskHolder = taskList.get(0);
            for (RecipeWorkOrderHolder wo : taskList) if (String.valueOf(wo.getWorkOrderIdPK()).equals(intent.getStringExtra("workOrderId"))) taskHolder = wo;
            Logger.logDebug("MyWorker WptOnboding ", "Before execution :");
            RecipeExecutor.getInstance(this).startExecution(taskHolder, intent, 10000L);
        } catch (Exception ex) {
        }
    }

    public static void handleIntent(RecipeWorkorderService service, Intent intent) {
        service.dispatchIntent(intent);
    }

    public static Intent getStartIntent(RecipeWorkorderService service) {
        return service.startIntent;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.logDebug(logTag, "Binding Done ");
        return messenger.getBinder();
    }

    @Override
    public void onCreate() {
        Logger.logDebug(logTag, "onCreate()");
        // Calling startForeground in onCreate, before onStartCommand, meets the foreground
        // deadline even on paths that call stopSelf at once.
        startForegroundNotification();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Logger.logDebug(logTag, "onDestroy()");
        super.onDestroy();
        stopForeground(true);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning false means onRebind is not called when clients bind again.
        return false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.logDebug(logTag, "isWptServiceRunning : " + RecipeUtils.getInstance(this).isServiceRunning(WptWorkOrderService.class));
        lastStartTime = System.currentTimeMillis();
        // Saved before any branch so the deferred task and onTestCompleted see this start's
        // intent.
        startIntent = intent;
        context = this;
        if (!RecipeUtils.getInstance(this).isServiceRunning(WptWorkOrderService.class)) {
            // START_FLAG_REDELIVERY is set when the system sends the intent again after killing
            // the process, as START_REDELIVER_INTENT below requests. With a network connection,
            // such an intent resumes the order instead of restarting it.
            if ((flags & Service.START_FLAG_REDELIVERY) != 0 && NetworkUtils.getInstance(context).isNetworkConnected()) {
                processWorkOrders(intent);
            } else if (NetworkUtils.getInstance(context).isNetworkConnected()) {
                // The task does no background work; its onPostExecute runs on the main thread and
                // calls startTest with the saved intent.
                new CancelWorkOrderTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                // Without a network connection the service stops without running anything.
                stopSelf();
            }
        } else {
            Logger.logDebug(logTag, "RecipeWorkOrderService Can't Invoke because WPTWorkOrderService is Running :" + RecipeUtils.getInstance(this).isServiceRunning(WptWorkOrderService.class));
            stopSelf();
        }
        // Asks the system to recreate the service and redeliver the last intent if the process is
        // killed, which leads to the redelivery branch above.
        return START_REDELIVER_INTENT;
    }

    public class CancelWorkOrderTask extends AsyncTask<String, String, String> {
        @Override
        public String doInBackground(String... strings) {
            return null;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            Logger.logDebug(logTag, "onPostExecute getCancelWorkOrder");
            handleIntent(RecipeWorkorderService.this, getStartIntent(RecipeWorkorderService.this));
        }
    }

    public class ScriptMessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A missing scriptId reads as 0, and any id with no stored script is ignored.
                    long id = msg.getData().getLong("scriptId");
                    Logger.logDebug(logTag, "ScriptId--->" + id);
                    Script script = RecipeDatabaseHelper.getInstance(RecipeWorkorderService.this).getScript(id);
                    if (script != null) {
                        RecipeExecutor.getInstance(RecipeWorkorderService.this).onScriptCompleted(script, null, false);
                    }
                    break;
                default:
                    // Other message codes fall through to the default Handler behaviour.
                    super.handleMessage(msg);
                    break;
            }
        }
    }
}
