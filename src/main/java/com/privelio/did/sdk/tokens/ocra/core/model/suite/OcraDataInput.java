/*
 * toString joins the parts that are present with dashes, and getTime lets OcraVerifier read the
 * time step.
 */
package com.privelio.did.sdk.tokens.ocra.core.model.suite;

/**
 * Data input part of an OCRA suite (RFC 6287): [C-]Q..[-P..][-S..][-T..]. Parts given as null are
 * left out.
 */
public class OcraDataInput {
    private final boolean counter;
    private final OcraDataConfig question;
    private final String password;
    private final String session;
    private final OcraTimeConfig time;

    public OcraDataInput(boolean counter, OcraDataConfig question, String password, String session, OcraTimeConfig time) {
        this.counter = counter;
        this.question = question;
        this.password = password;
        this.session = session;
        this.time = time;
    }

    public OcraTimeConfig getTime() {
        return time;
    }

    @Override
    public String toString() {
        // A dash is added only when text is already present, so the first part has none. Example:
        // no counter, question "QA08" and time "T30S" give "QA08-T30S"; with the counter set this
        // becomes "C-QA08-T30S".
        StringBuilder text = new StringBuilder(counter ? "C" : "");
        for (Object part : new Object[]{question, password, session, time}) {
            if (part != null) {
                text.append(text.length() > 0 ? "-" : "").append(part);
            }
        }
        return text.toString();
    }
}
