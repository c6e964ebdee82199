package com.privelio.did.sdk.tokens.ocra.core.model;

import com.privelio.did.sdk.tokens.ocra.core.model.suite.OcraSuite;

import java.util.Date;

/**
 * What an OCRA OTP is computed from: the suite, the challenge question and its time.
 */
public class OcraContext {
    /**
     * All fields are null until set. OcraVerifier reads the suite before any check, so it must be
     * set.
     */
    private OcraSuite suite;
    private String challenge;
    private Date timestamp;

    public OcraSuite getSuite() {
        return suite;
    }

    public void setSuite(OcraSuite suite) {
        this.suite = suite;
    }

    public String getChallenge() {
        return challenge;
    }

    public void setChallenge(String challenge) {
        this.challenge = challenge;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }
}
