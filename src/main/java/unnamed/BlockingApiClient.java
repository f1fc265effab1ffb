/*
 * Makes blocking HTTP calls to the backend and to outside services. They fetch work-order JSON and
 * JSON for a user, read a target's IP information, fetch a page-speed report, register a device,
 * post acknowledgements and upload files. Each method except getPageSpeedOnline takes its
 * OkHttpClient from HttpClientProvider. It then builds a Request, runs it with execute() and reads
 * the body once as a string. Most calls send the Referer, X-API-Key, srvc (the getImei() value)
 * and Signature headers. The statusCode field is the only state shared between calls.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welvador.aftm.holders.GeoBondUserDetails;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Every request here runs with execute() on the calling thread, so these methods must not be
 * called on the main thread. Most of them return the body only for status 200 or 204, or null
 * otherwise. A body containing "DOCTYPE HTML" also gives null. Exceptions are caught and logged,
 * so callers get null rather than the declared exception.
 */
public class BlockingApiClient {
    public static final String TAG = "BlockingApiClient";
    /**
     * Passed to HttpClientProvider, WorkOrderDBController and DeviceHardwareInfo on every request,
     * so it must stay valid for as long as this client is used.
     */
    public Context context;
    /**
     * Only getTargetIpInformation and getPageSpeedOnline set this field. It stays null until one
     * of them gets a response. getJsonByOid uses a local variable of the same name and leaves this
     * field untouched.
     */
    public Integer statusCode = null;

    public BlockingApiClient(Context context) {
        this.context = context;
        // Every new instance clears the loading flag for this context.
        WptUtils.clearLoadingFlag(context);
    }

    /**
     * Cancels queued and running calls on this client whose request tag equals the given tag. A
     * cancelled running call makes its execute() throw IOException in the waiting thread.
     */
    public static void cancelCallsWithTag(OkHttpClient client, String tag) {
        // Tags are matched with equals on the request's tag, so the exact string must match, for
        // example "tag" from getPageSpeedOnline.
        for (Call call : client.dispatcher().queuedCalls()) {
            FileLogger.logWtf("cancel call queuedCalls", "");
            if (call.request().tag().equals(tag)) call.cancel();
        }
        // Calls started with execute() appear only in runningCalls(). Calls started with enqueue()
        // wait in queuedCalls() first, so both lists are checked.
        for (Call call : client.dispatcher().runningCalls()) {
            FileLogger.logWtf("cancel call runningCalls", "");
            if (call.request().tag().equals(tag)) call.cancel();
        }
    }

    /**
     * Without a deviceId, url is fetched as it is. With one, three path segments are added:
     * deviceId, NOT_STARTED$INPROGRESS and the database's max modified time, plus versionCode=-1.
     * Example: device D1 and max time 42 add the segments D1, NOT_STARTED$INPROGRESS and 42. The
     * method returns the body for 200 or 204, the string "401" for 401, and null otherwise.
     */
    public String getJsonByOid(String url, String deviceId) throws IOException {
        FileLogger.logWtf(TAG, "getJsonByOID() url " + url);
        String output = null;
        try {

            OkHttpClient client = HttpClientProvider.getInstance().getClient(context);
            // HttpUrl.parse returns null for a malformed url. The next use then throws, and the
            // catch returns null.
            HttpUrl httpUrl = HttpUrl.parse(url);
            if (deviceId != null) {
                httpUrl = httpUrl.newBuilder()
                        .addPathSegment(deviceId)
                        .addPathSegment("NOT_STARTED" + "$" + "INPROGRESS")
                        .addPathSegment("" + WorkOrderDBController.getInstance(context).getMaxModifiedTime())
                        .addQueryParameter("versionCode", "-1")
                        .build();
                FileLogger.logWtf(TAG, "url-->" + httpUrl.url().toString());
            }
            Request request = new Request.Builder()
                    .url(httpUrl.url())
                    .addHeader("Referer", ApiEndpoints.configEntryX)
                    .addHeader("X-API-Key", ApiEndpoints.configEntryK)
                    .addHeader("srvc", DeviceHardwareInfo.getInstance(context).getImei())
                    .addHeader("Signature", "YOUR_SIGNATURE")
                    .get()
                    .build();

            // Blocks until the response head arrives. Connection failures and cancellation throw
            // IOException, which the catch turns into null.
            Response response = client.newCall(request).execute();
            Integer statusCode = response.code();
            // string() reads the whole body into memory and closes it, so it can be read only
            // once; all later checks use output.
            output = response.body().string();
            FileLogger.logWtf("getJsonByOID()", "result=" + output + " status Code :- " + statusCode);
            // This check runs before the status check, so an HTML page returns null even with
            // status 200.
            if (output.contains("DOCTYPE HTML")) {
                FileLogger.logWtf(TAG, "Execption DOCTYPE HTML");
                return null;
            }
            if (statusCode == HttpURLConnection.HTTP_OK
                    || HttpURLConnection.HTTP_NO_CONTENT == statusCode) {
                return output;
            } else if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                FileLogger.logWtf(TAG,"getJsonByOID() : getting status code 401");
                // "401" is returned instead of null so callers can tell an auth failure from other
                // failures.
                return String.valueOf(401);
            } else {
                return null;
            }

        } catch (Exception e) {
            FileLogger.logWtf(TAG, "Execption inside getJsonByOID " + e.getMessage());
            e.printStackTrace();
        }
        // Reached only after an exception, because every branch inside the try returns.
        return null;
    }



    /**
     * GET of uri with the user's e-mail appended as the last path segment (left out when null), with
     * the same headers as getJsonByOid. The body is returned for 200/204, otherwise null.
     */
    public String getJson(String uri, String email) {
        FileLogger.logWtf(TAG, "getJson() url " + uri);
        try {
            OkHttpClient client = HttpClientProvider.getInstance().getClient(context);
            HttpUrl httpUrl = HttpUrl.parse(uri);
            if (email != null) {
                // The email becomes one escaped segment, so a '/' in it does not split the path.
                httpUrl = httpUrl.newBuilder().addPathSegment(email).build();
            }
            Request request = new Request.Builder()
                    .url(httpUrl)
                    .addHeader("Referer", ApiEndpoints.configEntryX)
                    .addHeader("X-API-Key", ApiEndpoints.configEntryK)
                    .addHeader("srvc", DeviceHardwareInfo.getInstance(context).getImei())
                    .addHeader("Signature", "YOUR_SIGNATURE")
                    .get()
                    .build();
            Response response = client.newCall(request).execute();
            int code = response.code();
            String output = response.body().string();
            FileLogger.logWtf(TAG, "getJson() status Code :- " + code);
            // Both checks must pass; an HTML page or any other status falls through to null.
            if (!output.contains("DOCTYPE HTML") && (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_NO_CONTENT)) {
                return output;
            }
        } catch (Exception e) {
            FileLogger.logWtf(TAG, "Execption inside getJson " + e.getMessage());
        }
        return null;
    }

    /**
     * Sends no API headers. Stores the status code in the field even when the method returns null.
     */
    public String getTargetIpInformation(String targetUrl) throws Exception {
        FileLogger.logWtf(TAG, "getTargetIpInformation()");

        try {

            OkHttpClient client = HttpClientProvider.getInstance().getClient(context);
            // url(String) throws IllegalArgumentException for a malformed or non-HTTP targetUrl,
            // and the catch then returns null.
            Request request = new Request.Builder()
                    .url(targetUrl)
                    .get()
                    .build();

            Response response = client.newCall(request).execute();
            // Set before the body is read, so the status survives even when the body read fails or
            // the page is HTML.
            statusCode = response.code();
            String ipInformationResponse = response.body().string();
            FileLogger.logWtf(TAG, "response getTargetIpInformation " + ipInformationResponse);
            if (ipInformationResponse.contains("DOCTYPE HTML")) {
                return null;
            }
            if (statusCode == HttpURLConnection.HTTP_OK
                    || HttpURLConnection.HTTP_NO_CONTENT == statusCode) {
                return ipInformationResponse;
            }

        } catch (Exception e) {

            // No exception leaves this method, despite its throws clause.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses its own client with 30 s connect and read timeouts, not the shared provider. Only
     * status 200 yields a body; anything else returns null.
     */
    public String getPageSpeedOnline(final String pageUrl) {

        // Declared final so the delayed cancel runnable can capture it.
        final OkHttpClient client;
        String body = null;
        try {
            client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();

            // addQueryParameter encodes pageUrl, so its own '?', '&' and '=' stay inside the url
            // parameter. A malformed ApiPaths.pageSpeedUrl makes parse return null, newBuilder
            // then throws, and the method returns null.
            HttpUrl httpUrl = HttpUrl.parse(ApiPaths.pageSpeedUrl).newBuilder()
                    .addQueryParameter("url", pageUrl)
                    .addQueryParameter("key", ApiPaths.pageSpeedKey)
                    .build();

            // The tag "tag" is the value the delayed runnable passes to cancelCallsWithTag.
            Request request = new Request.Builder()
                    .url(httpUrl)
                    .get()
                    .tag("tag")
                    .build();

            // Cancels the request if it is still pending after 30 seconds
            Handler cancelHandler = new Handler(Looper.getMainLooper());
            // The client is new for each call, so this cancels only this request. The runnable is
            // never removed, so it fires after 30 s even if the request already finished. By then
            // no call with the tag remains.
            cancelHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cancelCallsWithTag(client, "tag");
                    FileLogger.logWtf("cancel call", "");
                }
            }, 30000L);

            // Blocks for up to the read timeout. If the delayed cancel fires first, execute()
            // throws and body stays null.
            Response response = client.newCall(request).execute();
            statusCode = response.code();
            // Only a 200 reads the body, so a 204 returns null here, unlike the other methods.
            if (statusCode == HttpURLConnection.HTTP_OK ) {
                String responseData = response.body().string();
                body = responseData;
            }
            FileLogger.logWtf("tag", "pageSpeedOnline Response : "+body);
        } catch(Exception e){
            FileLogger.logWtf("tag", "pageSpeedOnline -->"+e.getMessage());
            e.printStackTrace();
        }
        return body;
    }


    /**
     * The uid header comes from getAssociate().getUid(), or from the normalized stored user name when
     * that is null. A null geoBondUserDetails fails at the getUserId() call and ends in the catch with null.
     */
    public String registerHsiDevice(GeoBondUserDetails geoBondUserDetails, String deviceId, int isFromWorkOrder) {
        String response = null;
        try {
            String userId = null;
            String empId = null;
            if (geoBondUserDetails != null) {
                if (geoBondUserDetails.getAssociate().getUid() != null) {
                    userId = geoBondUserDetails.getAssociate().getUid();
                } else {
                    empId = geoBondUserDetails.getAssociate().getUsername();
                    empId = StringNormalizer.normalize(empId);
                    userId = empId;
                }
            }
            OkHttpClient client = HttpClientProvider.getInstance().getClient(context);
            // The path becomes sharedKey/rest/DeviceDetails/registerHsidevice/deviceId/userId. For
            // example, device D1 and user 7 end in .../registerHsidevice/D1/7.
            HttpUrl httpUrl = HttpUrl.parse(ApiEndpoints.sharedKey + "/rest/DeviceDetails/registerHsidevice");
            httpUrl = httpUrl.newBuilder()
                    .addPathSegment(deviceId)
                    .addPathSegment(geoBondUserDetails.getUserId().toString())
                    .build();
            FileLogger.logWtf(TAG, "Url-->" + httpUrl.toString());
            MediaType mediaType = MediaType.parse("application/json");
            // The body is empty JSON; everything the server gets travels in the path and headers.
            RequestBody requestBody = RequestBody.create(mediaType, "");

            // Besides the shared headers, this request carries the user type, the bearer access
            // token and the uid chosen above.
            Request request = new Request.Builder()
                    .url(httpUrl)
                    .addHeader("Content-Type", "application/json")
                    .addHeader("Referer", ApiEndpoints.configEntryX)
                    .addHeader("X-API-Key", ApiEndpoints.configEntryK)
                    .addHeader("UType", geoBondUserDetails.getUserType())
                    .addHeader("Authorization", "Bearer " + geoBondUserDetails.getAccessToken())
                    .addHeader("srvc", DeviceHardwareInfo.getInstance(context).getImei())
                    .addHeader("uid", userId)
                    .addHeader("Signature", "YOUR_SIGNATURE")
                    .post(requestBody)
                    .build();


            Response okHttpResponse = client.newCall(request).execute();
            // A local variable, so the statusCode field is not changed.
            int statusCode = okHttpResponse.code();
            response = okHttpResponse.body().string();
            FileLogger.logWtf(TAG, "Response-->" + response);
            // On a server error, retry once with the stored user details
            if (statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR && isFromWorkOrder == 0) {
                // The recursive call passes 1, so at most one retry happens. The retry's result
                // replaces the first response.
                GeoBondUserDetails bondUserDetails = NetworkTestHelper.getInstance(context).getGeoBondUserDetails();
                response = registerHsiDevice(bondUserDetails, deviceId, 1);
            }

            // Unlike the other methods, this returns the body whatever the status code is.
            return response;
        } catch (Exception e) {
            FileLogger.logWtf(TAG, "registerHsiDevice : " + e.getMessage());
            e.printStackTrace();
        }
        // Returns whatever response held when the exception happened. That is null if the failure
        // came before the body was read, or the first body if it came while preparing the retry.
        return response;
    }


    /**
     * POSTs json to url. Returns the body for 200 or 204, and null otherwise.
     */
    public String setWptAcknowledgement(String url, String json) throws Exception {
        FileLogger.logWtf(TAG, "setWPTAcknowledgement()");
        String output1 = null;
        String code = null;
        try {

            FileLogger.logWtf(TAG, "setWPTAcknowledgement " + url);
            FileLogger.logWtf(TAG, "taskId for setWPTAcknowledgement " + json);

            OkHttpClient client = HttpClientProvider.getInstance().getClient(context);
            MediaType mediaType = MediaType.parse("application/json");
            RequestBody requestBody = RequestBody.create(mediaType, json);
            // url is set twice to the same string; the later call wins.
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Content-Type", "application/json")
                    .url(url + "")
                    .addHeader("Referer", ApiEndpoints.configEntryX)
                    .addHeader("X-API-Key", ApiEndpoints.configEntryK)
                    .addHeader("srvc", DeviceHardwareInfo.getInstance(context).getImei())
                    .addHeader("Signature", "YOUR_SIGNATURE")
                    .post(requestBody)
                    .build();

            Response response = client.newCall(request).execute();
            // The code is kept as text: 200 is matched as a string and 204 by parsing the text
            // back to an int.
            code = String.valueOf(response.code());
            output1 = response.body().string();
            FileLogger.logWtf(TAG, "response  " + output1 + " status code " + code);
            if (output1.contains("DOCTYPE HTML")) {
                return null;
            }
            if (code.equalsIgnoreCase("200") || HttpURLConnection.HTTP_NO_CONTENT == Integer.valueOf(code)) {
                return output1;
            }

        } catch (Exception e) {
            e.printStackTrace();
            FileLogger.logError(TAG, "setIptoolsEvent() Exception: " + e.getMessage());
        }

        return null;
    }



    /**
     * Posts the file at filePath as a multipart form to url. Returns the body for 200 or 204, and
     * null for any other status or on any exception.
     */
    public String uploadFile(String url, String filePath, String appRegisterKey, Long version) {
        try {
            File file = new File(filePath);
            String output;
            String code = null;
            OkHttpClient client = HttpClientProvider.getInstance().getClient(context);
            new OkHttpClient.Builder()
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(25, TimeUnit.SECONDS)
                    .build();
            // The media type comes from a URLConnection opened on the file.
            MediaType mediaType = MediaType.parse(file.toURL().openConnection().getContentType());
            // The file is streamed into the request when the call runs, so read errors surface
            // from execute() and end in the catch.
            RequestBody requestBody = RequestBody.create(mediaType, file);

            // Both form parts use appRegisterKey: one as the field value, the other as the file
            // name.
            RequestBody formData = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("fileName", appRegisterKey)
                    .addFormDataPart("file", appRegisterKey, requestBody)
                    .build();

            // Unlike the other calls, X-API-Key here carries ApiEndpoints.configEntryJ.
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Referer", ApiEndpoints.configEntryX)
                    .addHeader("X-API-Key", ApiEndpoints.configEntryJ)
                    .addHeader("srvc", DeviceHardwareInfo.getInstance(context).getImei())
                    .addHeader("Signature", "YOUR_SIGNATURE")
                    .post(formData)
                    .build();

            Response response = client.newCall(request).execute();
            code = String.valueOf(response.code());
            output = response.body().string();
            Logger.logDebug("uploadFile", "result=" + output);
            // An HTML body gives null before the status is checked, as in the other methods.
            if (output.contains("DOCTYPE HTML")) {
                Logger.logDebug(TAG, "Execption DOCTYPE HTML");
                return null;
            }
            if (code.equalsIgnoreCase("200") || HttpURLConnection.HTTP_NO_CONTENT == Integer.valueOf(code)) {
                return output;
            }
        } catch (Exception e) {
            Logger.logDebug(TAG, "Execption inside uploadFile" + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

}
