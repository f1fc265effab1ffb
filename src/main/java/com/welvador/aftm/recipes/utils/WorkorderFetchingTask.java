/*
 * Loads a list of work orders from a bundled JSON asset on a background thread, stores the new
 * ones in the recipe database and schedules an alarm to RecipeWorkorderAlarmReceiver for each of
 * them. startFetching records the modified time and the calling service, then runs
 * GetWorkorderTask. That task's onPostExecute does the parsing, inserting, scheduling and
 * acknowledging on the main thread. Work orders already in the database only get their modified
 * date updated, and they are left out of scheduling and acknowledgement. A pass whose status is
 * NOT_STARTED starts a second pass with status INPROGRESS; any other status ends by stopping
 * RecipeFixTimeAlarmService when it is running.
 */
package com.welvador.aftm.recipes.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.welvador.aftm.holders.GeoBondUserDetails;
import com.welvador.aftm.recipes.beans.RecipeWorkOrderHolder;
import com.welvador.aftm.recipes.receiver.RecipeWorkorderAlarmReceiver;
import com.welvador.aftm.recipes.services.RecipeFixTimeAlarmService;
import com.welvador.aftm.recipes.services.RecipeNotificationFetchTaskService;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.Logger;
import unnamed.RecipeDatabaseHelper;
import unnamed.RecipePreferences;
import unnamed.WorkOrderUtil;
import unnamed.WptUtils;

public class WorkorderFetchingTask {

    /**
     * Shared instance created lazily by getInstance. It keeps the Context given on the first call,
     * and later calls reuse it whatever Context they pass.
     */
    public static WorkorderFetchingTask instance;

    public String tag = WorkorderFetchingTask.class.getSimpleName();
    public Context context;
    /**
     * Set by startFetching. When it is non-null at the end of a pass, it is cast to
     * RecipeNotificationFetchTaskService and stopped; the follow-up INPROGRESS pass sets it to
     * null.
     */
    private Context serviceContext;

    private long modifiedTime;
    /**
     * Holds the primary key of the work order last handled in onPostExecute's loop, readable
     * through the static getWorkOrderId.
     */
    private Long workOrderId;

    public WorkorderFetchingTask(Context context) {
        this.context = context;
    }


    public static Long getWorkOrderId(WorkorderFetchingTask task) {
        return task.workOrderId;
    }

    public static Long setWorkOrderId(WorkorderFetchingTask task, Long id) {
        task.workOrderId = id;
        return id;
    }

    public static Context getServiceContext(WorkorderFetchingTask task) {
        return task.serviceContext;
    }

    public static long getModifiedTime(WorkorderFetchingTask task) {
        return task.modifiedTime;
    }

    public static WorkorderFetchingTask getInstance(Context context) {
        if (instance == null)
            instance = new WorkorderFetchingTask(context);
        return instance;
    }



  /**
   * Sets a one-shot RTC_WAKEUP alarm at the calendar time. From Android M,
   * setExactAndAllowWhileIdle lets it fire even in Doze. On KitKat and later, set may be batched
   * and delayed by the system, while before KitKat set is exact, so the two lower branches call
   * the same method but behave differently.
   */
  private  void setTwentyFourHourAlarm(AlarmManager alarmManager, Calendar calendar, PendingIntent pendingintent) {
        Logger.logDebug(tag, "inside setTwentyFourHourAlarm ,NonStop  alarm : " + System.currentTimeMillis());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingintent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingintent);

        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingintent);
        }
    }



    /**
     * The url argument is passed as GetWorkorderTask's second constructor argument, so it becomes
     * the pass's status (for example NOT_STARTED), not a location; doInBackground reads the asset
     * in every case. The context given is kept as serviceContext so it can be stopped when the
     * pass ends.
     */
    public void startFetching(String url, long modifideTime, Context context) {
        this.modifiedTime = modifideTime;
        this.serviceContext = context;
        new GetWorkorderTask("url", url).execute();
    }

    /**
     * Schedules the alarm for one work order unless its window has passed or an alarm for this
     * index already exists. index doubles as the PendingIntent request code, and extras are not
     * part of PendingIntent identity, so two work orders with the same index share one
     * PendingIntent.
     */
    public void scheduleAlarm(Calendar calendar,RecipeWorkOrderHolder holder,int index,Intent intent,Integer workOrderId,Integer minute,Integer hour, boolean isUpdate) {

        // endDate plus startTime in seconds gives the last start moment. For example, endDate
        // 1,000,000,000 and startTime 3,600 give 1,003,600,000 ms, after which no alarm is set.
        Long endTime = holder.getEndDate() + holder.getStartTime()  * 1000L;
        Logger.logDebug(tag, "toDate " + holder.getEndDate() + " startTimeMilis:" + (holder.getStartTime()  * 1000L) + " endDate :" + endTime);

        if (System.currentTimeMillis() > endTime) {
            Logger.logDebug(tag, "no need to set alarm" + index +" task :" + endTime);
        } else if (WptUtils.getInstance(context).isAlarmSet(index, intent)) {
            return;
        } else {

            Logger.logDebug(tag, "start date of alarm in setTaskSchedular  : " + calendar.getTimeInMillis());
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(
                    Context.ALARM_SERVICE);
            Logger.logDebug(tag, "workOrderId: " + holder.getWorkOrderIdPK() + " index=" + index);

            // Every extra except workOrderId carries the work order id as a key suffix; for
            // example, id 42 gives enddate42 and minuts42. Reading them back therefore needs the
            // id, which is stored under the plain workOrderId key.
            intent.putExtra("enddate" + workOrderId, "" + holder.getEndDate());
            intent.putExtra("startdate" + workOrderId, "" + holder.getStartDate());
            intent.putExtra("taskId" + workOrderId, "" + holder.getTaskId());
            intent.putExtra("Iteration" + workOrderId, "" + holder.getIteration());
            intent.putExtra("Waiting Period" + workOrderId, "" + holder.getWaitingPeriod());
            intent.putExtra("workOrderId", "" + workOrderId);
            intent.putExtra("start_time" + workOrderId, "" + hour);
            intent.putExtra("minuts" + workOrderId, "" + minute);
            intent.putExtra("startTime" + workOrderId, "" + holder.getStartTime());
            intent.putExtra("workorder_name" + workOrderId, holder.getId());

            PendingIntent pendingIntent;
            // Android S and later require an explicit mutability flag, so FLAG_IMMUTABLE is added
            // there alongside FLAG_UPDATE_CURRENT; older versions pass no flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getBroadcast(context, index, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getBroadcast(context, index, intent, 0);
            }
            Logger.logDebug(tag, "calendar.getTimeInMillis() :- " + calendar.getTimeInMillis());

            Long duration = holder.getBusyHourTime();
            Logger.logDebug(tag, "duration " + duration);

            // A busy window of (almost) a full day without iterations needs an exact one-shot alarm
            if (duration != null && duration>=24*60*60*1000-2*60*1000 && (holder.getIteration()==null || holder.getIteration()<1)) {
                setTwentyFourHourAlarm(alarmManager, calendar, pendingIntent);
            } else {
                // All other cases repeat daily from the calendar time through an inexact alarm
                // that the system may shift. The one-shot threshold above is 86,400,000 − 120,000
                // = 86,280,000 ms (23 h 58 min), and a null busy time always lands here.
                alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), (AlarmManager.INTERVAL_HOUR * 24), pendingIntent);
            }

        }
    }


    /**
     * Builds a start Calendar for each work order from its start date (year, month, day) and start
     * time (hours, remaining minutes). The Calendar goes to WorkOrderUtil.scheduleAlarm, then to
     * scheduleAlarm with the task id as alarm index and the primary key as work order id. An empty
     * list does nothing.
     */
    public void scheduleAllTasks(List<RecipeWorkOrderHolder> listWorkorder, boolean isUpdate) {

        int listSize = listWorkorder.size();

        Logger.logDebug(tag, "setTaskTime() listSize: " + listSize);
        if (listSize > 0) {
            for (int i = 0; i < listSize; i++) {
                Logger.logDebug(tag, " getWorkOrderPk id "+listWorkorder.get(i).getWorkOrderIdPK());
                Integer hour = RecipeUtils.getInstance(context).toHours(listWorkorder.get(i).getStartTime()).intValue();
                Integer minute = RecipeUtils.getInstance(context).toRemainingMinutes(listWorkorder.get(i).getStartTime()).intValue();
                Long startDate = listWorkorder.get(i).getStartDate();


                Logger.logDebug(tag, "WorkOrderId:" + listWorkorder.get(i).getWorkOrderIdPK() + " hour " + hour + " minuts " + minute);


                String year = WorkOrderUtil.getInstance(context).getYear(startDate);
                String month = WorkOrderUtil.getInstance(context).getMonthNumber(startDate);
                String date = WorkOrderUtil.getInstance(context).getDayOfMonth(startDate);


                Calendar calendar = Calendar.getInstance();
                WorkOrderUtil.getInstance(context).setCalendarDate(calendar, month, year, date, hour, minute);
                WorkOrderUtil.getInstance(context).scheduleAlarm(calendar, startDate, hour, 0L, 0, minute, null);

                // A fresh intent is made for each work order, because scheduleAlarm writes that
                // order's extras into it.
                Intent intent = new Intent(context, RecipeWorkorderAlarmReceiver.class);

                // getTaskId and getWorkOrderIdPK are narrowed to int, so values outside the int
                // range wrap around; a null task id or key throws here.
                scheduleAlarm(calendar, listWorkorder.get(i), listWorkorder.get(i).getTaskId().intValue(), intent, listWorkorder.get(i).getWorkOrderIdPK().intValue(), minute, hour, isUpdate);


            }

        }
    }

    /**
     * Runs one pass. doInBackground reads the asset off the main thread, and onPostExecute then
     * does all database, alarm and service work on the main thread.
     */
    public class GetWorkorderTask extends AsyncTask<String, String, String> {

        private String response;
        private GeoBondUserDetails userDetails;
        private String url;
        private String status;

        /**
         * The first argument is stored as url and the second as status. startFetching passes the
         * literal "url" first and its own url parameter second.
         */
        public GetWorkorderTask(String url, String url2) {
            this.url = url;
            this.status = url2;
        }

        @Override
        public String doInBackground(String... args) {
            try {
                // Reads the whole asset into memory, using available() as its size, and decodes it
                // as UTF-8. Any failure is logged and leaves response null.
                AssetManager assetManager = context.getAssets();
                InputStream inputStreamReader = assetManager.open("wptonbording_new.json");
                int size = inputStreamReader.available();
                byte[] data = new byte[size];
                inputStreamReader.read(data);
                inputStreamReader.close();
                response = new String(data, "UTF-8");
            } catch (Exception e) {
                Logger.logDebug(tag, "Robin listWorkorder size:" + e.getMessage());
            }
            return response;
        }

        @Override
        public void onPostExecute(String file_url) {
            super.onPostExecute(file_url);

            // With a null response, Gson returns null, so listWorkorder.toString() throws and the
            // outer catch skips the whole database step. The service stop and the status follow-up
            // below still run.
            try {
                if (response != null) {
                    Logger.logDebug(tag, " current millis : " + System.currentTimeMillis() + " get task list response : " + response.toString());
                }
                Type listType = new TypeToken<ArrayList<RecipeWorkOrderHolder>>() {
                }.getType();

                Gson gson = new GsonBuilder().setPrettyPrinting().create();
                List<RecipeWorkOrderHolder> posts = gson.fromJson(response, listType);

                Gson workorderListGson = new Gson();
                java.lang.reflect.Type workOrderListType = new TypeToken<ArrayList<RecipeWorkOrderHolder>>() {
                }.getType();
                List<RecipeWorkOrderHolder> listWorkorder = workorderListGson.fromJson(response, workOrderListType);
                Logger.logDebug(tag, "Robin listWorkorder size:" + listWorkorder.toString());


                if (listWorkorder.size() > 0) {
                    Logger.logDebug(tag, "Robin listWorkorder size:" + listWorkorder.size());

                    try {
                        for (int i = 0; i < listWorkorder.size(); i++) {
                            // The shared workOrderId field is overwritten on each step, so after
                            // the loop it holds the last order's key.
                            workOrderId = listWorkorder.get(i).getWorkOrderIdPK();
                            if (listWorkorder.get(i) != null) {
                                if (!RecipeDatabaseHelper.getInstance(context).workOrderExists(workOrderId)) {
                                    try {
                                        RecipeWorkOrderHolder workOrderHolder = listWorkorder.get(i);
                                        // Derived values are filled in before the insert: busy
                                        // time, plus start and end dates shifted by startTime
                                        // seconds. If any of these throws, the holder is still
                                        // inserted with whatever was already set.
                                        workOrderHolder.setBusyHourTime(RecipeUtils.getInstance(context).calculateBusyHour(workOrderHolder));
                                        workOrderHolder.setStartDateTestStartTime(workOrderHolder.getStartDate() + workOrderHolder.getStartTime() * 1000L);
                                        workOrderHolder.setEndDateTestStartTime(workOrderHolder.getEndDate() + workOrderHolder.getStartTime() * 1000L);
                                    } catch (Exception e) {
                                        Logger.logDebug(tag, "" + e.toString());
                                    }
                                    Logger.logDebug(tag, "inserted task :" + i + " " + listWorkorder.get(i) + " status :" + this.status);
                                    RecipeDatabaseHelper.getInstance(context).insertWorkOrder(listWorkorder.get(i), status);

                                } else {
                                    // Already stored: only refresh its modified date and leave it out of scheduling
                                    Logger.logDebug(tag, "not inserted");
                                  long updatedRow=  RecipeDatabaseHelper.getInstance(context).updateWorkOrderModifiedDate(listWorkorder.get(i).getModifiedDate(),workOrderId);
                                  // Removing at i shifts the next element down to i, so i-- makes
                                  // the loop revisit that index. For example, with [A, B, C] and A
                                  // already stored, A is removed, i goes to -1 and then 0, and B
                                  // is checked next.
                                  listWorkorder.remove(i);
                                    Logger.logDebug(tag, "removed from list updatedRow "+updatedRow);
                                    i--;
                                }
                            }
                        }

                        // Stored orders were removed above, so scheduling and the RECEIVED
                        // acknowledgement cover the orders inserted in this pass. The shutdown
                        // time is stamped only after both calls return without an exception.
                        scheduleAllTasks(listWorkorder, false);
                        RecipeUtils.getInstance(context).sendAcknowledgement(listWorkorder, "RECEIVED");
                        RecipePreferences.getInstance(context).setShutdownTime(System.currentTimeMillis());

                    } catch (Exception e) {
                        Logger.logDebug(tag, "Exception :" + e.getMessage());

                    }


                }


            } catch (Exception e) {
                Logger.logDebug(tag, "Exception :" + e.getMessage());
            }

            try {
                Logger.logDebug(tag, "serviceContext :" + serviceContext);
                // A serviceContext of any type other than RecipeNotificationFetchTaskService
                // throws ClassCastException here, which is caught and logged.
                if (serviceContext != null) {
                    RecipeNotificationFetchTaskService service = (RecipeNotificationFetchTaskService) serviceContext;
                    service.stopSelf();
                }
            } catch (Exception e) {
                Logger.logDebug(tag, "Exception :" + e.getMessage());
            }


            // A NOT_STARTED pass chains one more pass with status INPROGRESS and a null service
            // context, and that second pass takes the else branch. status must be non-null here
            // because equalsIgnoreCase is called on it.
            if(status.equalsIgnoreCase("NOT_STARTED")) {
                startFetching("INPROGRESS", modifiedTime, null);
            }else
            {
                if(RecipeUtils.getInstance(context).isServiceRunning(RecipeFixTimeAlarmService.class)) {
                    context.stopService(new Intent(context, RecipeFixTimeAlarmService.class));
                }
            }



        }
    }

}
