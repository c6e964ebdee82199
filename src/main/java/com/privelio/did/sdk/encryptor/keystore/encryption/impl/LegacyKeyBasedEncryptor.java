package com.privelio.did.sdk.encryptor.keystore.encryption.impl;

import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.spec.IvParameterSpec;

/**
 * Below API 23: AES/CBC with the key; the cipher picks the IV. Output is the IV followed
 * by the cipher text.
 */
public class LegacyKeyBasedEncryptor extends IvFirstKeyBasedEncryptor {

    /**
     * With PKCS7 padding, 20 bytes of data become 32 bytes of cipher text, so the output is 16 +
     * 32 = 48 bytes.
     */
    private static final String TRANSFORMATION = "AES/CBC/PKCS7Padding";
    /**
     * The AES block size, which is the CBC IV length.
     */
    private static final int IV_LENGTH = 16;

    public LegacyKeyBasedEncryptor() {
        super(TRANSFORMATION, IV_LENGTH);
    }

    @Override
    AlgorithmParameterSpec ivSpec(byte[] data) {
        return new IvParameterSpec(data, 0, IV_LENGTH);
    }
}
