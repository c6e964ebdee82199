/*
 * Builds an OCRA suite for a time-based challenge-response code and computes the value through
 * OcraVerifier. The suite is fixed to OCRA version 1 and HOTP with SHA-256, takes an 8-length
 * alphanumeric challenge, and uses the caller's time step unit and period; only the digit count,
 * timestamp, challenge and seed vary per call. Every call builds fresh objects, so nothing is
 * shared between calls, and the two error callback objects are passed through unchanged to
 * computeOtp.
 */
package com.privelio.did.sdk.tokens.ocra.challenge;

import com.privelio.did.sdk.tokens.challenge.otp.api.OnClientArgumentsErrors;
import com.privelio.did.sdk.tokens.challenge.otp.api.OnServerParametersErrors;
import com.privelio.did.sdk.tokens.ocra.core.model.HotpConfig;
import com.privelio.did.sdk.tokens.ocra.core.model.OcraContext;
import com.privelio.did.sdk.tokens.ocra.core.model.OtpAlgorithm;
import com.privelio.did.sdk.tokens.ocra.core.model.suite.OcraCharset;
import com.privelio.did.sdk.tokens.ocra.core.model.suite.OcraDataConfig;
import com.privelio.did.sdk.tokens.ocra.core.model.suite.OcraDataInput;
import com.privelio.did.sdk.tokens.ocra.core.model.suite.OcraSuite;
import com.privelio.did.sdk.tokens.ocra.core.model.suite.OcraTimeConfig;
import com.privelio.did.sdk.tokens.ocra.core.model.suite.OcraVersion;
import com.privelio.did.sdk.tokens.ocra.core.model.suite.TimeStepUnit;
import com.privelio.did.sdk.tokens.ocra.core.verification.impl.OcraVerifier;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

public class OtpGenerator {

    /**
     * Only the exact uppercase names match; anything else, such as "seconds", throws
     * IllegalArgumentException before any suite is built.
     */
    private TimeStepUnit parseTimeUnit(String s) {
        switch (s) {
            case "SECONDS":
                return TimeStepUnit.SECONDS;
            case "MINUTES":
                return TimeStepUnit.MINUTES;
            case "HOURS":
                return TimeStepUnit.HOURS;
            default:
                throw new IllegalArgumentException("Invalid timeStampType");
        }
    }

    /**
     * The seed is passed to the verifier as the OCRA key; the question is the challenge.
     */
    public String generate(final String question, final Date time, final String timeStepType, final int period, final int totpLength, String seed,
                           OnServerParametersErrors serverParametersErrors, OnClientArgumentsErrors clientArgumentsErrors) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException {

        // The challenge format is alphanumeric with length 8, passed together into OcraDataConfig.
        OcraCharset ocraCharset = OcraCharset.ALPHANUMERIC;

        int questionLen = 8;

        OcraDataConfig ocraDataConfig = new OcraDataConfig(ocraCharset, questionLen);

        TimeStepUnit timeStepUnit = parseTimeUnit(timeStepType);
        // The unit and period together form the time step, e.g. MINUTES with period 1 for a
        // one-minute step.
        OcraTimeConfig ocraTimeConfig = new OcraTimeConfig(timeStepUnit, period);

        // No auxiliary or session configuration is used
        OcraDataInput ocraDataInput = new OcraDataInput(false, ocraDataConfig, null, null, ocraTimeConfig);

        // totpLength sets how many digits the returned code has.
        HotpConfig hotpConfig = new HotpConfig(OtpAlgorithm.HOTP_SHA256, totpLength);

        OcraSuite ocraSuite = new OcraSuite(OcraVersion.OCRA_1, hotpConfig, ocraDataInput);

        // The context must carry the suite, challenge and timestamp before computeOtp reads it.
        OcraContext ocraContext = new OcraContext();
        ocraContext.setSuite(ocraSuite);

        ocraContext.setChallenge(question);

        ocraContext.setTimestamp(time);

        OcraVerifier ocraVerifier = new OcraVerifier();
        return ocraVerifier.computeOtp(seed, ocraContext, serverParametersErrors, clientArgumentsErrors);
    }
}
