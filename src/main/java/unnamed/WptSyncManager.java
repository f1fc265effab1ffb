/*
 * Collects web-performance test rows into CSV files under the app's files directory, uploads those
 * files, and updates work-order task records, alarms and stored file paths according to the
 * server's reply. The write methods append encrypted rows and remember the current file path in
 * ScreenTimeStore. The scan and check methods list a folder and read ids and times back from
 * "_"-separated file name fields. The sync methods upload a file, then call onSyncSuccess or
 * onSyncSuccessFile, or mark the task as not uploaded. Static fields hold the shared instance, the
 * context and the endpoint values, so getInstance or the constructor must run before any method
 * that uses appContext.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.welvador.aftm.holders.GeoBondUserDetails;
import com.welvador.aftm.recipes.beans.WebTestResult;
import com.welvador.aftm.workmanager.MyWorker;
import com.welvador.aftm.wpt.beans.WptScript;
import com.welvador.aftm.wpt.beans.WptWorkOrderTask;
import com.welvador.aftm.wpt.receiver.FixTimeAlarmReciver;
import com.welvador.aftm.wpt.receiver.WptWorkOrderReciver;
import com.welvador.aftm.wpt.services.WptDownloadTask;
import com.welvador.aftm.wpt.services.WptPopUpService;
import com.welvador.aftm.wpt.services.WptTaskSchedularServices;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;
import androidx.work.WorkManager;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;

public class WptSyncManager {
    public static final String logTag = "WptSyncManager";
    /**
     * Set from the "sync_file_name" preferences by syncFilesByIndex and syncFilesByTaskId just
     * before an upload. It is not read anywhere else in this class.
     */
    public String zipFilePath = null;
    /**
     * Written by checkCsvExist and checkCsvExistForTask when a file matches, then overwritten from
     * preferences by the sync methods. Its value depends on whichever of these methods ran last.
     */
    public String zipFileName = null;
    /**
     * Reassigned to the "sync_file_name" preferences each time it is used, so it never refers to a
     * different store.
     */
    public SharedPreferences syncPrefs;
    /**
     * Created lazily by getInstance. A directly constructed object is not stored here, but it
     * still replaces the static appContext.
     */
    public static WptSyncManager instance;
    /**
     * Set to the stored flag when loadBaseUrlsAndKeys succeeds, and forced to false when any
     * preference read throws.
     */
    public static Boolean isConfigLoaded = false;
    /**
     * Used by syncFilesByIndex (through baseUploadUrl) and set only by loadBaseUrlsAndKeys. Until
     * that method runs these fields are null, so URLs built from them start with "null".
     */
    public static String baseUrl;
    public static String baseUploadUrl;
    public static String clientId;
    public static String secretKey;
    public static String oidLoginUrl;
    public static String cqHeaderToken;
    public static String cqHeaderTokenForesight;
    /**
     * Static and shared by every instance. Every method that takes no context parameter reads it,
     * and each constructor call overwrites it.
     */
    public static Context appContext;

    /**
     * Any new instance replaces the static context for all existing instances as well, not only
     * for itself.
     */
    public WptSyncManager(Context appContext) {
        WptSyncManager.appContext = appContext;
    }

    /**
     * The first context passed is kept in appContext, and later contexts are ignored.
     * WorkOrderDBController is touched on every call, not only the first.
     */
    public static WptSyncManager getInstance(Context context) {
        if (instance == null) {
            instance = new WptSyncManager(context);
        }
        WorkOrderDBController.getInstance(context);
        return instance;
    }

    /**
     * Fills the static endpoint and credential fields from WorkOrderPrefs one at a time. If any
     * read throws, every field is replaced by its ApiEndpoints default, so values read before the
     * failure are discarded, and isConfigLoaded ends up false.
     */
    public static void loadBaseUrlsAndKeys(Context context) {
        try {
            isConfigLoaded = WorkOrderPrefs.getInstance(context).getConfigLoaded();
            //HOST URL
            baseUrl = WorkOrderPrefs.getInstance(context).getLoginUrl();
            //UPLOAD URL
            baseUploadUrl = WorkOrderPrefs.getInstance(context).getBaseUrlUpload();
            //CLIENT ID
            clientId = WorkOrderPrefs.getInstance(context).getClientId();
            //SECRET KEY
            secretKey = WorkOrderPrefs.getInstance(context).getClientSecret();
            //OID LOGIN URL
            oidLoginUrl = WorkOrderPrefs.getInstance(context).getLoginUrlOid();
            //TOKEN
            cqHeaderToken = WorkOrderPrefs.getInstance(context).getCqHeaderToken();
            //TOKEN_FORESIGHT
            cqHeaderTokenForesight = WorkOrderPrefs.getInstance(context).getCqHeaderToken();
            // secret values are masked so they never reach the log
            FileLogger.logWtf(logTag, "setBaseUrlsAndKeysToPreferancee()- base_url : " + baseUrl + " base_Upload_Url: " + baseUploadUrl + " client_Id : " + clientId
                + " secret_Key : ****" + " url_Oid_Login : " + oidLoginUrl + " cq_Header_Token : ****" + " cq_Header_Token_Foresight : ****");


        } catch (Exception e) {
            // The fallback assigns every field, so a caller always sees one complete set: either
            // stored values or defaults.
            e.printStackTrace();
            baseUrl = ApiEndpoints.sharedKey;
            oidLoginUrl = ApiEndpoints.defaultOidLoginUrl;
            clientId = ApiEndpoints.defaultClientId;
            secretKey = ApiEndpoints.defaultSecretKey;
            baseUploadUrl = ApiEndpoints.sharedKeyWithSuffix;
            cqHeaderToken = ApiEndpoints.defaultCqHeaderToken;
            cqHeaderTokenForesight = ApiEndpoints.defaultCqHeaderTokenForesight;
            isConfigLoaded = false;
        }
    }


    /**
     * Uploads one CSV file and applies its outcome to the task. Ids come from the task when one is
     * given. Otherwise they are parsed from the string arguments with Long.parseLong, and a
     * non-numeric string throws. With no task, endDate stays 0, so the expiry branch cannot run.
     */
    public String uploadZipWithTask(
        WptWorkOrderTask task,
        String _zipFile,
        String zipFileName,
        String taskId,
        String workOrderId) {
        String response = null;
        Long endDate = 0L;
        Long _workOrderID = 0L;
        Long _taskID = 0L;
        // uploadMultiCsv passes a null task when getTaskById finds nothing. The ids then come from
        // the file name fields instead.
        if (task == null) {
            if(workOrderId!=null){
                _workOrderID = Long.parseLong(workOrderId);
            }
            if(taskId!=null){
                _taskID = Long.parseLong(taskId);
            }
        }else{
            _workOrderID = (long) task.getWorkOrderId();
            endDate = task.getEndDate();
            _taskID = (long) task.getTaskId();
        }

        FileLogger.logWtf("uploadMultiCsv", "_zipFile :" + _zipFile + " zipFileName " + zipFileName);
        // The target is ApiEndpoints.sharedKeyWithSuffix, not the baseUploadUrl loaded from
        // preferences.
        String uploadStatus = uploadFile(ApiEndpoints.sharedKeyWithSuffix + ApiPaths.uploadPath, _zipFile, zipFileName,_taskID);
        FileLogger.logWtf("uploadMultiCsv", "call from else response-" + uploadStatus);

        if (uploadStatus != null) {
            FileLogger.logWtf("uploadMultiCsv", "call from else response-" + uploadStatus);
            response = uploadStatus;
        }

        // Success means the lower-cased reply contains the exact text {"result":"success"}. For
        // example, [{"Result":"SUCCESS"}] passes, but {"result": "success"} with a space does not.
        if (response != null && !response.isEmpty() && response.toLowerCase().contains("{\"result\":\"success\"}")) {
            onSyncSuccessFile(_workOrderID, endDate, appContext, zipFileName,_taskID);
        } else {
            // On failure the file is not deleted, so a later scan finds it again. The uploaded
            // flag is set to 0 in every failure case, but the task is marked COMPLETE and its
            // three alarms cancelled only once a nonzero endDate has passed.
            Long currdate = System.currentTimeMillis();
            if (endDate != null && endDate != 0 && currdate >= endDate) {
                WorkOrderDBController.getInstance(appContext).updateWorkOrderStatus(_taskID, "COMPLETE");
                WorkOrderUtil.getInstance(appContext).cancelBroadcastAlarm(appContext, _taskID, WptWorkOrderReciver.class);
                WorkOrderUtil.getInstance(appContext).cancelServicesAlarm(appContext, _taskID, WptPopUpService.class);
                WorkOrderUtil.getInstance(appContext).cancelServicesAlarm(appContext, _taskID, WptTaskSchedularServices.class);
            }
            WorkOrderDBController.getInstance(appContext).updateWorkOrderUploadedStatus(_taskID, 0);
        }
        return response;
    }


    /**
     * Uploads recipe CSVs found in StorageDirs.dirName/NVWebPerformance. For
     * WebPerformanceTest_12_345.csv the split gives three fields: csvName[1] "12" is used as the
     * task id, and csvName[2] "345" with ".csv" removed is passed to isValidForSync as the time.
     * It returns null whatever happens.
     */
    public String syncRecipeFiles() {
        try {
            String dirPath = appContext.getFilesDir().toString() + File.separator + StorageDirs.dirName + File.separator + "NVWebPerformance";
            File[] myList;
            myList = new File(dirPath).listFiles();
            if (myList != null) {
                Logger.logDebug("uploadMultiCsv", "checkAnyCsvExist() " + myList.length);
            }

            String response = null;
            // Any exception in this loop stops the remaining files from being processed. It is
            // logged and caught below.
            for (int index = 0; index < myList.length; index++) {
                String fileName = myList[index].getName();
                Logger.logDebug(logTag, "checkAnyCsvExist() " + fileName);
                if (fileName.startsWith("WebPerformanceTest") && fileName.endsWith(".csv")) {
                    String[] csvName = fileName.split(Pattern.quote("_"));
                    Logger.logDebug("uploadMultiCsv", " csvName[] " + csvName.length);
                    // Names with fewer than three "_" fields are skipped and left on disk.
                    if (csvName.length >= 3) {
                        String _taskID = csvName[1];
                        String _workOrderID = csvName[2].replace(".csv", "");
                        // files older than 30 days are deleted instead of uploaded
                        if (_workOrderID != null && WorkOrderUtil.getInstance(appContext).isValidForSync(Long.valueOf(_workOrderID), 2592000000L)) {
                            response = null;
                            String uploadStatus = uploadFile(ApiEndpoints.sharedKeyWithSuffix + ApiPaths.uploadPath, dirPath + "/" + fileName, fileName, Long.valueOf(_taskID));
                            Logger.logDebug(logTag, "call from else response-" + uploadStatus);
                            if (uploadStatus != null) {
                                Logger.logDebug(logTag, "call from else response-" + uploadStatus);
                                response = uploadStatus;
                            }

                            if (response != null && !response.isEmpty() && response.toLowerCase().contains("{\"result\":\"success\"}")) {
                                // The upload status is recorded under the task id string from the
                                // name, and the file is removed only after a success reply.
                                RecipeDatabaseHelper.getInstance(appContext).updateScriptUploadStatus(1, _taskID);
                                deleteRecipeCsvByName(fileName);
                            } else {
                                RecipeDatabaseHelper.getInstance(appContext).updateScriptUploadStatus(0, _taskID);
                            }
                            // The recipe path is cleared after every attempt, successful or not.
                            // The next writeRecipeTestToFile call then creates a new file instead
                            // of appending to this one.
                            ScreenTimeStore.getInstance(appContext).setRecipeCsvPath(null);
                        } else {
                            deleteRecipeCsvByName(fileName);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logDebug(logTag, "syncWptRecipeFiles Excep-->" + e.getMessage());
        }
        return null;
    }

    /**
     * Spaces in the upload name become underscores, while the file path is used unchanged.
     * Foresight uploads send no user details. Other uploads run only when the stored user has an
     * access token, and otherwise null is returned. taskID receives the index argument from
     * syncFilesByIndex.
     */
    public String uploadFileWithAuth(final String url, final String _zipFile, String _zipName, boolean isForesight, Integer taskID) {
        String uploadStatus = null;
        String zipName = _zipName;
        if (zipName != null && _zipFile != null) {
            zipName = zipName.replaceAll(" ", "_");
            Logger.logDebug(logTag, "uploadFile():url:" + url + " and filepath:" + _zipFile + " and file name:" + zipName);
            if (isForesight) {
                uploadStatus = new RemoteApiClient(appContext).uploadFile(url, _zipFile, zipName, null, isForesight, taskID);
            } else {
                if (NetworkTestHelper.getInstance(appContext).getGeoBondUserDetails().getAccessToken() != null) {
                    uploadStatus = new RemoteApiClient(appContext).uploadFile(url, _zipFile, zipName, NetworkTestHelper.getInstance(appContext).getGeoBondUserDetails(), isForesight, taskID);
                }
            }
        }
        return uploadStatus;
    }

    /**
     * Returns null without calling the client when either the name or the path is null. Otherwise
     * it returns whatever BlockingApiClient gives back for the renamed upload.
     */
    public String uploadFile(final String url, final String _zipFile, String _zipName,Long taskId) {
        String uploadStatus = null;
        String zipName = _zipName;
        if (zipName != null && _zipFile != null) {
            zipName = zipName.replaceAll(" ", "_");
            Logger.logDebug(logTag, "uploadFile():url:" + url + " and filepath:" + _zipFile + " and file name:" + zipName);
            uploadStatus = new BlockingApiClient(appContext).uploadFile(url, _zipFile, zipName, taskId);
        }
        return uploadStatus;
    }


    /**
     * Scans the same folder that writeResultToCsv writes to. For a name such as
     * WebPerformanceTest_7_500_9.csv, the fields are "7", "500" and "9". Each file that is recent
     * enough is handed to uploadZipWithTask, and older ones are deleted.
     */
    public void uploadMultiCsv() {
        FileLogger.logWtf("uploadMultiCsv", "uploadMultiCsv() ");
        String dirPath = appContext.getFilesDir().toString() + File.separator + "WptWorkOrderUtils/NVWebPerformance";
        File[] myList;
        myList = new File(dirPath).listFiles();
        try {
            if (myList != null) {
                FileLogger.logWtf("uploadMultiCsv", "checkAnyCsvExist() " + myList.length);
            }
            // An exception on any file, including a bad number in a name field, ends the scan for
            // all later files. It is logged and caught below.
            for (int index = 0; index < myList.length; index++) {
                String fileName = myList[index].getName();
                FileLogger.logWtf(logTag, "checkAnyCsvExist() " + fileName);
                if (fileName.startsWith("WebPerformanceTest") && fileName.endsWith(".csv")) {
                    String[] csvName = fileName.split(Pattern.quote("_"));
                    FileLogger.logWtf("uploadMultiCsv", " csvName[] " + csvName.length);
                    // csvName[1] is work order id, csvName[2] the creation time & csvName[3] the task id
                    if (csvName.length >= 4) {
                        String _workOrderID = csvName[1];  // work order id
                        String createdTime = csvName[2];
                        String _taskID = csvName[3]; // task id
                        _taskID = _taskID.replace(".csv", "");
                        // files older than 30 days are deleted instead of uploaded
                        if (createdTime != null && WorkOrderUtil.getInstance(appContext).isValidForSync(Long.valueOf(createdTime), 2592000000L)) {
                            FileLogger.logWtf("uploadMultiCsv", "taskID from csv :- " + _taskID);

                            // The task id is passed as the string from the name. A null result is
                            // allowed, because uploadZipWithTask then parses both ids from the
                            // strings passed alongside it.
                            WptWorkOrderTask workOrderTask = WorkOrderDBController.getInstance(appContext).getTaskById(_taskID);
                            FileLogger.logWtf("uploadMultiCsv", "workOrderTask :- " + workOrderTask);
                            WptSyncManager.getInstance(appContext).uploadZipWithTask(workOrderTask, dirPath + "/" + fileName, fileName, _taskID, _workOrderID);
                        } else {
                            deleteCsvByName(fileName);
                        }

                    }
                }

            }
        } catch (Exception e) {
            FileLogger.logWtf(logTag, "Exception: inside uploadMultiCsv" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Appends one encrypted row and returns the file path. Rows accumulate in the file whose path
     * is stored in ScreenTimeStore, and a new file is started when no path is stored or when
     * calledFrom is "BOOT_COMPLETED". calledFrom must not be null, because equals is called on it.
     */
    public String writeResultToCsv(WebTestResult webTestResult, Context context, long id, long time, String calledFrom) throws IOException {
        File dir = new File(context.getFilesDir(), "WptWorkOrderUtils/NVWebPerformance");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String csvPath = ScreenTimeStore.getInstance(context).getCsvPath();
        if (calledFrom.equals("BOOT_COMPLETED") || csvPath == null) {
            // The name has the form WebPerformanceTest_<id>_<now millis>_<time>.csv.
            // uploadMultiCsv reads these fields back by position, so the order and the "_"
            // separators must stay as they are.
            csvPath = dir + File.separator + "WebPerformanceTest_" + id + "_" + System.currentTimeMillis() + "_" + time + ".csv";
        }
        File file = new File(csvPath);
        FileLogger.logWtf("myList", "file Path=" + file.getPath());
        // If the stored path's file no longer exists, a file with the same name is created again,
        // keeping its original millis field.
        if (!file.exists()) {
            File file1 = new File(context.getFilesDir(), "WptWorkOrderUtils");
            if (!file1.exists()) {
                file1.mkdir();
                new File(file1, "NVWebPerformance").mkdir();
            }
            file.createNewFile();
            // A file made during BOOT_COMPLETED is not remembered, so the next ordinary call
            // appends to the previously stored path or starts its own new file.
            if (!calledFrom.equals("BOOT_COMPLETED")) {
                ScreenTimeStore.getInstance(context).setCsvPath(file.getAbsolutePath());
            }
        }

        // Opened in append mode, so earlier rows are kept. The default charset is used.
        FileOutputStream fileOutputStream = new FileOutputStream(file, true);
        OutputStreamWriter myOutWriter = new OutputStreamWriter(fileOutputStream);

        String wptCsvTest1 = null;

        // With a null result or a null encrypted row, nothing is written, but the file still
        // exists and its path is returned.
        if (webTestResult != null) {
            wptCsvTest1 = encryptResultRow(webTestResult);
            if (null != wptCsvTest1) {
                myOutWriter.write(wptCsvTest1 + "\n");
            }
        }
        myOutWriter.flush();
        myOutWriter.close();

        return file.getPath();
    }

    /**
     * Same append-one-encrypted-row scheme as writeResultToCsv, but for recipe results. The
     * current path is kept through getRecipeCsvPath and setRecipeCsvPath, and syncRecipeFiles
     * clears it after each upload attempt. Any exception is logged and null is returned.
     */
    public String writeRecipeTestToFile(WebTestResult webTestResult, Context context, String value) {
        try {

            String dirPath = context.getFilesDir().toString() + File.separator + "WptWorkOrderUtils" + File.separator + "RecipeData" + File.separator + "NVWebPerformance";
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            String csvPath = ScreenTimeStore.getInstance(context).getRecipeCsvPath();
            if (csvPath == null) {
                // The name has only two fields after the prefix, value and the creation millis,
                // which is the layout syncRecipeFiles splits.
                csvPath = dir + File.separator + "WebPerformanceTest_" + value + "_" + System.currentTimeMillis() + ".csv";
            }
            File file = new File(csvPath);
            FileLogger.logWtf(logTag, "file Path=" + file.getPath());
            if (!file.exists()) {
                File file1 = new File(StorageDirs.dirName);
                if (!file1.exists()) {
                    file1.mkdirs();
                    new File(file1, "NVWebPerformance").mkdir();
                }
                file.createNewFile();
                ScreenTimeStore.getInstance(context).setRecipeCsvPath(file.getAbsolutePath());
            }

            FileOutputStream fileOutputStream = new FileOutputStream(file, true);
            OutputStreamWriter myOutWriter = new OutputStreamWriter(fileOutputStream);

            String wptCsvTest1 = null;


            if (webTestResult != null) {
                wptCsvTest1 = encryptResultRow(webTestResult);
                if (null != wptCsvTest1) {
                    myOutWriter.write(wptCsvTest1 + "\n");
                }
            }

            myOutWriter.flush();
            myOutWriter.close();


            return file.getPath();


        } catch (Exception e) {
            e.printStackTrace();
            Logger.logDebug(logTag, "writeWptRecipeTestToFile Excep-->" + e.getMessage());
        }
        return null;
    }

    /**
     * Writes every result's record, one per line, into a new file on each call. The records are
     * written as returned, without going through encryptResultRow. Unlike the other writers, it
     * stores no path and throws IOException to the caller.
     */
    public static String writeWebTestResultsCsv(List<WebTestResult> pwebtests, Context context, int taskId, int index) throws IOException {

        File dir = new File(context.getFilesDir().toString(), "NetVelocityEngineer/WebPerformance");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Each call writes a new file named WebPerformanceTest_<taskId>_<now>_<index>.csv in
        // NetVelocityEngineer/WebPerformance, which is the folder checkCsvExist searches.
        String csvPath = "WebPerformanceTest_" + taskId + "_" + System.currentTimeMillis() + "_" + index + ".csv";
        File file = new File(dir, csvPath);

        Logger.logDebug("myList", "file Path=" + file.getPath());
        if (!file.exists()) {
            File file1 = new File(context.getFilesDir(), "NetVelocityEngineer");
            if (!file1.exists()) {
                file1.mkdir();
                new File(file1, "WebPerformance").mkdir();
            }
            file.createNewFile();

        }

        FileOutputStream fileOutputStream = new FileOutputStream(file, true);
        OutputStreamWriter myOutWriter = new OutputStreamWriter(fileOutputStream);

        if (file.exists()) {
            long file_size = file.length();
        }

        // An empty list still produces an empty file, and its path is returned.
        for (WebTestResult webTestResult : pwebtests) {
            Logger.logDebug(logTag, "WebTestResult CSV: " + webTestResult.getWorkOrderRecord());
            myOutWriter.write(webTestResult.getWorkOrderRecord() + "\n");
        }
        myOutWriter.flush();


        myOutWriter.close();

        return file.getPath();
    }

    /**
     * Rebuilds a PendingIntent for WptPopUpService with task_id as the request code. It then
     * cancels both the alarm and the PendingIntent, so the alarm is found only if it was scheduled
     * with the same component and request code.
     */
    public void cancelPopupServicesAlarm(Context context, int task_id) {
        Log.d(logTag, "cancelPopupServicesAlarm" + " alarm " + task_id);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent alarmIntent = new Intent(context, WptPopUpService.class);
        PendingIntent displayIntent = PendingIntent.getService(context, task_id, alarmIntent, 0);
        manager.cancel(displayIntent);
        displayIntent.cancel();
    }

    /**
     * Works the same way, for WorkOrderAlarmService under the same task_id request code.
     */
    public void cancelTaskSchedularServicesAlarm(Context context, int task_id) {
        Log.d(logTag, "cancelTaskSchedularServicesAlarm" + " alarm " + task_id);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent alarmIntent = new Intent(context, WorkOrderAlarmService.class);
        PendingIntent displayIntent = PendingIntent.getService(context, task_id, alarmIntent, 0);
        manager.cancel(displayIntent);
        displayIntent.cancel();
    }

    /**
     * Looks in the folder that writeWebTestResultsCsv writes to. On a match, the full path and
     * name are saved in "sync_file_name" preferences, which syncFilesByIndex reads straight after.
     * For taskId 12, WebPerformanceTest_12_345_0.csv matches, but WebPerformanceTest_123_345_0.csv
     * does not, because of the trailing "_" in the prefix.
     */
    public boolean checkCsvExist(int taskId) {
        Logger.logDebug(logTag, "checkCsvExist() ");

        String dirPath = appContext.getFilesDir() + File.separator + "NetVelocityEngineer/WebPerformance";
        File[] myList;
        myList = new File(dirPath).listFiles();
        try {
            if (myList != null) {
                Logger.logDebug(logTag, "checkCsvExist() " + myList.length);
            }
            for (int index = 0; index < myList.length; index++) {
                String fileName = myList[index].getName();
                Logger.logDebug(logTag, "checkCsvExist() " + fileName);
                // The id is matched against the first "_" field of the file name. The first match
                // in listing order wins, and listing order is not defined by
                // File.listFiles.
                if (fileName.startsWith("WebPerformanceTest_" + taskId + "_") && fileName.endsWith(".csv")) {
                    zipFileName = myList[index].getName();
                    // The preferences are left untouched when nothing matches. A later read then
                    // sees whatever an earlier match or onSyncSuccess left there.
                    syncPrefs = appContext.getSharedPreferences("sync_file_name", Context.MODE_PRIVATE);
                    Logger.logDebug(logTag, "" + syncPrefs);
                    SharedPreferences.Editor editor = syncPrefs.edit();
                    Logger.logDebug(logTag, "" + editor);
                    editor.putString("_zipFile", dirPath + "/" + zipFileName);
                    editor.putString("zip_file_name", zipFileName);
                    editor.apply();
                    editor.commit();
                    return true;
                }

            }
        } catch (Exception e) {
            Logger.logDebug(logTag, "Exception: " + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Counterpart of checkCsvExist for the WptWorkOrderUtils/NVWebPerformance folder, and it
     * stores its match the same way. For taskId 9, WebPerformanceTest_7_500_9.csv matches, but
     * ..._19.csv does not, since the suffix test includes the "_".
     */
    public boolean checkCsvExistForTask(Long taskId) {
        FileLogger.logWtf(logTag, "checkCsvExist() ");

        String dirPath = appContext.getFilesDir().toString() + File.separator + "WptWorkOrderUtils/NVWebPerformance";
        File[] myList;
        myList = new File(dirPath).listFiles();
        try {
            if (myList != null) {
                FileLogger.logWtf(logTag, "checkCsvExist() " + myList.length);
            }
            for (int index = 0; index < myList.length; index++) {
                String fileName = myList[index].getName();
                FileLogger.logWtf(logTag, "checkCsvExist() " + fileName);
                // The id is matched against the last "_" field of the file name, the task id. The
                // first match in listing order wins, and listing order is not defined by
                // File.listFiles.
                if (fileName.startsWith("WebPerformanceTest") && fileName.endsWith("_" + taskId + ".csv")) {
                    zipFileName = myList[index].getName();
                    syncPrefs = appContext.getSharedPreferences("sync_file_name", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = syncPrefs.edit();
                    editor.putString("_zipFile", dirPath + "/" + zipFileName);
                    editor.putString("zip_file_name", zipFileName);
                    editor.apply();
                    editor.commit();
                    return true;
                }

            }
        } catch (Exception e) {
            FileLogger.logWtf(logTag, "Exception: checkCsvExist: " + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Only the WptWorkOrderUtils/NVWebPerformance folder is searched, so files in other folders
     * with the same name are untouched.
     */
    public void deleteCsvByName(String csvName) {
        FileLogger.logWtf(logTag, " inside deleteZipOnly() " + csvName);
        // Nothing is deleted unless AppPermissions reports granted. Names match
        // case-insensitively, and every match is removed.
        if (AppPermissions.getInstance().isGranted()) {
            String dirPath = appContext.getFilesDir() + File.separator + "WptWorkOrderUtils/NVWebPerformance";
            File[] myList;
            myList = new File(dirPath).listFiles();
            try {
                if (myList.length != 0) {
                    for (int index = 0; index < myList.length; index++) {
                        String fileName = myList[index].getName();
                        if (fileName.equalsIgnoreCase(csvName)) {
                            FileLogger.logWtf(logTag, "deleteZipOnly() for task id fileName : " + fileName + " csvName " + csvName);
                            myList[index].delete();
                        }
                    }
                }
            } catch (Exception e) {
                FileLogger.logWtf(logTag, "Exception: inside deleteCsv" + e.getMessage());
                e.printStackTrace();
            }
        } else {
            FileLogger.logError(logTag, "Permissions not granted ");
        }
    }

    /**
     * Searches the same StorageDirs.dirName/NVWebPerformance folder that syncRecipeFiles scans.
     */
    public void deleteRecipeCsvByName(String csvName) {
        FileLogger.logWtf(logTag, " inside deleteZipOnly() " + csvName);
        // Nothing is deleted unless AppPermissions reports granted. Names match
        // case-insensitively, and every match is removed.
        if (AppPermissions.getInstance().isGranted()) {
            String dirPath = String.valueOf(appContext.getFilesDir()) + File.separator + StorageDirs.dirName + File.separator + "NVWebPerformance";
            File[] myList;
            myList = new File(dirPath).listFiles();
            try {
                if (myList.length != 0) {
                    for (int index = 0; index < myList.length; index++) {
                        String fileName = myList[index].getName();
                        if (fileName.equalsIgnoreCase(csvName)) {
                            FileLogger.logWtf(logTag, "deleteZipOnly() for task id fileName : " + fileName + " csvName " + csvName);
                            myList[index].delete();
                        }
                    }
                }
            } catch (Exception e) {
                FileLogger.logWtf(logTag, "Exception: inside deleteCsv" + e.getMessage());
                e.printStackTrace();
            }
        } else {
            FileLogger.logError(logTag, "Permissions not granted ");
        }
    }

    /**
     * Cancels the task's three alarms once a nonzero endDate has passed. index is only logged, and
     * no database record changes here.
     */
    public void cancelAlarmsIfEnded(Integer taskId, Long endDate, Context context, int index) {
        FileLogger.logWtf(logTag, "taskId " + taskId + " endDate " + endDate + " index " + index);
        Long currdate = System.currentTimeMillis();
        if (endDate != null && endDate != 0 && currdate >= endDate) {
            WorkOrderUtil.getInstance(context).cancelBroadcastAlarm(context, taskId.intValue(), WptWorkOrderReciver.class);
            WorkOrderUtil.getInstance(context).cancelServicesAlarm(context, taskId.intValue(), WptPopUpService.class);
            WorkOrderUtil.getInstance(context).cancelServicesAlarm(context, taskId.intValue(), WptTaskSchedularServices.class);
        }
    }

    /**
     * Synchronized on the instance, so concurrent calls through the shared instance run one at a
     * time. Nothing is sent when no tasks are active at the current time.
     */
    public synchronized void sendPendingTasks(Context context) {
        List<WptWorkOrderTask> workOrderTaskList = WorkOrderDBController.getInstance(context).getActiveTasks(System.currentTimeMillis());
        if (workOrderTaskList != null && workOrderTaskList.size() > 0) {
            new TaskBatchSender(context).sendBatch(workOrderTaskList, true);
        }
    }


    /**
     * Estimates run time in milliseconds from the "||"-separated URLs: 20 s per URL per iteration,
     * plus the waiting period between iterations, plus a fixed 30 s. For example, "a||b" with 3
     * iterations and a wait of 10 gives (2*20*3 + 10*2 + 30) * 1000 = 170000. An empty url still
     * splits into one entry.
     */
    public long estimateTaskDuration(WptWorkOrderTask task) {
        long durationMillis = 0;
        if (task.getUrl() != null) {
            String[] durationUrlList = task.getUrl().split(Pattern.quote("||"));
            if (durationUrlList != null && durationUrlList.length > 0) {
                int URL_DWNLD_TEST_TIMEOUT = 20;
                int WPT_TEST_TIMEOUT = 30;
                durationMillis = ((durationUrlList.length * URL_DWNLD_TEST_TIMEOUT * task.getIteration() + task.getWaitingPeriod() * (task.getIteration() - 1)) + WPT_TEST_TIMEOUT) * 1000L;
            }
        }
        return durationMillis;
    }

    /**
     * Each script costs 50 s, plus 240 s if its traceroute flag is "Y" and 30 s if its ping flag
     * is "Y". The sum is repeated per iteration, with waits between iterations. For example, two
     * scripts, one with both flags, 2 iterations and a wait of 15 give ((100+240+30)*2 + 15) *
     * 1000 = 755000. An empty list gives 0.
     */
    public long estimateScriptsDuration(WptWorkOrderTask task) {
        long invokeCustomScriptTime = 0;
        if (task.getScripts() != null) {
            List<WptScript> scriptList = task.getScripts();
            if (scriptList != null && scriptList.size() > 0) {
                int tracerootCount = 0;
                int pingCount = 0;
                for (WptScript script : scriptList) {
                    if (script.getDoTraceroute() != null && script.getDoTraceroute().equalsIgnoreCase("Y")) {
                        tracerootCount++;
                    }
                    if (script.getDoPing() != null && script.getDoPing().equalsIgnoreCase("Y")) {
                        pingCount++;
                    }
                }
                FileLogger.logWtf(logTag, "tracerootCount: " + tracerootCount);
                FileLogger.logWtf(logTag, "pingCount: " + pingCount);

                int INVOKE_CUSTOM_SCRIPT_TIMEOUT = 50;
                int TRACEROUT_TEST_TIMEOUT = 240;
                int PING_TEST_TIMEOUT = 30;


                invokeCustomScriptTime = ((scriptList.size() * INVOKE_CUSTOM_SCRIPT_TIMEOUT + tracerootCount * TRACEROUT_TEST_TIMEOUT + pingCount * PING_TEST_TIMEOUT) * task.getIteration() + (task.getIteration() - 1) * task.getWaitingPeriod()) * 1000L;
            }
        }
        return invokeCustomScriptTime;
    }

    /**
     * A nonzero busy-hour time is returned unchanged, with no unit conversion. Otherwise a
     * non-null scripts list, even an empty one, selects the script estimate, and only a null list
     * falls back to the URL estimate.
     */
    public long resolveTaskDuration(WptWorkOrderTask task) {
        if (task.getBusyHourTime() != null && task.getBusyHourTime() != 0) {
            return (long) task.getBusyHourTime();
        } else if (task.getScripts() != null) {
            return estimateScriptsDuration(task);
        } else {
            return estimateTaskDuration(task);
        }
    }

    /**
     * Returns null only when the record is null. If every attempt fails isDecodable, the last
     * ciphertext is still returned, and the writers append it as it is.
     */
    public final String encryptResultRow(WebTestResult webTestResult) {
        String wptCsvTest1;
        wptCsvTest1 = webTestResult.getWorkOrderRecord();
        if (wptCsvTest1 == null) return null;
        FileLogger.logWtf(logTag, "WebTestResult CSV row: " + wptCsvTest1);


        String csvEncriptedDataToWrite = CryptoUtils.encrypt(wptCsvTest1);
        FileLogger.logWtf(logTag, "csvEncriptedDataToWrite : " + csvEncriptedDataToWrite);
        int count = 0;
        // re-encrypt until the result can be decoded, at most 5 more times
        while (!NetworkTestHelper.getInstance(appContext).isDecodable(csvEncriptedDataToWrite)) {
            csvEncriptedDataToWrite = CryptoUtils.encrypt(wptCsvTest1);
            if (++count >= 5) break;
        }
        return csvEncriptedDataToWrite;
    }


    /**
     * Builds an email from the encoded, lower-cased username, and adds a domain suffix only for
     * user type "RIL". A null user sends a null email. Any exception, for example from a null user
     * type, is logged and null is returned.
     */
    public String getUserJson(String uri, GeoBondUserDetails geoBondUserDetails) {
        String json = null;
        try {
            String _userEmail = null;
            if (geoBondUserDetails != null) {
                //Email Address
                if (geoBondUserDetails.getUserType().equalsIgnoreCase("RIL")) {
                    _userEmail = CryptoUtils.encode(geoBondUserDetails.getAssociate().getUsername()).toLowerCase() + "@corp.example";
                }else{
                    _userEmail = CryptoUtils.encode(geoBondUserDetails.getAssociate().getUsername()).toLowerCase();
                }

            }
            json = new BlockingApiClient(appContext).getJson(uri,
                _userEmail);
        } catch (Exception e) {
            FileLogger.logWtf(logTag, "Exception: getJson: " + e.getMessage());
            e.printStackTrace();
        }
        return json;
    }

    /**
     * A null or empty body makes Gson return null, and the following toString call then throws
     * into the catch. Malformed JSON lands there too, so the caller sees null in each of these
     * cases.
     */
    public List<WptScript> parseScripts(String body) {
        try {
            List<WptScript> myList = new Gson().fromJson(body, new TypeToken<List<WptScript>>() {
            }.getType());
            FileLogger.logWtf(logTag, "myList " + myList.toString() + " size is " + myList.size());
            return myList;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * startTime is treated as seconds and the duration as milliseconds. For example, start 100
     * with duration 170000 gives 270000. A null startTime returns 0.
     */
    public long getTaskEndMillis(WptWorkOrderTask workOrderTask) {
        long TaskEndMillis = 0;
        if (workOrderTask.getStartTime() != null) {
            TaskEndMillis = resolveTaskDuration(workOrderTask) + workOrderTask.getStartTime() * 1000;
        }
        return TaskEndMillis;
    }

    /**
     * Logs in again with the stored user. A reply of "401" raises an alert under taskId. Any other
     * non-null reply is parsed as user details, and its access and refresh tokens are saved for
     * the stored username. Every exception is logged, not thrown.
     */
    public void refreshGeoUserToken(Integer taskId) {
        GeoBondUserDetails geoBondUserDetails = RecipeDatabaseHelper.getInstance(appContext).getUser();
        if (geoBondUserDetails != null) {
            try {
                Logger.logDebug(logTag, "Geo User rra:" + geoBondUserDetails.toString());
                final String tokenResponse =
                    NetworkTestHelper.getInstance(appContext).loginToOidServer(CryptoUtils.encode(geoBondUserDetails.getAssociate().getUsername()),
                        geoBondUserDetails.getCheckSum(),
                        geoBondUserDetails.getUserType());
                if (tokenResponse != null && tokenResponse.equalsIgnoreCase(String.valueOf(401))) {
                    Logger.logDebug(logTag, "getTokens() token status code " + tokenResponse);
                    AlertHelper.getInstance(appContext).sendAlert(appContext, true, " Login password changed", taskId, "WorkOrder execution", false);
                } else if (tokenResponse != null) {
                    Logger.logDebug("token", "Token response on Refresh token rra" + tokenResponse);
                    GeoBondUserDetails token = new com.google.gson.Gson().fromJson(tokenResponse, GeoBondUserDetails.class);
                    if (token != null) {
                        Logger.logDebug(logTag, "Geo User:" + token.getAssociate().toString());
                    }
                    // A reply that parses to null makes the getAccessToken call throw, and that
                    // exception is caught and logged below.
                    boolean isTokenRefreshed = RecipeDatabaseHelper.getInstance(appContext).updateUserToken(geoBondUserDetails.getAssociate().getUsername(), token.getAccessToken(), token.getRefreshToken()) > 0;
                    Logger.logDebug(logTag, "Is row updated rra?" + isTokenRefreshed);
                } else {
                    Logger.logDebug(logTag, "getTokens() token status code is not 200");
                }
            } catch (IOException e) {
                e.printStackTrace();
                Logger.logDebug(logTag, "Exception : " + e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                Logger.logDebug(logTag, "Exception : " + e.getMessage());
            }
        }
    }

    /**
     * Clears the stored file path and name with a synchronous commit, then marks the task as
     * uploaded. Once a nonzero endDate has passed, it resends the currently active tasks and
     * cancels two alarms, and it finally deletes the named CSV.
     */
    public void onSyncSuccess(Integer taskId, Long endDate, Context context, String zipFileName, Integer index) {

        syncPrefs = context.getSharedPreferences("sync_file_name", Context.MODE_PRIVATE);
        SharedPreferences.Editor spEdit = syncPrefs.edit();
        spEdit.putString("_zipFile", null);
        spEdit.putString("zip_file_name", null);
        spEdit.commit();

        WorkOrderDBController.getInstance(appContext).updateWorkOrderUploadedStatus((long) taskId, 1);
        Long currdate = System.currentTimeMillis();

        if (endDate != null && endDate != 0 && currdate >= endDate) {
            new TaskBatchSender(context).sendBatch(WorkOrderDBController.getInstance(context).getActiveTasks(new Date().getTime()), true);
            cancelPopupServicesAlarm(appContext, taskId);
            cancelTaskSchedularServicesAlarm(appContext, taskId);
        }
        deleteCsvByName(zipFileName);

    }

    /**
     * Also clears the ScreenTimeStore CSV path, so the next writeResultToCsv call starts a new
     * file. Expired tasks get their three WorkOrderUtil alarms cancelled rather than the two
     * PendingIntent ones.
     */
    public void onSyncSuccessFile(Long workOrderId,Long endDate, Context context, String zipFileName,Long taskId) {

        syncPrefs = context.getSharedPreferences("sync_file_name", Context.MODE_PRIVATE);
        SharedPreferences.Editor spEdit = syncPrefs.edit();
        spEdit.putString("_zipFile", null);
        spEdit.putString("zip_file_name", null);
        spEdit.commit();
        ScreenTimeStore.getInstance(context).setCsvPath(null);

        WorkOrderDBController.getInstance(context).updateWorkOrderUploadedStatus(taskId, 1);
        Long currdate = System.currentTimeMillis();

        if (endDate != null && endDate != 0 && currdate >= endDate) {
            WorkOrderUtil.getInstance(context).cancelBroadcastAlarm(context, taskId, WptWorkOrderReciver.class);
            WorkOrderUtil.getInstance(context).cancelServicesAlarm(context, taskId, WptPopUpService.class);
            WorkOrderUtil.getInstance(context).cancelServicesAlarm(context, taskId, WptTaskSchedularServices.class);
        }
        deleteCsvByName(zipFileName);

    }

    /**
     * Registers unique periodic work "wptDownload" every 8 hours. With KEEP, an existing schedule
     * is left as it is, so calling this again does not reset the period.
     */
    public void scheduleDownloadWorkManager() {
        try {
            Logger.logDebug(logTag, "scheduleDownloadWorkManager() start calling... ");
            PeriodicWorkRequest photoCheckWork =
                new PeriodicWorkRequest.Builder(WptDownloadTask.class, 8, TimeUnit.HOURS)
                    .build();
            WorkManager.getInstance()
                .enqueueUniquePeriodicWork("wptDownload",
                    ExistingPeriodicWorkPolicy.KEEP, photoCheckWork);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logDebug(logTag, "scheduleDownloadWorkManagerException " + e.getMessage());
        }
    }

    /**
     * Posts the task list to the acknowledgement path with acknowledStr appended, but only when
     * the network is up and taskList is not null. ScreenTimeStore is cleared only for a reply
     * containing "success" to a "RECEIVED" acknowledgement. Task ids are cleared in every case,
     * even offline or after a failure.
     */
    public void sendTaskAcknowledgement(Context context, String acknowledStr, String taskList) {
        String status = null;
        try {
            if (NetworkUtils.getInstance(context).isNetworkAvailable()) {
                if (taskList != null)
                    status = new BlockingApiClient(context)
                        .setWptAcknowledgement(ApiEndpoints.sharedKey + ApiPaths.acknowledgePath + acknowledStr,
                            taskList);

            } else {
                FileLogger.logWtf(logTag, "network not avaliable when send task acknowledgement");
            }
        } catch (Exception e) {
            FileLogger.logWtf(logTag, "Exception: " + e.getMessage());
            e.printStackTrace();
        }
        FileLogger.logWtf(logTag, "response -> " + status);
        if (status != null && !status.isEmpty() && status.toLowerCase().contains("success") && acknowledStr.equalsIgnoreCase("RECEIVED")) {
            ScreenTimeStore.getInstance(context).clear();
        }
        NetworkTestHelper.getInstance(context).clearTaskIds(context);
    }

    /**
     * Builds a calendar for the current date with mTime set through setCalendarDate. It then
     * registers an alarm for FixTimeAlarmReciver under taskId as the request key.
     */
    public void setAlarmForFixedTime(Integer mTime, int taskId) {
        FileLogger.logWtf(logTag, "inside setAlarmForFixedTime time: " + mTime);
        Long mStartCal = System.currentTimeMillis();
        String year = WorkOrderUtil.getInstance(appContext).getYear(mStartCal);
        String month = WorkOrderUtil.getInstance(appContext).getMonthNumber(mStartCal);
        String day = WorkOrderUtil.getInstance(appContext).getDayOfMonth(mStartCal);
        Calendar fixedTime = Calendar.getInstance();
        FileLogger.logWtf(logTag, "Calendar: fixedTime" + fixedTime.toString() + "  time in mili :" + mTime);
        WorkOrderUtil.getInstance(appContext).setCalendarDate(fixedTime, month, year, day, mTime, 0);
        WorkOrderUtil.getInstance(appContext).scheduleAlarm(fixedTime, mStartCal, mTime, 0L, 0, 0, null);
        FileLogger.logWtf(logTag, "calender fixed alarm" + fixedTime.getTimeInMillis());
        Intent timeTakenFixedIntent = new Intent(appContext, FixTimeAlarmReciver.class);
        WorkOrderUtil.getInstance(appContext).setAlarm(taskId, timeTakenFixedIntent, fixedTime);
    }

    /**
     * Registers unique periodic work "workOrderStart" every 4 hours, and KEEP leaves an existing
     * schedule untouched.
     */
    public void scheduleWorkOrderStart() {
        try {
            Logger.logDebug(logTag, "scheduleDownloadWorkManager() start calling for dual sim... ");
            final PeriodicWorkRequest workOrderAlarmWork = new PeriodicWorkRequest.Builder(MyWorker.class, 4, TimeUnit.HOURS).build();
            WorkManager.getInstance().enqueueUniquePeriodicWork("workOrderStart", ExistingPeriodicWorkPolicy.KEEP, workOrderAlarmWork);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logDebug(logTag, "scheduleDownloadWorkManagerException calling " + e.getMessage());
        }
    }

    /**
     * Finds the task's file with checkCsvExist, then uploads the path and name read back from
     * preferences. When taskId is 0, the upload runs even without a match, using whatever those
     * preferences last held. baseUploadUrl must already be loaded. index is passed as the upload's
     * task id and to the token refresh.
     */
    public String syncFilesByIndex(Integer taskId, Long endDate, Context context, Integer index) {
        String uploadStatus = null;
        boolean checkZipOnly = checkCsvExist(taskId);
        Logger.logDebug(logTag, "inside syncFiles checkZipOnly is= " + checkZipOnly);
        if (checkZipOnly || taskId == 0) {
            zipFilePath = (syncPrefs = context.getSharedPreferences("sync_file_name", Context.MODE_PRIVATE)).getString("_zipFile", null);
            zipFileName = syncPrefs.getString("zip_file_name", null);
            Logger.logDebug(logTag, "call from else _zipFile :" + zipFilePath + " zipFileName " + zipFileName);
            uploadStatus = uploadFileWithAuth(baseUploadUrl + "/rest/TestResult/syncWPTestData", zipFilePath, zipFileName, false, index);
            // A 404 triggers one token refresh and one retry. The static code is reset first, so a
            // stale 404 cannot trigger another refresh on a later call.
            if (RemoteApiClient.lastResponseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                RemoteApiClient.lastResponseCode = 0;
                // logic for refresh token
                try {
                    refreshGeoUserToken(index);
                } catch (Exception e) {
                    Logger.logDebug(logTag, "Exception : " + e.getMessage());
                }
                // end logic for refresh token
                uploadStatus = uploadFileWithAuth(baseUploadUrl + "/rest/TestResult/syncWPTestData",
                    zipFilePath, zipFileName, false, index);
            }

            Logger.logDebug(logTag, "call from else response-" + uploadStatus);
            if (uploadStatus != null) {
                Logger.logDebug(logTag, "call from else response-" + uploadStatus);
            }
            if (uploadStatus != null && !uploadStatus.isEmpty() && uploadStatus.toLowerCase().contains("{\"result\":\"success\"}")) {

                onSyncSuccess(taskId, endDate, context, zipFileName, index);

            } else {
                Long currdate = System.currentTimeMillis();
                // Unlike the other expiry checks, there is no null or zero test here, so an
                // endDate of 0 counts as already passed.
                if (currdate >= endDate) {

                    WorkOrderDBController.getInstance(context).updateWorkOrderStatus((long) taskId, "COMPLETE");

                    new TaskBatchSender(context).sendBatch(WorkOrderDBController.getInstance(context).getActiveTasks(new Date().getTime()), true);

                    cancelPopupServicesAlarm(context, taskId);
                    cancelTaskSchedularServicesAlarm(context, taskId);
                }
                WorkOrderDBController.getInstance(context).updateWorkOrderUploadedStatus((long) taskId, 0);
            }
        }
        return uploadStatus;
    }

    /**
     * Same flow as syncFilesByIndex, but it matches the file by its trailing task id and uploads
     * without a token. There is no refresh-and-retry step.
     */
    public String syncFilesByTaskId(Long workOrderId, Long endDate, Context context, Long taskId) {
        boolean checkZipOnly = checkCsvExistForTask(taskId);
        FileLogger.logWtf(logTag, "inside syncFiles checkZipOnly is= " + checkZipOnly);
        String uploadStatus = null;
        if (checkZipOnly || taskId == 0) {
            zipFilePath = (syncPrefs = context.getSharedPreferences("sync_file_name", Context.MODE_PRIVATE)).getString("_zipFile", null);
            zipFileName = syncPrefs.getString("zip_file_name", null);

            FileLogger.logWtf(logTag, "call from else _zipFile :" + zipFilePath + " zipFileName " + zipFileName);
            uploadStatus = uploadFile(ApiEndpoints.sharedKeyWithSuffix + ApiPaths.uploadPath, zipFilePath, zipFileName,taskId);
            FileLogger.logWtf(logTag, "call from else response-" + uploadStatus);

            if (uploadStatus != null) {
                FileLogger.logWtf(logTag, "call from else response-" + uploadStatus);
            }
            if (uploadStatus != null && !uploadStatus.isEmpty() && uploadStatus.toLowerCase().contains("{\"result\":\"success\"}")) {

                onSyncSuccessFile(workOrderId, endDate, context, zipFileName, taskId);

            } else {
                Long currdate = System.currentTimeMillis();

                // endDate is unboxed with no null or zero check, so 0 counts as passed, and the
                // task is then marked COMPLETE and its alarms are cancelled.
                if (currdate >= endDate) {

                    WorkOrderDBController.getInstance(context).updateWorkOrderStatus(taskId, "COMPLETE");
                    WorkOrderUtil.getInstance(context).cancelBroadcastAlarm(context, taskId, WptWorkOrderReciver.class);
                    WorkOrderUtil.getInstance(context).cancelServicesAlarm(context, taskId, WptPopUpService.class);
                    WorkOrderUtil.getInstance(context).cancelServicesAlarm(context, taskId, WptTaskSchedularServices.class);

                }
                WorkOrderDBController.getInstance(context).updateWorkOrderUploadedStatus(taskId, 0);
            }
        }
        return uploadStatus;
    }
}
