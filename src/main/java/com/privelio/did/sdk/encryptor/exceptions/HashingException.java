/*
 * Unchecked exception that carries only a message, so it needs no throws clause.
 */
package com.privelio.did.sdk.encryptor.exceptions;

public class HashingException extends RuntimeException {

    public HashingException(String message) {
        super(message);
    }
}
