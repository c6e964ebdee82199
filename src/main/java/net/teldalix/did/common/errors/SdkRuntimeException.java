/*
 * An unchecked exception that always pairs a message with its underlying cause.
 */
package net.teldalix.did.common.errors;

public class SdkRuntimeException extends RuntimeException {

    public SdkRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

}
