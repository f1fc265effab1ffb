/*
 * Static logging with two switches: logcat output, and appending to an hourly text file under the
 * app's files directory. Debug lines go to both outputs when enabled, info only to logcat, and
 * errors always to logcat and also to the file when file logging is on. formatLogLine builds each
 * file line from a timestamp, a level letter and the tag, and writeToFile appends it, reopening
 * the file for every line.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.util.Log;

import com.welvador.aftm.MyApplication;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger{
    @SuppressLint("SimpleDateFormat")
    public static SimpleDateFormat timestampFormat = new SimpleDateFormat("dd-MM-yyyy_hh:mm:ss");
    @SuppressLint("SimpleDateFormat")
    public static SimpleDateFormat hourFormat = new SimpleDateFormat("dd-MM-yyyy:HH");
    /**
     * Set to the time of the last formatted line, including error lines that are never written to
     * the file.
     */
    public static Date lastLogDate;
    public static boolean fileLoggingEnabled=false;
    public static boolean logcatEnabled=false;
    public static File logFile;

    /**
     * Both outputs are off by default, so debug calls do nothing until a flag is set.
     */
    public static void logDebug(String tag,String msg){
        if(logcatEnabled) {
            // Debug messages go to logcat at wtf level.
            Log.wtf(tag, msg);
        }
        if(fileLoggingEnabled) {
            logToFile("D", tag, msg);
        }
    }

    /**
     * Errors always reach logcat whatever logcatEnabled says; the file only when
     * fileLoggingEnabled.
     */
    public static void logError(String tag,String msg){
        Log.e(tag,msg);
        // Formatted even when file logging is off, which still updates lastLogDate.
        String causeLine = formatLogLine("E", tag, msg);
        if (fileLoggingEnabled) {
            writeToFile(causeLine);
        }
    }

    public static String formatLogLine(String type, String tag, String cause) {
        lastLogDate = new Date();
        // Line shape: timestamp, a space, the level letter, a slash, the tag, a dash, then the
        // message.
        return timestampFormat.format(lastLogDate)+" "+type+"/"+tag+"-"+cause;
    }

    /**
     * Info goes to logcat only, never to the file.
     */
    public static void logInfo(String tag,String msg){
        if(logcatEnabled) {
            Log.i(tag, msg);
        }
    }

    /**
     * Opens, appends one line and closes the file on every call, under the app's internal files
     * directory. Failures only print a stack trace, so callers never see an exception.
     */
    public static void writeToFile(String text) {
        // The name is worked out on each call, so the first write after the hour changes starts a
        // new file.
        String fileName = "Log_" + hourFormat.format(new Date()) + ".txt";
        try {
            String p = MyApplication.appContext.getFilesDir().toString();
            File root = new File(p, "WptWorkOrderUtils/WptWOWebPerformanceLogs");
            if (!root.exists()) {
                root.mkdir();
                // mkdirs also creates missing parents, which mkdir alone does not.
                root.mkdirs();
            }
            File logFolder = new File(root, "Log files");
            if (!logFolder.exists()) {
                logFolder.mkdir();
                logFolder.mkdirs();
            }
            // Reassigned on every write, so it always names the file written last.
            logFile = new File(logFolder, fileName);
            try {
                if (!logFile.exists()) {
                    logFile.createNewFile();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (logFile == null)
                return;
            try {
                // BufferedWriter for performance, true to set append to file flag
                BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
                buf.write(text);
                buf.newLine();
                buf.flush();
                buf.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            // Covers failures before the writer is opened, such as a null application context.
            e.printStackTrace();
        }
    }

    public static void logToFile(String type, String tag, String cause) {
        // The path that logDebug takes for its file output: format first, then write.
        String r = formatLogLine(type,tag,cause);
        writeToFile(r);
    }
}
