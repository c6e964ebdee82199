/*
 * Symmetric encryptor that uses the transformation CipherName picks from the symmetric id table
 * and exchanges ciphertext as hex text. encrypt runs the cipher over the raw input and returns the
 * bytes of the hex string. decrypt parses hex text back to bytes and decrypts it, first with the
 * key passed in, then with the key held since construction. Cipher failures surface as
 * EncryptionException or DecryptionException carrying the underlying message.
 */
package com.privelio.did.sdk.encryptor.symmetric;

import com.privelio.did.sdk.encryptor.encryption.api.EncryptHelper;
import com.privelio.did.sdk.encryptor.encryption.api.SymmetricalEncryptor;
import com.privelio.did.sdk.encryptor.encryption.utils.CipherName;
import com.privelio.did.sdk.encryptor.exceptions.DecryptionException;
import com.privelio.did.sdk.encryptor.exceptions.EncryptionException;
import com.privelio.did.sdk.encryptor.utils.ShaUtils;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class CipherNameEncryptor implements SymmetricalEncryptor {

    private Key key;
    /**
     * Ids handed to CipherName.getCipherName each time a Cipher is built; both directions use the
     * same table, so encrypt and decrypt agree on the transformation.
     */
    private int[] cipherIds;

    public CipherNameEncryptor(Key key) {
        this.key = key;
        this.cipherIds = CipherName.SYMMETRIC_CIPHER_NAME_ARRAY;
    }


    /**
     * Throws IllegalArgumentException for null data or key. In decrypt this is caught and leads to
     * the retry; in encrypt it is not among the caught types and escapes unwrapped.
     */
    private void validateArgs(byte[] data, Key key) {
        if (data == null) {
            throw new IllegalArgumentException("Null input data");
        }

        if (key == null) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Same hex-decode-and-decrypt steps as decrypt, but always with the key field rather than the
     * caller's key.
     */
    private byte[] decryptHexEncoded(byte[] data) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException, NumberFormatException {
        String hexEncodedEncryptedData = new String(data);
        byte[] binaryData = EncryptHelper.hexaStringToBytes(hexEncodedEncryptedData);

        Cipher cipher = Cipher.getInstance(CipherName.getCipherName(cipherIds));
        cipher.init(Cipher.DECRYPT_MODE, key);

        return cipher.doFinal(binaryData);
    }

    @Override
    public byte[] decrypt(byte[] data, Key key) {
        try {
            validateArgs(data, key);

            // Ciphertext is expected as hex text, the form encrypt produces; the bytes are read
            // with the platform default charset.
            String hexEncodedEncryptedData = new String(data);
            byte[] binaryData = EncryptHelper.hexaStringToBytes(hexEncodedEncryptedData);

            final Cipher cipher = Cipher.getInstance(CipherName.getCipherName(cipherIds));
            cipher.init(Cipher.DECRYPT_MODE, key);
            return cipher.doFinal(binaryData);
        } catch (Exception ex) {
            // Retry with the key given at construction
            try {
                return decryptHexEncoded(data);
            } catch (Exception e) {
                // Only the retry's message is kept; the first attempt's failure is not reported.
                throw new DecryptionException(e.getMessage());
            }
        }
    }

    @Override
    public byte[] encrypt(byte[] data, Key key) {
        try {
            validateArgs(data, key);
            final Cipher cipher = Cipher.getInstance(CipherName.getCipherName(cipherIds));
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // The cipher output becomes a hex string, and that string's bytes are returned.
            String result = ShaUtils.byteArrayToHexadecimalString(cipher.doFinal(data));
            return result.getBytes();
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException | InvalidKeyException e) {
            throw new EncryptionException(e.getMessage());
        }
    }

}
