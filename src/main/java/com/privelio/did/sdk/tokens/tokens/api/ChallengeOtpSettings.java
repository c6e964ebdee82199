/*
 * Each setting stays as the text the server sent. Nothing here parses or checks the values, so a
 * length such as "8" and a non-numeric value are held the same way until a caller converts them.
 */
package com.privelio.did.sdk.tokens.tokens.api;

/**
 * Challenge (OCRA) OTP settings of an account, as the server gives them.
 */
public class ChallengeOtpSettings {
    private final String otpLength;
    private final String timeStepType;
    private final String timeStepValue;
    private final String seed;

    /**
     * Takes all four values at construction and has no setters, so the settings cannot change
     * afterwards.
     */
    public ChallengeOtpSettings(String otpLength, String timeStepType, String timeStepValue, String seed) {
        this.otpLength = otpLength;
        this.timeStepType = timeStepType;
        this.timeStepValue = timeStepValue;
        this.seed = seed;
    }

    public String getOtpLength() {
        return otpLength;
    }

    public String getTimeStepType() {
        return timeStepType;
    }

    public String getTimeStepValue() {
        return timeStepValue;
    }

    public String getSeed() {
        return seed;
    }
}
