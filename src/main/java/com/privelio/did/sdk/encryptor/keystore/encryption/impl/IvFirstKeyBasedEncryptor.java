/*
 * Shared AES logic for modes that need an IV. Subclasses supply the transformation, the IV length
 * and a way to build the cipher parameters from the leading bytes. encrypt lets the cipher pick
 * the IV and prepends it to the result. decrypt reads the IV back from the front and deciphers the
 * bytes after it. Cipher failures are rethrown unchecked as EncryptionException or
 * DecryptionException, carrying only the message.
 */
package com.privelio.did.sdk.encryptor.keystore.encryption.impl;

import com.privelio.did.sdk.encryptor.encryption.api.KeyBasedEncryptor;
import com.privelio.did.sdk.encryptor.exceptions.DecryptionException;
import com.privelio.did.sdk.encryptor.exceptions.EncryptionException;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;

/**
 * AES with the key; the cipher picks the IV. Output is the IV followed by the cipher text.
 */
abstract class IvFirstKeyBasedEncryptor implements KeyBasedEncryptor {

    private final String transformation;
    /**
     * The number of leading bytes that decrypt treats as the IV; it must match the IV length the
     * cipher produces in encrypt.
     */
    private final int ivLength;

    IvFirstKeyBasedEncryptor(String transformation, int ivLength) {
        this.transformation = transformation;
        this.ivLength = ivLength;
    }

    /** The cipher's parameters for the IV at the start of the data. */
    abstract AlgorithmParameterSpec ivSpec(byte[] data);

    /**
     * Makes a new Cipher on each call. Example for CBC: a 16-byte IV plus 5 input bytes padded to
     * one 16-byte block gives 32 bytes in total.
     */
    @Override
    public byte[] encrypt(byte[] data, Key key) {
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // The IV length comes from the cipher here, while decrypt relies on the fixed
            // ivLength.
            byte[] iv = cipher.getIV();
            byte[] encrypted = cipher.doFinal(data);
            byte[] result = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, result, 0, iv.length);
            System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
            return result;
        } catch (GeneralSecurityException e) {
            throw new EncryptionException(e.getMessage());
        }
    }

    @Override
    public byte[] decrypt(byte[] data, Key key) {
        // Rejects data that holds no bytes beyond the IV, e.g. 16 bytes for CBC or 12 for GCM,
        // before the cipher is set up.
        if (data.length <= ivLength) {
            throw new DecryptionException("Wrapped data too short");
        }
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            // ivSpec reads the first ivLength bytes, and doFinal then deciphers only the bytes
            // after them.
            cipher.init(Cipher.DECRYPT_MODE, key, ivSpec(data));
            return cipher.doFinal(data, ivLength, data.length - ivLength);
        } catch (GeneralSecurityException e) {
            throw new DecryptionException(e.getMessage());
        }
    }
}
