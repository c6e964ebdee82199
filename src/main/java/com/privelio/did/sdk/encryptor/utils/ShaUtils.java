/*
 * Static helpers that convert between byte arrays and hex strings, compute a keyed MAC by JCE
 * algorithm name, test whether text is hex, and hash a string with SHA-1, SHA-256 or SHA-512. Each
 * string digest encodes its input with the platform default charset and returns lowercase hex
 * through byteArrayToHexadecimalString.
 */
package com.privelio.did.sdk.encryptor.utils;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class ShaUtils {

    private ShaUtils() {
    }

    public static String byteArrayToHexadecimalString(final byte[] byteArray) {
        final StringBuilder sbStrHex = new StringBuilder(byteArray.length << 1);
        for (byte value : byteArray) {
            // Masking makes a negative byte such as 0xF0 read as 240 instead of -16; values below
            // 16 get a leading '0' so every byte yields two digits, e.g. 0x0A gives "0a".
            final int b = value & 0xFF;
            if (b < 0x10) {
                sbStrHex.append('0');
            }
            sbStrHex.append(Long.toString(b, 16));
        }
        return sbStrHex.toString();
    }

    public static byte[] evaluateMAC(final String algorithm, final byte[] key, final byte[] text) throws InvalidKeyException, NoSuchAlgorithmException {
        final Mac mac = Mac.getInstance(algorithm);
        // The key bytes are used directly as the MAC key, with no derivation or length check here.
        mac.init(new SecretKeySpec(key, "RAW"));
        return mac.doFinal(text);
    }

    public static byte[] hexadecimalStringToByteArray(final String strHex) {
        // The "10" prefix keeps leading zero bytes: "00ff" becomes 0x1000ff, whose bytes
        // {0x10,0x00,0xff} lose the first to give {0x00,0xff}; an odd-length "abc" ends up as
        // {0x0a,0xbc}, and "" gives an empty array; non-hex text throws NumberFormatException.
        final BigInteger bigInt = new BigInteger("10" + strHex, 16);
        final byte[] byteArray = bigInt.toByteArray();
        final byte[] byteArrayReturn = new byte[byteArray.length - 1];
        System.arraycopy(byteArray, 1, byteArrayReturn, 0, byteArrayReturn.length);
        return byteArrayReturn;
    }

    public static boolean isHexadecimalString(final String strHexString) {
        // The empty string does not match, because at least one hex character is required.
        return strHexString.matches("[0-9a-fA-F]+");
    }

    public static String stringToSHA1(String string) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        md.update(string.getBytes());
        byte[] byteData = md.digest();
        return byteArrayToHexadecimalString(byteData);
    }

    public static String stringToSHA256(String string) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.update(string.getBytes());
        byte[] byteData = md.digest();
        return byteArrayToHexadecimalString(byteData);
    }

    public static String stringToSHA512(String string) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA-512");
        md.update(string.getBytes());
        byte[] byteData = md.digest();
        return byteArrayToHexadecimalString(byteData);
    }

}
