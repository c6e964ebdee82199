/*
 * Face client in two steps. getUploadUserFace packs the face template, transaction id and
 * additional info, using both keys, into an upload for a URL. registerUserFace sends the upload
 * and reports through the listener.
 */
package net.teldalix.did.face_auth;

import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import net.teldalix.did.face_auth.contracts.UploadUserFace;
import net.teldalix.did.face_auth.registration.listener.FaceRegistrationServerResponseListener;

/**
 * Builds face uploads and sends face registrations.
 */
public interface FaceIdClient {
    UploadUserFace getUploadUserFace(RSAPublicKey serverPublicKey, RSAPrivateKey devicePrivateKey, String additionalInfo, String transactionId, byte[] faceTemplate, String url);

    void registerUserFace(UploadUserFace uploadUserFace, FaceRegistrationServerResponseListener listener);
}
