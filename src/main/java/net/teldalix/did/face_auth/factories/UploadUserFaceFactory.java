package net.teldalix.did.face_auth.factories;

import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import net.teldalix.did.face_auth.contracts.UploadUserFace;

/**
 * Builds a face upload.
 */
public interface UploadUserFaceFactory {
    /**
     * @param serverPublicKey  the server's public key, which wraps the message key
     * @param devicePrivateKey the device key that signs the message
     * @param additionalInfo   the stored additional info (encrypted with the device key), or ""
     * @param transactionId    the transaction the face answers
     * @param faceTemplate     the captured face structure
     * @param url              where the upload goes
     * @return the upload, or null when it could not be built
     */
    UploadUserFace getUploadUserFace(RSAPublicKey serverPublicKey, RSAPrivateKey devicePrivateKey, String additionalInfo, String transactionId, byte[] faceTemplate, String url);
}
