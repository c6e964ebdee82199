/*
 * Stores the liveness configuration answered by the server, together with the view properties of
 * the registration and transaction face screens.
 */
package net.teldalix.did.face_auth.persistence;

import net.teldalix.did.face_auth.registration.FaceRegistrationViewProperties;
import net.teldalix.did.face_auth.registration.listener.FaceIDReceiveConfig;
import net.teldalix.did.face_auth.registration.listener.FaceRegistrationServerResponseListener;
import net.teldalix.did.face_auth.transaction.FaceTransactionViewProperties;

/**
 * Stores the liveness configuration from the server and the face screens' view properties.
 */
public interface FaceIdPersistence {
    /**
     * Takes the raw server response text, a callback for the configuration outcome, a flag
     * separating registration from authentication, and a listener for the registration response.
     */
    void setFaceIDPreferencesFromConfig(String serverResponse, FaceIDReceiveConfig faceIDReceiveConfig, boolean isRegistration, FaceRegistrationServerResponseListener listener);

    void setFaceRegistrationViewProperties(FaceRegistrationViewProperties faceRegistrationViewProperties);

    void setFaceTransactionViewProperties(FaceTransactionViewProperties faceTransactionViewProperties);
}
