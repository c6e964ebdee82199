/*
 * A java.lang.Error subclass built from a message alone, with no cause.
 */
package net.teldalix.did.common.errors;

public class SdkError extends Error {

    public SdkError(String message) {
        super(message);
    }

}
