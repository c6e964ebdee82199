/*
 * Fetches the soft OTP lifetime from a remote service. On each call it builds a ConfigApi for the
 * given base URL, wraps it in a ConfigRequestSender, and passes on the body and the retrofit
 * Callback. Results reach the caller only through that callback.
 */
package com.privelio.did.sdk.data.remote.api;

import com.privelio.did.sdk.data.OtpDataRepository;
import com.privelio.did.sdk.data.network.ApiServiceProvider;
import com.privelio.did.sdk.data.network.ConfigApi;
import com.privelio.did.sdk.data.network.ConfigRequestSender;

import java.net.URL;

import retrofit2.Callback;

public class OtpDataRepositoryRemote implements OtpDataRepository {

  @Override
  public void recoverSoftOTPLifetime(URL baseURL, DIDRequestBody bodyRequest, Callback callback) {
    ConfigApi apiService = ApiServiceProvider.getService(baseURL);
    ConfigRequestSender requester = ConfigRequestSender.create(apiService);
    requester.requestConfig(bodyRequest, callback);
  }
}
