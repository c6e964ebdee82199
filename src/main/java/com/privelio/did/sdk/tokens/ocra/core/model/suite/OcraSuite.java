/*
 * Holds the version, crypto function and data input. toString builds the suite string that
 * OcraVerifier passes on, and the getters give OcraVerifier the digit count and the time step.
 */
package com.privelio.did.sdk.tokens.ocra.core.model.suite;

import com.privelio.did.sdk.tokens.ocra.core.model.HotpConfig;

/**
 * An OCRA suite; its text is the RFC 6287 suite string, e.g. "OCRA-1:HOTP-SHA256-8:QA08-T30S".
 */
public class OcraSuite {
    private final OcraVersion version;
    private final HotpConfig hotpConfig;
    private final OcraDataInput dataInput;

    public OcraSuite(OcraVersion version, HotpConfig hotpConfig, OcraDataInput dataInput) {
        this.version = version;
        this.hotpConfig = hotpConfig;
        this.dataInput = dataInput;
    }

    public HotpConfig getHotpConfig() {
        return hotpConfig;
    }

    public OcraDataInput getDataInput() {
        return dataInput;
    }

    @Override
    public String toString() {
        // Example: 6 digits with data input "C-QA10" give "OCRA-1:HOTP-SHA256-6:C-QA10".
        return version.getSuiteName() + ":" + hotpConfig.getAlgorithm().getSuiteName() + "-"
                + hotpConfig.getDigits() + ":" + dataInput;
    }
}
