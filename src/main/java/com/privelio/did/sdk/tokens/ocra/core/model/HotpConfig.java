package com.privelio.did.sdk.tokens.ocra.core.model;

/**
 * Crypto function of an OCRA suite: the HOTP variant and the number of digits.
 */
public class HotpConfig {
    private final OtpAlgorithm algorithm;
    private final int digits;

    public HotpConfig(OtpAlgorithm algorithm, int digits) {
        this.algorithm = algorithm;
        // OcraVerifier accepts only 4 to 10 digits.
        this.digits = digits;
    }

    public OtpAlgorithm getAlgorithm() {
        return algorithm;
    }

    public int getDigits() {
        return digits;
    }
}
