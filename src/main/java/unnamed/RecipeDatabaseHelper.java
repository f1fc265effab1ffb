/*
 * Keeps a local SQLite store of scheduled work orders, each with its recipes and each recipe with
 * its scripts, plus user credentials, task-status records and a wide history table.
 * insertWorkOrder writes one work order row, then a recipe row per recipe that has scripts, then a
 * script row per script keyed to the recipe row id just returned; cursorToWorkOrder rebuilds that
 * tree through attachRecipes and cursorToScript. Foreign keys with ON DELETE CASCADE tie scripts
 * to recipes and recipes to work orders, and onConfigure and onOpen switch them on so deleting a
 * work order removes its children. The list methods read every work order in start-date order and
 * filter by comparing the current time with stored and computed times, and getPastDueTasks also
 * cancels alarms and deletes expired rows. All reads and writes go through a few generic query,
 * insert, update and delete helpers.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import com.welvador.aftm.holders.Associate;
import com.welvador.aftm.holders.GeoBondUserDetails;
import com.welvador.aftm.recipes.beans.Recipe;
import com.welvador.aftm.recipes.beans.RecipeWorkOrderHolder;
import com.welvador.aftm.recipes.beans.RecipeWorkOrderStatus;
import com.welvador.aftm.recipes.beans.Script;
import com.welvador.aftm.recipes.receiver.RecipeWorkorderAlarmReceiver;
import com.welvador.aftm.recipes.utils.RecipeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * SQLiteOpenHelper calls onConfigure, then onCreate or onUpgrade when needed, then onOpen, the
 * first time getReadableDatabase or getWritableDatabase opens the file.
 */
public class RecipeDatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "WPT_OnBording_Recipe.db";
	/**
	 * Raising this makes the helper call onUpgrade with the stored version and this one on the
	 * next open.
	 */
	private static final int DATABASE_VERSION = 7;
	public Context context;
	/**
	 * Shared by getInstance and built from the first Context passed to it; contexts given in later
	 * calls are ignored.
	 */
	public static RecipeDatabaseHelper instance;

	public RecipeDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		// Kept for the CellNetworkInfo, RecipeUtils and WorkOrderUtil lookups and for
		// cancelTaskAlarm in getPastDueTasks.
		this.context = context;
	}

	public String tag = "RecipeDBController";

	@Override
	public void onConfigure(SQLiteDatabase db) {
		super.onConfigure(db);
		// SQLite enforces foreign keys per connection and starts with them off, so without this
		// the ON DELETE CASCADE clauses below would not remove recipe and script rows.
		db.setForeignKeyConstraintsEnabled(true);
	}

	public static RecipeDatabaseHelper getInstance(final Context ctx) {
		if (null == instance) {
			instance = new RecipeDatabaseHelper(ctx);
		}
		return instance;
	}

	public interface Tables {
		String TABLE_TASKS = "table_recipe_workorder";
		String TABLE_RECIPES = "table_recipe_recipes";
		String TABLE_SCRIPTS = "table_recipe_script";
		String TABLE_USER = "table_user";
		String TABLE_TASK_STATUS = "table_recipe_status";
	}

	public interface HistoryTable {
		String TABLE_NAME = "table_history";
		String HISTORY_ID = "history_id";
		String IS_UPLOADED = "is_uploaded";
	}

	public interface TaskColumns {
		String MODIFIED_DATE = "modified_date";
		String ID = "workorder_id";
		/**
		 * insertWorkOrder fills this column from the holder's getId(), and cursorToWorkOrder reads
		 * it back into setId.
		 */
		String NAME = "workorder_name";
		String WAITING_TIME = "waiting_period";
		String ITERATION = "iteration";
		String START_TIME = "start_time";
		String START_DATE = "start_date";
		String END_DATE = "end_date";
		String DURATION = "duration";
		String TASK_ID = "task_id";
		String STATUS = "status";
		String BUSY_HOUR = "busy_hour";
		String OPERATOR_SIM_SLOT = "operator_sim_slot";
		String UPLOAD_STATUS = "upload_status";
		String START_DATE_TEST_START_TIME = "start_date_test_start_time";
		String END_DATE_TEST_START_TIME = "end_date_test_start_time";
		String IS_DUAL_SIM = "is_dual_sim";
	}

	public interface RecipeTaskColumns {
		String RECIPE_ID = "recipe_id";
		String RECIPE_NAME = "recipe_name";
		/**
		 * Same column text as the work order primary key; each recipe row stores the workorder_id
		 * of the work order it belongs to.
		 */
		String WORKORDER_ID = "workorder_id";
	}

	public interface ScriptColumns {
		String SCRIPT_ID = "script_id";
		String SCRIPT_NAME = "script_name";
		String COUNT = "count";
		String TIME = "time";
		String DURATION = "duration";
		String CALL_SETUP_TIME = "callSetupTime";
		String RESOLUTIONS = "resolutions";
		String FILE_SIZE = "file_size";
		String VIDEO_TEST_URL = "video_test_url";
		/**
		 * Holds the recipe_id row id returned when the parent recipe row was inserted, which is
		 * what attachRecipes matches on.
		 */
		String RECIPE_ID = "recipe_id";
		String UPLOAD_STATUS = "script_upload_status";
		/**
		 * Not set by insertWorkOrder; updateScriptWorkOrderId assigns it per script, and
		 * updateScriptUploadStatus uses it as the match key.
		 */
		String UNIQUE_WO_ID = "script_wo_id";
		String WPT_TEST_URL = "wpt_test_url";

	}

	public interface TaskStatusColumnsLatest {
		String _ID = "_id";
		/**
		 * Stored as TEXT here, while the work order table keeps its task_id as INTEGER.
		 */
		String TASK_ID = "_task_id";
		String REASON = "_reason";
		String SYNC_STATUS = "_sync_status";
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs on a fresh database and is also called at the end of onUpgrade, so every statement
		// uses CREATE TABLE IF NOT EXISTS.
		Logger.logError(tag, "onCreate Called");
		try {
			// workorder_id is the INTEGER PRIMARY KEY and so aliases the rowid; inserting an id
			// that already exists fails, and SQLiteDatabase.insert reports that as -1 instead of
			// throwing.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + Tables.TABLE_TASKS + "(" + TaskColumns.ID
					+ " INTEGER PRIMARY KEY NOT NULL, " + TaskColumns.WAITING_TIME + " INTEGER, "
					+ TaskColumns.START_TIME + " INTEGER, " + TaskColumns.START_DATE + " INTEGER, "
					+ TaskColumns.MODIFIED_DATE + " TEXT, " + TaskColumns.ITERATION + " INTEGER, " + TaskColumns.NAME
					+ " TEXT, " + TaskColumns.END_DATE + " INTEGER, " + TaskColumns.DURATION + " INTEGER, "
					+ TaskColumns.STATUS + " TEXT, " + TaskColumns.TASK_ID + " INTEGER, " + TaskColumns.UPLOAD_STATUS
					+ " INTEGER DEFAULT 0, " + TaskColumns.START_DATE_TEST_START_TIME + " INTEGER, "
					+ TaskColumns.END_DATE_TEST_START_TIME + " INTEGER, " + TaskColumns.OPERATOR_SIM_SLOT + " TEXT, "
					+ TaskColumns.IS_DUAL_SIM + " TEXT, " + TaskColumns.BUSY_HOUR + " INTEGER)");
			// Recipe rows point at their work order; deleting the work order deletes them through
			// the cascade while foreign keys are on.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + Tables.TABLE_RECIPES + "(" + RecipeTaskColumns.RECIPE_ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + RecipeTaskColumns.RECIPE_NAME + " TEXT, "
					+ RecipeTaskColumns.WORKORDER_ID + " INTEGER, FOREIGN KEY (" + RecipeTaskColumns.WORKORDER_ID
					+ ") REFERENCES " + Tables.TABLE_TASKS + " (" + TaskColumns.ID + ") ON DELETE CASCADE)");
			// Columns declared LONG get NUMERIC affinity in SQLite, so whole numbers are still
			// stored as integers; script rows cascade-delete with their recipe.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + Tables.TABLE_SCRIPTS + "(" + ScriptColumns.SCRIPT_ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + ScriptColumns.SCRIPT_NAME + " TEXT, "
					+ ScriptColumns.COUNT + " INTEGER, " + ScriptColumns.TIME + " INTEGER, " + ScriptColumns.DURATION
					+ " LONG, " + ScriptColumns.CALL_SETUP_TIME + " LONG, " + ScriptColumns.FILE_SIZE + " LONG, "
					+ ScriptColumns.RESOLUTIONS + " TEXT, " + ScriptColumns.VIDEO_TEST_URL + " TEXT, "
					+ ScriptColumns.WPT_TEST_URL + " TEXT, " + ScriptColumns.RECIPE_ID + " INTEGER, "
					+ ScriptColumns.UPLOAD_STATUS + " INTEGER " + " DEFAULT NULL, " + ScriptColumns.UNIQUE_WO_ID
					+ " TEXT, " + "FOREIGN KEY (" + ScriptColumns.RECIPE_ID + ") REFERENCES " + Tables.TABLE_RECIPES
					+ " (" + RecipeTaskColumns.RECIPE_ID + ") ON DELETE CASCADE)");

			// This table has no key; getUser takes whichever row comes first, and updateUserToken
			// matches rows by user_name.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + Tables.TABLE_USER + "(user_id INTEGER ,user_name TEXT,check_sum TEXT,user_type TEXT,refresh_token TEXT,access_token TEXT, modified_time LONG,username TEXT)");
			db.execSQL("CREATE TABLE IF NOT EXISTS " + Tables.TABLE_TASK_STATUS + "(" + TaskStatusColumnsLatest._ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + TaskStatusColumnsLatest.TASK_ID + " TEXT, "
					+ TaskStatusColumnsLatest.REASON + " TEXT, " + TaskStatusColumnsLatest.SYNC_STATUS + " INTEGER)");
			// Of these columns this class itself touches only history_id and is_uploaded, in
			// markHistoryUploaded.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + HistoryTable.TABLE_NAME
					+ "(history_id INTEGER PRIMARY KEY,started_on LONG,ended_on LONG,mnc LONG,mcc LONG,pci INTEGER,"
					+ "cell_id INTEGER,tac INTEGER,lac INTEGER,psc INTEGER,latitude DOUBLE,longitude DOUBLE,security_type TEXT,"
					+ "ssid TEXT,bssid TEXT,channel INTEGER,min_snr INTEGER, max_snr INTEGER, avg_snr INTEGER, min_noise REAL, "
					+ "max_noise REAL, avg_noise REAL,min_signal FLOAT,max_signal FLOAT,avg_signal FLOAT,frequency INTEGER,"
					+ "min_linkSpeed FLOAT,max_linkSpeed FLOAT,avg_linkSpeed FLOAT,min_rsrp INTEGER, max_rsrp INTEGER, "
					+ "avg_rsrp INTEGER, min_rsrq INTEGER, max_rsrq INTEGER, avg_rsrq INTEGER, min_rssi INTEGER, "
					+ "max_rssi INTEGER, avg_rssi INTEGER,min_sinr FLOAT,max_sinr FLOAT,avg_sinr FLOAT,min_rxlevel INTEGER,"
					+ "max_rxlevel INTEGER,avg_rxlevel INTEGER,min_rxq INTEGER,max_rxq INTEGER,avg_rxq INTEGER,min_rscp INTEGER,"
					+ "max_rscp INTEGER,avg_rscp INTEGER,min_ecno INTEGER,max_ecno INTEGER,avg_ecno INTEGER,min_ecio INTEGER,"
					+ "max_ecio INTEGER,avg_ecio INTEGER,network_subtype TEXT,network_type TEXT,min_ul_rate DOUBLE,"
					+ "max_ul_rate DOUBLE,avg_ul_rate DOUBLE,min_dl_rate DOUBLE,max_dl_rate DOUBLE,avg_dl_rate DOUBLE,"
					+ "dl_points TEXT,ul_points TEXT,min_latency DOUBLE,max_latency DOUBLE,avg_latency DOUBLE,"
					+ "pckt_transmitted DOUBLE,pckt_received DOUBLE,pckt_loss DOUBLE,latency_time DOUBLE,jitter DOUBLE,"
					+ "client_operator_name TEXT,client_ping_ip_address TEXT,destination_ping_ip_address TEXT,"
					+ "browsing_url1 TEXT,browsing_url2 TEXT,browsing_url3,url1_responsecode INTEGER,url2_responsecode INTEGER,"
					+ "url3_responsecode INTEGER,url1_browsing_time REAL,url2_browsing_time REAL,url3_browsing_time REAL,"
					+ "avg_browsing_time REAL,is_uploaded INTEGER,imsi TEXT,imei TEXT,make TEXT,model TEXT,device_os TEXT,"
					+ "address TEXT,star_rating INTEGER,netvelocityId TEXT, versionName TEXT, nvModule TEXT, baseband TEXT, "
					+ "buildNumber TEXT, cpuUsage TEXT, memoryUsage TEXT, macAddress TEXT,isDualSimCardReady INTEGER, "
					+ "isEcNoCaptured INTEGER,isRxQualityCaptured INTEGER,isWiFiRssiCaptured INTEGER,isWiFiSnrCaptured INTEGER,"
					+ "gpsStatus TEXT,band TEXT,mobileNumber TEXT,internalIp TEXT,user_comment TEXT,"
					+ "charger_connected_status INTEGER,battery_level TEXT,voltage TEXT,temperature TEXT,user_id INTEGER,"
					+ "active_test_type TEXT,neighboursInfo TEXT,nearestServerCity TEXT,nearestServerIP TEXT,"
					+ "networkTypeWhenWifi TEXT,operatorNameWhenWifi TEXT,ipV4 TEXT,ipV6 TEXT,location_source TEXT, "
					+ "wifi_min_rssi INTEGER, wifi_max_rssi INTEGER, wifi_avg_rssi INTEGER,notification_id TEXT,"
					+ "isEnterprise TEXT,deviceChipset TEXT,deviceSerialNo TEXT,deviceSOCModel TEXT,deviceCoreArch TEXT,"
					+ "isManual TEXT, ueLocationIndoorOutdoor TEXT, ueCellType TEXT, nearestServerFrom TEXT, "
					+ "nearestServerFetchTime LONG, serverlatitude DOUBLE, serverlongitude DOUBLE, sites TEXT,"
					+ "isDciEnabled INTEGER,wifiScanList TEXT, mfrName TEXT, modelNumber TEXT, serialNumber TEXT, "
					+ "deviceMac TEXT, eanNumber TEXT, workorder_id TEXT, recipe_id TEXT, script_wo_id TEXT, "
					+ "internal_ip TEXT, external_ip TEXT, android_id TEXT)");
		} catch (SQLException ex) {
			// One try block covers every CREATE statement, so a failure skips the statements after
			// it; the exception is only logged and onCreate returns normally.
			Logger.logError(tag, "Error while inserting: " + ex.getMessage());
		}
		Logger.logError(tag, "onCreate(): tables created");
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		if (!db.isReadOnly()) {
			db.execSQL("PRAGMA foreign_keys=ON;");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each step below checks before it changes anything, with columnExists for columns and IF
		// NOT EXISTS for tables, so the same sequence runs whatever oldVersion is.
		if (oldVersion < newVersion) {
			try {
				Logger.logDebug(tag, "onUpgrade(): updating database oldversion->" + oldVersion + " newversion->" + newVersion);
				// Brings older user and script tables up to the columns onCreate declares today.
				addColumnIfMissing(db, Tables.TABLE_USER, "username", "TEXT");
				addColumnIfMissing(db, Tables.TABLE_SCRIPTS, "wpt_test_url", "TEXT");
				// Add missing columns to table_recipe_workorder
				addColumnWithDefault(db, Tables.TABLE_TASKS, TaskColumns.UPLOAD_STATUS, "INTEGER DEFAULT 0");

				// Add missing columns to table_recipe_script
				addColumnWithDefault(db, Tables.TABLE_SCRIPTS, ScriptColumns.UPLOAD_STATUS, "INTEGER DEFAULT NULL");
				// Existing script rows get NULL here, the same default a fresh onCreate table
				// gives this column.
				addColumnWithDefault(db, Tables.TABLE_SCRIPTS, ScriptColumns.UNIQUE_WO_ID, "TEXT DEFAULT NULL");

				// Existing work order rows get NULL for both test start times, which
				// cursorToWorkOrder reads back as 0 through getLong.
				addColumnIfMissing(db, Tables.TABLE_TASKS, TaskColumns.START_DATE_TEST_START_TIME, "INTEGER");
				addColumnIfMissing(db, Tables.TABLE_TASKS, TaskColumns.END_DATE_TEST_START_TIME, "INTEGER");

				addColumnIfMissing(db, Tables.TABLE_TASKS, TaskColumns.BUSY_HOUR, "INTEGER");

				// The same statement also appears in onCreate; IF NOT EXISTS makes running it
				// twice a no-op.
				db.execSQL("CREATE TABLE IF NOT EXISTS " + Tables.TABLE_TASK_STATUS + "(" + TaskStatusColumnsLatest._ID
						+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + TaskStatusColumnsLatest.TASK_ID + " TEXT, "
						+ TaskStatusColumnsLatest.REASON + " TEXT, " + TaskStatusColumnsLatest.SYNC_STATUS + " INTEGER)");

				// Runs last so that any table still absent is created with its full current
				// schema; tables that already exist keep their columns because of IF NOT EXISTS.
				onCreate(db);
			} catch (Exception e) {
				// The exception is swallowed, so the helper still records the new version and
				// keeps the steps that ran before the failure.
				Logger.logDebug(tag, "onUpgrade Exception-->" + e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Adds a column only if it doesn't already exist in the table.
	 */
	public final void addColumnIfMissing(SQLiteDatabase db, String tableName, String columnName, String columnType) {
		// DEFAULT NULL is appended, so columnType must not carry its own DEFAULT. Example:
		// ("table_user", "username", "TEXT") builds ALTER TABLE table_user ADD COLUMN username
		// TEXT DEFAULT NULL.
		if (!columnExists(db, tableName, columnName)) {
			String alterQuery = "ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + columnType + " DEFAULT NULL";
			db.execSQL(alterQuery);
		}
	}

	/**
	 * Generic column add with optional default value.
	 */
	public final void addColumnWithDefault(SQLiteDatabase db, String tableName, String columnName, String columnTypeWithDefault) {
		// The caller's string carries the default. Example: "INTEGER DEFAULT 0" for upload_status
		// makes existing work order rows read 0 in that column.
		if (!columnExists(db, tableName, columnName)) {
			String alterQuery = "ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + columnTypeWithDefault;
			db.execSQL(alterQuery);
		}
	}

	/**
	 * Checks if a column exists in the given table.
	 */
	public static boolean columnExists(SQLiteDatabase db, String tableName, String columnName) {
		Cursor cursor = null;
		try {
			// LIMIT 0 returns no rows, but the cursor still lists the table's column names, and
			// getColumnIndex gives -1 for a name that is not among them.
			cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
			int columnIndex = cursor.getColumnIndex(columnName);
			return columnIndex != -1;
		} catch (Exception e) {
			// Any failure, such as a table that does not exist, counts as the column being absent.
			return false;
		} finally {
			if (cursor != null) cursor.close();
		}
	}

	// TASKS
	public void insertWorkOrder(RecipeWorkOrderHolder workOrderHolder, String status) {
		// Holder fields that are null are left out of the row, so those columns take their
		// defaults: 0 for upload_status and NULL for the rest. A null holder inserts nothing.
		ContentValues values = new ContentValues();
		if (workOrderHolder != null) {
			if (workOrderHolder.getWorkOrderIdPK() != null) {
				// The caller supplies the primary key; if a row with this id already exists,
				// insertRow returns -1.
				values.put(TaskColumns.ID, workOrderHolder.getWorkOrderIdPK());
			}
			if (workOrderHolder.getWaitingPeriod() != null) {
				values.put(TaskColumns.WAITING_TIME, workOrderHolder.getWaitingPeriod());
			}
			if (workOrderHolder.getStartTime() != null) {
				values.put(TaskColumns.START_TIME, workOrderHolder.getStartTime());
			}
			if (workOrderHolder.getStartDate() != null) {
				values.put(TaskColumns.START_DATE, workOrderHolder.getStartDate());
			}
			if (workOrderHolder.getModifiedDate() != null) {
				values.put(TaskColumns.MODIFIED_DATE, workOrderHolder.getModifiedDate());
			}
			if (workOrderHolder.getIteration() != null) {
				values.put(TaskColumns.ITERATION, workOrderHolder.getIteration());
			}
			if (workOrderHolder.getId() != null) {
				values.put(TaskColumns.NAME, workOrderHolder.getId());
			}
			if (workOrderHolder.getEndDate() != null) {
				values.put(TaskColumns.END_DATE, workOrderHolder.getEndDate());
			}
			if (workOrderHolder.getDuration() != null) {
				values.put(TaskColumns.DURATION, workOrderHolder.getDuration());
			}
			if (workOrderHolder.getTaskId() != null) {
				values.put(TaskColumns.TASK_ID, workOrderHolder.getTaskId());
			}
			// The status comes from the parameter, not from the holder.
			if (status != null) {
				values.put(TaskColumns.STATUS, status);
			}
			if (workOrderHolder.getScriptUploadStatus() != null) {
				values.put(TaskColumns.UPLOAD_STATUS, workOrderHolder.getScriptUploadStatus());
			}
			if (workOrderHolder.getStartDateTestStartTime() != null) {
				values.put(TaskColumns.START_DATE_TEST_START_TIME, workOrderHolder.getStartDateTestStartTime());
			}
			if (workOrderHolder.getEndDateTestStartTime() != null) {
				values.put(TaskColumns.END_DATE_TEST_START_TIME, workOrderHolder.getEndDateTestStartTime());
			}
			if (workOrderHolder.getBusyHourTime() != null) {
				values.put(TaskColumns.BUSY_HOUR, workOrderHolder.getBusyHourTime());
			}
			if (workOrderHolder.getOperatorSimSlot() != null) {
				values.put(TaskColumns.OPERATOR_SIM_SLOT, workOrderHolder.getOperatorSimSlot());
			}
			// Above API 22 on a multi-SIM device the holder's value is stored, which may be null;
			// on every other device the text "false" is stored. Example: an API 21 phone always
			// gets "false".
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && CellNetworkInfo.getInstance(context).isMultiSimDevice()) {
				values.put(TaskColumns.IS_DUAL_SIM, workOrderHolder.getIsDualSim());
			}else{
				values.put(TaskColumns.IS_DUAL_SIM, "false");
			}
			// Insert into table_recipe_workorder
			insertRow(Tables.TABLE_TASKS, values);

			// The recipe tree is written only when the holder lists at least one recipe.
			if (workOrderHolder.getRecipes() != null && workOrderHolder.getRecipes().size() > 0) {
				List<Recipe> recipceList = workOrderHolder.getRecipes();

				// Insert into table_recipe_recipes
				for (Recipe recipce : recipceList) {
					// A fresh ContentValues is needed per row; reusing the previous one would
					// carry the work order's columns into the recipe insert.
					values = new ContentValues();
					if (recipce != null) {
						// The recipe's getId() value is stored as recipe_name; with a null id the
						// recipe row is inserted with no name and no work order link.
						if (recipce.getId() != null) {
							values.put(RecipeTaskColumns.RECIPE_NAME, recipce.getId());
							values.put(RecipeTaskColumns.WORKORDER_ID, workOrderHolder.getWorkOrderIdPK());
						}

						List<Script> scriptList = recipce.getScripts();
						// A recipe row is inserted only when it has scripts, so recipes without
						// scripts are never stored and attachRecipes cannot return them.
						if (scriptList != null && scriptList.size() > 0) {
							// The row id returned here, or -1 if the insert failed, becomes
							// recipe_id on every script of this recipe.
							long recipeTblRowId = insertRow(Tables.TABLE_RECIPES, values);
							// Insert into table_recipe_script
							for (Script script : scriptList) {
								values = new ContentValues();
								if (script != null) {

									if (script.getName() != null) {
										values.put(ScriptColumns.SCRIPT_NAME, script.getName());
									}
									if (script.getCount() != null) {
										values.put(ScriptColumns.COUNT, script.getCount());
									}
									if (script.getTime() != null) {
										values.put(ScriptColumns.TIME, script.getTime());
									}

									if (script.getResolutions() != null) {
										// The resolutions list is joined into one string by
										// RecipeUtils, and cursorToScript splits it back with
										// splitCommaSeparated.
										values.put(ScriptColumns.RESOLUTIONS,
												RecipeUtils.getInstance(context).joinResolutions(script.getResolutions()));
									}

									if (script.getDuration() != null) {
										values.put(ScriptColumns.DURATION, script.getDuration());
									}
									if (script.getCallSetupTime() != null) {
										values.put(ScriptColumns.CALL_SETUP_TIME, script.getCallSetupTime());
									}
									if (script.getFileSize() != null) {
										values.put(ScriptColumns.FILE_SIZE, script.getFileSize());
									}
									if (script.getUrl() != null) {
										values.put(ScriptColumns.VIDEO_TEST_URL, script.getUrl());
									}
									if (script.getWptUrl() != null) {
										values.put(ScriptColumns.WPT_TEST_URL, script.getWptUrl());
									}
									// recipe_id is always set; script_upload_status and
									// script_wo_id stay at their NULL defaults until the update
									// methods below set them.
									values.put(ScriptColumns.RECIPE_ID, recipeTblRowId);
									insertRow(Tables.TABLE_SCRIPTS, values);
								}
							}
						}
					}
				}
			}
		}
	}

	public boolean workOrderExists(Long id) {
		// The id is turned into text for the argument; a null id becomes "null", which no integer
		// workorder_id matches, so the answer is false.
		Cursor workorders = queryTable(Tables.TABLE_TASKS, TaskColumns.ID + "=?", new String[]{"" + id});
		if (workorders.getCount() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The rows come in start_date order, so the list is sorted the same way. startTime is never
	 * null here, because cursorToWorkOrder reads it with getLong, which gives 0 for a NULL column.
	 */
	public List<RecipeWorkOrderHolder> getUpcomingTasks() {
		List<RecipeWorkOrderHolder> currentTaskList = new ArrayList<>();
		RecipeWorkOrderHolder workorder;
		Cursor rawWorkorders = queryAllWorkOrders(Tables.TABLE_TASKS, null, null);
		while (rawWorkorders != null && rawWorkorders.moveToNext()) {
			workorder = cursorToWorkOrder(rawWorkorders);
			float workOrderStartTime = WorkOrderUtil.getInstance(context).toHoursFloat(workorder.getStartTime().floatValue());
			long currentTimeMillis = System.currentTimeMillis();
			WptUtils.getHoursFromNowMillis(workOrderStartTime);
			long endDateTimeInMillis = workorder.getEndDate();
			long startDateTimeInMillis = workorder.getStartDate();
			WptUtils.getOffsetHoursMillis(endDateTimeInMillis, 24);
			WptUtils.getStartOfDayMillis();

			WptUtils.getNextDayMillis();

			// The only test that decides inclusion: the stored start_date is still in the future.
			// Example: start_date at 10:00 tomorrow, now 15:00 today, so the task is included.
			if (currentTimeMillis < startDateTimeInMillis) {
				currentTaskList.add(workorder);
			}

		}

		return currentTaskList;
	}

	public List<RecipeWorkOrderHolder> getTodayDueTasks() {
		List<RecipeWorkOrderHolder> currentTaskList = new ArrayList<>();
		RecipeWorkOrderHolder workorder;
		Cursor rawWorkorders = queryAllWorkOrders(Tables.TABLE_TASKS, null, null);
		while (rawWorkorders != null && rawWorkorders.moveToNext()) {
			workorder = cursorToWorkOrder(rawWorkorders);
			float workOrderStartTime = WorkOrderUtil.getInstance(context).toHoursFloat(workorder.getStartTime().floatValue());
			long currentTimeMillis = System.currentTimeMillis();
			// Converts the stored start time to hours through WorkOrderUtil, then to a millisecond
			// instant through WptUtils; that instant, not start_date, is what the window below is
			// checked against.
			long startDateTimeInMillis = WptUtils
					.getHoursFromNowMillis(workOrderStartTime);
			long endDateTimeInMillis = workorder.getEndDate();
			long startDate = workorder.getStartDate();
			WptUtils.getOffsetHoursMillis(endDateTimeInMillis, 24);
			long startOfDayinMillis = WptUtils.getStartOfDayMillis();

			long endOfDayinMillis = WptUtils.getNextDayMillis();

			// Work orders whose end_date falls before the value getStartOfDayMillis returns are
			// dropped.
			if (startOfDayinMillis <= endDateTimeInMillis) {
				// All three must hold: the computed start instant is after now, it is before the
				// value of getNextDayMillis, and now is already past the stored start_date.
				// Matches are tagged "today_due_task".
				if (startDateTimeInMillis > currentTimeMillis && startDateTimeInMillis < endOfDayinMillis && currentTimeMillis > startDate) {
					workorder.setType("today_due_task");
					currentTaskList.add(workorder);
				}
			}

		}

		return currentTaskList;
	}


	public List<RecipeWorkOrderHolder> getPastDueTasks() {
		List<RecipeWorkOrderHolder> pastDueTasksList = new ArrayList<>();
		RecipeWorkOrderHolder workorder;
		Cursor rawWorkorders = queryAllWorkOrders(Tables.TABLE_TASKS, null, null);
		while (rawWorkorders != null && rawWorkorders.moveToNext()) {
			workorder = cursorToWorkOrder(rawWorkorders);
			float workOrderStartTime = WorkOrderUtil.getInstance(context).toHoursFloat(workorder.getStartTime().floatValue());
			long currentTimeMillis = System.currentTimeMillis();
			long endDateTimeInMillis = workorder.getEndDate();
			long startDate = workorder.getStartDate();
			long startDateTimeInMillis = WptUtils
					.getHoursFromNowMillis(workOrderStartTime);
			// The cutoff is the value WptUtils.getOffsetHoursMillis returns for end_date with 24;
			// it separates past-due work orders from expired ones.
			long cuttOffHoursInMillis = WptUtils.getOffsetHoursMillis(endDateTimeInMillis, 24);

			// Past due means now is after both the stored start_date and the computed start
			// instant but still before the cutoff; these are tagged "past_due_task".
			if (currentTimeMillis > startDate && currentTimeMillis > startDateTimeInMillis && currentTimeMillis < cuttOffHoursInMillis) {
				workorder.setType("past_due_task");
				pastDueTasksList.add(workorder);
			} else if (currentTimeMillis > cuttOffHoursInMillis) {
				cancelTaskAlarm(context, workorder.getTaskId());
				deleteTaskById(workorder.getTaskId() + "");
			}
		}
		return pastDueTasksList;
	}

	@SuppressLint("Range")
	public final RecipeWorkOrderHolder cursorToWorkOrder(Cursor cursor) {
		RecipeWorkOrderHolder workOrder = new RecipeWorkOrderHolder();
		workOrder.setWorkOrderIdPK(cursor.getLong(cursor.getColumnIndex(TaskColumns.ID)));
		workOrder.setId(cursor.getString(cursor.getColumnIndex(TaskColumns.NAME)));
		workOrder.setStartTime(cursor.getLong(cursor.getColumnIndex(TaskColumns.START_TIME)));
		workOrder.setWaitingPeriod(cursor.getLong(cursor.getColumnIndex(TaskColumns.WAITING_TIME)));
		workOrder.setStartDate(cursor.getLong(cursor.getColumnIndex(TaskColumns.START_DATE)));
		workOrder.setModifiedDate(cursor.getString(cursor.getColumnIndex(TaskColumns.MODIFIED_DATE)));
		workOrder.setIteration(cursor.getLong(cursor.getColumnIndex(TaskColumns.ITERATION)));
		workOrder.setEndDate(cursor.getLong(cursor.getColumnIndex(TaskColumns.END_DATE)));
		workOrder.setTaskId(cursor.getLong(cursor.getColumnIndex(TaskColumns.TASK_ID)));
		workOrder.setDuration(cursor.getLong(cursor.getColumnIndex(TaskColumns.DURATION)));
		workOrder.setStatus(cursor.getString(cursor.getColumnIndex(TaskColumns.STATUS)));
		workOrder.setScriptUploadStatus(cursor.getInt(cursor.getColumnIndex(TaskColumns.UPLOAD_STATUS)));
		workOrder.setStartDateTestStartTime(cursor.getLong(cursor.getColumnIndex(TaskColumns.START_DATE_TEST_START_TIME)));
		workOrder.setEndDateTestStartTime(cursor.getLong(cursor.getColumnIndex(TaskColumns.END_DATE_TEST_START_TIME)));
		workOrder.setBusyHourTime(cursor.getLong(cursor.getColumnIndex(TaskColumns.BUSY_HOUR)));
		workOrder.setOperatorSimSlot(cursor.getString(cursor.getColumnIndex(TaskColumns.OPERATOR_SIM_SLOT)));
		workOrder.setIsDualSim(cursor.getString(cursor.getColumnIndex(TaskColumns.IS_DUAL_SIM)));
		// Runs one query for the recipes and one more per recipe, so each work order read costs 1
		// + recipes queries.
		workOrder = attachRecipes(workOrder);
		return workOrder;
	}

	@SuppressLint("Range")
	public final RecipeWorkOrderHolder attachRecipes(RecipeWorkOrderHolder workOrderHolder) {
		Cursor recipeCursor;
		List<Recipe> recipeList = new ArrayList<>();
		Recipe recipe;
		List<Script> scriptList;

		recipeCursor = queryTable(Tables.TABLE_RECIPES, RecipeTaskColumns.WORKORDER_ID + "=?",
				new String[]{"" + workOrderHolder.getWorkOrderIdPK()});

		while (recipeCursor.moveToNext()) {
			recipe = new Recipe();
			scriptList = new ArrayList<>();
			recipe.setId(recipeCursor.getString(recipeCursor.getColumnIndex(RecipeTaskColumns.RECIPE_NAME)));

			Cursor scriptCursor = queryTable(Tables.TABLE_SCRIPTS, ScriptColumns.RECIPE_ID + "=?",
					new String[]{"" + recipeCursor.getInt(recipeCursor.getColumnIndex(RecipeTaskColumns.RECIPE_ID))});
			while (scriptCursor.moveToNext()) {
				scriptList.add(cursorToScript(scriptCursor));
			}
			recipe.setScripts(scriptList);
			recipeList.add(recipe);
			// Each script cursor is closed once its recipe is built, and the recipe cursor after
			// the loop.
			scriptCursor.close();
		}
		recipeCursor.close();
		workOrderHolder.setRecipes(recipeList);
		return workOrderHolder;
	}

	@SuppressLint("Range")
	public final Script cursorToScript(Cursor cursor) {
		Script script = new Script();
		if (isColumnNull(cursor, ScriptColumns.SCRIPT_ID))
			script.setId(null);
		else
			script.setId(cursor.getLong(cursor.getColumnIndex(ScriptColumns.SCRIPT_ID)));

		if (isColumnNull(cursor, ScriptColumns.SCRIPT_NAME))
			script.setName(null);
		else
			script.setName(cursor.getString(cursor.getColumnIndex(ScriptColumns.SCRIPT_NAME)));

		if (isColumnNull(cursor, ScriptColumns.COUNT))
			script.setCount(null);
		else
			script.setCount(cursor.getLong(cursor.getColumnIndex(ScriptColumns.COUNT)));

		if (isColumnNull(cursor, ScriptColumns.TIME))
			script.setTime(null);
		else
			script.setTime(cursor.getLong(cursor.getColumnIndex(ScriptColumns.TIME)));

		if (isColumnNull(cursor, ScriptColumns.DURATION))
			script.setDuration(null);
		else
			script.setDuration(cursor.getLong(cursor.getColumnIndex(ScriptColumns.DURATION)));

		if (isColumnNull(cursor, ScriptColumns.CALL_SETUP_TIME))
			script.setCallSetupTime(null);
		else
			script.setCallSetupTime(cursor.getLong(cursor.getColumnIndex(ScriptColumns.CALL_SETUP_TIME)));

		if (isColumnNull(cursor, ScriptColumns.RESOLUTIONS))
			script.setResolutions(null);
		else {
			String resolutionsString = cursor.getString(cursor.getColumnIndex(ScriptColumns.RESOLUTIONS));
			// Reverses the join done in insertWorkOrder, giving back a list of resolutions.
			script.setResolutions(RecipeUtils.getInstance(context).splitCommaSeparated(resolutionsString));
		}

		if (isColumnNull(cursor, ScriptColumns.FILE_SIZE))
			script.setFileSize(null);
		else
			script.setFileSize(cursor.getLong(cursor.getColumnIndex(ScriptColumns.FILE_SIZE)));

		if (isColumnNull(cursor, ScriptColumns.VIDEO_TEST_URL))
			script.setUrl(null);
		else
			script.setUrl(cursor.getString(cursor.getColumnIndex(ScriptColumns.VIDEO_TEST_URL)));

		if (isColumnNull(cursor, ScriptColumns.WPT_TEST_URL))
			script.setWptUrl(null);
		else
			script.setWptUrl(cursor.getString(cursor.getColumnIndex(ScriptColumns.WPT_TEST_URL)));

		if (isColumnNull(cursor, ScriptColumns.UPLOAD_STATUS))
			script.setUploadStatus(null);
		else
			script.setUploadStatus(cursor.getInt(cursor.getColumnIndex(ScriptColumns.UPLOAD_STATUS)));

		if (isColumnNull(cursor, ScriptColumns.UNIQUE_WO_ID))
			script.setUniqueWoId(null);
		else
			script.setUniqueWoId(cursor.getString(cursor.getColumnIndex(ScriptColumns.UNIQUE_WO_ID)));

		return script;
	}

	public Script getScript(long scriptId) {
		SQLiteDatabase database = getReadableDatabase();
		// scriptId is a long, so concatenating it yields a plain number and needs no quoting.
		String query = "SELECT * FROM " + Tables.TABLE_SCRIPTS + " WHERE " + ScriptColumns.SCRIPT_ID + "=" + scriptId;
		Cursor scriptCursor = database.rawQuery(query, new String[]{});
		// No matching row yields null; otherwise the first row is converted.
		if (!scriptCursor.moveToNext()) {
			scriptCursor.close();
			return null;
		}
		return cursorToScript(scriptCursor);
	}

	@SuppressLint("Range")
	public final boolean isColumnNull(Cursor cursor, String columnName) {
		if (cursor.isNull(cursor.getColumnIndex(columnName))) {
			return true;
		} else {
			return false;
		}
	}

	// TASK-STATUS

	public void insertWorkOrderStatus(RecipeWorkOrderStatus workOrderStatus) {
		ContentValues values = new ContentValues();
		// The three fields are copied as they are, and _id is assigned by AUTOINCREMENT.
		values.put(TaskStatusColumnsLatest.TASK_ID, workOrderStatus.getTaskId());
		values.put(TaskStatusColumnsLatest.REASON, workOrderStatus.getReason());
		values.put(TaskStatusColumnsLatest.SYNC_STATUS, workOrderStatus.getSyncStatus());
		insertRow(Tables.TABLE_TASK_STATUS, values);
	}

	// USER

	public GeoBondUserDetails getUser() {
		// Returns null when the table is empty or when anything fails, and logs the failure.
		GeoBondUserDetails user = null;
		try {
			Cursor userCursor = queryUserTable(Tables.TABLE_USER);
			if (userCursor.moveToNext()) {
				user = cursorToUser(userCursor);
			}
			userCursor.close();
		} catch (Exception e) {
			Logger.logDebug(tag, "" + e.toString());
		}
		return user;
	}

	@SuppressLint("Range")
	public final GeoBondUserDetails cursorToUser(Cursor cursor) {
		GeoBondUserDetails user = new GeoBondUserDetails();
		user.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));

		Associate associate = new Associate();
		associate.setUsername(cursor.getString(cursor.getColumnIndex("user_name")));

		user.setAssociate(associate);
		user.setCheckSum(CryptoUtils.decrypt(cursor.getString(cursor.getColumnIndex("check_sum"))));
		user.setAccessToken(cursor.getString(cursor.getColumnIndex("access_token")));
		user.setRefreshToken(cursor.getString(cursor.getColumnIndex("refresh_token")));
		user.setModifiedTime(cursor.getLong(cursor.getColumnIndex("modified_time")));
		user.setUserType(cursor.getString(cursor.getColumnIndex("user_type")));

		return user;
	}

	// HISTORY

	public long markHistoryUploaded(Long historyId) {
		Log.d(tag, "updateHistoryUploaded()");
		ContentValues updateValues = new ContentValues();
		updateValues.put(HistoryTable.IS_UPLOADED, 1);
		String val = historyId + "";
		long rowsAffected = updateRow(HistoryTable.TABLE_NAME, updateValues, HistoryTable.HISTORY_ID + "=?", new String[]{val});
		return rowsAffected;
	}

	// SCRIPT

	public long updateScriptWorkOrderId(long scriptId, String uniqueWoId) {
		ContentValues updateValues = new ContentValues();
		updateValues.put(ScriptColumns.UNIQUE_WO_ID, uniqueWoId);
		String val = scriptId + "";
		return updateRow(Tables.TABLE_SCRIPTS, updateValues, ScriptColumns.SCRIPT_ID + "=?", new String[]{val});
	}

	/**
	 * Updates every script that shares this unique work order id, and returns 0 when the update
	 * throws.
	 */
	public long updateScriptUploadStatus(Integer status, String uniqueWoId) {
		try {
			ContentValues updateValues = new ContentValues();
			updateValues.put(ScriptColumns.UPLOAD_STATUS, status);
			String val = uniqueWoId + "";
			return updateRow(Tables.TABLE_SCRIPTS, updateValues, ScriptColumns.UNIQUE_WO_ID + "=?", new String[]{val});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	// GENERIC QUERY

	public final Cursor queryUserTable(String tableName) {
		return getReadableDatabase().query(tableName, // The table to query
				null,               // The array of columns to return (pass null to get all)
				null,                        // The columns for the WHERE clause
				null,                    // The values for the WHERE clause
				null,                       // don't group the rows
				null,                       // don't filter by row groups
				null                  // The sort order
		);
	}

	/**
	 * Filters with a ? clause and bound arguments; attachRecipes and workOrderExists rely on it.
	 */
	public final Cursor queryTable(String tableName, String whereClause, String[] whereArgs) {
		return getReadableDatabase().query(tableName, // The table to query
				null,               // The array of columns to return (pass null to get all)
				whereClause,                        // The columns for the WHERE clause
				whereArgs,                    // The values for the WHERE clause
				null,                       // don't group the rows
				null,                       // don't filter by row groups
				null                  // The sort order
		);
	}


	public final Cursor queryAllWorkOrders(String tableName, String whereClause, String[] whereArgs) {
		// Sorts ascending by start_date; the three task lists and getAllWorkOrders inherit this
		// order.
		String queryWorkorder = "select *  from " + tableName + " ORDER BY " + TaskColumns.START_DATE;
		Cursor cursor = getReadableDatabase().rawQuery(queryWorkorder, whereArgs);
		return cursor;
	}

	// GENERIC INSERT

	public final long insertRow(String tableName, ContentValues values) {
		SQLiteDatabase db = getWritableDatabase();
		// SQLiteDatabase.insert returns the new rowid, or -1 when a constraint or SQL error stops
		// the insert.
		long id = db.insert(tableName, null, values);
		return id;
	}

	// GENERIC DELETE
	public final long deleteWorkOrders(String tableName, String whereClause, String[] whereArgs) {
		// whereArgs must hold at least one value, because the first one is logged.
		Logger.logDebug("modified-test", "Deleting tasks workorder id : " + whereArgs[0]);
		SQLiteDatabase db = getWritableDatabase();
		// Returns the count of work order rows removed; their recipe and script rows go with them
		// through the cascade.
		return db.delete(tableName, whereClause, whereArgs);
	}

	public long deleteTaskById(String taskId) {
		Logger.logDebug(tag, "deleteTaskById " + taskId);
		// Matches task_id, not the workorder_id primary key, so every work order sharing the task
		// id is deleted.
		return deleteWorkOrders(Tables.TABLE_TASKS, TaskColumns.TASK_ID + "=?", new String[]{taskId + ""});
	}

	// GENERIC UPDATE

	public long updateUserToken(String userId, String accessToken, String refreshToken) {

		ContentValues updateValues = new ContentValues();
		Date date = new Date();
		// modified_time gets the current time in epoch milliseconds.
		updateValues.put("modified_time", date.getTime());
		updateValues.put("access_token", accessToken);
		updateValues.put("refresh_token", refreshToken);
		Log.d(tag, "updating access token for user:" + userId);
		Log.d(tag, "encrypted user:" + userId);
		// The userId argument is matched against the user_name column, and the result is the
		// number of rows updated.
		long affectedRows = updateRow(Tables.TABLE_USER, updateValues, "user_name=?", new String[]{userId});
		return affectedRows;
	}

	public void updateTaskStatus(Long orderTaskId, Long modifiedDate, String status) {
		try {
			ContentValues updateValues = new ContentValues();
			// modified_date is a TEXT column, so the Long is stored in its text form.
			updateValues.put(TaskColumns.MODIFIED_DATE, modifiedDate);
			updateValues.put(TaskColumns.STATUS, status);
			// Matches every row with this task_id; any exception is logged and not rethrown.
			updateRow(Tables.TABLE_TASKS, updateValues, TaskColumns.TASK_ID + "=?", new String[]{"" + orderTaskId});
		} catch (Exception e) {
			FileLogger.logWtf(tag, "Exception updateTaskModifiedTime() " + e.getMessage());
		}
	}

	public long updateWorkOrderModifiedDate(String workorderModifiedDate, Long workOrderId) {
		Logger.logDebug(tag, "inside updateTaskModifiedTime Moidfied time " + workorderModifiedDate + " taskId " + workOrderId);
		ContentValues updateValues0 = new ContentValues();
		updateValues0.put(TaskColumns.MODIFIED_DATE, workorderModifiedDate);
		// Matches the primary key, so at most one row changes.
		long workorderRowsAffected = updateRow(Tables.TABLE_TASKS, updateValues0, TaskColumns.ID + "=?", new String[]{"" + workOrderId});
		return workorderRowsAffected;
	}

	@SuppressLint("Range")
	public long getMaxModifiedTime() {
		long modifiedDate = 0;
		Cursor cursor = queryMaxModifiedTime(Tables.TABLE_TASKS);
		Logger.logDebug("modifiedTest-> ", "" + cursor);
		// An aggregate over an empty table still yields one row, with NULL, which getLong turns
		// into 0, so an empty table gives 0.
		if (cursor != null && cursor.moveToFirst()) {
			Logger.logDebug("modifiedTest->", "getMaxModifiedTime:" + cursor.getLong(cursor.getColumnIndex(TaskColumns.MODIFIED_DATE)));
			modifiedDate = cursor.getLong(cursor.getColumnIndex(TaskColumns.MODIFIED_DATE));
		}

		return modifiedDate;
	}

	public final long updateRow(String tableName, ContentValues values, String whereClause, String[] whereArgs) {
		SQLiteDatabase db = getWritableDatabase();
		// Returns the number of rows changed; a null whereClause would update every row.
		long rowsAffected = db.update(tableName, values, whereClause, whereArgs);
		return rowsAffected;
	}

	public final Cursor queryMaxModifiedTime(String tableName) {
		// Query to select the maximum modified_date
		String query = "select " + TaskColumns.MODIFIED_DATE + ", " + "MAX(" + TaskColumns.MODIFIED_DATE + ")" + " from " + tableName;

		// Execute the query and return the cursor
		Cursor cursor = getReadableDatabase().rawQuery(query, null);
		return cursor;
	}

	public List<RecipeWorkOrderHolder> getAllWorkOrders() {
		Cursor cursor = queryAllWorkOrders(Tables.TABLE_TASKS, null, null);
		List<RecipeWorkOrderHolder> workOrderHolderList = new ArrayList<>();

		while (cursor != null && cursor.moveToNext()) {
			// Each holder comes with its recipes and scripts attached, in start_date order.
			RecipeWorkOrderHolder workorder = cursorToWorkOrder(cursor);
			workOrderHolderList.add(workorder);
		}
		return workOrderHolderList;
	}

	/**
	 * The PendingIntent must match the one used to schedule the alarm: the same receiver class and
	 * request code. The long id is cast to int, so ids beyond int range wrap.
	 */
	public final void cancelTaskAlarm(Context context, long idRequest) {
		try {
			Logger.logDebug(tag, "cancelTaskServicesAlarm alarm " + idRequest);
			final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			final Intent intent = new Intent(context, RecipeWorkorderAlarmReceiver.class);
			PendingIntent pendingIntent;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				// API 31 and above require a mutability flag, so FLAG_IMMUTABLE is added there;
				// FLAG_UPDATE_CURRENT returns a PendingIntent even when none was registered, so
				// cancel always gets a non-null one.
				pendingIntent = PendingIntent.getBroadcast(context, (int) idRequest, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			} else {
				pendingIntent = PendingIntent.getBroadcast(context, (int) idRequest, intent, 0);
			}
			alarmManager.cancel(pendingIntent);
			// Cancelling both the alarm and the PendingIntent removes the scheduled broadcast and
			// drops the intent token itself.
			pendingIntent.cancel();
		}catch (Exception e){
			// Failures are only printed, so getPastDueTasks still goes on to delete the task.
			e.printStackTrace();
		}
	}

}
