/*
 * Unchecked exception that carries only a message, so it needs no throws clause.
 */
package com.privelio.did.sdk.tokens.otp;

public class OtpException extends RuntimeException {

    public OtpException(String message) {
        super(message);
    }
}
