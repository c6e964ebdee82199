package com.privelio.did.sdk.encryptor.encryption.api;

import java.security.Key;

/**
 * Encrypts and decrypts data with a key given on each call.
 */
public interface KeyBasedEncryptor {

    /**
     * The IV-first implementations expect decrypt to get exactly what encrypt returned, IV
     * included.
     */
    byte[] encrypt(byte[] data, Key key);

    byte[] decrypt(byte[] data, Key key);
}
