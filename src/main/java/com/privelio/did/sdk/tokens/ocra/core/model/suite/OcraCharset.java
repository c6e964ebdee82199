package com.privelio.did.sdk.tokens.ocra.core.model.suite;

/**
 * Question format of an OCRA suite (RFC 6287: A = alphanumeric).
 */
public enum OcraCharset {
    /**
     * The letter after Q in the suite text.
     */
    ALPHANUMERIC("A");

    private final String code;

    OcraCharset(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
