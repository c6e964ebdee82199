/*
 * Unchecked; IvFirstKeyBasedEncryptor and ContextKeyStoreProvider throw it on failure.
 */
package com.privelio.did.sdk.encryptor.exceptions;

public class EncryptionException extends RuntimeException {

    public EncryptionException(String message) {
        super(message);
    }
}
