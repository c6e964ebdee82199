package com.privelio.did.sdk.encryptor.encryption.utils;

/**
 * <p>
 * This class is designed to generate a valid cipher name from an array of offset int values.
 */
public class CipherName {

    public static final int[] SYMMETRIC_CIPHER_NAME_ARRAY = {68, 72, 86};
    /**
     * Constructor is private to not need to instantiate this class.
     */
    private CipherName() {
    }

    /**
     * Get the first String for creating the cipher instances.
     *
     * @param nameOfCipher array of int representing a char.
     * @return the String representation of our ints.
     */
    public static String getCipherName(final int[] nameOfCipher) {

        final StringBuilder cipher = new StringBuilder();
        // Null or empty input gives an empty string.
        if (nameOfCipher != null) {
            for (final int c : nameOfCipher) {
                // Each value is lowered by the array length, so with three entries every value
                // drops by 3.
                cipher.append((char) (c - nameOfCipher.length));
            }
        }
        return cipher.toString();
    }
}
