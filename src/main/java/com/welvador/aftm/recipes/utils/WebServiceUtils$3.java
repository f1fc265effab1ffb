package com.welvador.aftm.recipes.utils;

import com.welvador.aftm.holders.GeoBondUserDetails;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

import unnamed.ApiEndpoints;
import unnamed.CryptoUtils;

/**
 * Adds the auth headers to every request on its client. OkHttp rejects null header values, so the
 * user type, token and userId must be non-null. serviceCode is sent encrypted.
 */
class WebServiceUtils$3 implements Interceptor
{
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
