/*
 * The only version constant; OcraSuite.toString starts with its name, "OCRA-1".
 */
package com.privelio.did.sdk.tokens.ocra.core.model.suite;

/**
 * Version part of an OCRA suite.
 */
public enum OcraVersion {
    OCRA_1("OCRA-1");

    private final String suiteName;

    OcraVersion(String suiteName) {
        this.suiteName = suiteName;
    }

    public String getSuiteName() {
        return suiteName;
    }
}
