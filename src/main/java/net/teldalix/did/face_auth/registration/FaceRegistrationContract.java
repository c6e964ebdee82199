package net.teldalix.did.face_auth.registration;

/**
 * Contract between the face registration screen and the capture callbacks.
 */
public interface FaceRegistrationContract {

    /**
     * Implemented by the registration screen so capture callbacks can end it.
     */
    interface View {
        /** Ends the registration screen. */
        void close();
    }
}
