/*
 * Symmetric encryptor whose cipher transformation and IV text come from an EncryptorModel; the IV
 * string's UTF-8 bytes go into an IvParameterSpec for each cipher built. encrypt returns raw
 * cipher output. decrypt tries three input forms in turn: Base64 text with the given key, raw
 * cipher bytes with the given key, then hex text with the key held since construction. Failures
 * surface as EncryptionException or DecryptionException.
 */
package com.privelio.did.sdk.encryptor.symmetric;

import android.util.Base64;

import com.privelio.did.sdk.encryptor.encryption.api.EncryptHelper;
import com.privelio.did.sdk.encryptor.encryption.api.SymmetricalEncryptor;
import com.privelio.did.sdk.encryptor.exceptions.DecryptionException;
import com.privelio.did.sdk.encryptor.exceptions.EncryptionException;
import com.privelio.did.sdk.encryptor.model.EncryptorModel;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;

public class IvSymmetricEncryptor implements SymmetricalEncryptor {

    /**
     * Read on every cipher creation for transformation and IV rather than cached.
     */
    private EncryptorModel model;
    private Key key;


    public IvSymmetricEncryptor(EncryptorModel model, Key key) {

        // Transformation, IV and key must be non-null, otherwise IllegalArgumentException is
        // thrown.
        checkNotNull(model, model.getCipherTransformation(), model.getIv(), key);

        this.key = key;
        this.model = model;
    }

    /**
     * Builds a fresh Cipher per call, so no cipher state carries between calls. The IV bytes must
     * have the length the transformation demands, such as 16 for AES in CBC mode, or init throws.
     */
    private Cipher createCipher(int cipherMode, Key key) throws Exception {
        Cipher cipher = Cipher.getInstance(model.getCipherTransformation());
        byte[] iv = toUtf8Bytes(model.getIv());

        cipher.init(cipherMode, key, new IvParameterSpec(iv));

        return cipher;
    }

    private void checkNotNull(Object... args) {
        for (Object arg : args) {
            if (arg == null) {
                throw new IllegalArgumentException("Null input data");
            }
        }
    }

    /**
     * Uses the named UTF-8 charset so IV bytes do not depend on the device default; this String
     * overload throws a checked exception, hence the throws clause.
     */
    private byte[] toUtf8Bytes(String str) throws Exception {
        return str.getBytes("UTF-8");
    }

    private byte[] decryptHexEncoded(byte[] data) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, BadPaddingException, IllegalBlockSizeException, NumberFormatException {
        String hexEncodedEncryptedData = new String(data);
        byte[] binaryData = EncryptHelper.hexaStringToBytes(hexEncodedEncryptedData);

        Cipher cipher = Cipher.getInstance(model.getCipherTransformation());
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(model.getIv().getBytes(StandardCharsets.UTF_8)));

        return cipher.doFinal(binaryData);
    }

    @Override
    public byte[] decrypt(byte[] data, Key key) {
        try {
            // Only data is checked; a null key makes cipher.init throw, which sends control to the
            // fallbacks below.
            checkNotNull(data);

            // Invalid Base64 throws here, and a decode that succeeds but yields the wrong bytes
            // fails in doFinal; both lead to the fallbacks.
            byte[] encData = Base64.decode(data, Base64.DEFAULT);
            Cipher cipher = createCipher(Cipher.DECRYPT_MODE, key);
            return cipher.doFinal(encData);
        } catch (Exception ex) {
            // Fall back to raw cipher bytes, then to hex-encoded data decrypted with the stored key
            try {
                // Matches the raw bytes that encrypt returns.
                return createCipher(Cipher.DECRYPT_MODE, key).doFinal(data);
            } catch (Exception rawEx) {
                // not raw cipher bytes, try hex-encoded data
            }
            try {
                return decryptHexEncoded(data);
            } catch (Exception e) {
                // Only the last attempt's message is reported.
                throw new DecryptionException(e.getMessage());
            }
        }
    }

    @Override
    public byte[] encrypt(byte[] data, Key key) {
        try {
            checkNotNull(data, key);

            Cipher cipher = createCipher(Cipher.ENCRYPT_MODE, key);

            // The result is not Base64-encoded, so decrypt reads it through its second, raw-bytes
            // attempt.
            return cipher.doFinal(data);
        }catch (Exception ex){
            // Every failure is wrapped here, including the null check's IllegalArgumentException.
            throw new EncryptionException("Encryption error: " + ex.getMessage());
        }

    }
}
