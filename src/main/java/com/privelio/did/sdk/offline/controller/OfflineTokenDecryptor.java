/*
 * Turns an encoded QR payload into a token string and reports the outcome through a listener
 * callback instead of a return value. The parser extracts the challenge, the key provider supplies
 * key bytes, and the symmetric encryptor decrypts the challenge bytes with that key; the plaintext
 * is decoded with the default charset and passed to onSuccess. Each failure path after the
 * listener check makes one onError call with a code and message taken from OfflineErrors.
 */
package com.privelio.did.sdk.offline.controller;

import android.text.TextUtils;

import com.privelio.did.sdk.encryptor.encryption.api.SymmetricalEncryptor;
import com.privelio.did.sdk.offline.errors.OfflineErrors;
import com.privelio.did.sdk.offline.key.KeyProvider;
import com.privelio.did.sdk.offline.listener.OfflineAuthListener;
import com.privelio.did.sdk.offline.parser.ChallengeParser;
import com.google.gson.JsonSyntaxException;

import java.nio.charset.Charset;

public class OfflineTokenDecryptor implements OfflineController {

    private SymmetricalEncryptor encryptor;
    private ChallengeParser parser;
    private KeyProvider keyProvider;

    public OfflineTokenDecryptor(SymmetricalEncryptor encryptor, ChallengeParser parser, KeyProvider keyProvider) {
        this.encryptor = encryptor;
        this.parser = parser;
        this.keyProvider = keyProvider;
    }

    @Override
    public void getTokenValue(final String encodedEncryptedData, OfflineAuthListener offlineAuthListener) {
        // With no listener there is nowhere to report a result, so the call silently does nothing.
        if (offlineAuthListener == null) {
            return;
        }

        // Missing collaborators or an empty payload are rejected as invalid parameters before any
        // parsing or key generation happens.
        if (parser == null || keyProvider == null || encryptor == null || TextUtils.isEmpty(encodedEncryptedData)) {
            final OfflineErrors offlineErrors = OfflineErrors.ERROR_INVALID_PARAMETERS;
            offlineAuthListener.onError(offlineErrors.getCode(), offlineErrors.getMessage());
            return;
        }

        try {
            final String encodedData = parser.parse(encodedEncryptedData);

            // A payload that parses but has an empty or null challenge is treated as an invalid QR
            // code.
            if (TextUtils.isEmpty(encodedData)) {
                final OfflineErrors offlineErrors = OfflineErrors.ERROR_INVALID_QR_CODE;
                offlineAuthListener.onError(offlineErrors.getCode(), offlineErrors.getMessage());
            } else {
                // The challenge string's bytes are handed to decrypt directly in the default
                // charset; any decoding of the challenge text is left to the encryptor.
                final byte[] encryptedData = encodedData.getBytes();
                final byte[] key = keyProvider.generateKey();
                final byte[] decryptedData = encryptor.decrypt(encryptedData, key);
                final String token = new String(decryptedData, Charset.defaultCharset());
                offlineAuthListener.onSuccess(token);
            }
        } catch (JsonSyntaxException exception) {
            final OfflineErrors offlineErrors = OfflineErrors.ERROR_INVALID_QR_CODE;
            offlineAuthListener.onError(offlineErrors.getCode(), offlineErrors.getMessage());
        } catch (NumberFormatException exception) {
            final OfflineErrors offlineErrors = OfflineErrors.ERROR_ENCRYPTION_ERROR;
            offlineAuthListener.onError(offlineErrors.getCode(), offlineErrors.getMessage());
        } catch (Exception exception) {
            final OfflineErrors offlineErrors = OfflineErrors.ERROR_UNKNOWN_ERROR;
            offlineAuthListener.onError(offlineErrors.getCode(), offlineErrors.getMessage());
        }
    }
}
