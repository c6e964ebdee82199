package com.privelio.did.sdk.tokens.totp;

/**
 * TOTP over the wall clock: the counter is the epoch time in milliseconds divided by the step.
 */
public class TotpController {

    /**
     * Milliseconds elapsed in the current step.
     */
    public long getCurrentIntervalTime(int stepMillis) {
        // A stepMillis of 0 throws ArithmeticException.
        return System.currentTimeMillis() % stepMillis;
    }

    public String configureTOPT(String seed, int stepMillis, int digits) {
        // With a 30000 ms step, times 90000 to 119999 all give counter 3.
        return new TokenTOPT(seed, digits).generateTOPT(System.currentTimeMillis() / stepMillis);
    }
}
