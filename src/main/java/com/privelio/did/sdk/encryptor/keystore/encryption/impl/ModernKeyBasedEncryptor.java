package com.privelio.did.sdk.encryptor.keystore.encryption.impl;

import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.spec.GCMParameterSpec;

/**
 * API 23 and above: AES/GCM with the platform key; the cipher picks the IV, as the
 * platform key store requires. Output is the IV followed by the cipher text.
 */
public class ModernKeyBasedEncryptor extends IvFirstKeyBasedEncryptor {

    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    /**
     * 12 bytes is the standard GCM IV length.
     */
    private static final int IV_LENGTH = 12;

    public ModernKeyBasedEncryptor() {
        super(TRANSFORMATION, IV_LENGTH);
    }

    @Override
    AlgorithmParameterSpec ivSpec(byte[] data) {
        // The tag length of 128 bits must match the one used to encrypt. Otherwise decryption
        // fails.
        return new GCMParameterSpec(128, data, 0, IV_LENGTH);
    }
}
