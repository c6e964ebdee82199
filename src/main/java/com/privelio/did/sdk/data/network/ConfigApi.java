/*
 * Retrofit interface for a single endpoint: it POSTs a DIDRequestBody to the global config path,
 * asking for v7.1 JSON, and expects the same type back.
 */
package com.privelio.did.sdk.data.network;

import com.privelio.did.sdk.data.remote.api.DIDRequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ConfigApi {

    @Headers(value = "Accept: application/vnd.detectid.v7.1+json")
    @POST("/detect/public/rest/mobile/global/config")
    Call<DIDRequestBody> postConfig(@Body DIDRequestBody body);
}
