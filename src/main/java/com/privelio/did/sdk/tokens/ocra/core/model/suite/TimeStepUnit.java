package com.privelio.did.sdk.tokens.ocra.core.model.suite;

/**
 * Unit of an OCRA time step (RFC 6287: S, M or H).
 */
public enum TimeStepUnit {
    SECONDS("S", 1),
    MINUTES("M", 60),
    /**
     * The second value is the number of seconds in one unit.
     */
    HOURS("H", 3600);

    private final String code;
    private final int seconds;

    TimeStepUnit(String code, int seconds) {
        this.code = code;
        this.seconds = seconds;
    }

    public String getCode() {
        return code;
    }

    public int getSeconds() {
        return seconds;
    }
}
