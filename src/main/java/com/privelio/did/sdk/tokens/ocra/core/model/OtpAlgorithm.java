/*
 * The only HOTP variant; OcraSuite writes its suite name, "HOTP-SHA256", into the suite string.
 */
package com.privelio.did.sdk.tokens.ocra.core.model;

/**
 * HOTP variant of an OCRA suite.
 */
public enum OtpAlgorithm {
    HOTP_SHA256("HOTP-SHA256");

    private final String suiteName;

    OtpAlgorithm(String suiteName) {
        this.suiteName = suiteName;
    }

    public String getSuiteName() {
        return suiteName;
    }
}
