/*
 * Implements the OTP repository by passing each call straight to the OtpDataRepositoryRemote
 * supplied at creation, adding no logic of its own.
 */
package com.privelio.did.sdk.data;

import com.privelio.did.sdk.data.remote.api.DIDRequestBody;
import com.privelio.did.sdk.data.remote.api.OtpDataRepositoryRemote;

import java.net.URL;

import retrofit2.Callback;

public class OtpDataRepositoryImp implements OtpDataRepository {

    private final OtpDataRepositoryRemote remote;

    private OtpDataRepositoryImp(final OtpDataRepositoryRemote remote) {
        this.remote=remote;
    }

    /**
     * With the constructor private, instances come only from this factory; a null remote is stored
     * as-is and fails only when recoverSoftOTPLifetime runs.
     */
    public static OtpDataRepositoryImp createOtpDataRepositoryImp(final OtpDataRepositoryRemote remote) {
        return new OtpDataRepositoryImp(remote);
    }

    @Override
    public void recoverSoftOTPLifetime(URL cspUrl, DIDRequestBody softOtpLifetimeReq, Callback softOtpLifetimeHandler) {
        remote.recoverSoftOTPLifetime(cspUrl, softOtpLifetimeReq, softOtpLifetimeHandler);
    }

}
