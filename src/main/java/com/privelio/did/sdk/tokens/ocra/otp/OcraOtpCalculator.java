/*
 * Computes an OCRA one-time password from a suite string such as "OCRA-1:HOTP-SHA256-8:QA08-T1M"
 * and hex-encoded inputs. computeOcra splits the suite on ':' into the crypto function and the
 * data options, takes the HMAC algorithm and digit count from the former, pads each enabled input
 * (counter, question, password hash, session data, timestamp) to a fixed width, and lays the
 * inputs out after the suite bytes and a zero separator in one message buffer. The message is
 * HMACed with the hex-decoded key, and dynamic truncation turns the result into a zero-padded
 * decimal code. All members are static; OcraParams holds per-call counter and question state.
 */
package com.privelio.did.sdk.tokens.ocra.otp;

import com.privelio.did.sdk.data.utils.LogMessagePriority;
import com.privelio.did.sdk.data.utils.LogUtils;
import com.privelio.did.sdk.encryptor.utils.ShaUtils;

import java.security.GeneralSecurityException;

/**
 * This class contains static functions that are used to calculate
 * OCRA one-time password values.
 */

public class OcraOtpCalculator {
    // Used to reduce the truncated value to the requested number of digits.
    private static final long[] POWERS_OF_TEN = {1L, 10L, 100L, 1000L, 10000L,
            100000L, 1000000L, 10000000L, 100000000L, 1000000000L,
            10000000000L};

    private OcraOtpCalculator() {
    }

    /**
     * Pads on the left, e.g. "7" to length 3 gives "007"; input already at or beyond the length is
     * returned unchanged.
     */
    private static StringBuilder padWithZeros(final String input, final int length) {
        final StringBuilder inputBuilder = new StringBuilder(input);
        while (inputBuilder.length() < length) {
            inputBuilder.insert(0, "0");
        }
        return inputBuilder;
    }

    /**
     * Reads four bytes from the offset as a big-endian int with the top bit cleared, so the result
     * is always non-negative; byteOffset + 3 must be inside the array.
     */
    private static int truncate(final byte[] bytes, final int byteOffset) {
        return ((bytes[byteOffset] & 0x7F) << 24)
                | ((bytes[byteOffset + 1] & 0xFF) << 16)
                | ((bytes[byteOffset + 2] & 0xFF) << 8)
                | (bytes[byteOffset + 3] & 0xFF);
    }

    /**
     * Checks run in order sha1, sha256, sha512, and the last match wins. With no match, the
     * caller's default comes back unchanged.
     */
    private static String resolveHmacAlgorithm(String hmacAlgorithm, String algorithm) {
        // default in case nothing is specified
        hmacAlgorithm = (algorithm.toLowerCase().contains("sha1")) ? "HmacSHA1" : hmacAlgorithm;
        hmacAlgorithm = (algorithm.toLowerCase().contains("sha256")) ? "HmacSHA256" : hmacAlgorithm;
        hmacAlgorithm = (algorithm.toLowerCase().contains("sha512")) ? "HmacSHA512" : hmacAlgorithm;
        return hmacAlgorithm;
    }

    /**
     * All data inputs and the key are hex strings; the suite needs at least three colon-separated
     * parts, or the split indexing throws ArrayIndexOutOfBoundsException.
     */
    public static String computeOcra(final String ocraSuite,
                                     final String key, final String counter, final String question,
                                     final String password, final String sessionData,
                                     final String timeStamp) {

        // Counted in default-charset bytes, matching how the suite is copied into the message
        // below.
        final int ocraSuiteLen = ocraSuite.getBytes().length;
        String defaultHmacAlgorithm = "";
        final String algorithm = ocraSuite.split(":")[1];
        final String options = ocraSuite.split(":")[2];
        String hmacAlgorithm;
        // When the crypto function names none of sha1, sha256 or sha512, the result stays the
        // empty default and the MAC lookup fails inside computeHmac.
        hmacAlgorithm = resolveHmacAlgorithm(defaultHmacAlgorithm, algorithm);

        // The digit count is the text after the last '-', e.g. "HOTP-SHA256-8" gives 8; it must
        // index POWERS_OF_TEN, so 0 to 10.
        final int codeDigits = Integer.decode(algorithm.substring(algorithm.lastIndexOf('-') + 1));

        // Counter and question lengths start at 0 and only become nonzero when their options are
        // present, which keeps absent fields out of the message.
        final OcraParams ocraParams = new OcraParams(counter, question, 0, 0, options).applyOptions();
        String counterHex = ocraParams.getCounter();
        String questionHex = ocraParams.getQuestion();
        int counterLength = ocraParams.getCounterLength();
        int questionLength = ocraParams.getQuestionLength();

        int passwordLengthInBytes = 0;
        String passwordHex = password;
        // The password hash is left-padded to 40, 64 or 128 hex characters, i.e. 20, 32 or 64
        // bytes; if several options match, the later check wins.
        if (options.toLowerCase().contains("psha1")) {
            passwordHex = padToLength(passwordHex, 40);
            passwordLengthInBytes = 20;
        }

        if (options.toLowerCase().contains("psha256")) {
            passwordHex = padToLength(passwordHex, 64);
            passwordLengthInBytes = 32;
        }

        if (options.toLowerCase().contains("psha512")) {
            passwordHex = padToLength(passwordHex, 128);
            passwordLengthInBytes = 64;
        }

        int sessionInfoLengthInBytes = 0;
        String sessionInfoHex = sessionData;
        // Session options s064, s128, s256 and s512 pad the session data to 64, 128, 256 or 512
        // bytes of hex.
        if (options.toLowerCase().contains("s064")) {
            sessionInfoHex = padToLength(sessionInfoHex, 128);
            sessionInfoLengthInBytes = 64;
        }

        if (options.toLowerCase().contains("s128")) {
            sessionInfoHex = padToLength(sessionInfoHex, 256);
            sessionInfoLengthInBytes = 128;
        }

        if (options.toLowerCase().contains("s256")) {
            sessionInfoHex = padToLength(sessionInfoHex, 512);
            sessionInfoLengthInBytes = 256;
        }

        if (options.toLowerCase().contains("s512")) {
            sessionInfoHex = padToLength(sessionInfoHex, 1024);
            sessionInfoLengthInBytes = 512;
        }

        String timeHex = timeStamp;
        int timeLengthInBytes = 0;
        // A time field is present when the options start with "t" or contain "-t", as in
        // "QA08-T1M"; the timestamp is left-padded to 16 hex characters, 8 bytes.
        if (options.toLowerCase().startsWith("t")
                || options.toLowerCase().contains("-t")) {
            timeHex = padToLength(timeHex, 16);
            timeLengthInBytes = 8;
        }

        // Length is suite bytes plus one separator plus each enabled field; for
        // "OCRA-1:HOTP-SHA256-8:QA08-T1M" that is 29 + 1 + 128 + 8 = 166.
        final byte[] message = allocateBuffer(
                ocraSuiteLen,
                counterLength,
                questionLength,
                passwordLengthInBytes,
                sessionInfoLengthInBytes,
                timeLengthInBytes
        );

        final byte[] ocraSuiteBytes = ocraSuite.getBytes();
        System.arraycopy(ocraSuiteBytes, 0, message, 0, ocraSuiteBytes.length);
        message[ocraSuiteBytes.length] = 0x00;

        if (counterLength > 0) {
            // Each field's offset is the sum of the lengths before it, so the order is counter,
            // question, password, session, time; every padded hex field must decode to no more
            // than its declared length.
            byte[] inputBuff = ShaUtils.hexadecimalStringToByteArray(counterHex);
            System.arraycopy(inputBuff, 0, message, ocraSuiteLen + 1, inputBuff.length);
        }

        if (questionLength > 0) {
            byte[] inputBuff = ShaUtils.hexadecimalStringToByteArray(questionHex);
            System.arraycopy(inputBuff, 0, message, ocraSuiteLen + 1 + counterLength, inputBuff.length);
        }

        if (passwordLengthInBytes > 0) {
            byte[] inputBuff = ShaUtils.hexadecimalStringToByteArray(passwordHex);
            System.arraycopy(inputBuff, 0, message, ocraSuiteLen + 1
                    + counterLength + questionLength, inputBuff.length);
        }

        if (sessionInfoLengthInBytes > 0) {
            byte[] inputBuff = ShaUtils.hexadecimalStringToByteArray(sessionInfoHex);
            System.arraycopy(inputBuff, 0, message, ocraSuiteLen + 1
                    + counterLength + questionLength + passwordLengthInBytes, inputBuff.length);
        }

        if (timeLengthInBytes > 0) {
            byte[] inputBuff = ShaUtils.hexadecimalStringToByteArray(timeHex);
            System.arraycopy(inputBuff, 0, message, ocraSuiteLen + 1
                            + counterLength + questionLength + passwordLengthInBytes
                            + sessionInfoLengthInBytes,
                    inputBuff.length);
        }

        // The key is hex-decoded before use, so it must be a valid hex string.
        final byte[] hmacResult = computeHmac(hmacAlgorithm, message, ShaUtils.hexadecimalStringToByteArray(key));
        final StringBuilder extractedOTP = extractOtp(hmacResult, codeDigits);

        return extractedOTP.toString();
    }

    private static byte[] allocateBuffer(int ocraSuiteLen, int counterLength, int questionLength, int passwordLengthInBytes, int sessionInfoLengthInBytes, int timeLengthInBytes) {
        return new byte[ocraSuiteLen + counterLength + questionLength + passwordLengthInBytes
                + sessionInfoLengthInBytes + timeLengthInBytes + 1];
    }

    /**
     * A GeneralSecurityException, e.g. an unknown algorithm name or an unusable key, is logged and
     * an empty array is returned instead of being thrown.
     */
    private static byte[] computeHmac(String hmacAlgorithm, byte[] message, byte[] keyBytes) {
        byte[] hmacResult;
        try {
            hmacResult = ShaUtils.evaluateMAC(hmacAlgorithm, keyBytes, message);
        } catch (GeneralSecurityException e) {
            LogUtils.logWarningWithPriority(OcraOtpCalculator.class.getSimpleName(), "getHash", e.getMessage(), LogMessagePriority.IMPORTANT_AND_URGENT);
            hmacResult = new byte[0];
        }
        return hmacResult;
    }

    private static StringBuilder extractOtp(byte[] hmacResult, int codeDigits) {
        final int binary;
        // The low nibble of the last HMAC byte picks a start from 0 to 15; e.g. a last byte of
        // 0x5a gives offset 10, so bytes 10 to 13 are read.
        final int offset = hmacResult[hmacResult.length - 1] & 0xf;
        binary = truncate(hmacResult, offset);

        // The modulus keeps the low digits: 1234567890 with 6 digits gives 567890, and a short
        // value such as 42 is padded to "000042".
        String fullOTP = Long.toString(binary % POWERS_OF_TEN[codeDigits]);

        return padWithZeros(fullOTP, codeDigits);
    }

    private static String padToLength(String hex, int hexLenCount) {
        return padWithZeros(hex, hexLenCount).toString();
    }

    private static class OcraParams {
        private final String options;
        private String counter;
        private String question;
        private int counterLength;
        private int questionLength;

        OcraParams(String counter, String question, int counterLength, int questionLength, String options) {
            this.counter = counter;
            this.question = question;
            this.counterLength = counterLength;
            this.questionLength = questionLength;
            this.options = options;
        }

        /**
         * Pads on the right, unlike padWithZeros, so the question keeps its leading characters and
         * trailing zeros fill it to 256 hex characters.
         */
        private static String padTo256(String q) {
            final StringBuilder extendedQuestion = new StringBuilder(q);
            while (extendedQuestion.length() < 256) {
                extendedQuestion.append("0");
            }
            return extendedQuestion.toString();
        }

        String getQuestion() {
            return question;
        }

        int getQuestionLength() {
            return questionLength;
        }

        String getCounter() {
            return counter;
        }

        OcraParams applyOptions() {

            // The counter is enabled only when the options begin with "c", e.g. "C-QN08", and is
            // left-padded to 16 hex characters, 8 bytes.
            if (options.toLowerCase().startsWith("c")) {
                counter = padToLength(counter, 16);
                counterLength = 8;
            }
            // The question is enabled by a leading "q" or any "-q" segment, and always takes 128
            // bytes once right-padded.
            if (options.toLowerCase().startsWith("q")
                    || options.toLowerCase().contains("-q")) {
                question = padTo256(question);
                questionLength = 128;
            }

            return this;
        }

        int getCounterLength() {
            return counterLength;
        }
    }

}
