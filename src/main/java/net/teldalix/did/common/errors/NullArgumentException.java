/*
 * An IllegalArgumentException that always carries one fixed message, for rejecting null input
 * arguments.
 */
package net.teldalix.did.common.errors;

public class NullArgumentException extends IllegalArgumentException {

    private static final String DEFAULT_MESSAGE = "The input arguments cannot be null";

    public NullArgumentException() {
        super(DEFAULT_MESSAGE);
    }

}
