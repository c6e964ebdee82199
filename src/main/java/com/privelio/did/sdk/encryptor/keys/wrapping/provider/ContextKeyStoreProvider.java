/*
 * getKey opens the platform key store on every call and creates the key only when its alias is
 * missing. Later calls therefore read back the same key for as long as the store keeps it. The
 * alias includes the app package, so each app has its own key. Any failure of the store is
 * rethrown as the unchecked EncryptionException. LEGACY_PROVIDER returns null instead, and
 * KeyWrappingEncryptor then passes text through unchanged.
 */
package com.privelio.did.sdk.encryptor.keys.wrapping.provider;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.privelio.did.sdk.encryptor.exceptions.EncryptionException;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;

import javax.crypto.KeyGenerator;

/**
 * Keeps the device wrapping key in the platform key store ("AndroidKeyStore"): an AES-256 key
 * for GCM, made on first use and read back on later calls.
 */
public class ContextKeyStoreProvider implements KeyStoreProvider {

    /**
     * Devices without a usable key store keep their values unwrapped.
     */
    public static final KeyStoreProvider LEGACY_PROVIDER = () -> null;

    private static final String KEY_STORE = "AndroidKeyStore";

    private final String alias;

    public ContextKeyStoreProvider(Context context) {
        // For example, package "com.example.app" gives the alias
        // "com.example.app.did.wrapping_key".
        this.alias = context.getPackageName() + ".did.wrapping_key";
    }

    @Override
    public synchronized Key getKey() {
        try {
            KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
            // The platform key store takes no input stream, but it must be loaded before any alias
            // query.
            keyStore.load(null);
            if (keyStore.containsAlias(alias)) {
                return keyStore.getKey(alias, null);
            }
            KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE);
            // The key is limited to GCM with no padding, which matches the AES/GCM/NoPadding
            // transformation of ModernKeyBasedEncryptor.
            generator.init(new KeyGenParameterSpec.Builder(alias,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .setKeySize(256)
                    .build());
            return generator.generateKey();
        } catch (GeneralSecurityException | IOException e) {
            throw new EncryptionException("Device key store unavailable: " + e.getMessage());
        }
    }
}
