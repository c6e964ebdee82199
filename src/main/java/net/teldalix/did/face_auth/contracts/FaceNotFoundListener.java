package net.teldalix.did.face_auth.contracts;

import net.teldalix.did.face_auth.model.FaceMatchingResponse;

/**
 * Told when the capture ends without a face (or without camera permission).
 */
public interface FaceNotFoundListener {
    void onFaceNotFound(FaceMatchingResponse response);
}
