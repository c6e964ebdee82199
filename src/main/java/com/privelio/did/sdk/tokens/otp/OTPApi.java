/*
 * Refreshes the soft OTP lifetime for an account: the factory wraps a DataBoundary, and
 * updateTokenLifetime forwards the account parameters to it, which builds, signs and sends the
 * request.
 */
package com.privelio.did.sdk.tokens.otp;

import com.privelio.did.sdk.encryptor.devicerecognition.api.AccountParameters;
import com.privelio.did.sdk.tokens.otp.boundaries.DataBoundary;

import java.net.MalformedURLException;

public class OTPApi {

    private final DataBoundary dataBoundary;

    private OTPApi(DataBoundary dataBoundary) {

        this.dataBoundary = dataBoundary;
    }

    public static OTPApi createInstance(DataBoundary dataBoundary) {

        return new OTPApi(dataBoundary);
    }

    public void updateTokenLifetime(AccountParameters accountParameters) throws MalformedURLException {

        this.dataBoundary.recoverSoftOTPLifetime(accountParameters);

    }
}
