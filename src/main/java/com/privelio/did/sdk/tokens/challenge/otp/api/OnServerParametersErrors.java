package com.privelio.did.sdk.tokens.challenge.otp.api;

/**
 * Told when a setting that came from the server (seed, length, time step) is invalid.
 */
public interface OnServerParametersErrors {

    /**
     * OcraVerifier reports a bad seed, length or time step here, then returns an empty OTP.
     */
    void onError(String message);
}
