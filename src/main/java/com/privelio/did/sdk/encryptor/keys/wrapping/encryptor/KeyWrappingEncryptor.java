package com.privelio.did.sdk.encryptor.keys.wrapping.encryptor;

import android.util.Base64;

import com.privelio.did.sdk.encryptor.encryption.api.KeyBasedEncryptor;
import com.privelio.did.sdk.encryptor.keys.wrapping.provider.KeyStoreProvider;
import com.privelio.did.sdk.encryptor.legacy.api.SecretKeyEncryptor;

import java.nio.charset.StandardCharsets;
import java.security.Key;

/**
 * Wraps stored text with the platform key: the encrypted bytes are kept as Base64 text. Without a
 * platform key the text passes unchanged. A value that cannot be unwrapped throws.
 */
public class KeyWrappingEncryptor implements SecretKeyEncryptor {

    private final KeyStoreProvider provider;
    private final KeyBasedEncryptor encryptor;

    public KeyWrappingEncryptor(KeyStoreProvider provider, KeyBasedEncryptor encryptor) {
        this.provider = provider;
        this.encryptor = encryptor;
    }

    @Override
    public String encrypt(String text) {
        // With a null key the text is returned as is, so stored values stay readable on devices
        // without a platform key.
        Key key = provider.getKey();
        if (key == null) {
            return text;
        }
        byte[] wrapped = encryptor.encrypt(text.getBytes(StandardCharsets.UTF_8), key);
        // NO_WRAP gives one line with no newline. decrypt must decode with the same flag.
        return Base64.encodeToString(wrapped, Base64.NO_WRAP);
    }

    @Override
    public String decrypt(String text) {
        // With no key the stored text is returned as is. A value wrapped earlier would come back
        // still in Base64.
        Key key = provider.getKey();
        if (key == null) {
            return text;
        }
        // Text that is not Base64 makes Base64.decode throw IllegalArgumentException.
        byte[] plain = encryptor.decrypt(Base64.decode(text, Base64.NO_WRAP), key);
        return new String(plain, StandardCharsets.UTF_8);
    }
}
