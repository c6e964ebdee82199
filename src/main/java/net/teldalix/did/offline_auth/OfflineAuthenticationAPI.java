package net.teldalix.did.offline_auth;

import com.privelio.did.sdk.offline.listener.OfflineAuthListener;

/**
 * Offline token values read from a QR code's content.
 */
public interface OfflineAuthenticationAPI {
    /**
     * The result comes through the listener, not as a return value.
     */
    void getTokenValue(String qrContent, OfflineAuthListener listener);
}
