package net.teldalix.did.face_auth.registration.listener;

/**
 * Told when the liveness configuration fetch ends.
 */
public interface FaceIDReceiveConfig {
    void onReceiveServerConfig();

    /**
     * Called instead of onReceiveServerConfig when the fetch fails.
     */
    void onErrorServerConfig();
}
