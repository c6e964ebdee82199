package net.teldalix.did.face_auth.transaction.listener;

import net.teldalix.did.face_auth.model.FaceMatchingResponse;

/**
 * Receives a face authentication reply twice: first its response code, then the typed response.
 */
public interface FaceTransactionServerResponseListener {
    /**
     * Called first with the code; the typed overload follows for the same reply.
     */
    void onFaceTransactionServerResponse(String responseCode);

    void onFaceTransactionServerResponse(FaceMatchingResponse response);
}
