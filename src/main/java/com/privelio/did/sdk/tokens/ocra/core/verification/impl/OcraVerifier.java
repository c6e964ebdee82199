/*
 * computeOtp reads the suite, time step and digit count from the context. It checks the server
 * settings first and the caller's arguments second, and it stops at the first failed check, so at
 * most one listener gets at most one message. Only when every check passes does it encode the
 * question and the step count and hand them, with the suite string and seed, to OcraOtpCalculator.
 */
package com.privelio.did.sdk.tokens.ocra.core.verification.impl;

import com.privelio.did.sdk.encryptor.utils.ShaUtils;
import com.privelio.did.sdk.tokens.challenge.otp.api.OnClientArgumentsErrors;
import com.privelio.did.sdk.tokens.challenge.otp.api.OnServerParametersErrors;
import com.privelio.did.sdk.tokens.ocra.core.model.OcraContext;
import com.privelio.did.sdk.tokens.ocra.core.model.suite.OcraSuite;
import com.privelio.did.sdk.tokens.ocra.core.model.suite.OcraTimeConfig;
import com.privelio.did.sdk.tokens.ocra.otp.OcraOtpCalculator;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

/**
 * Checks the OCRA inputs and computes the OTP (RFC 6287): the question is sent as the hex of its
 * ASCII bytes, the time as the hex count of time steps since the epoch. Invalid settings are told
 * to the server listener, invalid arguments to the client listener; both give an empty OTP.
 */
public class OcraVerifier {

    public String computeOtp(String key, OcraContext context, OnServerParametersErrors serverErrors,
                             OnClientArgumentsErrors clientErrors)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException {
        OcraSuite suite = context.getSuite();
        OcraTimeConfig time = suite.getDataInput().getTime();
        int digits = suite.getHotpConfig().getDigits();

        String serverError = null;
        // The seed must be non-null hex, the digit count must be from 4 to 10, and the time step
        // must exist with a positive period. A positive period also keeps the step division below
        // from dividing by zero.
        if (key == null || !ShaUtils.isHexadecimalString(key)) {
            serverError = "Invalid challenge OTP seed";
        } else if (digits < 4 || digits > 10) {
            serverError = "Invalid challenge OTP length";
        } else if (time == null || time.getPeriod() <= 0) {
            serverError = "Invalid challenge OTP time step";
        }
        if (serverError != null) {
            // A null listener means the message is dropped, but the empty result still reports the
            // failure.
            if (serverErrors != null) {
                serverErrors.onError(serverError);
            }
            return "";
        }

        String question = context.getChallenge();
        String clientError = null;
        if (question == null || question.isEmpty()) {
            clientError = "Invalid challenge question";
        } else if (context.getTimestamp() == null) {
            clientError = "Invalid challenge timestamp";
        }
        if (clientError != null) {
            if (clientErrors != null) {
                clientErrors.onError(clientError);
            }
            return "";
        }

        // Example: question "12" becomes the hex of bytes 0x31 0x32. Characters outside ASCII are
        // encoded as '?' by getBytes.
        String questionHex = ShaUtils.byteArrayToHexadecimalString(question.getBytes(StandardCharsets.US_ASCII));
        // Integer division truncates to whole steps. Example: 1,000,000,000,000 ms with a 30 s
        // step gives 1,000,000,000 / 30 = 33,333,333 steps, which is "1fca055" in hex.
        long steps = context.getTimestamp().getTime() / 1000 / time.getStepSeconds();
        // The arguments that are not used here are passed as empty strings.
        return OcraOtpCalculator.computeOcra(suite.toString(), key, "", questionHex, "", "", Long.toHexString(steps));
    }
}
