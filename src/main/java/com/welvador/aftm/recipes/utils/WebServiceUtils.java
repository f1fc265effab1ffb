/*
 * Wraps HTTP calls to the backend. getExternalIp and uploadFile make blocking OkHttp requests on
 * the caller's thread and return the body as a string, or null for an HTML page, a status other
 * than 200 or 204, or any exception. The nested Retrofit callbacks pass asynchronous results to
 * the asyncListener of the WebServiceUtils set in their webServiceUtils field.
 * AuthHeaderInterceptor adds API and user headers to each request it handles.
 * accessTokenExpiredFlag is static, so a 401 or 400 recorded by handleAccessTokenExpiry is shared
 * by every instance.
 */
package com.welvador.aftm.recipes.utils;

import android.content.Context;
import android.util.Log;

import com.welvador.aftm.holders.GeoBondUserDetails;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;

import unnamed.ApiEndpoints;
import unnamed.AsyncResponseListener;
import unnamed.CryptoUtils;
import unnamed.FileLogger;
import unnamed.Logger;

public class WebServiceUtils {
    private static boolean accessTokenExpiredFlag = false;
    public static  final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    private int retryOnConnectionTimeoutCount = 0;
    private String TAG = "RecipeWebCall";
    private AsyncResponseListener asyncListener;

    private GeoBondUserDetails userDetailsRetrofit;
    private String urlRetrofit;

    private Context mContext;

    public WebServiceUtils(Context context) {
        this.mContext =context;
    }

    // gives the response callbacks access to the listener
    public static AsyncResponseListener getAsyncListener(WebServiceUtils webServiceUtils) {
        return webServiceUtils.asyncListener;
    }

    /**
     * Every failure is caught inside, so callers get null rather than an exception for network
     * errors, HTML pages or unexpected statuses. Both timeouts are 300 seconds.
     */
    public String getExternalIp(String requestUrl) throws Exception {
        Logger.logDebug(TAG, "getExternalIpJson()");

        String jsonResponseStr = null;
        Integer responseCode = null;
        try {
            Request request;
            Response response;
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(300L, TimeUnit.SECONDS)
                    .readTimeout(300L, TimeUnit.SECONDS)
                    .build();

            request = new Request.Builder()
                    .url(requestUrl)
                    .get()
                    .build();
            response = client.newCall(request).execute();
            responseCode = response.code();

            // The body is read and logged before the status is checked. The "DOCTYPE HTML" test is
            // case-sensitive.
            jsonResponseStr = response.body().string();
            Logger.logDebug(TAG, "response  " + jsonResponseStr);

            if(jsonResponseStr.contains("DOCTYPE HTML")){
                return null;
            }


            if (responseCode != HttpURLConnection.HTTP_OK && HttpURLConnection.HTTP_NO_CONTENT != responseCode) {
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.logDebug(TAG, "getExternalIpJson() Exception: " + e.getMessage());
            return null;
        }
        return jsonResponseStr;
    }

    public  String uploadFile(String requestUrl, File file, GeoBondUserDetails userdetails) {
        Logger.logDebug("RecipeSyncOperation", "uploadFile() URL: " + requestUrl);

        String jsonResponseStr = null;
        Integer responseCode = null;

        try {

            OkHttpClient httpClient = new OkHttpClient.Builder()
                    .connectTimeout(300L, TimeUnit.SECONDS)
                    .readTimeout(300L, TimeUnit.SECONDS)
                    .build();

            // The file part's media type is whatever URLConnection reports for the file's own URL.
            RequestBody requestFile = RequestBody.create(MediaType.parse(file.toURI().toURL().openConnection().getContentType()), file);

            //multipart/form-data
            MultipartBody.Builder uploadFileMultipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("fileName", file.getName())
                    .addFormDataPart("file", file.getName(), requestFile);

            RequestBody reqBody = uploadFileMultipartBody.build();

            Request request = new Request.Builder()

                    .url(requestUrl)
                    .addHeader("Referer", ApiEndpoints.referer)
                    .addHeader("X-API-Key", ApiEndpoints.apiKey)

                    .post(reqBody)
                    .build();

            Response response = httpClient.newCall(request).execute();
            responseCode = response.code();

            jsonResponseStr = response.body().string();

            Logger.logDebug("RecipeSyncOperation", "uploadFile() response.body(): " + jsonResponseStr);
            Logger.logDebug("RecipeSyncOperation", "uploadFile() response.code(): " + response.code());

            if(jsonResponseStr.contains("DOCTYPE HTML")){
                return null;
            }

            // With 200 or 204 the body is kept as the result. An empty 204 body gives an empty
            // string, not null.
            if ((responseCode == HttpURLConnection.HTTP_OK || HttpURLConnection.HTTP_NO_CONTENT == responseCode)) {

            } else {
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.logDebug("RecipeSyncOperation", "uploadFile() Exception: " + e.getMessage());
            return null;
        }
        return jsonResponseStr;
    }

    /**
     * Sets the shared flag on 401 or 400. Nothing in this class ever sets it back to false.
     */
    private void handleAccessTokenExpiry(int responseCode) {

        if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED || responseCode == HttpURLConnection.HTTP_BAD_REQUEST) {
            accessTokenExpiredFlag = true;
        }
    }

    /**
     * All three fields must be assigned before a request passes through. A null userDetails fails
     * while the headers are built, and serviceCode is encrypted with CryptoUtils before being sent
     * as srvc.
     */
    static class AuthHeaderInterceptor implements Interceptor {
        public GeoBondUserDetails userDetails;
        public String serviceCode;
        public String userId;

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            return chain.proceed(chain.request().newBuilder()
                    .addHeader("Referer", ApiEndpoints.referer)
                    .addHeader("X-API-Key", ApiEndpoints.apiKey)
                    .addHeader("UType", userDetails.getUserType())
                    .addHeader("Authorization", "Bearer " + userDetails.getAccessToken())
                    .addHeader("srvc", CryptoUtils.encrypt(serviceCode))
                    .addHeader("uid", userId)
                    .addHeader("Signature", "YOUR_SIGNATURE")
                    .build());
        }
    }

    /**
     * Only a 200 response delivers its body. Any other status reports null with the real code, and
     * a transport failure reports the exception message with code 3 in place of a status.
     * webServiceUtils must be set before the call is enqueued, because both methods dereference
     * it.
     */
    static class OkResponseCallback implements Callback<ResponseBody> {
        public WebServiceUtils webServiceUtils;

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            Log.d("ddfd", "dfdfdfd");
            WebServiceUtils.getAsyncListener(webServiceUtils).onResult(t.getMessage(), 3);
        }

        @Override
        public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
            int code = response.code();
            FileLogger.logWtf("status", "" + code);
            FileLogger.logWtf("response", "" + response);
            String jsonResponse = null;
            if (code == HttpURLConnection.HTTP_OK) {
                try {
                    if (response.body() != null) {
                        // If the body cannot be read, jsonResponse stays null, but code 200 is
                        // still reported.
                        jsonResponse = response.body().string();
                    }
                    FileLogger.logWtf("Response", jsonResponse + " ");
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                WebServiceUtils.getAsyncListener(webServiceUtils).onResult(jsonResponse, code);
            } else {
                WebServiceUtils.getAsyncListener(webServiceUtils).onResult(null, code);
            }
        }
    }

    /**
     * Reports every status with its code. For non-2xx responses Retrofit puts the payload in
     * errorBody(), so body() is null and the listener receives null along with the code. Failures
     * are reported as in OkResponseCallback, with the message and code 3.
     */
    static class AnyResponseCallback implements Callback<ResponseBody> {
        public WebServiceUtils webServiceUtils;

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            Log.d("ddfd", "dfdfdfd");
            WebServiceUtils.getAsyncListener(webServiceUtils).onResult(t.getMessage(), 3);
        }

        @Override
        public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
            int code = response.code();
            Log.d("status", "" + code);
            Log.d("response", "" + response);
            String jsonResponse = null;
            try {
                if (response.body() != null) {
                    jsonResponse = response.body().string();
                }
                Log.d("Response", jsonResponse + " ");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            WebServiceUtils.getAsyncListener(webServiceUtils).onResult(jsonResponse, code);
        }
    }
}
