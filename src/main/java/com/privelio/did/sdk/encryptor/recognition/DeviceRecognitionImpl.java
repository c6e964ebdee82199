/*
 * Supplies a device identifier built from a random UUID that is created once, stored encrypted in
 * persistence under the UUID fingerprint key, and read back on later calls. Every fingerprint
 * getter goes through getUuidDeviceFingerprint, which either loads the stored value or generates
 * and stores a new one. Fingerprint keys are lowercase hex MD5 digests made by hashFromAlgorithm
 * and toHex. A separate legacy fingerprint is only read and decrypted here, never written.
 * setPersistence swaps the store that every later call reads and writes.
 */
package com.privelio.did.sdk.encryptor.recognition;

import android.os.Build;
import android.text.TextUtils;

import com.privelio.did.sdk.data.ConfApp;
import com.privelio.did.sdk.data.local.persistence.api.Persistence;
import com.privelio.did.sdk.data.utils.LogMessagePriority;
import com.privelio.did.sdk.data.utils.LogUtils;
import com.privelio.did.sdk.encryptor.devicerecognition.api.AccountParameters;
import com.privelio.did.sdk.encryptor.devicerecognition.requests.DeviceInfoLegacy;
import com.privelio.did.sdk.encryptor.legacy.api.SecretKeyEncryptor;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.UUID;

public class DeviceRecognitionImpl implements com.privelio.did.sdk.encryptor.devicerecognition.api.DeviceRecognition {

    /**
     * Not final because setPersistence can replace it, and every fingerprint read and write goes
     * to whichever store is current.
     */
    private Persistence persistence;

    private final SecretKeyEncryptor secretKeyEncryptor;

    public DeviceRecognitionImpl(Persistence persistence, SecretKeyEncryptor secretKeyEncryptor) {
        this.persistence = persistence;
        this.secretKeyEncryptor = secretKeyEncryptor;
    }

    private String hashMd5(String text) {
        return hashFromAlgorithm(text, "MD5");
    }

    /**
     * Turns each byte into two lowercase hex characters, so the output is twice the input length;
     * a 16-byte MD5 digest gives 32 characters.
     */
    private String toHex(final byte[] bytes) {
        final StringBuilder result = new StringBuilder(64);

        for (int i = 0; i < bytes.length; i++) {
            // high nibble first, then low nibble
            for (int nibble = bytes[i] >>> 4 & 0x0f, second = 0; ; nibble = bytes[i] & 0x0f, second++) {
                // Masking keeps nibbles in 0..15: for byte 0xAF (-81) the sign bits shifted in by
                // >>> are masked off, giving 10 then 15, which map to "af".
                if (nibble >= 0 && nibble <= 9) {
                    result.append((char) (nibble + '0'));
                } else {
                    result.append((char) (nibble - 10 + 'a'));
                }

                // second is 0 on the high-nibble pass and 1 on the low one, so the loop stops
                // after two characters per byte.
                if (second >= 1) {
                    break;
                }
            }
        }

        return result.toString();
    }

    /**
     * Fills 32 bytes from SecureRandom and decodes them as UTF-8 text, which is only used as seed
     * input for the name-based UUID.
     */
    private String generateRandomSeed() {
        byte[] buffer = new byte[32];
        new SecureRandom().nextBytes(buffer);
        return new String(buffer, Charset.forName("UTF-8"));
    }

    private void storeUuidFingerprint(String fingerprint) {
        persistence.put(ConfApp.UUID_FINGERPRINT, fingerprint);
    }

    /**
     * Decrypts the stored value on API 19 and later and returns it raw on older releases; a
     * missing key sends the "" default down the same branch.
     */
    private String loadUuidFingerprint() {
        String encryptedValue = persistence.get(ConfApp.UUID_FINGERPRINT, "");

        String fingerprint;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            fingerprint = secretKeyEncryptor.decrypt(encryptedValue);
        } else {
            fingerprint = encryptedValue;
        }

        return fingerprint;
    }

    private String loadLegacyFingerprint() {
        return persistence.get(ConfApp.LEGACY_FINGERPRINT, "");
    }

    /**
     * A null or empty stored value is returned unchanged instead of being passed to decrypt.
     */
    private String loadDecryptedLegacyFingerprint() {
        String encrypted = loadLegacyFingerprint();
        if (TextUtils.isEmpty(encrypted))
            return encrypted;

        return decryptValue(encrypted);
    }

    /**
     * @return decrypted value
     */
    private String decryptValue(String encryptedValue) {
        return secretKeyEncryptor.decrypt(encryptedValue);
    }

    /**
     * Generate UUID fingerprint
     */
    public String generateUuidFingerprint() {
        String baseSeed = generateRandomSeed();
        String uuid = UUID.nameUUIDFromBytes(baseSeed.getBytes()).toString();

        String encrypted = secretKeyEncryptor.encrypt(uuid);
        storeUuidFingerprint(encrypted);

        return uuid;
    }

    /**
     * Fixes the charset to UTF-8 and turns an unknown algorithm or charset into a logged warning
     * and an empty result.
     */
    public String hashFromAlgorithm(final String text, String algorithm) {
        String hash = "";
        try {
            hash = hashWithCharset(text, algorithm, "UTF-8");
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException exception) {
            LogUtils.logWarningWithPriority(DeviceRecognitionImpl.class.getCanonicalName(),
                    "getHashFromAlgorithm", exception.getMessage(), LogMessagePriority.IMPORTANT_AND_URGENT);
        }
        return hash;
    }

    /**
     * text must be non-null; the digest is rendered by toHex.
     */
    public String hashWithCharset(final String text, String algorithm, String charset) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest md = MessageDigest.getInstance(algorithm);
        md.update(text.getBytes(charset));
        return toHex(md.digest());
    }

    @Override
    public String getAccountUpdatedTag(AccountParameters account) {
        return String.format("%s-%s-%s", account.getOrganizationName(), account.getRegistrationDate(), ConfApp.UPDATED_ACCOUNT_TAG);
    }

    @Override
    public String getDeviceFingerprint() {
        return getUuidDeviceFingerprint();
    }

    @Override
    public String getDeviceFingerprintForServiceRequest(String clientId) {
        // Only null or empty IDs are rejected; the ID is not used otherwise, so every valid client
        // gets the same fingerprint.
        if (TextUtils.isEmpty(clientId))
            throw new IllegalArgumentException("Invalid client ID");

        return getUuidDeviceFingerprint();
    }

    @Override
    public String getDeviceFingerprintKey() {
        // Stays stable as long as the stored fingerprint exists, since it hashes the plain UUID.
        String fingerprint = getUuidDeviceFingerprint();
        return hashMd5(fingerprint);
    }

    @Override
    public String getLegacyFingerprintKey() {
        // An absent legacy fingerprint comes back as-is rather than as the hash of an empty
        // string.
        String fingerprint = loadDecryptedLegacyFingerprint();
        if (TextUtils.isEmpty(fingerprint))
            return fingerprint;
        return hashMd5(fingerprint);
    }

    @Override
    public String getOs() {
        return String.format("%s %s", ConfApp.OS, Build.VERSION.RELEASE);
    }

    @Override
    public String getUuidDeviceFingerprint() {

        String fingerprint;
        // Tests for the key, not its value, so an existing entry is always loaded; only an absent
        // key causes generation and storage.
        if (persistence.contains(ConfApp.UUID_FINGERPRINT)) {
            fingerprint = loadUuidFingerprint();
        } else {
            fingerprint = generateUuidFingerprint();
        }

        return fingerprint;
    }

    @Override
    public boolean hasUpdatedFingerprint() {
        return true;
    }

    @Override
    public boolean hasUpdatedFingerprintByClientId(String clientId) {
        // The client ID itself is the key of a boolean flag, which is false when absent.
        return persistence.get(clientId, false);
    }

    @Override
    public boolean isGCMPushServiceActive() {
        return persistence.get(ConfApp.PUSH_SERVICE_ENABLE, false);
    }

    @Override
    public void setDeviceHardwareData(DeviceInfoLegacy deviceInfoLegacy, String oem) {
        // With push active the phone ID is the stored registration ID (null if missing); otherwise
        // it is the fingerprint, which may be generated and stored on first use.
        deviceInfoLegacy.phoneId = isGCMPushServiceActive() ? persistence.get(ConfApp.GCM_REG_ID_SP, null) : getUuidDeviceFingerprint();

        // Gives "oem (MODEL)", or just "(MODEL)" when oem is null.
        deviceInfoLegacy.model = oem != null ? oem + " " : "";
        deviceInfoLegacy.model += String.format("(%s)", Build.MODEL);
    }

    @Override
    public void setPersistence(Persistence persistence) {
        this.persistence = persistence;
    }
}
