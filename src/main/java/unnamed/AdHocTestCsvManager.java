/*
 * Stores ad hoc web test results as CSV files in a WptWorkOrderUtils/WPTAdHocTest folder under the
 * app's files directory, and uploads them. Share mode writes a file named by timestamp, with a
 * header and plain timed records. Sync mode writes a file named by history id, whose lines are
 * encoded records. syncCsvFile builds the sync file if it is missing, uploads it when the device
 * is connected, and deletes it on a success response; on failure it keeps one history id in
 * AppPrefs for a later retry. UploadTestResultTask runs that work off the main thread. Every
 * static method reads the static context, so an instance must be constructed first.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.welvador.aftm.iptool.activity.AdHocTestActivity;
import com.welvador.aftm.recipes.beans.DefaultUrlCategories;
import com.welvador.aftm.recipes.beans.WebTestResult;
import com.welvador.aftm.wpt.beans.AdHocTestHistory;
import com.welvador.aftm.wpt.services.WorkOrderService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AdHocTestCsvManager {
    public static final String TAG = "AdHocTestCsvManager";
    /**
     * Shared by the static methods and the instance methods alike, and null until the first
     * construction.
     */
    public static Context context;
    /**
     * Created lazily by getInstance and never reset.
     */
    public static AdHocTestCsvManager instance;


    /**
     * Writes the shared static field, so every direct construction changes the context that all
     * static methods use.
     */
    public AdHocTestCsvManager(Context context) {
        this.context = context;
    }

    public static Context getContext() {
        return context;
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Deletes the share-mode file for a test started at id milliseconds, rebuilding its name the
     * way writeCsvFile does when forShare is true. A null id fails on unboxing and is only logged,
     * and a folder with no match is left as it is.
     */
    public static void deleteAdHocCsvFile(Long id) {
        Log.d(TAG, "deleteAdHocCsvFile() START");
        File[] filesToDelete;
        File Folder;
        String fileName = "NV-WPT-AdHOC-" + formatTimestamp(id).toUpperCase() + ".csv";
        try {
            String path = context.getFilesDir().toString();
            Folder = new File(path, "WptWorkOrderUtils/" + "WPTAdHocTest");
            if (Folder.exists()) {
                filesToDelete = Folder.listFiles();
                for (File file : filesToDelete) {
                    // Any file whose name equals the built name, ignoring case, is deleted, and
                    // the result of delete is ignored.
                    if (file.getName().endsWith((".csv")) && (file.getName().equalsIgnoreCase(fileName))) {
                        file.delete();
                    }
                }
            }
        } catch (Exception e) {
            Logger.logError(TAG, "deleteAdHocCsvFile() Exception: " + e);
        }
        Log.d(TAG, "deleteAdHocCsvFile() END");

    }

    /**
     * Removes the sync-mode file named by history id, either after a successful upload or when a
     * newer failure replaces the remembered id. A null id becomes the text null in the name.
     */
    public static void deleteAdHocCsvFileForSync(Integer id) {
        Logger.logDebug(TAG, "deleteAdHocCsvFileForSync() START");
        File Folder;
        File[] filesToDelete;
        String fileName = "NV-WPT-AdHOC-" + id + ".csv";
        try {
            String path = null;
            // Both branches resolve to the same WptWorkOrderUtils/WPTAdHocTest folder under
            // getFilesDir(); the other methods repeat this choice.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                Folder = new File(context.getFilesDir(), "WptWorkOrderUtils/" + "WPTAdHocTest");
            } else {
                path = context.getFilesDir().toString();
                Folder = new File(path, "WptWorkOrderUtils/" + "WPTAdHocTest");
            }
            if (Folder.exists()) {
                filesToDelete = Folder.listFiles();
                for (File file : filesToDelete) {
                    if (file.getName().endsWith((".csv")) && (file.getName().equalsIgnoreCase(fileName))) {
                        file.delete();
                    }
                }
            }
        } catch (Exception e) {
            Logger.logError(TAG, "deleteAdHocCsvFileForSync() Exception: " + e);
        }
        Log.d(TAG, "deleteAdHocCsvFileForSync() END");
    }

    /**
     * LTE and WiFi are matched ignoring case, and 2G, 3G, null or any other value return null.
     */
    public static String getCsvHeader(String networkType) {
        String csvHeader = null;

        // && binds before ||, so each null check guards only its own comparison.
        if (networkType != null && networkType.equalsIgnoreCase("2G") || networkType != null && networkType.equalsIgnoreCase("3G")) {
            // no header for 2G/3G
        } else if (networkType != null && networkType.equalsIgnoreCase("LTE")) {
            csvHeader = getLteHeader();
        } else if (networkType != null && networkType.equalsIgnoreCase("WiFi")) {
            csvHeader = getWifiHeader();
        }

        return csvHeader;
    }

    /**
     * When forShare is true, the share data is returned as is. Otherwise the plain data is encoded
     * and, while isDecodable2 rejects it, encoded again from the original input up to 5 more times.
     * The last encoding is returned even if it is still rejected. Any exception returns null, and
     * callers skip null lines.
     */
    public static String buildCsvLine(WebTestResult webTestResult, boolean forShare) {

        String csvData = null;

        try {

            if (forShare) {
                csvData = webTestResult.getAdHocTimedRecord();
                Logger.logDebug(TAG, "AdHocTest_WebTestResult_CSV: On Share " + csvData);
                return csvData;
            } else {

                csvData = webTestResult.getAdHocRecord();
                Logger.logDebug(TAG, "AdHocTest_WebTestResult_CSV: " + csvData);

                // Keeps the raw record so that each retry encodes the original text rather than an
                // earlier encoding.
                String input = csvData;
                csvData = StringNormalizer.encode(csvData);
                Logger.logDebug(TAG, "csvDataToWrite : " + csvData);

                // retry the encoding until it can be decoded, at most 5 times
                int count = 0;
                // At most six encodings run in total, and a retry can only give a different result
                // if StringNormalizer.encode can return different output for the same input.
                while (count < 5 && !NetworkTestHelper.getInstance(context).isDecodable(csvData)) {

                    csvData = StringNormalizer.encode(input);
                    count++;

                }
            }

        } catch (Exception e) {
            // A null webTestResult or a failure while encoding or checking ends here.
            e.printStackTrace();
            return null;
        }

        return csvData;
    }

    /**
     * Comma-joined LTE column titles, used as the first row of a share file. The doubled comma
     * before Serial Number gives one column an empty title.
     */
    public static String getLteHeader() {

        return "Test Performed" + "," + "Network Type" + "," + "User Id" + "," + "User Name" + "," + "Date" + "," + "Time" + "," + "Web Url" + "," + "First Byte (mSec)" + "," + "Total Load Time(Sec)"
                + "," + "Threshold" + "," + "Time Out(Sec)" + "," + "Result" + "," + "MCC" + "," + "MNC" + "," + "Cell Id" + "," + "PCI" + "," + "TAC" + "," + "Latitude"
                + "," + "Longitude" + "," + "Health Index" + "," + "Min Rsrp" + "," + "Max Rsrp" + "," + "Avg Rsrp" + "," + "Min Sinr" + "," + "Max Sinr" + "," + "Avg Sinr"
                + "," + "Min Rsrq" + "," + "Max Rsrq" + "," + "Avg Rsrq" + "," + "Min Rssi" + "," + "Max Rssi" + "," + "Avg Rssi" + "," + "Operator Name" + "," + "imsi" + "," + "imei"
                + "," + "Make" + "," + "Model" + "," + "Operating System" + "," + "Location Details" + "," + "Charger Connected Status" + "," + "Battery Level" + "," + "Voltage" + "," + "Temperature"
                + "," + "Frequency" + "," + "NV Version" + "," + "IpTool Version" + "," + "Dual Sim Enabled" + "," + "External Ip" + "," + "Dns" + "," + "Dns Resolve Time(mSec)" + "," + "Page Size(kb)"
                + "," + "Enodeb" + "," + "As Number" + "," + "City" + "," + "Region" + "," + "No of Redirection" + "," + "Redirected Urls" + "," + "App Traffic (KB)" + "," + "Device Traffic (KB)"
                + "," + "Traffic Ipv4 List" + "," + "Traffic Ipv6 List" + "," + "," + "Serial Number" + "," + "Route Holder List" + "," + "Total Hops" + "," + "Total Traceroute Time" + "," + "Traceroute Status"
                + "," + "Min Latency" + "," + "Max Latency" + "," + "Avg Latency" + "," + "Avg Packet Loss" + "," + "Total Ping Count";
    }

    /**
     * WiFi column titles, built the same way; they add WiFi link fields and still carry MCC, MNC
     * and Cell ID further along.
     */
    public static String getWifiHeader() {


        return "Test Performed" + "," + "Network Type" + "," + "User Id" + "," + "User Name" + "," + "Date" + "," + "Time" + "," + "Web Url"
                + "," + "First Byte (mSec)" + "," + "Total Load Time(Sec)" + "," + "Threshold" + "," + "Time Out(Sec)" + "," + "Result" + "," + "WifiNetwork" + "," + "WifiBSSID" + "," + "Frequency"
                + "," + "WifiInternalIp" + "," + "WifiConnectionStatus" + "," + "Latitude" + "," + "Longitude" + "," + "Health Index" + "," + "Min Rssi"
                + "," + "Max Rssi" + "," + "Avg Rssi" + "," + "Min Snr" + "," + "Max Snr" + "," + "Avg Snr" + "," + "WifiLinkSpeed"
                + "," + "imsi" + "," + "imei" + "," + "Make" + "," + "Model" + "," + "Operating System" + "," + "Location Details" + "," + "Charger Connected Status"
                + "," + "Battery Level" + "," + "Voltage" + "," + "Temperature" + "," + "WiFi BandInfo (GHz)" + "," + "NV Version" + "," + "IpTool Version" + "," + "Dual Sim Enabled"
                + "," + "External Ip" + "," + "Dns" + "," + "Dns Resolve Time(mSec)" + "," + "MCC" + "," + "MNC" + "," + "Cell ID"
                + "," + "Page Size(kb)" + "," + "Enodeb" + "," + "As Number" + "," + "City" + "," + "Region"
                + "," + "No of Redirection" + "," + "Redirected Urls" + "," + "App Traffic (KB)" + "," + "Device Traffic (KB)" + "," + "Traffic Ipv4 List" + "," + "Traffic Ipv6 List"
                + "," + "," + "Serial Number" + "," + "Route Holder List" + "," + "Total Hops" + "," + "Total Traceroute Time" + "," + "Traceroute Status" + "," + "Min Latency" + "," + "Max Latency"
                + "," + "Avg Latency" + "," + "Avg Packet Loss" + "," + "Total Ping Count";

    }

    /**
     * Formats epoch milliseconds in the default time zone and locale as a two-digit day, a short
     * month name, then hour.minute.second on a 24-hour clock. There is no year, so the same day
     * and time in different years give the same file name. A new SimpleDateFormat per call means
     * no formatter is shared between threads.
     */
    public static String formatTimestamp(long id) {
        SimpleDateFormat simpledateformat = new SimpleDateFormat("ddMMM-HH.mm.ss");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(id);
        Logger.logDebug(TAG, "time :- " + simpledateformat.format(calendar.getTime()));
        return simpledateformat.format(calendar.getTime());

    }


    /**
     * Returns the one cached instance; the context argument counts only on the first call and
     * later calls ignore it.
     */
    public static AdHocTestCsvManager getInstance(Context context) {
        if (instance == null) {
            Logger.logDebug(TAG, "getInstance new instance");
            instance = new AdHocTestCsvManager(context);
        }
        return instance;
    }


    /**
     * Kills this app's own process, and System.exit(0) follows as a second way to end the VM.
     */
    public static void restartApp() {
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Share mode (forShare true) names the file by timestamp and writes the header first. Sync mode
     * names it by history id and writes no header. The path is returned even if writing failed after the
     * File was made. Null is returned only when the failure came earlier.
     */
    public static String writeCsvFile(List<WebTestResult> webTestResultList, long id, String networkTypeValue, boolean forShare, Integer historyId) {
        Log.d(TAG, "writeCsvOfAdHocTest() START");
        File Folder;
        String fileName;
        String NEWDATA = null;
        File file = null;
        try {
            String path = null;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                Folder = new File(context.getFilesDir(), "WptWorkOrderUtils/" + "WPTAdHocTest");
            } else {
                path = context.getFilesDir().toString();
                Folder = new File(path, "WptWorkOrderUtils/" + "WPTAdHocTest");
            }

            // mkdirs creates both nested folders in one call when either is missing.
            if (!Folder.exists()) {
                Folder.mkdirs();
            }

            if (forShare) // for sharing
            {
                fileName = "NV-WPT-AdHOC-" + formatTimestamp(id).toUpperCase() + ".csv";
            } else {

                fileName = "NV-WPT-AdHOC-" + historyId + ".csv";
            }
            file = new File(Folder, fileName);
            Logger.logDebug(TAG, "file Path=" + file.getPath());

            // An existing file is left untouched and its path is still returned, so writing the
            // same history id again does not append duplicate lines.
            if (!file.exists()) {
                // A second check on the parent folder; it only creates folders if the mkdirs call
                // above did not.
                File f = new File(context.getFilesDir(), "WptWorkOrderUtils");
                if (!(f.exists())) {
                    f.mkdir();
                    File adHocDir = new File(f, "WPTAdHocTest");
                    adHocDir.mkdir();
                }
                file.createNewFile();
                // Append mode, though the file was just created empty.
                FileOutputStream fos = new FileOutputStream(file, true);
                OutputStreamWriter osw = new OutputStreamWriter(fos);
                // Only share files get a header, and sync files hold records only.
                if (forShare)
                    osw.write(getCsvHeader(networkTypeValue) + "\n");
                // An empty list leaves a share file with only a header or an empty sync file, and
                // null lines from buildCsvLine are skipped.
                for (WebTestResult webtestresult : webTestResultList) {
                    String csvData = buildCsvLine(webtestresult, forShare);
                    if (csvData != null) {
                        osw.write(csvData + "\n");
                    }
                }

                osw.flush();
                osw.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError(TAG, "writeCsvOfAdHocTest() Exception: " + e);
        }
        Logger.logDebug(TAG, "writeCsvOfAdHocTest() END");
        return file != null ? file.getPath() : NEWDATA;
    }

    /**
     * Gives the same output as writeCsvFile, but first deletes every entry in the folder,
     * including other history ids' sync files and earlier share files, and then always writes the
     * file anew. b plays the role of forShare.
     */
    public static String rewriteCsvFile(List<WebTestResult> webTestResultList, long id, String networkTypeValue, boolean b, Integer historyId) {
        Log.d(TAG, "writeCsvOfAdHocTest() START");
        File Folder;
        String fileName;
        String NEWDATA = null;
        File file = null;
        try {
            String path = null;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                Folder = new File(context.getFilesDir(), "WptWorkOrderUtils/" + "WPTAdHocTest");
            } else {
                path = context.getFilesDir().toString();
                Folder = new File(path, "WptWorkOrderUtils/" + "WPTAdHocTest");
            }
            // File.delete does not remove a non-empty subdirectory, so only files and empty
            // folders are removed.
            if (Folder.isDirectory()) {
                String[] children = Folder.list();
                for (int i = 0; i < children.length; i++) {
                    new File(Folder, children[i]).delete();
                }
            }

            if (!Folder.exists()) {
                Folder.mkdirs();
            }
            if (b) // for sharing
            {
                fileName = "NV-WPT-AdHOC-" + formatTimestamp(id).toUpperCase() + ".csv";
            } else {
                fileName = "NV-WPT-AdHOC-" + historyId + ".csv";
            }
            file = new File(Folder, fileName);
            Logger.logDebug(TAG, "file Path=" + file.getPath());

            File f = new File(context.getFilesDir(), "WptWorkOrderUtils");
            if (!(f.exists())) {
                f.mkdir();
                File v = new File(f, "WPTAdHocTest");
                v.mkdir();
            }
            // The folder was just emptied, so createNewFile makes a fresh file and append mode
            // starts at its beginning.
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file, true);
            OutputStreamWriter osw = new OutputStreamWriter(fos);
            if (b)
                osw.write(getCsvHeader(networkTypeValue) + "\n");
            for (WebTestResult webtestresult : webTestResultList) {
                String csvData = buildCsvLine(webtestresult, b);
                if (csvData != null) {
                    osw.write(csvData + "\n");
                }
            }

            osw.flush();
            osw.close();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError(TAG, "writeCsvOfAdHocTest() Exception: " + e);
        }
        Logger.logDebug(TAG, "writeCsvOfAdHocTest() END");
        return file != null ? file.getPath() : NEWDATA;
    }

    /**
     * A sync file left for historyId means its upload has not yet succeeded, since syncCsvFile
     * deletes it after a success response. Returns false when the folder is missing, when nothing
     * matches, or on any exception.
     */
    public boolean isCsvSyncPending(Integer historyId) {
        Log.d(TAG, "getFileNameAdHocCsvSyncFile() START");
        boolean b = false;
        File[] filesToDelete;
        File Folder;
        String fileName = null;
        try {
            fileName = "NV-WPT-AdHOC-" + historyId + ".csv";
            String path = null;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                Folder = new File(context.getFilesDir(), "WptWorkOrderUtils/" + "WPTAdHocTest");
            } else {
                path = context.getFilesDir().toString();
                Folder = new File(path, "WptWorkOrderUtils/" + "WPTAdHocTest");
            }
            if (Folder.exists()) {
                filesToDelete = Folder.listFiles();
                for (File file : filesToDelete) {
                    if (file.getName().endsWith((".csv")) && (file.getName().equalsIgnoreCase(fileName))) {
                        b = true;
                        return b;
                    }
                }
            }
        } catch (Exception e) {
            Logger.logError(TAG, "getFileNameAdHocCsvSyncFile() Exception: " + e);
            b = false;
        }
        Log.d(TAG, "getFileNameAdHocCsvSyncFile() END");
        return b;
    }


    /**
     * Parses the default_url.json asset as a JSON array of DefaultUrlCategories. The TypeToken
     * subclass keeps the generic element type that Gson needs. Malformed JSON returns null after
     * printing the trace, and a null string from readDefaultUrlJson also gives null.
     */
    public ArrayList<DefaultUrlCategories> loadDefaultUrlCategories() {
        ArrayList<DefaultUrlCategories> defaultUrlCategories = null;
        Gson gson = new Gson();
        try {
            String jsonString = readDefaultUrlJson();
            Type type = new TypeToken<ArrayList<DefaultUrlCategories>>() {
            }.getType();
            defaultUrlCategories = gson.fromJson(jsonString, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return defaultUrlCategories;
    }


    /**
     * Reads the whole asset into memory: the buffer is sized by available(), filled by a single
     * read, then decoded as UTF-8. An IOException returns null.
     */
    public String readDefaultUrlJson() {
        String jsonString = null;
        try {
            InputStream is = AdHocTestCsvManager.getContext().getAssets().open("default_url.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            jsonString = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return jsonString;
    }


    /**
     * Makes sure the sync file for historyId exists, uploads it when online, and updates the
     * single remembered retry id in AppPrefs from the result. isOldCsv true means historyId came
     * from AppPrefs and the file is rebuilt from the database record; false means adHocTestHistory
     * holds the fresh test. With needLoader true, context must be an Activity, because toasts are
     * posted through runOnUiThread on it.
     */
    public static void syncCsvFile(Integer historyId, boolean isOldCsv, AdHocTestHistory adHocTestHistory, Context context, boolean needLoader) {
        String response = null;
        try {

            // An existing sync file is uploaded as it is, without being rewritten.
            boolean csvSyncPending = getInstance(getContext()).isCsvSyncPending(historyId);
            if (!csvSyncPending) {
                if (historyId != null && isOldCsv) {
                    // If the database no longer has the remembered record, the retry id is cleared
                    // and nothing is uploaded or shown.
                    if (AdHocDbHelper.getInstance(AdHocTestCsvManager.getContext()).adHocTestHistoryExists(historyId)) {
                        AdHocTestHistory adHocTestHistory1 = AdHocDbHelper.getInstance(AdHocTestCsvManager.getContext()).getAdHocTestHistoryById(historyId);
                        // The network type is read from the first result, so an empty result list
                        // throws here and is caught below, leaving response null.
                        String filePath1 = getInstance(AdHocTestCsvManager.getContext()).writeCsvFile(adHocTestHistory1.getWebTestResultList(), adHocTestHistory1.getStartedOn(), adHocTestHistory1.getWebTestResultList().get(0).getNetworkType(), false, historyId);
                        if (filePath1 != null) {
                            Logger.logDebug(TAG, "file path = " + filePath1);
                        }


                    } else {
                        AppPrefs.getInstance(getContext()).setHistoryId(-1);

                        return;
                    }

                } else {
                    if (adHocTestHistory != null && historyId != null) {
//csv created
                        String filePath = getInstance(AdHocTestCsvManager.getContext()).writeCsvFile(adHocTestHistory.getWebTestResultList(), adHocTestHistory.getStartedOn(), adHocTestHistory.getWebTestResultList().get(0).getNetworkType(), false, historyId);
                        if (filePath != null) {
                            Logger.logDebug(TAG, "file path = " + filePath);
                        }
                    }
                }
                //csv sync
                if (ConnectionStatus.getInstance(AdHocTestCsvManager.getContext()).isConnected()) {
                    if (historyId != null) {
                        response = WorkOrderUtil.getInstance(AdHocTestCsvManager.getContext()).syncFiles(historyId, AdHocTestCsvManager.getContext());
                    } else {
                        Logger.logDebug(TAG, "not try to syncFiles ");

                    }

                }

            } else {
                if (ConnectionStatus.getInstance(AdHocTestCsvManager.getContext()).isConnected()) {
                    if (historyId != null) {
                        response = WorkOrderUtil.getInstance(AdHocTestCsvManager.getContext()).syncFiles(historyId, AdHocTestCsvManager.getContext());
                    } else {
                        Logger.logDebug(TAG, "not try to syncFiles ");
                    }
                }

            }

        } catch (Exception e) {
            Logger.logDebug(TAG, "Exception: " + e.getMessage());
            e.printStackTrace();
        }
        Logger.logDebug(TAG, "response -> " + response);
        // Lowercasing the response makes the match case-insensitive, but the text
        // {"result":"success"} must appear exactly, with no spaces inside it.
        if (response != null && !(response.isEmpty()) && response.toLowerCase().contains("{\"result\":\"success\"}")) {
            if (isOldCsv) {
                Logger.logDebug(TAG, "old csv sync -> ");
                // Clears the retry slot and removes the uploaded file so that it is not sent
                // again.
                AppPrefs.getInstance(getContext()).setHistoryId(-1);
                deleteAdHocCsvFileForSync(historyId);
            } else {
                Logger.logDebug(TAG, "new csv sync -> ");

                if (needLoader) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NetworkTestHelper.getInstance(getContext()).showToast("Result uploaded successfully", context);
                        }
                    });
                }
                // Deleting the file also clears the pending state that isCsvSyncPending reports.
                deleteAdHocCsvFileForSync(historyId);
            }
        } else {
            // A failed old upload changes nothing, so its file and remembered id stay for the next
            // attempt.
            if (!isOldCsv) {
                Logger.logDebug(TAG, "new csv sync failed -> " + historyId);
                if (needLoader) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NetworkTestHelper.getInstance(getContext()).showToast("Result not uploaded", context);
                        }
                    });
                }
                // AppPrefs holds only one pending id. For example, with 7 stored and the upload of
                // 9 failing, the file for 7 is deleted if present and 9 is stored, so only the
                // latest failure is retried later.
                if (AppPrefs.getInstance(getContext()).getHistoryId() != -1) {
                    Integer friVal = AppPrefs.getInstance(getContext()).getHistoryId();
                    if (getInstance(getContext()).isCsvSyncPending(friVal)) {
                        deleteAdHocCsvFileForSync(friVal);
                    }
                    AppPrefs.getInstance(getContext()).setHistoryId(historyId);
                } else {
                    AppPrefs.getInstance(getContext()).setHistoryId(historyId);
                }
            }
        }
    }

    /**
     * Runs the upload on AsyncTask's thread pool instead of the default serial executor, so it
     * does not wait behind other serially queued tasks.
     */
    public void uploadTestResult(Context context, boolean needLoader, AdHocTestHistory adHocTestHistory, Integer historyId) {
        try {
            UploadTestResultTask uploadTestResultTask = new UploadTestResultTask(context, needLoader, adHocTestHistory, historyId);
            uploadTestResultTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows an optional blocking progress dialog, uploads in the background, then does follow-up
     * work on the main thread.
     */
    public static class UploadTestResultTask extends AsyncTask<String, Void, Boolean> {
        public Context context;
        public boolean needLoader;
        public ProgressDialog progressDialog;
        public AdHocTestHistory adHocTestHistory;
        public Integer historyId;

        public UploadTestResultTask(Context context, boolean needLoader, AdHocTestHistory adHocTestHistory, Integer historyId) {
            this.context = context;
            this.needLoader = needLoader;
            this.adHocTestHistory = adHocTestHistory;
            this.historyId = historyId;
        }

        @Override
        public Boolean doInBackground(String... strings) {
            // Always true; the upload outcome is handled inside syncCsvFile and not reported here.
            boolean isSuccess=true;

            Logger.logDebug(getTag(), "UploadTestResultTask doin " + historyId);
                // The remembered failed upload is retried before the current one, because a failed
                // current upload would replace the stored id and delete the older file first.
                if (AppPrefs.getInstance(getContext()).getHistoryId() != -1) {
                    syncCsvFile(AppPrefs.getInstance(getContext()).getHistoryId(), true, null, context, needLoader);
                    syncCsvFile(historyId, false, adHocTestHistory, context, needLoader);

                } else {
                    syncCsvFile(historyId, false, adHocTestHistory, context, needLoader);
                }

            return isSuccess;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the user cannot dismiss it while the upload runs.
            if (needLoader) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("Uploading file...");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            Logger.logDebug(getTag(), "Responce in OnPost=" + aBoolean);

            // 86400000 ms is 24 hours, so WptExecutionTask starts only when the last recorded
            // execution is more than a day old.
            long now = System.currentTimeMillis();
            long apptriggertime = ScreenTimeStore.getInstance(getContext()).getLastExecutionTime();
            if ((apptriggertime + 86400000) < now) {
                new WptExecutionTask(getContext(), "WPT_EXECUTED").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            // restartApp ends the process, so when this flag is set the service stop and the
            // dialog dismissal below are not reached.
            if (AdHocTestActivity.startTestOnLaunch) {
                AdHocTestCsvManager.restartApp();
            }
            if (!needLoader) context.stopService(new Intent(context, WorkOrderService.class));
            try {
                // dismiss can throw IllegalArgumentException once the dialog's window is no longer
                // attached. It is logged, and the reference is cleared either way.
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            } catch (IllegalArgumentException e) {
                Logger.logDebug(getTag(), "Exception: " + e.getMessage());
            } catch (Exception e) {
                Logger.logDebug(getTag(), "Exception: " + e.getMessage());

            } finally {
                progressDialog = null;
            }
        }
    }
}
