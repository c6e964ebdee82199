package net.teldalix.did.face_auth.registration.listener;

/**
 * Receives the server response code (or error text) of a face registration.
 */
public interface FaceRegistrationServerResponseListener {
    /**
     * Error text comes through this same string, so it is not always a code.
     */
    void onFaceRegistrationServerResponse(String response);
}
