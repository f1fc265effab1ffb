/*
 * Keeps scheduled work-order tasks in a local SQLite database and sorts them into due-today,
 * past-due and future lists for the signed-in user. Each list method reads every task row ordered
 * by start_date and maps it to a WptWorkOrderTask with readTask or readTaskDetail. It then
 * compares the task's dates with the current clock. Along the way it rewrites the upload and
 * service status columns, or deletes rows that belong to another login or whose end date plus 24
 * hours has passed. Callers should get the shared object through getInstance, because
 * insertWorkOrderTask writes through the static instance field.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.welvador.aftm.holders.GeoBondUserDetails;
import com.welvador.aftm.wpt.beans.WptWorkOrderTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * SQLiteOpenHelper subclass for the database file named below. It creates the tables in onCreate,
 * and a database built at an earlier version is migrated in onUpgrade.
 */
public class WorkOrderDBController extends SQLiteOpenHelper {
    private static final String TAG = "WorkOrderDBController";
    private static final String DATABASE_NAME = "WPT_OnBording_work_order.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade the next time the database is
     * opened.
     */
    private static final int DATABASE_VERSION = 2;
    /**
     * Used to reach the WorkOrderUtil, WptSyncManager and CellNetworkInfo singletons while reading
     * and inserting tasks.
     */
    public Context context;

    /**
     * Set lazily by getInstance. insertWorkOrderTask inserts through this field, so it must be
     * non-null before any insert.
     */
    public static WorkOrderDBController instance;

    public WorkOrderDBController(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Builds the helper with the first context passed in; later calls reuse that object and their
     * context is not stored. clearLoadingFlag runs on every call, whether or not the instance was
     * just created.
     */
    public static WorkOrderDBController getInstance(Context context) {
        if (instance == null) {
            instance = new WorkOrderDBController(context);
        }

        WptUtils.clearLoadingFlag(context);

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        FileLogger.logWtf(TAG, "onCreate() start");

        // taskid is INTEGER PRIMARY KEY, so inserting a duplicate task id raises
        // SQLiteConstraintException in insertOrThrow. LONG is not an SQLite type keyword, so those
        // columns get NUMERIC affinity and millisecond values are kept as integers.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + "table_workorder_task" + "("
                + "work_order_name" + " TEXT," +
                "taskid" + " INTEGER PRIMARY KEY," +
                "iteration" + " INTEGER," +
                "waiting_period" + " INTEGER," +
                "start_date" + " LONG," +
                "end_date" + " LONG," +
                "creation_time" + " LONG," +
                "start_date_ddyymm" + " TEXT," +
                "start_time" + " LONG," +
                "service_counter" + " INTEGER DEFAULT 0," +
                "service_start_time" + " LONG DEFAULT 0," +
                "start_millis_time" + " LONG,"
                + "work_order_urls" + " TEXT,"
                + "file_uploaded_status" + " INTEGER DEFAULT 0,"
                + "status" + " TEXT,"
                + "work_order_id" + " INTEGER,"
                + "modified_time" + " LONG,"
                + "busy_hour_time" + " LONG,"
                + "testend_time" + " LONG,"
                + "start_date_test_end_time" + " LONG,"
                + "end_date_test_end_time" + " LONG,"
                + "task_service_status" + " INTEGER DEFAULT 0,"
                + "file_uploaded_modified_time" + " LONG DEFAULT 0, "
                + "loginId" + " TEXT,"
                + "operator_name" + " TEXT,"
                + "sim_status" + " TEXT, "
                + "is_dual_sim" + " TEXT"
                + ")");

        // Single integer column that insertIndexValue appends rows to.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + "table_index" + "(" + "index_column" + " INTEGER)");

        // Has no primary key, so repeated inserts for the same user_id would be kept as separate
        // rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + "table_user" + "("
                + "user_id" + " INTEGER ,"
                + "user_name" + " TEXT,"
                + "check_sum" + " TEXT,"
                + "user_type" + " TEXT,"
                + "refresh_token" + " TEXT,"
                + "access_token" + " TEXT, "
                + "modified_time" + " LONG,"
                + "username" + " TEXT,"
                + "is_logged_out" + " INTEGER DEFAULT 0"
                + ")");

        FileLogger.logWtf(TAG, "onCreate(): tables created");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper calls onUpgrade only when the stored version is lower, so this check
        // passes whenever the framework calls it.
        if (oldVersion < newVersion) {
            Logger.logDebug(TAG, "onUpgrade(): updating database");
            addColumnIfMissing(db, "table_workorder_task", "taskid", "INTEGER");
            addColumnIfMissing(db, "table_workorder_task", "modified_time", "LONG");
            addColumnIfMissing(db, "table_workorder_task", "busy_hour_time", "LONG");
            addColumnIfMissing(db, "table_workorder_task", "testend_time", "LONG");
            onCreate(db);
        }
    }

    /**
     * Adds the column with DEFAULT NULL, so rows that already exist hold null in it until they are
     * rewritten.
     */
    public final void addColumnIfMissing(SQLiteDatabase db, String tableName, String columnName, String columnType) {
        if (!columnExists(db, tableName, columnName)) {
            db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + columnType + " DEFAULT NULL");
        }
    }

    // Reads only the header of the table to see whether the column is present.
    public static boolean columnExists(SQLiteDatabase db, String tableName, String columnName) {
        boolean result = true;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            int index = cursor.getColumnIndex(columnName);
            if (index != -1) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            // Any failure, such as a missing table, is reported as "column absent", so
            // addColumnIfMissing will then attempt the ALTER TABLE.
            FileLogger.logWtf(TAG, "Exception: columnExistsInTable " + e.getMessage());
            result = false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Classifies every stored task by time, without filtering by user. It tags and returns
     * today-due and past-due tasks, deletes expired ones and returns every other task untagged.
     * The upload and service statuses are written back to the database as it goes.
     */
    public List<WptWorkOrderTask> getAllWptWorkOrderTasks() {
        Cursor data = queryAllOrderedByStartDate("table_workorder_task", null, null);
        List<WptWorkOrderTask> list = new ArrayList<>();
        while (data != null && data.moveToNext()) {
            WptWorkOrderTask task = readTask(data);

            long taskEnd = task.getEndDate();
            long taskStart = task.getStartDate();
            // The task's start_time is turned into an hour offset. The helper below turns that
            // offset into a moment in milliseconds, which is the test start each branch compares
            // against.
            float testStartOffset = WorkOrderUtil.getInstance(context).toHoursFloat(task.getStartTime().floatValue());
            long now = System.currentTimeMillis();
            long todayMillis = WptUtils.getStartOfDayMillis();
            long testStartWithOffset = WptUtils.getHoursFromNowMillis(testStartOffset);
            long nextDayMillis = WptUtils.getNextDayMillis();
            long taskEndExtended = WptUtils.getOffsetHoursMillis(taskEnd, 24);
            long uploadModifiedTime = task.getTaskUploadModifiedTime();
            long todayStartOfDate = WorkOrderUtil.getInstance(context).getStartOfDate(System.currentTimeMillis());

            // Worked example: todayMillis=4000, taskStart=1000, now=5000, taskEnd=8000,
            // testStartWithOffset=6000, nextDayMillis=9000. All four checks pass, so the task is
            // today-due. If testStartWithOffset were 4500 (before now), the past-due branch would
            // be tried instead.
            if (todayMillis <= taskEnd && testStartWithOffset > now && testStartWithOffset < nextDayMillis && now > taskStart) {
                // Both statuses are reset in the row and in the returned object so the caller sees
                // what is stored. The upload reset also stamps file_uploaded_modified_time with
                // the current time.
                updateWorkOrderUploadedStatus((long) task.getTaskId(), 0);
                updateTaskServiceStatus(task.getTaskId(), 0);
                task.setUploadStatus(0);
                task.setTaskServiceStatus(0);
                task.setType("today_due_task");
                list.add(task);
            } else if (now > taskStart && now > testStartWithOffset && now < taskEndExtended && task.getUploadStatus() == 1) {
                // An upload stamped at or before the start of today is cleared back to 0 so the
                // task can be uploaded again today. A stamp from later today keeps status 1.
                if (uploadModifiedTime <= todayStartOfDate) {
                    updateWorkOrderUploadedStatus((long) task.getTaskId(), 0);
                    task.setUploadStatus(0);
                }

                task.setType("past_due_task");
                list.add(task);
            } else if (now > taskEndExtended) {
                deleteTaskById("" + task.getTaskId());
            } else {
                // Tasks that match no branch, such as those not started yet, are returned without
                // a type.
                list.add(task);
            }
        }
        FileLogger.logWtf(TAG, "getAllWptWorkOrderTasks(): list size=" + list.size());
        return list;
    }

    /**
     * Same today-due test as getAllWptWorkOrderTasks, but it uses readTaskDetail and keeps only
     * tasks owned by the given user. A row owned by another user is deleted whatever its dates.
     */
    public List<WptWorkOrderTask> getTodayDueTasks(GeoBondUserDetails userDetails) {
        Cursor data = queryAllOrderedByStartDate("table_workorder_task", null, null);
        List<WptWorkOrderTask> list = new ArrayList<>();
        while (data != null && data.moveToNext()) {
            WptWorkOrderTask task = readTaskDetail(data);

            long taskEnd = task.getEndDate();
            long taskStart = task.getStartDate();
            float testStartOffset = WorkOrderUtil.getInstance(context).toHoursFloat(task.getStartTime().floatValue());
            long now = System.currentTimeMillis();
            long todayMillis = WptUtils.getStartOfDayMillis();
            long testStartWithOffset = WptUtils.getHoursFromNowMillis(testStartOffset);
            long nextDayMillis = WptUtils.getNextDayMillis();

            String loginId = task.getLoginId();

            // Ownership is a case-insensitive substring test of the normalized username inside
            // loginId. For example, username "ab" matches loginId "x_AB_y". When userDetails is
            // null, the else branch deletes every row.
            if (userDetails != null && loginId != null && loginId.toLowerCase().contains(CryptoUtils.normalize(userDetails.getAssociate().getUsername()).toLowerCase())) {
                if (todayMillis <= taskEnd && testStartWithOffset > now && testStartWithOffset < nextDayMillis && now > taskStart) {
                    updateWorkOrderUploadedStatus((long) task.getTaskId(), 0);
                    updateTaskServiceStatus(task.getTaskId(), 0);
                    task.setUploadStatus(0);
                    task.setTaskServiceStatus(0);
                    task.setType("today_due_task");
                    list.add(task);
                }
            } else {
                deleteTaskById("" + task.getTaskId());
            }
        }
        FileLogger.logWtf(TAG, "getTodayDueTask(): list size=" + list.size());
        return list;
    }

    /**
     * Returns the user's tasks whose start_date is still in the future. Like the other
     * user-filtered lists, it deletes rows whose loginId does not contain the username, and all
     * rows when userDetails is null.
     */
    public ArrayList<WptWorkOrderTask> getFutureWorkOrderTasks(GeoBondUserDetails userDetails) {
        FileLogger.logWtf(TAG, "getFutureWorkOrderTask()");
        Cursor data = queryAllOrderedByStartDate("table_workorder_task", null, null);
        ArrayList<WptWorkOrderTask> list = new ArrayList<>();
        while (data != null && data.moveToNext()) {
            WptWorkOrderTask task = readTask(data);

            long taskEnd = task.getEndDate();
            long taskStart = task.getStartDate();
            float testStartOffset = WorkOrderUtil.getInstance(context).toHoursFloat(task.getStartTime().floatValue());
            long now = System.currentTimeMillis();

            String loginId = task.getLoginId();
            if (userDetails != null && loginId != null && loginId.toLowerCase().contains(CryptoUtils.normalize(userDetails.getAssociate().getUsername()).toLowerCase())) {
                if (now < taskStart) {
                    list.add(task);
                }
            } else {
                deleteTaskById("" + task.getTaskId());
            }
        }

        return list;
    }

    /**
     * Returns the user's past-due tasks whose upload status is 0, which is the counterpart of
     * getRecentPastDueTasks (status 1). Rows more than 24 hours past end_date, and rows of other
     * logins, are deleted.
     */
    public List<WptWorkOrderTask> getPastDueTasks(GeoBondUserDetails userDetails) {
        FileLogger.logWtf(TAG, "getPastDueTask()");
        Cursor data = queryAllOrderedByStartDate("table_workorder_task", null, null);
        List<WptWorkOrderTask> list = new ArrayList<>();
        while (data != null && data.moveToNext()) {
            WptWorkOrderTask task = readTask(data);
            float testStartOffset = WorkOrderUtil.getInstance(context).toHoursFloat(task.getStartTime().floatValue());
            long now = System.currentTimeMillis();
            long testStartWithOffset = WptUtils.getHoursFromNowMillis(testStartOffset);
            long taskEnd = task.getEndDate();
            long taskStart = task.getStartDate();
            long taskEndExtended = WptUtils.getOffsetHoursMillis(taskEnd, 24);
            String loginId = task.getLoginId();
            if (userDetails != null && loginId != null && loginId.toLowerCase().contains(CryptoUtils.normalize(userDetails.getAssociate().getUsername()).toLowerCase())) {
                // Example: taskStart=1000, testStartWithOffset=2000, now=3000, taskEnd=2500.
                // taskEndExtended is taskEnd plus 24 hours, so now is still inside the window and
                // the task is listed if not yet uploaded.
                if (now > taskStart && now > testStartWithOffset && now < taskEndExtended && task.getUploadStatus() == 0) {
                    task.setType("past_due_task");
                    list.add(task);
                } else if (now > taskEndExtended) {
                    deleteTaskById("" + task.getTaskId());
                }
            } else {
                deleteTaskById("" + task.getTaskId());
            }
        }
        FileLogger.logWtf(TAG, "getPastDueTask(): list size=" + list.size());
        return list;
    }

    /**
     * Returns the user's past-due tasks that are already uploaded (status 1). An upload stamped on
     * an earlier day is reset to 0 in the row and in the returned object.
     */
    public List<WptWorkOrderTask> getRecentPastDueTasks(GeoBondUserDetails userDetails) {
        FileLogger.logWtf(TAG, "getPastDueTask()");
        Cursor data = queryAllOrderedByStartDate("table_workorder_task", null, null);
        List<WptWorkOrderTask> list = new ArrayList<>();
        while (data != null && data.moveToNext()) {
            WptWorkOrderTask task = readTask(data);
            WorkOrderUtil.getInstance(context);
            // Unlike the other list methods, the hour offset here comes from the static toHours as
            // an int, not from toHoursFloat.
            int testStartOffset = WorkOrderUtil.toHours(task.getStartTime());
            long now = System.currentTimeMillis();
            long testStartWithOffset = WptUtils.getHoursFromNowMillis(testStartOffset);
            long taskEnd = task.getEndDate();
            long taskStart = task.getStartDate();
            long taskEndExtended = WptUtils.getOffsetHoursMillis(taskEnd, 24);
            long uploadModifiedTime = task.getTaskUploadModifiedTime();
            long todayStartDate = WorkOrderUtil.getInstance(context).getStartOfDate(System.currentTimeMillis());
            String loginId = task.getLoginId();

            FileLogger.logWtf(TAG, "todayStartDate :- " + todayStartDate + " taskUploadModifiedTime :- " + uploadModifiedTime);
            if (userDetails != null && loginId != null && loginId.toLowerCase().contains(CryptoUtils.normalize(userDetails.getAssociate().getUsername()).toLowerCase())) {
                if (now > taskStart && now > testStartWithOffset && now < taskEndExtended && task.getUploadStatus() == 1) {
                    // file_uploaded_modified_time is written by updateWorkOrderUploadedStatus, so
                    // a reset made here is stamped with the current time and will not be reset
                    // again until the next day.
                    if (uploadModifiedTime <= todayStartDate) {
                        updateWorkOrderUploadedStatus((long) task.getTaskId(), 0);
                        task.setUploadStatus(0);
                    }
                    task.setType("past_due_task");
                    list.add(task);
                } else if (now > taskEndExtended) {
                    deleteTaskById("" + task.getTaskId());
                }
            } else {
                deleteTaskById("" + task.getTaskId());
            }
        }
        FileLogger.logWtf(TAG, "getPastDueTask(): list size=" + list.size());
        return list;
    }

    @SuppressLint("Range")
    public long getMaxModifiedTime() {
        long maxModifiedTime = 0;
        Cursor cursor = queryMaxModifiedTime("table_workorder_task");
        FileLogger.logWtf("modifiedTest->" + " ", String.valueOf(cursor));
        if (cursor != null && cursor.moveToFirst()) {
            FileLogger.logWtf("modifiedTest->", "getMaxModifiedTime:" + cursor.getLong(cursor.getColumnIndex("modified_time")));
            // queryMaxModifiedTime selects modified_time next to MAX(modified_time). In SQLite
            // that bare column takes its value from the row holding the maximum, so reading it by
            // name gives the maximum.
            maxModifiedTime = cursor.getLong(cursor.getColumnIndex("modified_time"));
        }
        return maxModifiedTime;
    }

    /**
     * Several tasks may share a work_order_id. The loop keeps the last row the cursor returns,
     * which has no defined order, and returns null when none match.
     */
    public WptWorkOrderTask getTaskByOrderId(String orderId) {
        Cursor data = queryWhere("table_workorder_task", "work_order_id" + "=?", new String[]{orderId + ""});
        WptWorkOrderTask orderTask = null;
        while (data != null && data.moveToNext()) {
            orderTask = readTask(data);
        }
        return orderTask;
    }

    /**
     * The task with this task id, or null if none.
     */
    public WptWorkOrderTask getTaskById(String taskId) {
        Cursor data = queryWhere("table_workorder_task", "taskid" + "=?", new String[]{taskId});
        WptWorkOrderTask task = null;
        // taskid is the primary key, so at most one row can match.
        if (data != null && data.moveToFirst()) {
            task = readTask(data);
        }
        if (data != null) {
            data.close();
        }
        return task;
    }

    /**
     * Tasks whose last test (end date plus the daily start time) is not before the given time,
     * i.e. those that still need their alarms.
     */
    public List<WptWorkOrderTask> getActiveTasks(long time) {
        // Parameters are bound as text, and the arithmetic expression has no column affinity.
        // Without the CAST, SQLite would compare an integer with text and the test would never
        // hold. Example: end_date=86,400,000 and start_time=3,600 give 90,000,000, which is
        // compared with the given time.
        Cursor data = queryWhereOrderedByStartDate("table_workorder_task", "(end_date + start_time * 1000)" + ">=CAST(? AS INTEGER)", new String[]{time + ""});
        List<WptWorkOrderTask> list = new ArrayList<>();
        while (data != null && data.moveToNext()) {
            list.add(readTask(data));
        }
        if (data != null) {
            data.close();
        }
        FileLogger.logWtf(TAG, "getActiveTasks(): list size=" + list.size());
        return list;
    }

    /**
     * Returns the new rowid, or -1 if SQLiteDatabase.insert fails.
     */
    public long insertIndexValue(int value) {
        ContentValues values = new ContentValues();
        values.put("index_column", value);
        return insertRow("table_index", values);
    }

    /**
     * Sets the status of every task row sharing this work_order_id and returns how many rows
     * changed.
     */
    public long updateWorkOrderStatusById(Integer orderId, String status) {
        Logger.logDebug(TAG, "updateWorkOrderUploadedStatus()");
        ContentValues values = new ContentValues();
        values.put("status", status);
        String selection = "work_order_id" + "=?";
        String[] selectionArgs = new String[]{orderId + ""};
        return updateRows("table_workorder_task", values, selection, selectionArgs);
    }


    /**
     * Writes the same start time and counter into every task row. With no tasks stored, nothing is
     * written and getServiceCounter returns null.
     */
    public long updateServiceCounter(Long serviceStartTime, Integer counter) {
        ContentValues values = new ContentValues();
        values.put("service_start_time", serviceStartTime);
        values.put("service_counter", counter);
        return updateAllRows("table_workorder_task", values);
    }

    @SuppressLint("Range")
    public Integer getServiceCounter() {
        Cursor data = queryServiceCounter("table_workorder_task");
        if (data.moveToFirst()) {
            return data.getInt(data.getColumnIndex("service_counter"));
        } else {
            return null;
        }
    }

    /**
     * Returns all rows ordered by start_date, with none of the filtering, tagging or deleting the
     * other list methods do.
     */
    public List<WptWorkOrderTask> getAllWorkOrders() {
        Logger.logDebug(TAG, "getAllWorkOrder()");
        Cursor data = queryAllOrderedByStartDate("table_workorder_task", null, null);
        List<WptWorkOrderTask> list = new ArrayList<>();
        while (data != null && data.moveToNext()) {
            WptWorkOrderTask task = readTask(data);
            list.add(task);
        }
        Logger.logDebug(TAG, "getAllWorkOrder(): list size=" + list.size());
        return list;
    }

    /**
     * start_millis_time is filled at insert as end_date + start_time * 1000. Because the column
     * has NUMERIC affinity, SQLite converts the text argument to a number before comparing, so no
     * CAST is needed here. Returns 0 when no row matches.
     */
    public Integer countTasksAfter(long time) {
        Cursor data = queryWhere("table_workorder_task", "start_millis_time" + ">? ", new String[]{time + ""});
        if (data.moveToFirst()) {
            return data.getCount();
        } else {
            return 0;
        }
    }

    /**
     * Returns false without querying when either argument is null; otherwise true if a row has
     * both this status and this task id.
     */
    public boolean isTaskWithStatus(String status, String taskId) {
        FileLogger.logWtf(TAG, "getWorkOrderTaskByStatus() status: " + status + " taskId : " + taskId);
        Cursor data = null;
        if (taskId != null && status != null) {
            data = queryWhereOrderedByStartDate("table_workorder_task", "status" + "=? AND " + "taskid" + "=?", new String[]{status, taskId});
        }
        return data != null && data.moveToNext();
    }

    /**
     * Errors are logged and swallowed, so the caller cannot tell whether the row changed.
     */
    public void updateWorkOrderStatus(Long taskId, String status) {
        try {
            FileLogger.logWtf(TAG, "updateWorkOrderStatus() " + taskId);
            ContentValues values = new ContentValues();
            values.put("status", status);
            updateRows("table_workorder_task", values, "taskid" + "=?", new String[]{"" + taskId});
        } catch (Exception e) {
            FileLogger.logWtf(TAG, "Exception updateWorkOrderStatus() :- " + e.getMessage());
        }
    }

    /**
     * Every call also stamps file_uploaded_modified_time with the current time. The past-due
     * methods compare that stamp with the start of today.
     */
    public void updateWorkOrderUploadedStatus(Long taskId, int status) {
        try {
            FileLogger.logWtf(TAG, "updateWorkOrderUploadedStatus() " + taskId);
            ContentValues values = new ContentValues();
            values.put("file_uploaded_status", status);
            values.put("file_uploaded_modified_time", System.currentTimeMillis());
            updateRows("table_workorder_task", values, "taskid" + "=?", new String[]{"" + taskId});
        } catch (Exception e) {
            FileLogger.logWtf(TAG, "Exception updateWorkOrderUploadedStatus() " + e.getMessage());
        }
    }

    /**
     * whereArgs[0] is logged, so callers must pass at least one argument. Returns the number of
     * rows deleted.
     */
    public final long deleteRows(String table, String whereClause, String[] whereArgs) {
        FileLogger.logWtf("modified-test", "Deleting tasks workorder id : " + whereArgs[0]);
        SQLiteDatabase db = getWritableDatabase();
        return db.delete(table, whereClause, whereArgs);
    }

    /**
     * Deletes by primary key and swallows any exception after logging it.
     */
    public void deleteTaskById(String taskId) {
        try {
            FileLogger.logWtf(TAG, "deleteTaskById " + taskId);
            deleteRows("table_workorder_task", "taskid" + "=?", new String[]{taskId + ""});
        } catch (Exception e) {
            FileLogger.logWtf(TAG, "Exception deleteTaskById " + taskId);
        }
    }

    /**
     * The ids are joined into a literal IN list; for example [3, 7] becomes "DELETE FROM
     * table_workorder_task WHERE taskid IN (3, 7);".
     */
    public void deleteTasks(List<Integer> taskList) {
        FileLogger.logWtf("modified-test", "Deleting tasklist : " + taskList.toArray());
        SQLiteDatabase db = getReadableDatabase();
        String idList = TextUtils.join(", ", taskList);
        Log.d(TAG, "delete workOrder list " + idList);
        db.execSQL(String.format(Locale.US, "DELETE FROM table_workorder_task WHERE taskid IN (%s);", idList));
    }

    /**
     * A null where clause makes SQLiteDatabase.update change every row of the table; returns the
     * count.
     */
    public final long updateAllRows(String table, ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        return db.update(table, values, null, null);
    }

    public final long updateRows(String table, ContentValues values, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = getWritableDatabase();
        return db.update(table, values, whereClause, whereArgs);
    }

    public final long insertRow(String table, ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        return db.insert(table, null, values);
    }

    /**
     * Unlike insertRow, which returns -1, this raises SQLiteConstraintException on a duplicate key
     * so the caller can tell that case apart.
     */
    public final long insertRowOrThrow(String table, ContentValues values) throws SQLiteConstraintException {
        SQLiteDatabase db = getWritableDatabase();
        return db.insertOrThrow(table, null, values);
    }

    /**
     * Sets task_service_status for one task id; errors are logged and swallowed.
     */
    public void updateTaskServiceStatus(Integer taskId, int serviceStatus) {
        try {
            FileLogger.logWtf(TAG, "updateTaskServiceStatus() " + taskId + " serviceStatus :- " + serviceStatus);
            ContentValues values = new ContentValues();
            values.put("task_service_status", serviceStatus);
            updateRows("table_workorder_task", values, "taskid" + "=?", new String[]{"" + taskId});
        } catch (Exception e) {
            FileLogger.logWtf(TAG, "Exception updateTaskServiceStatus() " + e.getMessage());
        }
    }

    /**
     * Writes modified_time and status together. getMaxModifiedTime later reads the largest
     * modified_time across all tasks.
     */
    public void updateTaskModifiedTime(Integer taskId, Long modifiedTime, String status) {
        try {
            ContentValues values = new ContentValues();
            values.put("modified_time", modifiedTime);
            values.put("status", status);
            updateRows("table_workorder_task", values, "taskid" + "=?", new String[]{"" + taskId});
        } catch (Exception e) {
            FileLogger.logWtf(TAG, "Exception updateTaskModifiedTime() " + e.getMessage());
        }
    }

    @SuppressLint("Range")
    public final WptWorkOrderTask readTaskDetail(Cursor data) {
        WptWorkOrderTask task = new WptWorkOrderTask();
        task.setWorkOrderName(data.getString(data.getColumnIndex("work_order_name")));
        task.setWorkOrderId(data.getInt(data.getColumnIndex("work_order_id")));
        task.setIteration(data.getInt(data.getColumnIndex("iteration")));
        task.setWaitingPeriod(data.getInt(data.getColumnIndex("waiting_period")));
        task.setStartDate(data.getLong(data.getColumnIndex("start_date")));
        task.setFromDateddyymm(data.getString(data.getColumnIndex("start_date_ddyymm")));
        task.setEndDate(data.getLong(data.getColumnIndex("end_date")));
        task.setCreationTime(data.getLong(data.getColumnIndex("creation_time")));
        task.setModifiedTime(data.getLong(data.getColumnIndex("modified_time")));
        task.setStartTime(data.getLong(data.getColumnIndex("start_time")));
        task.setUploadStatus(data.getInt(data.getColumnIndex("file_uploaded_status")));
        task.setStatus(data.getString(data.getColumnIndex("status")));
        task.setTaskId(data.getInt(data.getColumnIndex("taskid")));
        task.setBusyHourTime(data.getLong(data.getColumnIndex("busy_hour_time")));
        task.setTestStopTime(data.getLong(data.getColumnIndex("testend_time")));
        task.setTaskServiceStatus(data.getInt(data.getColumnIndex("task_service_status")));
        task.setTaskUploadModifiedTime(data.getLong(data.getColumnIndex("file_uploaded_modified_time")));
        task.setLoginId(data.getString(data.getColumnIndex("loginId")));
        task.setOperatorNameDualSim(data.getString(data.getColumnIndex("operator_name")));
        task.setSimStatus(data.getString(data.getColumnIndex("sim_status")));
        task.setIsDualSim(data.getString(data.getColumnIndex("is_dual_sim")));
        String url = data.getString(data.getColumnIndex("work_order_urls"));
        task.setUrl(url);
        // Scripts are not stored; they are parsed from the work_order_urls string on every read.
        task.setScripts(WptSyncManager.getInstance(context).parseScripts(url));
        int colIndexStartDateTestEndTime = data.getColumnIndex("start_date_test_end_time");
        // The test-end columns can be null in rows added before they existed, so they are set only
        // when present and otherwise the object keeps its default.
        if (!data.isNull(colIndexStartDateTestEndTime)) {
            task.setStartDateTestEndTime(data.getLong(colIndexStartDateTestEndTime));
        }
        int colIndexEndDateTestEndTime = data.getColumnIndex("end_date_test_end_time");
        if (!data.isNull(colIndexEndDateTestEndTime)) {
            task.setEndDateTestEndTime(data.getLong(colIndexEndDateTestEndTime));
        }

        return task;
    }

    @SuppressLint("Range")
    public final WptWorkOrderTask readTask(Cursor data) {

        WptWorkOrderTask task = new WptWorkOrderTask();
        task.setWorkOrderName(data.getString(data.getColumnIndex("work_order_name")));
        task.setWorkOrderId(data.getInt(data.getColumnIndex("work_order_id")));
        task.setIteration(data.getInt(data.getColumnIndex("iteration")));
        task.setWaitingPeriod(data.getInt(data.getColumnIndex("waiting_period")));
        task.setStartDate(data.getLong(data.getColumnIndex("start_date")));
        task.setFromDateddyymm(data.getString(data.getColumnIndex("start_date_ddyymm")));
        task.setEndDate(data.getLong(data.getColumnIndex("end_date")));
        task.setCreationTime(data.getLong(data.getColumnIndex("creation_time")));
        task.setModifiedTime(data.getLong(data.getColumnIndex("modified_time")));
        task.setStartTime(data.getLong(data.getColumnIndex("start_time")));
        task.setUrl(data.getString(data.getColumnIndex("work_order_urls")));
        task.setUploadStatus(data.getInt(data.getColumnIndex("file_uploaded_status")));
        task.setStatus(data.getString(data.getColumnIndex("status")));
        task.setTaskId(data.getInt(data.getColumnIndex("taskid")));
        task.setBusyHourTime(data.getLong(data.getColumnIndex("busy_hour_time")));
        task.setTestStopTime(data.getLong(data.getColumnIndex("testend_time")));
        task.setTaskServiceStatus(data.getInt(data.getColumnIndex("task_service_status")));
        task.setTaskUploadModifiedTime(data.getLong(data.getColumnIndex("file_uploaded_modified_time")));

        task.setLoginId(data.getString(data.getColumnIndex("loginId")));
        task.setOperatorNameDualSim(data.getString(data.getColumnIndex("operator_name")));
        task.setSimStatus(data.getString(data.getColumnIndex("sim_status")));
        task.setIsDualSim(data.getString(data.getColumnIndex("is_dual_sim")));

        String url = data.getString(data.getColumnIndex("work_order_urls"));
        task.setUrl(url);
        task.setScripts(WptSyncManager.getInstance(context).parseScripts(url));

        int colIndexStartDateTestEndTime = data.getColumnIndex("start_date_test_end_time");
        if (!data.isNull(colIndexStartDateTestEndTime)) {
            task.setStartDateTestEndTime(data.getLong(colIndexStartDateTestEndTime));
        }

        int colIndexEndDateTestEndTime = data.getColumnIndex("end_date_test_end_time");
        if (!data.isNull(colIndexEndDateTestEndTime)) {
            task.setEndDateTestEndTime(data.getLong(colIndexEndDateTestEndTime));
        }

        return task;
    }

    /**
     * Checks the taskid column for the given value and reports whether any row matched.
     */
    public boolean isWorkOrderExists(String workOrderId) {
        Cursor data = queryWhere("table_workorder_task", "taskid" + "=?", new String[]{workOrderId + ""});
        boolean exists = true;
        if (data.getCount() <= 0) {
            exists = false;
        }
        FileLogger.logWtf(TAG, "isWorkorderAlreadyExist " + exists);
        return exists;
    }

    /**
     * Writes one task row, deriving several stored columns from the task. Returns false for a null
     * task or for a task id that is already stored.
     */
    public boolean insertWorkOrderTask(WptWorkOrderTask task) {
        if (task == null) {
            FileLogger.logWtf(TAG, "insertWorkOrderTaskDetail() task is null");
            return false;
        }

        ContentValues values = new ContentValues();
        FileLogger.logWtf(TAG, "insertWorkOrderTaskDetail() :" + task.toString());
        values.put("work_order_name", task.getWorkOrderName());
        values.put("work_order_id", task.getWorkOrderId());
        values.put("iteration", task.getIteration());
        values.put("waiting_period", task.getWaitingPeriod());
        values.put("start_date", task.getStartDate());
        // The text form of the start date is derived here from start_date, not taken from the
        // task.
        values.put("start_date_ddyymm", WorkOrderUtil.getInstance(context).getDateValue(task.getStartDate()));
        FileLogger.logWtf("modified-test : ", "task.getCreationTime: " + task.getCreationTime());
        values.put("creation_time", task.getCreationTime());
        values.put("end_date", task.getEndDate());
        values.put("start_time", task.getStartTime());
        values.put("work_order_urls", task.getUrl());
        values.put("status", task.getStatus());
        // start_time is multiplied by 1000, so it is held in seconds and added to end_date in
        // milliseconds. Example: 86,400,000 + 3,600 * 1000 = 90,000,000. getActiveTasks uses the
        // same sum.
        long startMillisTime = task.getEndDate() + task.getStartTime() * 1000;
        values.put("start_millis_time", startMillisTime);
        values.put("taskid", task.getTaskId());
        values.put("modified_time", task.getModifiedTime());
        values.put("busy_hour_time", WptSyncManager.getInstance(context).resolveTaskDuration(task));
        values.put("testend_time", WptSyncManager.getInstance(context).getTaskEndMillis(task));

        // The test end offset from getTaskEndMillis is added to both start_date and end_date,
        // giving the test end on the first and on the last day.
        values.put("start_date_test_end_time", task.getStartDate() + WptSyncManager.getInstance(context).getTaskEndMillis(task));
        values.put("end_date_test_end_time", task.getEndDate() + WptSyncManager.getInstance(context).getTaskEndMillis(task));

        values.put("loginId", task.getLoginId());
        values.put("operator_name", task.getOperatorNameDualSim());
        values.put("sim_status", task.getSimStatus());

        // The task's dual-SIM value is stored only above API 22 on a device CellNetworkInfo
        // reports as multi-SIM; otherwise the text "false" is stored.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && CellNetworkInfo.getInstance(context).isMultiSimDevice()) {
            values.put("is_dual_sim", task.getIsDualSim());
        } else {
            values.put("is_dual_sim", "false");
        }

        FileLogger.logWtf(TAG, "START_MILLIS_TIME : " + startMillisTime + " current millis : " + new Date().getTime() + " busy hour " + WptSyncManager.getInstance(context).resolveTaskDuration(task) + " testStopTime " + WptSyncManager.getInstance(context).getTaskEndMillis(task));

        try {
            // Goes through the static instance, so getInstance must have run before this call.
            instance.insertRowOrThrow("table_workorder_task", values);
        } catch (SQLiteConstraintException exception) {
            FileLogger.logWtf(TAG, "insertWorkOrderTaskDetail() Exception: WorkOrderIdAlreadyExists: " + task.getTaskId());
            return false;
        }

        return true;
    }

    /**
     * The where clause is concatenated into the SQL, and values go through the ? arguments. The
     * caller owns the returned cursor.
     */
    public final Cursor queryWhereOrderedByStartDate(String table, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = getReadableDatabase();
        return db.rawQuery("select *  from " + table + " where " + whereClause + " ORDER BY " + "start_date", whereArgs);
    }

    // The where clause is not used; all rows are returned.
    public final Cursor queryAllOrderedByStartDate(String table, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = getReadableDatabase();
        return db.rawQuery("select *  from " + table + " ORDER BY " + "start_date", whereArgs);
    }

    /**
     * Yields one row per task, each holding that row's service_counter.
     */
    public Cursor queryServiceCounter(String table) {
        SQLiteDatabase db = getReadableDatabase();
        return db.rawQuery("SELECT " + "service_counter" + " FROM " + table, null);
    }

    /**
     * Same as queryWhereOrderedByStartDate but without ordering, so row order is not defined.
     */
    public final Cursor queryWhere(String table, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = getReadableDatabase();
        return db.rawQuery("select *  from " + table + " where " + whereClause, whereArgs);
    }

    /**
     * With an aggregate, this returns exactly one row, even for an empty table.
     */
    public final Cursor queryMaxModifiedTime(String table) {
        SQLiteDatabase db = getReadableDatabase();
        return db.rawQuery("select " + "modified_time" + ", MAX(" + "modified_time" + ") from " + table, null);
    }
}
