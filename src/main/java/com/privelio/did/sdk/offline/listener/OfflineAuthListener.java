package com.privelio.did.sdk.offline.listener;

/**
 * Receives the outcome of an offline token request.
 */
public interface OfflineAuthListener {

    void onSuccess(String token);

    /**
     * Called with the code and message of an OfflineErrors value.
     */
    void onError(int code, String message);
}
