package com.welvador.aftm.recipes.utils;

import android.util.Log;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Unlike the 200-only callback, this one passes a body for every status. Retrofit's body() is null
 * for non-2xx responses, so those arrive as null with their code.
 */
class WebServiceUtils$4 implements Callback<ResponseBody>
{
    public WebServiceUtils webServiceUtils;

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // Failures reach the listener with code 3 and the throwable's message, which may be null.
        Log.d("ddfd", "dfdfdfd");
        WebServiceUtils.getAsyncListener(webServiceUtils).onResult(t.getMessage(), 3);
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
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
