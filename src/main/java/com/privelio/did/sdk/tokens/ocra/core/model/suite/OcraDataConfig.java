package com.privelio.did.sdk.tokens.ocra.core.model.suite;

/**
 * Question part of an OCRA suite: its charset and maximum length.
 */
public class OcraDataConfig {
    private final OcraCharset charset;
    private final int maxLength;

    public OcraDataConfig(OcraCharset charset, int maxLength) {
        this.charset = charset;
        this.maxLength = maxLength;
    }

    @Override
    public String toString() {
        // The length is padded to two digits: charset A with length 8 gives "QA08".
        return String.format("Q%s%02d", charset.getCode(), maxLength);
    }
}
