/*
 * Sends a config request through a ConfigApi and hands the outcome unchanged to the caller's
 * callback.
 */
package com.privelio.did.sdk.data.network;

import com.privelio.did.sdk.data.remote.api.DIDRequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConfigRequestSender {

    private final ConfigApi service;

    private ConfigRequestSender(ConfigApi service) {
        this.service=service;
    }

    public static ConfigRequestSender create(ConfigApi service){
        return new ConfigRequestSender(service);
    }

    public void requestConfig(DIDRequestBody req, final Callback callback){
        // enqueue runs the call asynchronously, and Retrofit reports error HTTP statuses through
        // onResponse rather than onFailure, so callers must check the response themselves.
        service.postConfig(req).enqueue(new Callback<DIDRequestBody>() {
            @Override
            public void onFailure(Call<DIDRequestBody> call, Throwable t) {
                callback.onFailure(call,t);
            }

            @Override
            public void onResponse(Call<DIDRequestBody> call, Response<DIDRequestBody> response) {
                callback.onResponse(call,response);
            }
        });

    }
}
