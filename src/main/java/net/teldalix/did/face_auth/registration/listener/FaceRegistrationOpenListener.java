package net.teldalix.did.face_auth.registration.listener;

/**
 * Told when the face registration screen opens for a transaction.
 */
public interface FaceRegistrationOpenListener {
    /**
     * Takes no arguments, unlike the face transaction open listener.
     */
    void onFaceRegistrationOpen();
}
