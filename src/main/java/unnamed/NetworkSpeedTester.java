/*
 * Runs the download and upload load of the speed test on plain threads, each thread with its own
 * buffer size. Two volatile flags, one per direction, keep the loops running. The caller starts
 * threads one at a time through increaseThreads and later stops all of them with reset. The server
 * fields are static and shared, so every thread reads whatever values they hold when it opens its
 * connection.
 */
package unnamed;

import android.content.Context;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Transfer threads of the home-screen speed test, against the server NetworkTestHelper.setServerIp
 * chose. A download thread reads downloadUrl again and again, an upload thread posts zero-filled
 * blocks to the server's upload path, each while its direction is active. HomeActivity measures
 * the rate itself and asks for another thread with a higher threshold and a bigger buffer through
 * increaseThreads, up to downloadPoolSize or uploadPoolSize threads.
 */
public class NetworkSpeedTester {

    public static final String TAG = "NetworkSpeedTester";

    /**
     * The chosen server: "ip:port", the ip alone, its port, name and location, and the file the
     * download threads read. Cleared to "" when the server is reset.
     */
    public static String serverHost = "";
    public static String serverIp = "";
    public static String serverPort = "";
    public static String serverName = "";
    public static String serverLocation = "";
    /**
     * Each download pass reads this field again, so a change takes effect at the next request.
     */
    public static String downloadUrl = "";

    /**
     * increaseThreads never checks these limits, so the caller must compare getThreadCount against
     * them.
     */
    public static int downloadPoolSize = 4;
    public static int uploadPoolSize = 4;

    /**
     * getInstance creates this once and keeps the first context it was given; later contexts are
     * ignored.
     */
    public static NetworkSpeedTester instance = null;

    public Context context;

    /**
     * These flags are volatile so that a value set on the UI thread is seen by the transfer
     * threads without a lock.
     */
    private volatile boolean downloadActive = false;
    private volatile boolean uploadActive = false;

    /**
     * The two lists run in parallel: index i in threadInfos describes the thread at index i in
     * threads. Both lists are touched only inside synchronized methods.
     */
    private final List<ThreadInfo> threadInfos = new ArrayList<>();
    private final List<Thread> threads = new ArrayList<>();

    public NetworkSpeedTester(Context context) {
        this.context = context;
    }

    public static synchronized NetworkSpeedTester getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkSpeedTester(context);
        }
        return instance;
    }

    /**
     * The download threads run while this is true; false ends them at their next block.
     */
    public void setDownloadActive(Boolean active) {
        downloadActive = active;
    }

    /**
     * The upload threads run while this is true; false ends them at their next block.
     */
    public void setUploadActive(Boolean active) {
        uploadActive = active;
    }

    /**
     * Stops every thread and forgets them, so the next test starts again with one thread.
     */
    public synchronized void reset() {
        // The flags are cleared first so that threads leave their loops at the next check, even
        // when the interrupt does not wake a blocking network call.
        downloadActive = false;
        uploadActive = false;
        for (Thread thread : threads) {
            thread.interrupt();
        }
        threads.clear();
        threadInfos.clear();
    }

    /**
     * Threshold and buffer size of the newest thread, null when none was started.
     */
    public synchronized ThreadInfo getThreadInfo() {
        if (threadInfos.isEmpty()) {
            return null;
        }
        return threadInfos.get(threadInfos.size() - 1);
    }

    public synchronized int getThreadCount() {
        return threads.size();
    }

    /**
     * Starts one more transfer thread: txtFlag 0 downloads, any other value uploads.
     */
    public synchronized void increaseThreads(int txtFlag, int threshold, int bufferSize) {
        // These values are copied into final locals so the anonymous Runnable can capture them.
        final boolean download = txtFlag == 0;
        final int size = bufferSize;
        // The number in the name counts threads of both directions together; for example, the
        // third thread started is named DlThread:_3 or UlThread:_3.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (download) {
                    runDownload(size);
                } else {
                    runUpload(size);
                }
            }
        }, (download ? "DlThread:_" : "UlThread:_") + (threads.size() + 1));
        // The info is recorded before start, so getThreadInfo already returns this thread's
        // threshold and buffer size while it runs.
        threadInfos.add(new ThreadInfo(threshold, bufferSize));
        threads.add(thread);
        Logger.logDebug(TAG, "increaseThreads() " + thread.getName() + " threshold: " + threshold + " bufferSize: " + bufferSize);
        thread.start();
    }

    public void runDownload(int bufferSize) {
        // Each thread has one buffer, reused for every read; its size is the most that a single
        // read can take.
        byte[] buffer = new byte[bufferSize];
        // The outer loop opens a new connection each time the file has been read to its end, so
        // traffic keeps flowing until the flag drops or the thread is interrupted.
        while (downloadActive && !Thread.currentThread().isInterrupted()) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(downloadUrl).openConnection();
                // Caching is off so that every pass actually fetches the data from the server.
                connection.setUseCaches(false);
                InputStream inputStream = connection.getInputStream();
                // read returns -1 at the end of the stream; either that or a 0 ends this loop, and
                // the outer loop then reconnects.
                while (downloadActive && inputStream.read(buffer) > 0) {
                    // the bytes only count for the traffic the test measures
                }
                inputStream.close();
            } catch (Exception e) {
                Logger.logDebug(TAG, "runDownload() Exception: " + e.getMessage());
                // Any error ends this thread for good. The thread is not restarted here, yet it
                // still counts in getThreadCount.
                return;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

    public void runUpload(int bufferSize) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL("http://" + serverHost + "/nvelocity/fileUpload/fileUpload").openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            // Chunked mode sends each block as it is written. Without it, HttpURLConnection would
            // buffer the whole body to work out its length, and this body has no end.
            connection.setChunkedStreamingMode(bufferSize);
            connection.setRequestMethod("POST");
            DataOutputStream stream = new DataOutputStream(connection.getOutputStream());
            // The payload is all zeros because only the amount of data sent matters.
            byte[] data = new byte[bufferSize];
            // The upload is one long request: blocks are written until the flag drops or the
            // thread is interrupted, and only then is the body closed.
            while (uploadActive && !Thread.currentThread().isInterrupted()) {
                stream.write(data, 0, data.length);
            }
            stream.flush();
            stream.close();
            // Reading the response code finishes the exchange after the body has been sent.
            connection.getResponseCode();
        } catch (Exception e) {
            Logger.logDebug(TAG, "runUpload() Exception: " + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
