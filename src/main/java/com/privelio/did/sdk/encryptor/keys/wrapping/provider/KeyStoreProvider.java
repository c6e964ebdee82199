package com.privelio.did.sdk.encryptor.keys.wrapping.provider;

import java.security.Key;

/**
 * Gives the platform key that wraps the values the SDK stores. A null key means that values are
 * stored unwrapped.
 */
public interface KeyStoreProvider {

    /**
     * Called on every encrypt and decrypt.
     */
    Key getKey();
}
