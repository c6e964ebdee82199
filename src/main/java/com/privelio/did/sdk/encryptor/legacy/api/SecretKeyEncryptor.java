package com.privelio.did.sdk.encryptor.legacy.api;

/**
 * Protects text values before they are stored.
 */
public interface SecretKeyEncryptor {

    /**
     * decrypt must accept exactly what encrypt returned.
     */
    String encrypt(String text);

    String decrypt(String text);
}
