package com.privelio.did.sdk.encryptor.model;

/**
 * Cipher transformation and initialization vector used by an IV based symmetric encryptor.
 */
public class EncryptorModel {
    private final String cipherTransformation;
    /**
     * The IV is kept as text and must be turned into bytes before a Cipher can use it.
     */
    private final String iv;

    public EncryptorModel(String cipherTransformation, String iv) {
        this.cipherTransformation = cipherTransformation;
        this.iv = iv;
    }

    public String getCipherTransformation() {
        return cipherTransformation;
    }

    public String getIv() {
        return iv;
    }
}
