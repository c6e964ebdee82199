/*
 * Stores a period and a unit; toString gives the suite text and getStepSeconds gives the step
 * length.
 */
package com.privelio.did.sdk.tokens.ocra.core.model.suite;

/**
 * Time step part of an OCRA suite.
 */
public class OcraTimeConfig {
    private final TimeStepUnit unit;
    private final int period;

    public OcraTimeConfig(TimeStepUnit unit, int period) {
        this.unit = unit;
        this.period = period;
    }

    public int getPeriod() {
        return period;
    }

    /**
     * The period is widened to long before multiplying. For example, 2 HOURS gives 7200, while 30
     * SECONDS gives 30 and the text "T30S".
     */
    public long getStepSeconds() {
        return (long) period * unit.getSeconds();
    }

    @Override
    public String toString() {
        return "T" + period + unit.getCode();
    }
}
