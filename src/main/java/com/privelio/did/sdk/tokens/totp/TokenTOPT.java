package com.privelio.did.sdk.tokens.totp;

import com.privelio.did.sdk.encryptor.utils.ShaUtils;

import java.security.GeneralSecurityException;

/**
 * HOTP value (RFC 4226, HMAC-SHA1) of a time step counter, as TOTP uses it (RFC 6238). The seed
 * is hex; the value has exactly the given number of digits.
 */
public class TokenTOPT {
    private final String seed;
    private final int digits;

    public TokenTOPT(String seed, int digits) {
        this.seed = seed;
        this.digits = digits;
    }

    public String generateTOPT(long counter) {
        // The counter becomes 8 big-endian bytes, so counter 1 is 00 00 00 00 00 00 00 01.
        byte[] message = new byte[8];
        for (int i = 7; i >= 0; i--) {
            message[i] = (byte) counter;
            counter >>>= 8;
        }
        byte[] hash;
        try {
            hash = ShaUtils.evaluateMAC("HmacSHA1", ShaUtils.hexadecimalStringToByteArray(seed), message);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        // The offset is 0..15, so with the 20-byte SHA-1 MAC, offset + 3 is at most 18.
        int offset = hash[hash.length - 1] & 0xf;
        // Masking the top byte with 0x7f keeps the 31-bit value non-negative.
        int binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16)
                | ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
        // With 6 digits, 1234567890 gives 567890, and 1234 is padded to 001234.
        StringBuilder value = new StringBuilder(Long.toString(binary % (long) Math.pow(10, digits)));
        while (value.length() < digits) {
            value.insert(0, '0');
        }
        return value.toString();
    }
}
