/*
 * Wraps blocking OkHttp calls to a backend: a token-authenticated GET of work-order JSON, form
 * POSTs for server type and nearest server, a JSON POST of device state, text or JSON POSTs of an
 * encoded test-history CSV, and a multipart file upload. Most calls share the client from
 * HttpClientProvider, while getJsonByOid and uploadFile build their own with 20 s connect and 25 s
 * read timeouts. Test histories go through HistoryUploadTask or uploadHistoryCsv, which encode the
 * CSV, check it with isDecodable and pass it to uploadJsonByOid. A reply of exactly
 * {"result":"success"} (case ignored) then marks the history uploaded in DbController and
 * RecipeDatabaseHelper. The two AsyncTask inner classes move network work off the UI thread; every
 * other request method blocks its caller, and Android rejects network I/O on the main thread.
 * HistoryUploadTask writes the shared uploading and busy flags, and uploadFile writes the static
 * lastResponseCode.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.welvador.aftm.bean.TestHistory;
import com.welvador.aftm.holders.GeoBondUserDetails;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Talks to the backend: fetches work order data, looks up servers, registers the device
 * and uploads test histories and result files.
 */
public class RemoteApiClient {
	/**
	 * Log tag for the outer class; the inner tasks reach it through getTag().
	 */
	public static final String TAG = "RemoteApiClient";

	/**
	 * Passed to every singleton helper, and used to build the ProgressDialog in
	 * HistoryUploadTask.onPreExecute.
	 */
	public Context context;

    /**
     * HistoryUploadTask sets this to false in onPreExecute and to true in onPostExecute, whatever
     * the upload result.
     */
    public boolean uploading = false;
    /**
     * Set to true in HistoryUploadTask.onPostExecute; no code in this class sets it back to false.
     */
    public boolean busy = false;

	public RemoteApiClient(Context mContext) {
		this.context = mContext;
	}

    /**
     * Static, so all instances share it. uploadFile stores the HTTP status here as soon as a reply
     * arrives, before checkErrorCode and before the body is read. It keeps its old value when the
     * call throws before a response exists.
     */
    public static int lastResponseCode;

	/**
	 * Returns the body on 200 or 204 and the string "401" on 401. Returns null with no token, on
	 * an HTML page, on any other status, or on an exception. Failures are logged to
	 * WorkOrderEventLogger under category; success is logged under from.
	 */
	public String getJsonByOid(String getUrl, String iid, GeoBondUserDetails userDetails, String from, String category)throws IOException {

	       String responseString;
	        Logger.logDebug(TAG, "getJsonByOID() url " + getUrl);
	        // With a null access token no request is sent and the method falls through to return
	        // null.
	        if(userDetails.getAccessToken() != null) {
                try {
                    String userId;
                    OkHttpClient client = null;
                    // A fresh client per call, so this request does not use the provider's shared
                    // client or its settings.
                    client = new OkHttpClient.Builder()
                            .connectTimeout(20L, TimeUnit.SECONDS)
                            .readTimeout(25L, TimeUnit.SECONDS).build();
				    Request request;

                    // A plain uid wins. The stored user name is decrypted only when the plain one is
                    // null.
                    if(userDetails.getAssociate().getUid()!=null)
                    {
                        // The plain uid wins when present, so decryption happens only for accounts
                        // that lack one.
                        userId = userDetails.getAssociate().getUid();
                    }
                    else
                    {
                        userId = CryptoUtils.decrypt(userDetails.getAssociate().getUsername());
                    }

                        // The Referer here is refererPath alone, while most other methods send
                        // refererHost plus refererPath.
                        request = new Request.Builder().url("" +getUrl)
                                .addHeader("Referer", ApiEndpoints.refererPath)
                                .addHeader("X-API-Key", ApiEndpoints.apiKey)
                                .addHeader("UType", userDetails.getUserType())
                                .addHeader("Authorization", "Bearer " + userDetails.getAccessToken())
                                .addHeader("srvc", DeviceHardwareInfo.getInstance(context).getImei())
                                .addHeader("uid", userId)
                                .addHeader("Signature","Ne!Velocity")
                                .get().build();


                    // Blocks until the server answers or a timeout fires; a timeout lands in the
                    // catch below and yields null.
                    Response response = client.newCall(request).execute();
                    Integer status = response.code();
                    // Runs before the body is read, so it sees the status even when the HTML check
                    // below returns null.
                    NetworkTestHelper.checkErrorCode(status);
                    // string() consumes the whole body, and the body can be read only once.
                    responseString = response.body().string()
                            .toString();
                    Logger.logDebug("getJsonByOID()", "result="
                            + responseString + " status Code :- "+status);

                    // Checked before the status, so an HTML page returns null even with status
                    // 200, and the event is logged with that status.
                    if (responseString.contains("DOCTYPE HTML")) {
                        Logger.logDebug(TAG, "Execption DOCTYPE HTML");
                        WorkOrderEventLogger.getInstance(context)
                                .logEventWithStatus("WorkOrder", category, String.valueOf(status));
                        return null;
                    }
                    // For 204 the body string is returned as read, which may be empty rather than
                    // null.
                    if (status == HttpURLConnection.HTTP_OK || HttpURLConnection.HTTP_NO_CONTENT == status) {
                        WorkOrderEventLogger.getInstance(context).logEventWithStatus("WorkOrder", from, String.valueOf(status));
                        return responseString;
                    } else if(status == HttpURLConnection.HTTP_UNAUTHORIZED)
                    {
                        Logger.logDebug(TAG, "getJsonByOID() : getting status code 401");
                        // Returns the literal text "401" so callers can tell an authorization
                        // failure apart from the null used for other failures.
                        return String.valueOf(401);
                    }
                } catch (Exception e) {
                    Logger.logDebug(TAG, "Execption " + e.getMessage());
                    WorkOrderEventLogger.getInstance(context).logEventWithStatus("WorkOrder", category, "Exception");
                    e.printStackTrace();
                }
            }
			// Reached with no token, with a status other than 200, 204 or 401 (for example 500),
			// or after an exception.
			return null;
	}

    /**
     * POSTs serverType as a form field. Returns the body only on 200. A timeout exception and any
     * non-200 status both return "Connection Timeout", and other exceptions return null.
     */
    public String postServerType(String url, String serverType) throws UnsupportedEncodingException, IllegalStateException, IOException {
        String responseString;
        try {
            OkHttpClient client = null;

            client = HttpClientProvider.getInstance().getClient(context);

            FormBody.Builder builder = new FormBody.Builder();
            // The FormBody from this build() is discarded, but the builder keeps the field, so the
            // build() below includes it.
            builder.add("serverType", serverType).build();

            RequestBody body = builder.build();
            Request request = new Request.Builder().url(url)
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .addHeader("Referer", ApiEndpoints.refererHost + ApiEndpoints.refererPath)
                    .addHeader("X-API-Key", ApiEndpoints.apiKey)
                    .addHeader("Signature","Ne!Velocity")
                    .post(body)
                    .build();

            Response response = client.newCall(request).execute();
            responseString = response.body().string();
            Logger.logDebug(TAG, "response  " + responseString);

            if (response.code() == HttpURLConnection.HTTP_OK) {
                return responseString;
            }
        }catch (SocketTimeoutException | ConnectTimeoutException e) {
            return "Connection Timeout";
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return "Connection Timeout";
    }

	/**
	 * POSTs the location as a form and returns the body for any status; null only after an
	 * exception.
	 */
	public String getNearestServer(String url, String latitude, String longitude, String cellId,
                                   String mnc) throws UnsupportedEncodingException,
                                                      IllegalStateException, IOException, ConnectTimeoutException, SocketTimeoutException {
        Logger.logDebug(TAG, " getNearestHttpServer(): url: " + url);
		Logger.logDebug(TAG, "getNearestHttpServer() : cellId: " + cellId
				+ " mnc:" + mnc + " lat : " + latitude + " long:" + longitude);
		Logger.logDebug(TAG, " id : " + DeviceHardwareInfo.getInstance(context).getImei());
		try {

			OkHttpClient client = null;

			client = HttpClientProvider.getInstance().getClient(context);

			FormBody.Builder builder = new FormBody.Builder();
			String networkType = NetworkUtils.getInstance(context).getGlobalNetworkType();
			// Cell fields are sent only when the network type is known, is not "WiFi" (case
			// ignored), and the URL equals sharedKeyWithSuffix + nearestServerPath. For example,
			// on "LTE" with that URL five fields are sent; on WiFi or with another URL only
			// latitude, longitude and device_id.
			if (networkType != null && !"WiFi".equalsIgnoreCase(networkType) && url != null && url.equalsIgnoreCase(ApiEndpoints.sharedKeyWithSuffix + ApiEndpoints.nearestServerPath)) {

                builder.add("latitude", latitude).add("longitude", longitude).add("device_id", DeviceHardwareInfo.getInstance(context).getImei()).add("cellId", cellId).add("mnc", mnc).build();

            } else {
                builder.add("latitude", latitude).add("longitude", longitude).add("device_id", DeviceHardwareInfo.getInstance(context).getImei()).build();
            }
			RequestBody body = builder.build();
			Request request = new Request.Builder().url(url)
					.addHeader("Content-Type", "application/x-www-form-urlencoded")
					.addHeader("Referer", ApiEndpoints.refererHost + ApiEndpoints.refererPath)
					.addHeader("X-API-Key", ApiEndpoints.apiKey)
                    .addHeader("Signature","Ne!Velocity")
					.post(body)
					.build();

			Response response = client.newCall(request).execute();
            String responseString = response.body().string();
            Logger.logDebug(TAG, "response  " + responseString);
            Logger.logDebug(TAG,"code" + response.code() );
            // No status check, so an error page's body is returned as if it were a result.
            return responseString;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Plain GET that sends deviceApiKey and no user token. The body is returned for any status.
	 * The declared Exception is never thrown, because every exception is caught and turns into
	 * null.
	 */
	public String getUpdatedAvailability(String taskUrl) throws Exception {
		Logger.logDebug(TAG, "getUpdatedAvailabilityJson()");
		try {
			OkHttpClient client = null;
			client =  HttpClientProvider.getInstance().getClient(context);

			Request request = new Request.Builder().url(taskUrl)
					.addHeader("Referer", ApiEndpoints.refererHost + ApiEndpoints.refererPath)
					.addHeader("X-API-Key", ApiEndpoints.deviceApiKey)
                    .addHeader("Signature","Ne!Velocity")
					.get()
					.build();

			Response response = client.newCall(request).execute();
            String responseString = response.body().string();
            Logger.logDebug(TAG, "response  " + responseString);
			return responseString;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

    /**
     * Only starts the task when connected; otherwise nothing runs and the stored ack status stays
     * as it was. SERIAL_EXECUTOR runs acks one at a time, in the order they were queued.
     */
    public void uploadAck(String firstMsg) {
        if (NetworkUtils.getInstance(context).isNetworkConnected()) {
            new AckUploadTask(firstMsg).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }
    }

    /**
     * Blocking. The path is built by concatenation; for msg_id "42" it ends in customerCareAckPath
     * + "42/RECIEVED", with the suffix spelled exactly so. No method is set, so OkHttp sends a
     * GET. Returns the body for any status and null after an exception.
     */
    public final String uploadCareStatus(String msg_id) {
        try {
            Logger.logDebug("CustomerCare", "uploadStatusForCustomerCare() START");
            String postUrl        = ApiEndpoints.sharedKey + ApiEndpoints.customerCareAckPath + msg_id + "/RECIEVED";
            Logger.logDebug("CustomerCare", "uploadStatusForCustomerCare() URL  "+ postUrl);
            OkHttpClient client         = HttpClientProvider.getInstance().getClient(context);
            Request request = new okhttp3.Request.Builder().url(postUrl)
                    .addHeader("Referer", ApiEndpoints.refererHost + ApiEndpoints.refererPath)
                    .addHeader("X-API-Key", ApiEndpoints.deviceApiKey)
                    .addHeader("Signature","Ne!Velocity")
                    .build();

            Response response   = client.newCall(request).execute();
            String responseStr  = response.body().string();
            Logger.logDebug("CustomerCare", "uploadStatusForCustomerCare() response  "+ responseStr);
            Logger.logDebug("CustomerCare", "uploadStatusForCustomerCare() response code "+ response.code());
            Logger.logDebug("CustomerCare", "uploadStatusForCustomerCare() END");
            return responseStr;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logDebug("CustomerCare", "uploadStatusForCustomerCare() END");
        }
        return null;
    }


    /**
     * Shares the registration id and device state with the app server.
     */
    public String shareRegId(String apiUrl, String gcmRegId,
                             String deviceStateJson, String opId) {

        Logger.logDebug("DeviceRegistration",
                "shareRegIdWithAppServer() START");
        Logger.logDebug("DeviceRegistration",
                "shareRegIdWithAppServer() From: " + opId);
        Logger.logDebug("DeviceRegistration",
                "shareRegIdWithAppServer() URL: " + apiUrl);
        Logger.logDebug("DeviceRegistration",
                "shareRegIdWithAppServer() deviceStateJson: "
                        + deviceStateJson);

            // The campaign login status decides which header set the request carries below.
            boolean userLoggedIn=  NetworkTestHelper.getInstance(context).getCampaignLoginStatus(context);
            Log.d("DeviceRegistration", "UserLogin :"+userLoggedIn  );


        String responseStr;
        try {
            OkHttpClient client = null;

            String postUrl        = apiUrl;


            client = HttpClientProvider.getInstance().getClient(context);

            RequestBody postBody = RequestBody.create(MediaType.parse("application/json"),
                    deviceStateJson);

            Request request = null;
            // Logged out: only the API key and the fixed headers. Logged in: also user type,
            // bearer token, device id and uid.
            if(!userLoggedIn) {
                request = new Request.Builder().url(postUrl)
                        .addHeader("Content-Type", "application/json")
                        .addHeader("Referer", ApiEndpoints.refererHost + ApiEndpoints.refererPath)
                        .addHeader("X-API-Key", ApiEndpoints.deviceApiKey)
                        .addHeader("Signature", "Ne!Velocity")
                        .post(postBody)
                        .build();
            }else if(userLoggedIn){
                // User details come from NetworkTestHelper rather than from a parameter, so they
                // reflect whatever that helper holds at call time.
                GeoBondUserDetails userDetails =
                        NetworkTestHelper.getInstance(context)
                                .getGeoBondUserDetails();

                // The user id is the decrypted stored user name.
                String userid = CryptoUtils.decrypt(userDetails.getAssociate().getUsername());
                // Unlike getJsonByOid and uploadFile, the uid here is always the decrypted user
                // name, even when a plain uid exists.
                request = new Request.Builder().url(postUrl)
                        .addHeader("Content-Type", "application/json")
                        .addHeader("Referer", ApiEndpoints.refererHost + ApiEndpoints.refererPath)
                        .addHeader("X-API-Key", ApiEndpoints.deviceApiKey)
                        .addHeader("UType", userDetails.getUserType())
                        .addHeader("Authorization", "Bearer " + userDetails.getAccessToken())
                        .addHeader("srvc", DeviceHardwareInfo.getInstance(context).getImei())
                        .addHeader("uid", userid)
                        .addHeader("Signature", "Ne!Velocity")
                        .post(postBody)
                        .build();
                Logger.logDebug("DeviceRegistration",
                        "UType :"+userDetails.getUserType());
                Logger.logDebug("DeviceRegistration",
                        "srvc :"+DeviceHardwareInfo.getInstance(context).getImei());
                Logger.logDebug("DeviceRegistration",
                        "uid :"+userid);
            }
            Logger.logDebug("DeviceRegistration",
                    "Request Headers--->"+request.headers().names());

            // The body is returned for any status after checkErrorCode runs; null comes only from
            // an exception, including one thrown while reading user details.
            Response response   = client.newCall(request).execute();
            responseStr         = response.body().string();
            int responseCode    = response.code();
            NetworkTestHelper.checkErrorCode(responseCode);
            Logger.logDebug("DeviceRegistration",
                    "shareRegIdWithAppServer() Response: " + responseStr);
            Logger.logDebug("DeviceRegistration",
                    "shareRegIdWithAppServer() Response Code: "
                            + responseCode);
            Logger.logDebug("DeviceRegistration",
                    "shareRegIdWithAppServer() END");

        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError("DeviceRegistration",
                    "shareRegIdWithAppServer() Exception: " + e);
            Logger.logDebug("DeviceRegistration",
                    "shareRegIdWithAppServer() END");
            return null;
        }
        return responseStr;
    }

    /**
     * Static so the inner tasks and log calls can get the tag without an instance.
     */
    public static String getTag() {
		return TAG;
	}

	/**
	 * Expects the upload URL as params[0]. The constructor runs on the caller's thread,
	 * onPreExecute may show a blocking dialog, doInBackground encodes and posts the CSV, and
	 * onPostExecute writes the result to both databases. The task changes the TestHistory it is
	 * given.
	 */
	public class HistoryUploadTask extends AsyncTask<String, Integer, String> {
		public ProgressDialog progressDialog;
		public TestHistory testHistory;
        public ImageButton button;
		public View view;

		public HistoryUploadTask(TestHistory testHistory2,ImageButton cloudImgBtn,View v) {

			this.testHistory = testHistory2;
            this.button=cloudImgBtn;
            this.view=v;
			// A NaN packet loss is replaced with 0.0 on the caller's object so the CSV carries a
			// number; a null value is left null.
			if (testHistory.getPcktLoss() != null && testHistory.getPcktLoss().isNaN()) {
				testHistory.setPcktLoss(0.0);
			}
			// The DL and UL sample points are cleared on the caller's thread, before
			// doInBackground reads the CSV.
			testHistory.setDlPoints(null);
			testHistory.setUlPoints(null);
		}

		@Override
		public String doInBackground(String... params) {
			Logger.logDebug(getTag(), "doInBackground(): uploadJsonTask");
			String responseString = null;
			int retryCount = 0;
			String endCSV = null;
			// Without a CSV nothing is sent and null is returned, so onPostExecute records status
			// 0.
			if (testHistory != null && testHistory.getCsvByType() != null) {
				// Free text is passed through replaceCommas before getCsvByType is read below, so
				// the CSV is built from the cleaned fields.
				testHistory.setAddress(NetworkTestHelper
						.replaceCommas(testHistory.getAddress()));
				testHistory.setUserComment(NetworkTestHelper
						.replaceCommas(testHistory.getUserComment()));
				try {
					// A null Long throws NullPointerException when it is compared with 0 and is
					// caught below. A nonzero number replaces the user id in the history.
					Long mobile_number = ConnectivityHelper.getInstance(
							context).getMobileNo();
					Logger.logDebug(getTag(), "Mobile number preference  "
							+ mobile_number);
					if (mobile_number != 0) {
						Logger.logDebug(getTag(), "Mobile number casting  "
								+ mobile_number);

						Logger.logDebug(getTag(), "Mobile number casting  "
								+ mobile_number);

						testHistory.setUserid(null);
						testHistory.setMobileNumber(String.valueOf(mobile_number));
					}
				} catch (Exception e) {
					Logger.logDebug(getTag(), "Error in contact number"
							+ e.getMessage());
				}
				Logger.logDebug(getTag(), "CSV(plain): "
						+ testHistory.getCsvByType());
				// Encode the CSV, re-encoding until it passes the check (at most five tries)
				endCSV = CryptoUtils.encrypt(testHistory.getCsvByType());
				// Trace: when no encoding passes, the first encoding and four re-encodings are
				// checked, and the fifth re-encoding ends the task with null.
				while (!NetworkTestHelper
						.getInstance(context)
						.isDecodable(endCSV)) {
					endCSV = CryptoUtils.encrypt(testHistory.getCsvByType());
					if (++retryCount >= 5) {
						return null;
					}
				}
				Logger.logDebug(getTag(), "CSV(encoded): " + endCSV);

				String postUrl = params[0];

					// No user details are passed; uploadJsonByOid chooses the content type and key
					// from postUrl alone.
					responseString = uploadJsonByOid(postUrl,
							endCSV,null);

			}
			if (responseString == null) {
				return null;
			} else {
				return responseString;
			}
		}

		@Override
		public void onPostExecute(String result) {

			super.onPostExecute(result);
			uploading = true;
			Logger.logDebug(getTag(), "uploadJsonTask(): reponse:" + result);
			// The dialog is dismissed before the database writes, and only when onPreExecute
			// created it.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			busy = true;
			if (result != null
					&& result.equalsIgnoreCase("{\"result\":\"success\"}")) {
				uploading = true;
				Logger.logDebug(RemoteApiClient.getTag(),
						"Result uploaded successfully");
				Logger.logDebug(RemoteApiClient.getTag(), "testHistory:"
						+ testHistory);

				Logger.logDebug(RemoteApiClient.getTag(),
						"synced and updated testHistoryId:"
								+ testHistory.getId());
				// The id passes through intValue() before the widening cast, so the row id used is
				// the int value.
				if (testHistory != null && testHistory.getId() != null)
					DbController.getInstance(context)
							.markHistoryUploaded(
									(long) testHistory.getId().intValue());

				// Updates only the in-memory object held by this task and by the caller.
				testHistory.setIsUploaded(1);

				// The status row is keyed by the unique work order id; a null result or any other
				// reply writes 0 instead.
				RecipeDatabaseHelper.getInstance(context).updateScriptUploadStatus(1,testHistory.getUniqueWoId());

			} else {
				RecipeDatabaseHelper.getInstance(context).updateScriptUploadStatus(0,testHistory.getUniqueWoId());

			}

		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			uploading = false;
			Logger.logDebug(getTag(), "onPreExecute(): uploadJsonTask");
			if(button!=null && button.getTag()!=null && button.getTag().equals("result_fragment")){
				progressDialog = new ProgressDialog(context);
				progressDialog.setMessage("Uploading test history...");
				progressDialog.setCancelable(false);
				progressDialog.show();
			}
		}
	}

	/**
	 * The url parameter is only logged and is then replaced by PayloadMapper's URL plus
	 * uploadCsvPath. The task starts only when the average UL or DL rate is non-null and nonzero;
	 * for example UL null and DL 12.5 uploads, while both 0 just logs. When offline nothing starts
	 * and no status is written.
	 */
	public void uploadResult(String upload_csv_url, TestHistory testHistory, ImageButton cloudImgBtn, View view) {
            try {
                Log.d(TAG, "uploadResult() postUrl: " + upload_csv_url);
                upload_csv_url = PayloadMapper.getInstance(context).buildUploadUrl(testHistory)+ApiEndpoints.uploadCsvPath;
                Logger.logDebug(TAG, "uploadResult() postUrl: " + upload_csv_url);
                if ((testHistory.getAvgUlRate() != null
                        && testHistory.getAvgUlRate() != 0d && testHistory
                        .getAvgUlRate() != 0d)
                        || (testHistory.getAvgDlRate() != null
                        && testHistory.getAvgDlRate() != 0d && testHistory
                        .getAvgDlRate() != 0d)) {

                    if (NetworkUtils.getInstance(context).isNetworkConnected()) {

                        // THREAD_POOL_EXECUTOR lets several history uploads run at once.
                        new HistoryUploadTask(testHistory,cloudImgBtn,view)
                                .executeOnExecutor(
                                        AsyncTask.THREAD_POOL_EXECUTOR,
                                        upload_csv_url);

                    }
                }else{
                    Logger.logDebug(TAG, "uploadResult() Test History validation false ");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

    }

    /***
     *
     * Uploads the test history synchronously and records the upload status.
     *
     * @param upload_csv_url
     * @param testHistory
     */
    public void syncTestHistory(String upload_csv_url,
                           TestHistory testHistory) {
        // Blocking twin of uploadResult: it posts to the given upload_csv_url and writes the same
        // database results on the caller's thread.
        PayloadMapper mapper = PayloadMapper.getInstance(context);
        mapper.buildUploadUrl(testHistory);
        Logger.logDebug(TAG, "Upload URL " + upload_csv_url);
        // The same rate rule as uploadResult: at least one of UL or DL must be non-null and
        // nonzero.
        if ((testHistory.getAvgUlRate() != null
                && testHistory.getAvgUlRate() != 0d && testHistory
                .getAvgUlRate() != 0d)
                || (testHistory.getAvgDlRate() != null
                && testHistory.getAvgDlRate() != 0d && testHistory
                .getAvgDlRate() != 0d)) {

            if (NetworkUtils.getInstance(context).isNetworkConnected()) {

                // Network call on the current thread, so this method must run off the main thread.
                String response = uploadHistoryCsv(upload_csv_url, testHistory);
                if (response != null
                        && response.equalsIgnoreCase("{\"result\":\"success\"}")) {
                    Logger.logDebug(TAG,
                            "Result uploaded successfully");

                    Logger.logDebug(TAG, "testHistory:" + testHistory);

                    Logger.logDebug(TAG, "synced and updated testHistoryId:" + testHistory.getId());
                    if (testHistory.getId() != null) {
                        DbController.getInstance(context).markHistoryUploaded((long) testHistory.getId().intValue());
                    }

                    testHistory.setIsUploaded(1);
                    RecipeDatabaseHelper.getInstance(context).updateScriptUploadStatus(1, testHistory.getUniqueWoId());
                } else {
                    RecipeDatabaseHelper.getInstance(context).updateScriptUploadStatus(0, testHistory.getUniqueWoId());
                }

            }
        }

    }

    /**
     * The url argument is replaced by a decrypted base, syncBasePath and a fixed path. key becomes
     * the multipart file name. Returns the body on 200 or 204 and null otherwise. Outcomes are
     * logged as work-order events unless isPrivateCloud is set.
     */
    public String uploadFile(String url, String filePath, String key,
                             GeoBondUserDetails e, boolean isPrivateCloud, Integer workOrderId) {
        String responseString = null;
        String baseUrl = CryptoUtils.decrypt("sDKiEja4mZ+TLSE0IW2njvOa930aNPNzCfeZAh4wxvyZguupt8NOk=");
        url = baseUrl + ApiEndpoints.syncBasePath;

        String postfixURL = "/rest/TestResult/syncWPTestData";
        url+=postfixURL;

        FileLogger.logWtf("upload fileN", "url" + url);

		try {
            // A null work order id becomes 0, so the event text reads "0 <time> Sync ...".
            if(workOrderId == null){
                workOrderId = 0;
            }
			WptSyncManager.loadBaseUrlsAndKeys(context);
            final File file = new File(filePath);
            // The MIME type comes from the platform's URL connection for the file path.
            final String mime = file.toURL().openConnection().getContentType();
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(20L, TimeUnit.SECONDS)
                    .readTimeout(25L, TimeUnit.SECONDS).build();
            RequestBody fileBody = RequestBody.create(MediaType.parse(mime), file);
            // Both form parts carry key: once as the fileName field and once as the file part's
            // name.
            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("fileName",key)
                    .addFormDataPart("file",key , fileBody)
                    .build();

            okhttp3.Request request = null;
            // With user details, token headers are sent and the uid comes from the plain uid or
            // the decrypted user name. Without them only the decrypted API key and device id are
            // sent.
            if(e!=null){
                String responseOid;
                if(e.getAssociate().getUid()!=null)
                {
                    responseOid = e.getAssociate().getUid();
                }
                else
                {
                    responseOid = CryptoUtils.decrypt(e.getAssociate().getUsername());
                }

                request = new Request.Builder().url(url)
                        .addHeader("Referer", ApiEndpoints.refererPath)
                        .addHeader("X-API-Key", ApiEndpoints.apiKey)
                        .addHeader("UType", e.getUserType())
                        .addHeader("Authorization", "Bearer " + e.getAccessToken())
                        .addHeader("srvc", DeviceHardwareInfo.getInstance(context).getImei())
                        .addHeader("uid", responseOid)
                        .addHeader("Signature", "Ne!Velocity")
                        .post(requestBody).build();
            }else {
                String apiKey = isPrivateCloud
                        ? CryptoUtils.decrypt("R0BkEbetbbjaZUbgY4PjY2Uu/dvZ4Iyd8nNoWb/eAy9M4wnlMSMoKeZsyxaa7s5cjwHOR8u6bg")
                        : CryptoUtils.decrypt("R0BkEbetbbjaZUbgY4PjY2Uu/dvZ4Iyd8nNoWb/eAy9M4wnlMSMoKeZsyxaa7s5cjwHOR8u6bg");
                request = new okhttp3.Request.Builder().url(url)
                        .addHeader("Referer", ApiEndpoints.refererPath)
                        .addHeader("X-API-Key", apiKey)
                        .addHeader("srvc", DeviceHardwareInfo.getInstance(context).getImei())
                        .addHeader("Signature","Ne!Velocity")
                        .post(requestBody).build();
            }

            // Blocking execute on a client built for this call.
            Response response = client.newCall(request).execute();
            int status = response.code();
            lastResponseCode = status;
            NetworkTestHelper.checkErrorCode(status);
            responseString = response.body().string();
            FileLogger.logWtf("uploadFile", "result="
                    + responseString);

            // An HTML page is treated as failure and returns null before the status is checked.
            if (responseString.contains("DOCTYPE HTML")) {
                Logger.logDebug(RemoteApiClient.getTag(), "Execption DOCTYPE HTML");
                if(!isPrivateCloud){
                    WorkOrderEventLogger.getInstance(context)
                            .logEventWithStatus("WorkOrder execution", workOrderId+ " " +
                                            WorkOrderUtil.getInstance(context).formatDateTime(System.currentTimeMillis()) + "  Sync failure",
                                    String.valueOf(status));
                                            }
                return null;
            }else if (status == HttpURLConnection.HTTP_OK || HttpURLConnection.HTTP_NO_CONTENT == status) {
                if(!isPrivateCloud){
                    WorkOrderEventLogger.getInstance(context).logEvent("WorkOrder execution", workOrderId+ " " +
                            WorkOrderUtil.getInstance(context).formatDateTime(System.currentTimeMillis()) + "  Sync success");
                }

                return responseString;
            }

		} catch (Exception ex) {
            // An exception is logged as a failure event with status "Exception" unless
            // isPrivateCloud is set.
            Logger.logDebug(RemoteApiClient.getTag(), "Execption " + ex.getMessage());
            if(!isPrivateCloud){
                WorkOrderEventLogger.getInstance(context)
                        .logEventWithStatus("WorkOrder execution", workOrderId + " " + WorkOrderUtil.getInstance
                                (context).formatDateTime(System.currentTimeMillis()) + "  Sync failure"
                                , "Exception");
            }
			ex.printStackTrace();
		}

		return null;

	}

    /**
     * Chooses the body type by comparing postUrl, ignoring case, with two upload URLs: either
     * match sends text/plain with apiKey, and anything else sends application/json with
     * deviceApiKey. The body is returned for any status; a null postUrl or any exception gives
     * null.
     */
    public String uploadJsonByOid(String postUrl, String resultjson, GeoBondUserDetails userInfo){
        String responseString;
        Logger.logDebug(getTag(), "uploadJsonByOID new  ");
        try {
            OkHttpClient client = null;
            client =  HttpClientProvider.getInstance().getClient(context);

            RequestBody postBody;
            Request request;
            if (postUrl.equalsIgnoreCase(ApiEndpoints.sharedKeyWithSuffix+ApiEndpoints.uploadCsvPath)) {
                postBody = RequestBody.create(
                        MediaType.parse("text/plain"), resultjson);
                request = new Request.Builder().url(postUrl)
                        .addHeader("Content-Type", "text/plain")
                        .addHeader("Referer", ApiEndpoints.refererHost + ApiEndpoints.refererPath)
                        .addHeader("X-API-Key", ApiEndpoints.apiKey)
                        .addHeader("Signature", "Ne!Velocity")
                        .post(postBody).build();
            } else if (postUrl.equalsIgnoreCase(ApiEndpoints.baseUrlWithSuffix+ApiEndpoints.uploadCsvPath)) {
                postBody = RequestBody.create(
                        MediaType.parse("text/plain"), resultjson);
                request = new Request.Builder().url(postUrl)
                        .addHeader("Content-Type", "text/plain")
                        .addHeader("Referer", ApiEndpoints.refererHost + ApiEndpoints.refererPath)
                        .addHeader("X-API-Key", ApiEndpoints.apiKey)
                        .addHeader("Signature", "Ne!Velocity")
                        .post(postBody).build();
            }
            else {
                postBody = RequestBody.create(MediaType
                        .parse("application/json"), resultjson);
                request = new Request.Builder().url(postUrl)
                        .addHeader("Content-Type", "application/json")
                        .addHeader("Referer", ApiEndpoints.refererHost + ApiEndpoints.refererPath)
                        .addHeader("X-API-Key", ApiEndpoints.deviceApiKey)
                        .addHeader("Signature", "Ne!Velocity")
                        .post(postBody).build();
            }
            Response response = client.newCall(request).execute();
            responseString = response.body().string();
            Logger.logDebug(getTag(), "status code  " +response.code());
            Logger.logDebug(getTag(), "response  " +responseString);
            return responseString;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

	/**
	 * Blocking counterpart of HistoryUploadTask.doInBackground. It also copies a stored city code
	 * into the history and does not set the mobile number. It returns null when there is no CSV,
	 * when encoding never passes, or after an exception.
	 */
	public final String uploadHistoryCsv(String postUrl, TestHistory gson) {
		String responseString = null;

		if (gson != null && gson.getCsvByType() != null) {
			try {

				try {
					Long mobile_number = ConnectivityHelper.getInstance(
							context).getMobileNo();
					Logger.logDebug(getTag(), "Mobile number preference  "
							+ mobile_number);
					String cityCode = ConnectivityHelper.getInstance(context)
							.getJcCode();
					if (mobile_number != 0) {
						Logger.logDebug(getTag(), "Mobile number casting  "
								+ mobile_number);
							Logger.logDebug(getTag(), "Mobile number casting  "
									+ mobile_number);
							gson.setUserid(null);
					}
					// The literal text "null" is rejected as well as null and empty, so a stored
					// "null" never becomes the jcid.
					if (cityCode != null && !cityCode.isEmpty()
							&& !cityCode.equals("null")) {
						Logger.logDebug(getTag(), "Jc Code  " + cityCode);
						gson.setJcid(cityCode);
					}
				} catch (Exception e) {
					Logger.logDebug(getTag(), "Error in contact number"
							+ e.getMessage());
				}
				gson.setAddress(NetworkTestHelper.replaceCommas(gson
						.getAddress()));
				gson.setUserComment(NetworkTestHelper.replaceCommas(gson
						.getUserComment()));
				Logger.logDebug(getTag(), "CSV(plain): "
						+ gson.getCsvByType());
				// Encode the CSV, re-encoding until it passes the check (at most five tries)
				String endCSV = CryptoUtils.encrypt(gson.getCsvByType());
				// Same bound as the task: the first encoding plus four re-encodings are checked,
				// and the fifth re-encoding returns null.
				int retryCount = 0;
				while (!NetworkTestHelper
						.getInstance(context)
						.isDecodable(endCSV)) {
					endCSV = CryptoUtils.encrypt(gson.getCsvByType());
					if (++retryCount >= 5) {
						return null;
					}
				}
				Logger.logDebug(getTag(), "CSV(encoded): " + endCSV);

					// Runs after the comma replacement, so the posted CSV reflects the cleaned
					// fields.
					responseString = uploadJsonByOid(
							postUrl, endCSV,null);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return responseString;
	}

    /**
     * Sends a customer-care receipt for firstMsg off the UI thread and stores the outcome in
     * CustomerCarePrefs.
     */
    public class AckUploadTask extends AsyncTask<String, String, String> {

        public String firstMsg;

        public AckUploadTask(String firstMsg) {
            super();
            this.firstMsg = firstMsg;
        }

        @Override
        public String doInBackground(String... queryMapStr) {

            String response = "";
            Logger.logDebug("CustomerCare", "UploadAckForCustomerCare doInBackground() START");
            // uploadCareStatus blocks, which is why it runs here on the task's thread.
            response = uploadCareStatus(firstMsg);

            // The exact success JSON, case ignored, stores "success"; any other reply, null
            // included, clears the stored status to null.
            if (response != null && response.equalsIgnoreCase("{\"result\":\"success\"}")) {
                Logger.logDebug("CustomerCare", "UploadAckForCustomerCare() SUCCESS");
                CustomerCarePrefs.getInstance(context).setAckStatus("success");
            } else {
                Logger.logDebug("CustomerCare", "UploadAckForCustomerCare() FAILED");
                CustomerCarePrefs.getInstance(context).setAckStatus(null);
            }

            Logger.logDebug("CustomerCare", "UploadAckForCustomerCare doInBackground() END");

            // The task has no onPostExecute, so this value goes only to a caller that reads it
            // through get().
            return response;
        }

    }
}
