/*
 * Unchecked, so it needs no throws clause; IvFirstKeyBasedEncryptor throws it.
 */
package com.privelio.did.sdk.encryptor.exceptions;

public class DecryptionException extends RuntimeException {

    public DecryptionException(String message) {
        super(message);
    }
}
