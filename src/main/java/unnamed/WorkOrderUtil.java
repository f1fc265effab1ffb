/*
 * Schedules, arms and cancels work-order alarms and jobs, turns epoch milliseconds into date
 * strings, and finds and uploads per-work-order CSV files. scheduleAlarm moves a Calendar forward
 * by formatting a shifted start date into year, month and day strings and handing them to
 * setCalendarDate. setAlarm then arms that Calendar through AlarmManager unless isAlarmAlreadySet
 * finds a matching broadcast PendingIntent. The cancel methods rebuild a PendingIntent from a
 * request code and a target class so AlarmManager can match and drop it. hasAdHocCsv stores the
 * file it finds in adHocCsvPath and adHocCsvName, which syncFiles passes to uploadFile, so the
 * search must run before the upload.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.welvador.aftm.wpt.beans.WptWorkOrderTask;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import com.welvador.aftm.wpt.services.WptPopUpService;
import com.welvador.aftm.holders.GeoBondUserDetails;

public class WorkOrderUtil {

    /**
     * Used by the instance methods that take no Context of their own for system services, the
     * files directory and shared preferences.
     */
    public Context context;
    public static final String TAG = "WorkOrderUtil";
    /**
     * Created by the first getInstance call and reused after that. Later calls ignore the Context
     * they pass.
     */
    public static WorkOrderUtil instance;
    /**
     * Set only by hasAdHocCsv when it finds a match. A later search that finds nothing leaves the
     * earlier value in place.
     */
    public String adHocCsvPath = null;
    /**
     * Set by hasAdHocCsv and by checkCsvExist. Like adHocCsvPath, it is never cleared when a
     * search fails.
     */
    public String adHocCsvName = null;

    public static WorkOrderUtil getInstance(Context context) {
        if (instance == null) {
            Logger.logDebug("WorkOrderUtil", "getInstance new instance");
            instance = new WorkOrderUtil(context);
            return instance;
        } else {
            return instance;
        }
    }

    /**
     * The constructor is public, so callers can still build instances apart from the shared one.
     */
    public WorkOrderUtil(Context context) {
        this.context = context;

    }

    /**
     * moves the calendar to the next start date when it lies in the past
     * or the task's service status is 1
     */
    public void scheduleAlarm(Calendar calendar, long startDate, Integer hour, long busyTime, Integer busyHour, Integer minute, WptWorkOrderTask wptWorkOrderTask) {
        Logger.logDebug(TAG, "startdate: " + startDate + " hour: " + hour + " busyTime: " + busyTime + " busyHour: " + busyHour + " minutes: " + minute + " currentTimeInMillis: " + System.currentTimeMillis());

        if(wptWorkOrderTask != null)
            Logger.logDebug(TAG, "WptworkorderTask: " + wptWorkOrderTask.toString());

        // Shifts the date when the calendar lies more than busyTime before now, or when the task's
        // status is exactly 1. In the second case the calendar may lie in the future.
        if ((calendar.getTimeInMillis() < (System.currentTimeMillis() - busyTime)) || ((wptWorkOrderTask != null && wptWorkOrderTask.getTaskServiceStatus() != null) && wptWorkOrderTask.getTaskServiceStatus() == 1)) {
            // Days from the calendar's time to now as a fraction; the value is negative when the
            // calendar is ahead. Example: 2.5 days behind gives 2.5, and 10 hours ahead gives
            // about -0.42.
            double diff = (double) (System.currentTimeMillis() - calendar.getTimeInMillis()) / (1000 * 60 * 60 * 24);
            // Rounds up to whole days. Example: 2.5 becomes 3, -0.42 becomes 0 (so the date is
            // startDate's own), and -1.5 becomes -1 (the day before startDate).
            long mTimeInDays = (long) Math.ceil(diff);
            long mTimeInMillis = mTimeInDays * 1000 * 60 * 60 * 24;
            // The new date counts from startDate, not from the calendar's own date. The parts are
            // formatted in the default time zone and parsed back in setCalendarDate.
            String year = WorkOrderUtil.getInstance(context).getYear(startDate + mTimeInMillis);
            String month = WorkOrderUtil.getInstance(context).getMonthNumber(startDate + mTimeInMillis);
            String day = WorkOrderUtil.getInstance(context).getDayOfMonth(startDate + mTimeInMillis);
            // The hour is hour minus busyHour. A negative result rolls back into the previous day,
            // because Calendar is lenient by default.
            WorkOrderUtil.getInstance(context).setCalendarDate(calendar, month, year, day, hour - busyHour, minute);
            Logger.logDebug(TAG, "start date of alarm : " + diff + " " + startDate + " " + mTimeInDays + " " + calendar.getTimeInMillis());
        }
    }

    public void setAlarm(Integer start_repeat_id, Intent alarmIntent, Calendar calendar) {
        // The check matches on request code and on Intent equality (action, data, type, component,
        // categories), not on extras. So an intent that differs only in extras never gets a new
        // alarm.
        if (WorkOrderUtil.getInstance(context).isAlarmAlreadySet(start_repeat_id, alarmIntent)) {
            return;
        } else {
            PendingIntent alarmPendingIntent;
            AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // From Android 12 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE
                // is added there.
                alarmPendingIntent = PendingIntent.getBroadcast(context, start_repeat_id, alarmIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                alarmPendingIntent = PendingIntent.getBroadcast(context, start_repeat_id, alarmIntent, 0);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On M and later this is a one-shot exact alarm that fires even in Doze. Only the
                // older branch below repeats daily.
                mAlarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmPendingIntent);
            } else {
                mAlarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
                        alarmPendingIntent);
            }
        }
    }


    /**
     * get current day with start time i.e. 00:00:00 sec
     **/
    public static long getStartOfDayMillis() {
        // Midnight today in the device's default time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * return hour from seconds
     */
    public static Integer toHours(Long totalTime) {
        Integer hours = null;
        if (totalTime != null) {
            // Integer division drops the remainder. Example: 5400 seconds gives 1, and null gives
            // null.
            hours = (int) (totalTime / (60 * 60));
        }
        Logger.logDebug(TAG, "getTimeInHours " + hours);
        return hours;
    }

    /**
     * return minutes within the hour from seconds
     */
    public static Long getMinutes(Long totalTime) {
        Long minutes = null;
        if (totalTime != null) {
            // Only the minutes left after whole hours. Example: 5400 % 3600 = 1800, and 1800 / 60
            // = 30.
            minutes = ((totalTime % (60 * 60)) / 60);
        }
        return minutes;
    }

    public void doNothing(int initialDelayMillis) {
    }

    /**
     * uploads the ad hoc csv of the work order if it exists
     */
    public String syncFiles(Integer mWorkOrderId, Context mServerReqRespReceiver) {
        String responseCode = null;
        // Must run first, because it fills the adHocCsvPath and adHocCsvName fields that the
        // upload below reads.
        boolean checkZipOnly = hasAdHocCsv(mWorkOrderId);
        Logger.logDebug(TAG, "inside syncFiles checkZipOnly is= " + checkZipOnly);
        if (checkZipOnly == true && mWorkOrderId != 0) {
            // The upload goes through the csv path, which sends no user details. The result is
            // null when no file was found or the id is 0.
            responseCode = uploadFile(ApiEndpoints.sharedKeyWithSuffix + "/rest/TestResult/syncWPTestData", adHocCsvPath, adHocCsvName, true, null);
            if (responseCode != null) {
                Logger.logDebug(TAG, "call from else response-" + responseCode);
            }
        }
        return responseCode;
    }

    /**
     * Stays null until checkCsvExist finds a matching file.
     */
    public SharedPreferences preferences;

    /**
     * uploads the file; non-csv uploads are sent only when user details are present
     */
    public String uploadFile(String urlToServer, String filepath, String zipFileName,  boolean csv, Integer mWorkOrderId) {
        String response = null;
        if (zipFileName != null && filepath != null) {
            // Only the uploaded name changes, not the file path. Example: "Test Run 1.csv" becomes
            // "Test_Run_1.csv".
            String newZip = zipFileName.replaceAll(" ", "_");

            Logger.logDebug(TAG, "uploadFile():url:" + urlToServer + " and filepath:" + filepath + " and file name:" + newZip);
            if(csv) {
                response = new RemoteApiClient(context).uploadFile(urlToServer, filepath, newZip, null, true, mWorkOrderId);
            } else {
                // A non-csv upload goes only when the user details have an associate. Otherwise
                // the method returns null and sends nothing.
                if (NetworkTestHelper.getInstance(context).getGeoBondUserDetails().getAssociate() != null) {
                    GeoBondUserDetails geoBondUserDetails1 = NetworkTestHelper.getInstance(context).getGeoBondUserDetails();
                    response = new RemoteApiClient(context).uploadFile(urlToServer, filepath, newZip, geoBondUserDetails1, false, mWorkOrderId);
                }
            }
        }
        return response;
    }

    /**
     * used to cancel alarm
     */
    public void cancelBroadcastAlarm(Context context, long alarmId, Class<?> className) {
        // Any exception is printed and swallowed, so callers never see a failed cancel.
        try {
            Logger.logDebug(TAG, "cancelBroadcastAlarm alarmId " + alarmId);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // An Intent with only a component set matches a registered alarm only if that alarm's
            // Intent also had no action, data or categories.
            Intent alarmIntent = new Intent(context, className);
            PendingIntent alarmPendingIntent;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // The long id is cast to int, so values beyond the int range wrap (4294967297L
                // becomes 1).
                alarmPendingIntent = PendingIntent.getBroadcast(context, (int) alarmId, alarmIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                alarmPendingIntent = PendingIntent.getBroadcast(context, (int) alarmId, alarmIntent, 0);
            }
            alarmManager.cancel(alarmPendingIntent);
            // Cancelling the PendingIntent as well means a later FLAG_NO_CREATE lookup, as in
            // isAlarmAlreadySet, returns null for it.
            alarmPendingIntent.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * used to cancel alarm for Popup Service
     */
    public void cancelPopupServicesAlarm(Context done, int alarmId) {
        // Uses a service PendingIntent, which never matches a broadcast PendingIntent with the
        // same code. There is no try/catch here, so exceptions reach the caller.
        Log.d(TAG, "cancelPopupServicesAlarm alarm " + alarmId);
        AlarmManager alarmManager = (AlarmManager) done.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(done, WptPopUpService.class);
        PendingIntent alarmPendingIntent;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            alarmPendingIntent = PendingIntent.getService(done, alarmId, alarmIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            alarmPendingIntent = PendingIntent.getService(done, alarmId, alarmIntent, 0);
        }
        alarmManager.cancel(alarmPendingIntent);
        alarmPendingIntent.cancel();
    }


    /**
     * used to cancel alarm
     */
    public void cancelServicesAlarm(Context context, long alarmId, Class<?> className) {
        Logger.logDebug(TAG, "cancelServicesAlarm alarmId " + alarmId);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, className);
        PendingIntent alarmPendingIntent;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Same long-to-int narrowing as cancelBroadcastAlarm, but for a service target.
            alarmPendingIntent = PendingIntent.getService(context, (int) alarmId, alarmIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            alarmPendingIntent = PendingIntent.getService(context, (int) alarmId, alarmIntent, 0);
        }
        alarmManager.cancel(alarmPendingIntent);
        alarmPendingIntent.cancel();
    }

    /**
     * used to cancel alarm for Task Schedular Service
     */
    public void cancelTaskSchedularServicesAlarm(Context done, int alarmId) {
        Log.d(TAG, "cancelTaskSchedularServicesAlarm alarm " + alarmId);
        AlarmManager alarmManager = (AlarmManager) done.getSystemService(Context.ALARM_SERVICE);
        // Targets WorkOrderAlarmService. The Intent has no action or extras, so it matches only an
        // alarm registered the same way.
        Intent alarmIntent = new Intent(done, WorkOrderAlarmService.class);
        PendingIntent alarmPendingIntent;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            alarmPendingIntent = PendingIntent.getService(done, alarmId, alarmIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            alarmPendingIntent = PendingIntent.getService(done, alarmId, alarmIntent, 0);
        }
        alarmManager.cancel(alarmPendingIntent);
        alarmPendingIntent.cancel();
    }

    /**
     * check if csv exist or not
     */
    public boolean checkCsvExist(int mWorkOrderId) {
        Logger.logDebug(TAG, "checkCsvExist() ");
        // The files are looked up under the app's private files directory.
        String dirFileName  = context.getFilesDir() + File.separator + "NetVelocityEngineer/WebPerformance";
        File dir_rx_3 = new File(dirFileName);
        // A missing or unreadable directory gives null here. The loop then throws, the catch below
        // takes it, and the method returns false.
        File[] fileList = dir_rx_3.listFiles();
        try {
            if (fileList != null) {
                Logger.logDebug(TAG, "checkCsvExist() " + fileList.length);
            }
            for (int i = 0; i < fileList.length; i++) {
                String afName = fileList[i].getName();
                Logger.logDebug(TAG, "checkCsvExist() " + afName);
                // Takes the first file in listing order whose first "_" field is the id.
                if (afName.startsWith("WebPerformanceTest_" + mWorkOrderId + "_") && afName.endsWith(".csv")) {
                    // Only the name field is updated here; adHocCsvPath keeps its previous value.
                    // The full path goes into preferences instead.
                    adHocCsvName = fileList[i].getName();
                    preferences = context.getSharedPreferences("sync_file_name", Context.MODE_PRIVATE);
                    Logger.logDebug(TAG, "" + preferences);
                    SharedPreferences.Editor editor = preferences.edit();
                    Logger.logDebug(TAG, "" + editor);
                    // Stores the full path under "_zipFile" and the bare name under
                    // "zip_file_name" in the "sync_file_name" preferences. Example: id 42 matches
                    // "WebPerformanceTest_42_a.csv" but not "WebPerformanceTest_421_a.csv",
                    // because of the trailing underscore in the prefix.
                    editor.putString("_zipFile", dirFileName + "/" + adHocCsvName);
                    editor.putString("zip_file_name", adHocCsvName);
                    editor.apply();
                    editor.commit();
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.logDebug(TAG, "Exception: " + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * finish the job and schedule it again using job schedular api's
     */
    public void scheduleJob(JobService jobService, JobParameters jobParameters, int jobId, Class<?> className, long minTime) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Passing false tells the system not to retry this run. The next run comes only from
            // the new schedule below.
            jobService.jobFinished(jobParameters, false);
        }
        // Below N the job is only finished and nothing is scheduled again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            JobScheduler jobScheduler = (JobScheduler) jobService.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            ComponentName serviceName = new ComponentName(jobService.getPackageName(), className.getName());
            // Reusing jobId replaces any pending job with that id, so at most one is queued per
            // id.
            JobInfo.Builder builder = new JobInfo.Builder(jobId, serviceName);
            builder.setMinimumLatency(minTime);
            // A persisted job survives reboots, which needs the RECEIVE_BOOT_COMPLETED permission.
            builder.setPersisted(true);
            jobScheduler.schedule(builder.build());
        }
    }

    /**
     * return data value of format yyyy-mm-dd form millisec
     */
    public String getDateValue(long taskStartTime) {
        // Uses the default time zone and locale. Example: a time in March 2024 gives "2024-03-05".
        Date date = new Date(taskStartTime);
        String dateAsString = formatDate(date, "yyyy-MM-dd");
        Logger.logDebug(TAG, "getDateValue: " + dateAsString);
        return dateAsString;
    }

    /**
     * return data value of format dd MMM yyyy form millisec
     */
    public String getDateValueMonthName(long taskStartTime) {
        Date date = new Date(taskStartTime);
        String dateAsString = formatDate(date, "dd MMM yyyy");
        Logger.logDebug(TAG, "getDateValueIn: " + dateAsString);
        return dateAsString;
    }

    public String getDayOfMonth(long taskStartTime) {
        Date date = new Date(taskStartTime);
        // Always two digits, such as "05". setCalendarDate parses this back to a number.
        String dateAsString = formatDate(date, "dd");
        Logger.logDebug(TAG, "getDateValueday: " + dateAsString);
        return dateAsString;
    }

    public String getMonthNumber(long taskStartTime) {
        Date date = new Date(taskStartTime);
        // Month number is 1-based and two digits, such as "03" for March.
        String dateAsString = formatDate(date, "MM");
        Logger.logDebug(TAG, "getDateValuemonth: " + dateAsString);
        return dateAsString;
    }

    /**
     * return data value of format dd/MM/yyyy form millisec
     */
    public String getDateValueSlashed(long taskStartTime) {
        Date date = new Date(taskStartTime);
        String dateAsString = formatDate(date, "dd/MM/yyyy");
        Logger.logDebug(TAG, "getDateValues: " + dateAsString);
        return dateAsString;
    }

    public String getYear(long taskStartTime) {
        Date date = new Date(taskStartTime);
        // Four-digit year string, parsed back in setCalendarDate.
        String dateAsString = formatDate(date, "yyyy");
        Logger.logDebug(TAG, "getDateValueyear: " + dateAsString);
        return dateAsString;
    }

    /**
     * return the duration between two millisec values as mm:ss
     */
    public String formatDuration(Long start, Long end) {
        // Minutes are not wrapped at 60, and the seconds are the remainder. Example: 3,725,000 ms
        // gives 62 minutes and 3725 - 3720 = 5 seconds, so "62:05".
        return String.format(Locale.US,
                "%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(end - start),
                TimeUnit.MILLISECONDS.toSeconds(end - start) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(end - start))
        );
    }

    /**
     * used to get existing csv file from folder
     */
    public boolean hasAdHocCsv(Integer mWorkOrderId) {
        String adHocCsvSyncFilenameLocal;
        Log.d(TAG, "getFileNameAdHocCsvSyncFile() START");
        // The name is built from the id. Example: id 7 gives "NV-WPT-AdHOC-7.csv".
        adHocCsvSyncFilenameLocal = "NV-WPT-AdHOC-" + mWorkOrderId + ".csv";
        File dir_info;
        File[] filesInFolder;
        String httpFileNameInfo;
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                dir_info = new File(context.getFilesDir(), "WptWorkOrderUtils/WPTAdHocTest");
            } else {
                String appFolder = context.getFilesDir().toString();
                dir_info = new File(appFolder, "WptWorkOrderUtils/WPTAdHocTest");
            }
            if (dir_info.exists()) {
                filesInFolder = dir_info.listFiles();
                for (File file : filesInFolder) {
                    httpFileNameInfo = file.getName();
                    // equalsIgnoreCase ignores case, but endsWith(".csv") still needs a lowercase
                    // extension. So "nv-wpt-adhoc-7.csv" matches, while "NV-WPT-AdHOC-7.CSV" does
                    // not.
                    if (httpFileNameInfo.endsWith(".csv") && httpFileNameInfo.equalsIgnoreCase(adHocCsvSyncFilenameLocal)) {
                        // Both fields are set only on a match, and the first match in listing
                        // order wins.
                        adHocCsvPath = dir_info + "/" + httpFileNameInfo;
                        adHocCsvName = httpFileNameInfo;
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Logger.logError(TAG, "getFileNameAdHocCsvSyncFile() Exception: " + e);
        }
        Log.d(TAG, "getFileNameAdHocCsvSyncFile() END");
        return false;
    }

    /**
     * return data value of format dd-MM-yyyy HH:mm:ss form millisec
     */
    public String formatDateTime(long dateTime) {
        Date date = new Date(dateTime);
        String dateAsString = formatDate(date, "dd-MM-yyyy HH:mm:ss");
        // Prints to standard output as well as returning the string.
        System.out.println(dateAsString);
        return dateAsString;
    }

    /**
     * return data value of format HH:mm form millisec
     */
    public String formatTimeOfDay(long dateTime) {
        Date date = new Date(dateTime);
        // 24-hour time in the default locale and time zone. Example: 14:05 gives "14:05".
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String dateAsString = sdf.format(date);
        Logger.logDebug(TAG, "getDateValueyear: " + dateAsString);
        return dateAsString;
    }

    public long getStartOfDate(long date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);

        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // These put back the same year, month and day they just read. Only the time fields below
        // change anything.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Logger.logDebug(TAG, "getStartDate " + calendar.getTimeInMillis());
        return calendar.getTimeInMillis();
    }

    /**
     * convert seconds to hour
     */
    public Float toHoursFloat(Float painicessionConfigs) {
        Float hours = null;
        if (painicessionConfigs != null) {
            int converter = 60 * 60;
            // Keeps the fraction. Example: 5400f seconds gives 1.5f hours, and null gives null.
            hours = painicessionConfigs / converter;
        }
        Logger.logDebug(TAG, "getTimeInHours " + hours);
        return hours;
    }

    /**
     * check if alarm is already set or not
     */
    public boolean isAlarmAlreadySet(Integer start_repeat_id, Intent alarmIntent) {
        boolean alarmUp = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // FLAG_NO_CREATE returns null instead of creating an intent, so a non-null result
                // means a matching broadcast PendingIntent already exists.
                alarmUp = PendingIntent.getBroadcast(context, start_repeat_id, alarmIntent, PendingIntent.FLAG_NO_CREATE |
                        PendingIntent.FLAG_IMMUTABLE) != null;
            } else {
                alarmUp = PendingIntent.getBroadcast(context, start_repeat_id, alarmIntent, PendingIntent.FLAG_NO_CREATE) != null;
            }

            if (alarmUp) {
                Logger.logDebug("isAlarmAlreadySet", "Alarm already set alarmId:" + start_repeat_id);
                return true;
            } else {
                Logger.logDebug("isAlarmAlreadySet", "Alarm not set alarmId:" + start_repeat_id);
                return false;
            }
        } catch (Exception e) {
            Logger.logDebug("isAlarmAlreadySet", "alarmId:" + start_repeat_id);
            Logger.logDebug("isAlarmAlreadySet", "Exception" + e.getMessage());
            // Any failure counts as "not set", so setAlarm goes on to create and arm the alarm.
            return false;
        }
    }

    /**
     * check if timeForValidSync is having valid sync or not
     */
    public boolean isValidForSync(long milliSec, long timeForValidSync) {
        long miliSecAfter30Days = milliSec + timeForValidSync;
        long currentMiliSec = new Date().getTime();

        Logger.logDebug("isValidForSync", "milisec: " + milliSec + " timeForValidSync: " + timeForValidSync +
                " miliSecAfter30Days: " + miliSecAfter30Days + " currentMiliSec : " + currentMiliSec);

        boolean isValidForSync = false;
        // Strictly less-than. Example: milliSec 1000 and timeForValidSync 500 are valid up to a
        // current time of 1499, and invalid from 1500 on.
        if (currentMiliSec < miliSecAfter30Days) {
            isValidForSync = true;
        }

        Logger.logDebug("isValidForSync", "isValidForSync : " + isValidForSync);
        return isValidForSync;
    }

    public String formatDate(Date dateObject, String format) {
        // A new formatter on each call means no SimpleDateFormat instance is shared between
        // threads. It uses the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(dateObject);
    }

    /**
     * sets the calendar to the given date and time with zero seconds
     */
    public void setCalendarDate(Calendar calendar, String month, String year, String day, Integer hour, Integer minutes) {
        Logger.logDebug(TAG, "Calendar: " + calendar.toString());
        Logger.logDebug(TAG, "fromMonth: " + month + " fromYear: " + year + " fromDay: " + day + " hour: " + hour + " minutes: " + minutes + " currentTimeInMillis: " + System.currentTimeMillis());

        // Resetting to now first means the fields not set below come from the current time, not
        // from the calendar's old value.
        calendar.setTimeInMillis(System.currentTimeMillis());
        Integer mM = Integer.parseInt(month);
        calendar.set(Calendar.YEAR, Integer.parseInt(year));
        // Calendar months are 0-based, so "03" becomes 2 (March).
        calendar.set(Calendar.MONTH, mM - 1);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        // Calendar is lenient, so days out of range roll over. Example: month "04" with day "31"
        // gives May 1. Non-numeric strings throw NumberFormatException.
        calendar.set(Calendar.DATE, Integer.parseInt(day));
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }
}
