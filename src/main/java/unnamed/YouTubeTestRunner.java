/*
 * startTest runs all streams on a new thread, then posts the completion callback to the main
 * looper, so the callback runs on the UI thread. Runs are numbered from attempt up to the count
 * inclusive, which lets a resumed test do only the remaining runs. The time limits are checked
 * before each run and after each read. streamVideo reads and discards the body through a 16 KiB
 * buffer, counting bytes, and logs the timing. The singleton keeps the first caller's Context.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welvador.aftm.recipes.beans.RecipeWorkOrderHolder;
import com.welvador.aftm.recipes.beans.Script;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs the "You Tube Test" script of a recipe: the script's video URL is streamed script.getCount()
 * times, each run for at most script.getDuration() seconds, stopping early at the end time or the
 * deadline. Load time (first byte), bytes and average download speed of every run are logged; the
 * callback is told when the script is done.
 */
public class YouTubeTestRunner {
    public static final String TAG = YouTubeTestRunner.class.getSimpleName();
    public static YouTubeTestRunner instance;
    public Context context;

    public YouTubeTestRunner(Context context) {
        this.context = context;
    }

    public static YouTubeTestRunner getInstance(Context context) {
        if (instance == null) {
            instance = new YouTubeTestRunner(context);
        }
        return instance;
    }

    public void startTest(final ExecutionCallback callback, final Script script, final Long endTime, final Long deadline,
                          final int attempt, final RecipeWorkOrderHolder workOrder, final String recipeName) {
        Logger.logDebug(TAG, "startTest() script: " + script + " attempt: " + attempt + " recipe: " + recipeName);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null count means one run. With count 3, attempt 1 gives runs 1 to 3 and
                // attempt 2 gives runs 2 and 3.
                long runs = script.getCount() != null ? script.getCount() : 1L;
                for (long run = attempt; run <= runs && !isTimeUp(endTime, deadline); run++) {
                    streamVideo(script, endTime, deadline);
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The callback always gets null and false, whether every run finished or
                        // time ran out.
                        callback.onScriptCompleted(script, null, false);
                    }
                });
            }
        }).start();
    }

    public final boolean isTimeUp(Long endTime, Long deadline) {
        long now = System.currentTimeMillis();
        // A null or 0 endTime means no end time. A null deadline means no deadline, but a deadline
        // of 0 counts as already reached.
        return (endTime != null && endTime != 0 && now >= endTime) || (deadline != null && now >= deadline);
    }

    public final void streamVideo(Script script, Long endTime, Long deadline) {
        // A missing URL or network skips the run with only a debug log, and the caller's loop
        // still counts it.
        if (script.getUrl() == null || !NetworkUtils.getInstance(context).isNetworkConnected()) {
            Logger.logDebug(TAG, "streamVideo() no URL or no network");
            return;
        }
        // A null or 0 duration means no per-run limit; for example, duration 30 gives 30000 ms.
        long maxMillis = (script.getDuration() != null ? script.getDuration() : 0L) * 1000L;
        HttpURLConnection connection = null;
        long start = System.currentTimeMillis();
        long loadTime = -1;
        long bytes = 0;
        try {
            connection = (HttpURLConnection) new URL(script.getUrl()).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[16 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                // Load time is measured to the first successful read, not to the connection. It
                // stays -1 if nothing is read.
                if (loadTime < 0) {
                    loadTime = System.currentTimeMillis() - start;
                }
                bytes += read;
                if ((maxMillis > 0 && System.currentTimeMillis() - start >= maxMillis) || isTimeUp(endTime, deadline)) {
                    break;
                }
            }
            // The stream is closed only on the normal path; on an exception, disconnect in finally
            // releases the connection.
            in.close();
        } catch (Exception e) {
            Logger.logError(TAG, "streamVideo() Exception: " + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Elapsed time is at least 1 ms, so the speed never divides by zero. Bytes × 8 / ms gives
        // kilobits per second: 1,000,000 bytes in 2000 ms gives 4000 kbps.
        long elapsed = Math.max(1L, System.currentTimeMillis() - start);
        Logger.logInfo(TAG, "streamVideo() url: " + script.getUrl() + " loadTime(ms): " + loadTime + " bytes: " + bytes
                + " avgSpeed(kbps): " + (bytes * 8L / elapsed));
    }
}
