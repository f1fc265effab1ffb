package com.welvador.aftm.recipes.utils;

import android.util.Log;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.FileLogger;

/**
 * Passes results to the listener of the owning WebServiceUtils, so webServiceUtils must be set
 * before the call is enqueued.
 */
class WebServiceUtils$2 implements Callback<ResponseBody>
{
    public WebServiceUtils webServiceUtils;

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        Log.d("ddfd", "dfdfdfd");
        WebServiceUtils.getAsyncListener(webServiceUtils).onResult(t.getMessage(), 3);
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        int code = response.code();
        FileLogger.logWtf("status", "" + code);
        FileLogger.logWtf("response", "" + response);
        String jsonResponse = null;
        // Only a 200 carries a body; every other status reports null. string() consumes the body,
        // so it can be read only once. If the read fails, the listener still gets 200 with a null
        // body.
        if (code == 200) {
            try {
                if (response.body() != null) {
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
