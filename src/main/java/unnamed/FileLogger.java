/*
 * Static logging helpers that turn each message into one line of timestamp, level letter, tag and
 * text. Messages go to logcat and, when fileLoggingEnabled is set, are appended to an hourly file
 * under the application's files directory. logWtf reaches logcat only when logcatEnabled is set,
 * while logError always calls Log.e. Every file write reopens the file in append mode and closes
 * it, and all exceptions are caught and printed, so logging never throws to the caller.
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

public class FileLogger {
    @SuppressLint("SimpleDateFormat")
    public static SimpleDateFormat timestampFormat = new SimpleDateFormat("dd-MM-yyyy_hh:mm:ss");
    /**
     * Because the pattern has an hour field, all writes within the same hour of a day share one
     * file name, and a new file begins each hour.
     */
    public static SimpleDateFormat fileDateFormat = new SimpleDateFormat("dd-MM-yyyy:HH");
    public static boolean logcatEnabled = false;
    public static boolean fileLoggingEnabled = false;
    public static boolean verboseEnabled = false;
    public static Date lastDate;
    /**
     * Reassigned on every writeToFile call that passes the permission check, to the file the line
     * is appended to.
     */
    public static File logFile;


    public static void logWtf(String contextClass, String content) {
        if (logcatEnabled) {
            Log.wtf(contextClass, content);
        }
        if (fileLoggingEnabled) {
            logToFile("D", contextClass, content);
        }
    }

    public static void logError(String contextClass, String content) {
        Log.e(contextClass, content);
        // The line is formatted even when file logging is off, so lastDate is still updated.
        String logEntry = formatLine("E", contextClass, content);
        if (fileLoggingEnabled) {
            writeToFile(logEntry);
        }
    }

    public static String formatLine(String logLevel, String contextClass, String content) {
        lastDate = new Date();
        String timestamp = timestampFormat.format(lastDate);
        // For example, level "E", tag "Net" and text "down" give the timestamp followed by "
        // E/Net-down".
        return timestamp + " " + logLevel + "/" + contextClass + "-" + content;
    }

    public static void writeToFile(String line) {

        try {
            // Nothing is written unless AppPermissions reports the permission granted. The
            // directories and file are then created on demand, so the first write of each hour
            // creates that hour's file.
            if (AppPermissions.getInstance().isGranted()) {
                String filesDir = MyApplication.appContext.getFilesDir().toString();
                File ENGILLogsDir = new File(filesDir, "WptWorkOrderUtils" + File.separator + "WptWOWebPerformanceLogs");
                if (!ENGILLogsDir.exists()) {
                    ENGILLogsDir.mkdirs();
                }
                File logDir = new File(ENGILLogsDir, "Log files");
                if (!logDir.exists()) {
                    logDir.mkdir();
                }
                logFile = new File(logDir, "Log_" +
                        fileDateFormat.format(new Date()) + ".txt");
                try {
                    if (!logFile.exists()) {
                        logFile.createNewFile();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }

                if (logFile == null) {
                    return;
                }

                try {
                    // Appending keeps earlier lines of the same hour, and closing after every line
                    // means no writer stays open between calls.
                    BufferedWriter writer = new BufferedWriter(new FileWriter(logFile, true));
                    writer.write(line);
                    writer.newLine();
                    writer.flush();
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public static void logToFile(String level, String contextClass, String content) {
        String logLine = formatLine(level, contextClass, content);
        writeToFile(logLine);
    }


}
