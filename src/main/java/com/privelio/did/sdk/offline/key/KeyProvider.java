package com.privelio.did.sdk.offline.key;

/**
 * Gives the raw AES key that offline challenges are encrypted with.
 */
public interface KeyProvider {

    /**
     * The raw bytes set the AES size: 16, 24 or 32 bytes.
     */
    byte[] generateKey();
}
