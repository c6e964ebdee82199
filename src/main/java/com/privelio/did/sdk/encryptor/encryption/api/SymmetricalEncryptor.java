package com.privelio.did.sdk.encryptor.encryption.api;

import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric (AES) encryptor working on hex encoded cipher text.
 */
public interface SymmetricalEncryptor extends KeyBasedEncryptor {

    /**
     * Decrypts hex encoded data with raw AES key bytes. Data that is not hex throws
     * NumberFormatException.
     */
    default byte[] decrypt(byte[] data, byte[] key) {
        EncryptHelper.hexaStringToBytes(new String(data));
        // The raw bytes become the AES key, and their length sets its size: 32 bytes give AES-256.
        return decrypt(data, new SecretKeySpec(key, "AES"));
    }
}
