package com.privelio.did.sdk.tokens.challenge.otp.api;

import java.util.Date;

/**
 * Input of a challenge (OCRA) OTP: the question, its time, the account tag the settings are
 * stored under and the token seed.
 */
public class ChallengeOtpParameters {
    public final String question;
    public final Date timestamp;
    public final String accountTag;
    public final String seed;

    public ChallengeOtpParameters(String question, Date timestamp, String accountTag, String seed) {
        this.question = question;
        // The Date is stored, not copied, so changing it afterwards changes these parameters.
        this.timestamp = timestamp;
        this.accountTag = accountTag;
        this.seed = seed;
    }
}
