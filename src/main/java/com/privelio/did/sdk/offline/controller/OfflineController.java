package com.privelio.did.sdk.offline.controller;

import com.privelio.did.sdk.offline.listener.OfflineAuthListener;

/**
 * Reads the token value out of an offline (QR code) challenge.
 */
public interface OfflineController {

    /**
     * The result comes through the listener, not a return value.
     */
    void getTokenValue(String encodedEncryptedData, OfflineAuthListener offlineAuthListener);
}
