/*
 * Declares one operation: send a soft OTP lifetime request to a URL, with results going to a
 * Retrofit Callback.
 */
package com.privelio.did.sdk.data;

import com.privelio.did.sdk.data.remote.api.DIDRequestBody;

import java.net.URL;

import retrofit2.Callback;

public interface OtpDataRepository {


    void recoverSoftOTPLifetime(URL cspUrl, DIDRequestBody softOtpLifetimeReq, Callback softOtpLifetimeHandler);
}
