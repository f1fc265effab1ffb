/*
 * Drives HTTP download and upload throughput loads against one server host and checks that the
 * host responds. init creates the process-wide instance and builds fixed download and upload pools
 * sized from ActiveProbeTest rates. startThreads fills one pool with tasks that raise a volatile
 * flag and loop until stopAll or a setter clears it. timedDownload and timedUpload stop on a time
 * limit, a byte target or static DlUlTest flags, and reset DlUlTest's rate flag on exit.
 * setServerHost must run before any request so that the URLs carry the host.
 */
package com.welvador.aftm.recipes.utils;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import unnamed.ActiveProbeTest;
import unnamed.DlUlTest;
import unnamed.Logger;

public class HttpThreadPool {

	private static final String TAG = "HttpThreadPool";

	public static String serverHost = "";
    private Context context;
    public  int bufferSize= 1024;


	/**
	 * These are volatile so loops on pool threads see changes made from other threads; clearing
	 * one ends runDownloadLoop or uploadFile.
	 */
	private volatile Boolean dlFlag = false;
	private volatile Boolean ulFlag = false;

    public static String serverInfo = "";
    public static String serverConfig = "";
    public static String serverOptions = "";
    public static String serverAddress, testImageUrl, serverLocation;


    /**
     * These URLs are built at class load from the still-empty host; only setServerHost rebuilds
     * them.
     */
    private static String download_file_path = "http://" + serverHost + "/nvelocity/fileUpload/downloadChunk";
    private static String upload_file_path = "http://" + serverHost + "/nvelocity/fileUpload/fileUpload";
    private static String serverURL = "http://" + serverHost + "/assets/joker.jpg";

    private static ExecutorService dlPool;
	private static ExecutorService ulPool;
	private boolean isConneted = false;

	private static HttpThreadPool instance;

	public HttpThreadPool(Context c) {
		this.context = c;
	}

	public static HttpThreadPool getInstance(){
        return instance;
    }

	/**
	 * The instance is created only once, but both pools are rebuilt on every call. Pools are sized
	 * from passiveRateLow and passiveRateHigh when both are positive, and use 4 threads each
	 * otherwise. startThreads shuts a pool down, so init must run again before the next
	 * startThreads.
	 */
	public static synchronized HttpThreadPool init(Context c) {
		if (instance == null) {
			instance = new HttpThreadPool(c);
		}
		if (ActiveProbeTest.passiveRateLow > 0 && ActiveProbeTest.passiveRateHigh > 0) {
			dlPool = Executors.newFixedThreadPool(ActiveProbeTest.passiveRateLow);
			ulPool = Executors.newFixedThreadPool(ActiveProbeTest.passiveRateHigh);
		}else{
			dlPool = Executors.newFixedThreadPool(4);
			ulPool = Executors.newFixedThreadPool(4);
		}
		return instance;
	}

    public static synchronized void clearInstance(){
		instance = null;
	}

    public static void setServerHost(String host) {
        serverHost = host;
        // All three URLs are recomputed from the new host; a loop already running keeps the
        // request it built at its start.
        download_file_path = "http://" + HttpThreadPool.serverHost + "/nvelocity/fileUpload/downloadChunk";
        upload_file_path = "http://" + HttpThreadPool.serverHost + "/nvelocity/fileUpload/fileUpload";
        serverURL = "http://" + HttpThreadPool.serverHost + "/assets/joker.jpg";
    }

    public boolean checkConnection(){
		try {
			int statusCode = 0;
            Logger.logDebug(TAG, "url in connect " + serverURL );
			Logger.logDebug(TAG,"Http serverURL to connect: "+serverURL);
			HttpURLConnection connection = (HttpURLConnection) new URL(serverURL).openConnection();
			statusCode = connection.getResponseCode();
            Logger.logDebug("statusCode=", "statusCode= " + statusCode);
			// Only HTTP 200 counts as connected; any other code or any exception clears isConneted
			// and returns false.
			if (statusCode == HttpURLConnection.HTTP_OK) {
				isConneted = true;
				return true;
			} else {
				isConneted = false;
				return false;
			}

		} catch (IOException e) {
            Logger.logDebug(TAG, "Error = " + e.getMessage());
			e.printStackTrace();
			isConneted = false;
			return false;
		} catch (Exception e) {
            Logger.logDebug(TAG, "Error = " + e.getMessage());
			e.printStackTrace();
			isConneted = false;
			return false;
		}
	}
	
	/**
	 * Keeps downloading in a loop until the download flag is set to Boolean.FALSE.
	 */
	public void runDownloadLoop(){
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpGet get = new HttpGet(download_file_path);
		try {

			// The same GET is executed again on each pass while the flag stays set, and each body
			// is read and discarded in 1 KB pieces.
			while(getDlFlag()){
				HttpResponse response = httpClient.execute(get);
				InputStream inStrm = response.getEntity().getContent();
				byte[] buff = new byte[1024];

				while (inStrm.read(buff) > 0){
					if(!getDlFlag())	// Do not download if thread has been interrupted.
						break;
				}
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		}catch (IOException e) {
            e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			try {
				// Aborting releases the request however the loop ended, including after an
				// exception.
				get.abort();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/*
     * @params totalData in bytes, timeInterval in ms
     */
	public void timedDownload(long totalData, long timeInterval) throws Exception{
		
		long downloadedSize = 0;
		Logger.logDebug("DownloadUploadTest", "inside downloadFile()");
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpGet get = new HttpGet(download_file_path);
		try {
			Logger.logDebug("DownloadUploadTest", "inside downloadFile() try");
			HttpResponse response = httpClient.execute(get);
			InputStream inStrm = response.getEntity().getContent();
			byte[] buff = new byte[1024];
			int data = 0;
			int dataBytes = 0;
			long currentTime = System.currentTimeMillis();
            Logger.logDebug(TAG,"current time :" + currentTime + "getDlFlag " + getDlFlag());
			// The loop stops when the interval has passed, when the stream ends, or when
			// DlUlTest's running flags are cleared.
			while((System.currentTimeMillis() - currentTime) <=timeInterval &&	((data = inStrm.read(buff)) > 0) && DlUlTest.isTestRunning && DlUlTest.isDownloadRunning){
				
				dataBytes+= data;
				downloadedSize = dataBytes;

                // The byte target only counts once hasDownloadRate is set. For example, totalData
                // 5,000,000 with full 1024-byte reads stops after 4,883 reads at 5,000,192 bytes.
                // Either stop clears the shared isDownloadRunning, which also ends other timed
                // downloads that check it.
                if(downloadedSize >= totalData && DlUlTest.hasDownloadRate){
                    DlUlTest.isDownloadRunning = false;
                   break;
                }else if(DlUlTest.downloadThresholdReached){
                    DlUlTest.isDownloadRunning = false;
                    break;
                }
			}
            Logger.logDebug(TAG,"timeStamp :" + System.currentTimeMillis() + " downloadedSize " + downloadedSize + " firstDlCapture :" + DlUlTest.hasDownloadRate + " isMaxDlAvg " + DlUlTest.downloadThresholdReached);

		} catch (MalformedURLException e) {
            Logger.logDebug("DownloadUploadTest","Malformed Url: " + e.toString());
            e.printStackTrace();
		}catch (IOException e) {
            Logger.logDebug("DownloadUploadTest","IO Exception: " + e.toString());
            e.printStackTrace();
		}catch (Exception e) {
            Logger.logDebug("DownloadUploadTest","Exception " + e.toString());
            e.printStackTrace();
		}
		finally{
            // This is reset on every exit, including after exceptions.
            DlUlTest.hasDownloadRate = false;
			try {
				get.abort();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public Boolean getDlFlag() {
		return dlFlag;
	}

	public Boolean getUlFlag() {
		return ulFlag;
	}

	public boolean isConnected() {
		return isConneted;
	}


	public void stopAll() {
		// Clearing instance makes getInstance return null until init runs again, and clearing both
		// flags ends running loops.
		instance = null;
		ulFlag = dlFlag = false;
	}

	public void setDlFlag(Boolean dlFlag) {
		this.dlFlag = dlFlag;
	}

	public void setUlFlag(Boolean ulFlag) {
		this.ulFlag = ulFlag;
	}

	private Runnable httpConnectionRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				checkConnection();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public void checkConnectionAsync() {
		// A one-thread pool is shut down right after submission, so its thread exits after a
		// single check. The result is read later through isConnected.
		ExecutorService pool = Executors.newFixedThreadPool(1);
		pool.execute(httpConnectionRunnable);
		pool.shutdown();
	}

	public void startThreads(String tMode) {
		try {

			if ("DOWNLOAD".equalsIgnoreCase(tMode)) {
				// Task counts come from the rates directly, not from the pool size, so a rate of 0
				// submits nothing.
				for (int i = 0; i < ActiveProbeTest.passiveRateLow; i++) {
					dlPool.submit(new DownloadThread("DThread : " + (i + 1)));
				}
				// shutdown lets the submitted tasks finish but refuses new ones.
				dlPool.shutdown();
			} else {
				for (int i = 0; i < ActiveProbeTest.passiveRateHigh; i++) {
					ulPool.submit(new UploadThread("UThread : " + (i + 1)));
				}
				ulPool.shutdown();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class DownloadThread implements Runnable {

		private String fileName;

		public DownloadThread(String name) {
			this.fileName = name;
		}

		@Override
		public void run() {
			try {
				Thread.currentThread().setName("DlThread:_" + this.fileName);
				// This goes through the shared instance, so init must have run. The flag is raised
				// first because runDownloadLoop exits at once while it is false.
				HttpThreadPool.getInstance().setDlFlag(true);
				runDownloadLoop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public class UploadThread implements Runnable {

		private String fileName;

		public UploadThread(String name) {
			this.fileName = name;
		}

		@Override
		public void run() {
			try {
				Thread.currentThread().setName("ULThread:_" + this.fileName);
				HttpThreadPool.getInstance().setUlFlag(true);
				uploadFile();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

    public void uploadFile() {
		HttpURLConnection con = null;
        try {
            URL url = new URL(upload_file_path);
             con = (HttpURLConnection) url.openConnection();
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setUseCaches(false);
            // Chunked streaming sends the body in 1024-byte chunks without a declared length.
            con.setChunkedStreamingMode(1024);
            con.setRequestMethod("POST");
            con.setRequestProperty("Connection", "Keep-Alive");

            DataOutputStream stream = new DataOutputStream(con.getOutputStream());

            byte[] data = new byte[bufferSize];
            long currentTime = System.currentTimeMillis();
			// The zero-filled buffer is written again and again until the flag is cleared or a
			// write throws.
			while(getUlFlag()){
				try {
                    stream.write(data, 0, data.length);
                }catch (OutOfMemoryError error){
                    Log.d("upload",error.getMessage());
                    break;
                }catch (IOException error){
					Log.d("upload",error.getMessage());
					break;
				}
			}
            stream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
		finally {
        	if(con != null)
        	con.disconnect();
		}
    }

    public void timedUpload(long totalData, long timeInterval) {

		ByteArrayInputStream bis = null;
		HttpURLConnection con = null;
		int bytesAvailable=0;
        long localByteCount =0;
		try {
        	URL url = new URL(upload_file_path);
            con = (HttpURLConnection) url.openConnection();
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setUseCaches(false);
            con.setChunkedStreamingMode(1024);
            con.setRequestMethod("POST");
            con.setRequestProperty("Connection", "Keep-Alive");

            DataOutputStream stream = new DataOutputStream(con.getOutputStream());
	            
            byte[] data = new byte[bufferSize];
            // A zero-filled source of totalData bytes is read in pieces of at most bufferSize.
            byte[] filedata = new byte[(int) totalData];
            bis = new ByteArrayInputStream(filedata);
            int bufferAvailable = bis.available();
            int bufferSize = HttpThreadPool.this.bufferSize;
            // Worked case with totalData 3000 and bufferSize 1024: the pieces are 1024, 1024, then
            // 952, and after the third write localByteCount reaches 3000.
            bytesAvailable = Math.min(bufferAvailable, bufferSize);
            int bytesRead = bis.read(data, 0, bytesAvailable);
	        long currentTime = System.currentTimeMillis();
			Logger.logDebug(TAG,"currentTime :" + currentTime);
			while(((System.currentTimeMillis() - currentTime) <= timeInterval) && DlUlTest.isTestRunning && DlUlTest.isUploadRunning){
	        	try {
					stream.write(data, 0, bytesAvailable);
                }catch (OutOfMemoryError error){
                    Logger.logDebug(TAG, "OutOfMemoryError " + error.getMessage());
                    System.out.println("upload : " + error.getMessage());
                    break;
	        	}catch (IOException error){
                    Logger.logDebug(TAG, "IOException" + error.getMessage());
					System.out.println("upload : " + error.getMessage());
					break;
				}
				bufferAvailable = bis.available();
                // Adds the size of the piece just written.
                localByteCount+= bytesRead;
                bytesAvailable = Math.min(bufferAvailable, bytesAvailable);
                bytesRead = bis.read(data, 0, bytesAvailable);

                // A totalData of 0 ends the loop after the first write.
                if(totalData == 0) {
                    DlUlTest.isUploadRunning = false;
                    Logger.logDebug(TAG,"timeStamp :" + System.currentTimeMillis());
					break;
                }

				if (DlUlTest.uploadThresholdReached) {
                    DlUlTest.isUploadRunning = false;
                    Logger.logDebug(TAG,"timeStamp :" + System.currentTimeMillis());
                    break;
                }

                // As with downloads, the byte target only counts once hasUploadRate is set.
                if (localByteCount >= totalData && DlUlTest.hasUploadRate){
                    DlUlTest.isUploadRunning = false;
                    Logger.logDebug(TAG,"timeStamp :" + System.currentTimeMillis());
                    break;
                }
            }

            Logger.logDebug(TAG,"timeStampp:" + System.currentTimeMillis() + " uploaded file size :" + localByteCount + " firstUlCapture " + DlUlTest.hasUploadRate + " isMaxUlAvg " + DlUlTest.uploadThresholdReached);

            stream.flush();

        } catch (Exception e) {
            e.printStackTrace();
        }
		finally {
            // This is reset on every exit, including after exceptions.
            DlUlTest.hasUploadRate = false;
        	if(con != null)
        	con.disconnect();
		}
    }

}
