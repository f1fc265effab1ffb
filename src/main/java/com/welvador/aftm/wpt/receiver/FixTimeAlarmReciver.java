/*
 * Receives the fixed-time alarm and forwards its extras to FixTimeAlarmService, ignoring intents
 * without extras. On Android O and later it first cancels and re-arms both fixed-time alarms, then
 * starts the service in the foreground; older versions only start the service.
 */
package com.welvador.aftm.wpt.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.welvador.aftm.wpt.services.FixTimeAlarmService;

import unnamed.FileLogger;
import unnamed.FixTimeAlarmConfig;
import unnamed.WorkOrderUtil;
import unnamed.WptSyncManager;

public class FixTimeAlarmReciver extends BroadcastReceiver {
    private String tag = FixTimeAlarmReciver.class.getSimpleName();
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        {
            FileLogger.logWtf(tag, "OnRecieve");
            if (intent != null && intent.getExtras() != null) {
                Intent serviceIntent = new Intent(context, FixTimeAlarmService.class);
                serviceIntent.putExtras(intent);

                // Only this branch re-arms the two alarms; below O the service starts without
                // rescheduling them.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Each alarm is cancelled before being set again, so the next occurrence
                    // replaces the old one instead of adding a second alarm with the same id.
                    WorkOrderUtil.getInstance(context).cancelBroadcastAlarm(context, FixTimeAlarmConfig.firstAlarmId, FixTimeAlarmReciver.class);
                    WptSyncManager.getInstance(context).setAlarmForFixedTime(FixTimeAlarmConfig.firstAlarmTime, FixTimeAlarmConfig.firstAlarmId);

                    WorkOrderUtil.getInstance(context).cancelBroadcastAlarm(context, FixTimeAlarmConfig.secondAlarmId, FixTimeAlarmReciver.class);
                    WptSyncManager.getInstance(context).setAlarmForFixedTime(FixTimeAlarmConfig.secondAlarmTime, FixTimeAlarmConfig.secondAlarmId);
                    context.startForegroundService(serviceIntent);
                } else {
                    context.startService(serviceIntent);
                }
            }
        }
    }
}
