/*
 * Encrypts a template under a key parsed from hex by EncryptHelper and returns the IV followed by
 * the cipher text. A receiver takes the first 16 bytes as the IV to decrypt. Any security or
 * runtime failure is logged and returned as null.
 */
package net.teldalix.did.face_auth.encryption;

import com.privelio.did.sdk.data.utils.LogMessagePriority;
import com.privelio.did.sdk.encryptor.encryption.api.EncryptHelper;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

import net.teldalix.did.util.Logger2;

/**
 * AES/CBC/PKCS5Padding with a random 16-byte IV written before the cipher text.
 */
public class AesFaceEncryptor implements FaceEncryptor {
    private static final int IV_LENGTH = 16;
    private final Logger2 logger;
    private final SecureRandom random = new SecureRandom();

    public AesFaceEncryptor(Logger2 logger) {
        this.logger = logger;
    }

    @Override
    public byte[] encrypt(byte[] template, String hexKey) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A fresh random IV on each call keeps equal templates under the same key from giving
            // equal output.
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, EncryptHelper.getAesKeyFromHexaString(hexKey), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(template);
            // The cipher text is the input padded to the next 16-byte block: 100 bytes give 112,
            // so the result is 128 bytes.
            byte[] result = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, result, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
            return result;
        } catch (GeneralSecurityException | RuntimeException e) {
            logger.logError(AesFaceEncryptor.class.getSimpleName(), "encrypt", e.getMessage(), LogMessagePriority.IMPORTANT_AND_URGENT);
            return null;
        }
    }
}
