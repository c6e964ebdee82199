/*
 * Unchecked exception that carries only a message, so it needs no throws clause.
 */
package com.privelio.did.sdk.encryptor.exceptions;

public class SaveRsaKeyEncryption extends RuntimeException {

    public SaveRsaKeyEncryption(String message) {
        super(message);
    }
}
