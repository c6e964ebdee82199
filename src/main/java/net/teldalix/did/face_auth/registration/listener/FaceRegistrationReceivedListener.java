package net.teldalix.did.face_auth.registration.listener;

/**
 * Told when a face registration push arrives.
 */
public interface FaceRegistrationReceivedListener {
    /**
     * Carries no transaction data, unlike the face transaction received listener.
     */
    void onFaceRegistrationReceived();
}
