package com.privelio.did.sdk.encryptor.encryption.api;

import com.privelio.did.sdk.data.utils.LogMessagePriority;
import com.privelio.did.sdk.data.utils.LogUtils;
import com.privelio.did.sdk.encryptor.exceptions.HashingException;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.spec.SecretKeySpec;

/**
 * <p>
 * It is a helper class for getting data related to encryption/decryption like hash, aes key, etc.</p>
 */
public class EncryptHelper {

    /**
     * Created lazily on first use and then shared by every later call.
     */
    private static Random random;

    private EncryptHelper(){
        //Don't call constructor.
    }

    /**
     * Generate a simple random hash.
     *
     * @return a hash
     */
    private static String generateRandomHash() {
        if (random == null) {
            random = new SecureRandom();
        }

        // Stays null when SHA-1 is unavailable; the warning is logged and null is returned instead
        // of throwing.
        String hashHex = null;

        try {

            byte[] randomBytes = new byte[32];
            random.nextBytes(randomBytes);
            // 32 random bytes are digested into a 20-byte SHA-1 value, so toHex yields 40
            // characters.
            byte[] hash = MessageDigest.getInstance("SHA-1").digest(randomBytes);
            hashHex = toHex(hash);

        } catch (NoSuchAlgorithmException e) {
            LogUtils.logWarningWithPriority(EncryptHelper.class.getCanonicalName(), "getSecureRandom", e.getMessage(), LogMessagePriority.IMPORTANT_AND_URGENT);
        }

        return hashHex;
    }

    /**
     * Converts a byte array to it's hex representation.
     *
     * @param input Byte array to be converted.
     * @return Hex string representation of the byte array.
     */
    private static String bytesToHex(byte[] input) {

        // 64 characters fit 32 input bytes; an MD5 digest of 16 bytes needs only 32.
        StringBuilder stringBuilder = new StringBuilder(64);

        int bytesProcessed = 0;
        // Each byte becomes two lowercase hex characters, high nibble first; for example, 0x3F
        // gives "3f".
        while (bytesProcessed < input.length) {
            // first pass handles the high nibble, second pass the low nibble
            for (int i = input[bytesProcessed] >>> 4 & 0x0f, j = 0; true;
                 i = input[bytesProcessed] & 0x0f, j++) {

                // Adding 48 maps 0..9 to '0'..'9', and adding 97 - 10 maps 10..15 to 'a'..'f'.
                if (i >= 0 && i <= 9)
                    i += 48;
                else
                    i += 97 - 10;

                stringBuilder.append((char) i);
                // j is 0 for the high nibble and 1 for the low nibble, so the loop stops after two
                // characters.
                if (j >= 1)
                    break;
            }
            bytesProcessed++;
        }

        return stringBuilder.toString();
    }

    /**
     * Generate a random hash for an AES key.
     *
     * @param pass String to be used to generate a hash based on MD5.
     * @return A hash string.
     */
    public static String generateRandomAESkeyHash(final String pass) {

        // A new random part is used on every call, so the same pass gives a different result each
        // time. A null random part is appended as the text "null".
        String randomHash = generateRandomHash();
        return getHashMD5(pass + randomHash);
    }

    /**
     * Get a Key class from an AES key string in Hex.
     *
     * @param key String containing the hex version of an AES key.
     * @return AES key.
     */
    public static Key getAesKeyFromHexaString(final String key) {

        byte[] byteKey;
        // A key that is not valid hex falls back to its bytes in the platform default charset. The
        // hex round trip returns those same bytes.
        try {
            //Try to parse it as a byte[]
            byteKey = hexaStringToBytes(key);
        } catch (NumberFormatException ex) {
            //Try to convert the key to HEX and then parse it as byte[]
            byteKey = hexaStringToBytes(bytesToHex(key.getBytes()));
        }

        // generate AES secret key from the user input String
        return new SecretKeySpec(byteKey, "AES");
    }

    /**
     * Convert a String to MD5 hash.
     *
     * @param str String to be converted to hash.
     * @return Hex string representation of the hash.
     */
    public static String getHashMD5(final String str) {
        String hexHash;

        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // UTF-8 is fixed so the hash does not depend on the platform charset.
            messageDigest.update(str.getBytes("UTF-8"));
            byte[] digest = messageDigest.digest();
            hexHash = bytesToHex(digest);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new HashingException(e.getMessage());
        }

        return hexHash;

    }

    /**
     * Converts a Hex String to byte[].
     *
     * @param str String to be converted.
     * @return byte[] representation of the string.
     */
    public static byte[] hexaStringToBytes(String str) throws NumberFormatException {
        // Odd-length input drops its last character, and empty input gives an empty array. Any
        // pair that is not hex throws NumberFormatException.
        byte[] byteData = new byte[str.length() / 2];
        for (int i = 0; i < byteData.length; i++) {
            int point = i * 2;
            byteData[i] = (byte) Integer.parseInt(str.substring(point, point + 2), 16);
        }
        return byteData;
    }

    /**
     * Converts a byte array to it's hex representation.
     *
     * @param bytes Byte array to be converted.
     * @return Hex string representation of the byte array.
     */
    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        char[] digits = {
                '0', '1', '2', '3',
                '4', '5', '6', '7',
                '8', '9', 'a', 'b',
                'c', 'd', 'e', 'f'
        };

        for (int i = 0; i < bytes.length; i++) {
            byte b = bytes[i];
            // The mask keeps negative bytes from sign-extending into an out-of-range index.
            sb.append(digits[(b & 0xf0) >> 4]);
            sb.append(digits[b & 0x0f]);
        }
        return sb.toString();
    }

}
