/*
 * Encrypts and decrypts byte arrays with a key that is passed on each call.
 */
package com.privelio.did.sdk.encryptor.encryption.api;

import java.security.Key;

/**
 * Asymmetric (RSA) encryptor.
 */
public interface AsymmetricalEncryptor {

    byte[] encrypt(byte[] data, Key key);

    byte[] decrypt(byte[] data, Key key);
}
