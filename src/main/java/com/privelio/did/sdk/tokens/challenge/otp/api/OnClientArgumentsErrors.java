package com.privelio.did.sdk.tokens.challenge.otp.api;

/**
 * Told when an argument given by the caller (question, timestamp) is invalid.
 */
public interface OnClientArgumentsErrors {

    /**
     * OcraVerifier reports "Invalid challenge question" or "Invalid challenge timestamp" here,
     * then returns an empty OTP.
     */
    void onError(String message);
}
