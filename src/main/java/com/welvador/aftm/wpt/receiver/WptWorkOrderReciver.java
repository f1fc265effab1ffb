/*
 * Handles a work order alarm by rescheduling it for the next day and then starting WptBindServices
 * with the alarm's extras. The alarm's data is read from string extras whose keys end with the
 * index found in "indexs". Rescheduling happens only on Android M and later and only while the end
 * date has not passed. Any parsing or scheduling error is logged, and the service still starts.
 */
package com.welvador.aftm.wpt.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.welvador.aftm.wpt.services.WptBindServices;

import java.util.Calendar;

import unnamed.FileLogger;
import unnamed.WorkOrderUtil;

public class WptWorkOrderReciver extends BroadcastReceiver {

    private String tag = WptWorkOrderReciver.class.getSimpleName();
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;

        {
            Log.wtf(tag, "OnRecieve");
            if (intent != null && intent.getExtras() != null) {
                Intent serviceIntent = new Intent(context, WptBindServices.class);
                serviceIntent.putExtras(intent);

                // Below M nothing is rescheduled; the service is started directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    try {
                        FileLogger.logWtf(tag, "Inside Try");

                        // Keys are suffixed with the index, so an "indexs" value of 2 reads
                        // "enddate2", "hour2", "startdate2" and "taskId2".
                        int index = Integer.parseInt(intent.getStringExtra("indexs"));
                        long endtime = Long.parseLong(intent.getStringExtra("enddate" + index));
                        int hour = Integer.parseInt(intent.getStringExtra("hour" + index));
                        long startdate = Long.parseLong(intent.getStringExtra("startdate" + index));
                        int taskId = intent.getIntExtra("taskId" + index, 0);

                        FileLogger.logWtf(tag,"value fetched index :" + index+" endtime :" + endtime+" hour :" + hour+" startDate :" + startdate+" taskId :" + taskId);

                        // Cancels the current alarm for this task before setting the next one.
                        WorkOrderUtil.getInstance(context).cancelBroadcastAlarm(context, taskId, WptBindServices.class);
                        // Adds one day (86,400,000 ms) to the stored start date.
                        startdate += 24l * 60l * 60l * 1000l;
                        // Schedule the next daily alarm while the end date has not passed
                        if (startdate < endtime) {

                            if (System.currentTimeMillis() < endtime) {
                                FileLogger.logWtf(tag, "if(System.currentTimeMillis() < endtime){ startDate :" + startdate);
                                String setFromYear = WorkOrderUtil.getInstance(context).getYear(startdate);
                                String setFromMonth = WorkOrderUtil.getInstance(context).getMonthNumber(startdate);
                                String setFromDate = WorkOrderUtil.getInstance(context).getDayOfMonth(startdate);

                                FileLogger.logWtf(tag, "fromYear");

                                Calendar calendar = Calendar.getInstance();
                                WorkOrderUtil.getInstance(context).setCalendarDate(calendar, setFromMonth, setFromYear, setFromDate, hour, 0);
                                FileLogger.logWtf(tag, "setCalander");

                                // Holds a day count, not milliseconds: the days from the start
                                // date at the given hour until now, negative when that time is
                                // still ahead.
                                double diff_ms = ((double) System.currentTimeMillis() - calendar.getTimeInMillis()) / (1000 * 60 * 60 * 24.0);
                                // Rounding up skips every day already past; 2.3 days late gives 3,
                                // and -0.4 gives 0, so a time still ahead keeps the advanced start
                                // date.
                                long diffDay = (long) Math.ceil(diff_ms);

                                // The alarm day is the advanced start date plus the skipped days;
                                // the calendar is then rebuilt for that day at the same hour.
                                long alarmDate = startdate + 24l * 60l * 60l * 1000l * diffDay;

                                setFromYear = WorkOrderUtil.getInstance(context).getYear(alarmDate);
                                setFromMonth = WorkOrderUtil.getInstance(context).getMonthNumber(alarmDate);
                                setFromDate = WorkOrderUtil.getInstance(context).getDayOfMonth(alarmDate);

                                WorkOrderUtil.getInstance(context).setCalendarDate(calendar, setFromMonth, setFromYear, setFromDate, hour, 0);

                                FileLogger.logWtf(tag, "start date of alarm : " +diff_ms +" "+startdate
                                +" "+diffDay +" "+calendar.getTimeInMillis() + "");

                                FileLogger.logWtf(tag, "setCalander2");

                                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                                // The intent stores the advanced start date, not the alarm date,
                                // so the next run advances from there.
                                intent.putExtra("startdate" + index, ""+startdate);

                                PendingIntent dailyUpdate = null;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                    // Android S and later require a mutability flag;
                                    // FLAG_UPDATE_CURRENT writes the new start date into any
                                    // existing pending intent with the same index as its request
                                    // code.
                                    dailyUpdate = PendingIntent.getBroadcast(context, index, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                                } else {
                                    dailyUpdate = PendingIntent.getBroadcast(context, index, intent, 0);
                                }

                                // Exact RTC wake-up that still fires while the device is idle, so
                                // the daily run is not deferred.
                                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), dailyUpdate);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        FileLogger.logWtf(tag, ex.getMessage());
                    }
                    // Reached even after an exception above, so the service starts whether or not
                    // rescheduling succeeded.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(serviceIntent);
                    } else {
                        context.startService(serviceIntent);
                    }
                } else {
                    context.startService(serviceIntent);
                }
            }
        }
    }
}
