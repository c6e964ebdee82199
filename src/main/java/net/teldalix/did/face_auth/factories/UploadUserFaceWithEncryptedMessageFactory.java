/*
 * Takes its collaborators through the constructor. Each call runs one pass: key generation,
 * message assembly, encryption, signing and key wrapping, template encryption, then packaging. The
 * message and the template use the same generated key. Any runtime failure, or a null from the
 * template encryptor, returns null, so no partial upload is returned.
 */
package net.teldalix.did.face_auth.factories;

import com.google.gson.Gson;
import com.privelio.did.sdk.data.utils.LogMessagePriority;
import com.privelio.did.sdk.encryptor.devicerecognition.api.DeviceRecognition;

import java.io.File;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.teldalix.did.encryption.Encryption;
import net.teldalix.did.face_auth.contracts.UploadUserFace;
import net.teldalix.did.face_auth.encryption.FaceEncryptor;
import net.teldalix.did.face_auth.files.FaceIdFilesProvider;
import net.teldalix.did.firebase_service.payload.BusinessRequest;
import net.teldalix.did.push_auth.handler.GsonParser;
import net.teldalix.did.util.Logger2;

/**
 * Builds the face upload as the SDK's other requests are built: a fresh AES key k encrypts the
 * JSON message {transactionId, fingerprint, additionalInfo} ("m") and the face template file; the
 * message is signed with the device key ("s") and k is wrapped with the server key ("k").
 */
public class UploadUserFaceWithEncryptedMessageFactory implements UploadUserFaceFactory {
    private final Encryption encryption;
    private final DeviceRecognition deviceRecognition;
    private final FaceEncryptor faceEncryptor;
    private final Logger2 logger;
    private final FaceIdFilesProvider filesProvider;
    private final GsonParser<Map<String, String>> parser;

    public UploadUserFaceWithEncryptedMessageFactory(Encryption encryption, DeviceRecognition deviceRecognition, FaceEncryptor faceEncryptor, Logger2 logger, FaceIdFilesProvider filesProvider, GsonParser<Map<String, String>> parser) {
        this.encryption = encryption;
        this.deviceRecognition = deviceRecognition;
        this.faceEncryptor = faceEncryptor;
        this.logger = logger;
        this.filesProvider = filesProvider;
        this.parser = parser;
    }

    @Override
    public UploadUserFace getUploadUserFace(RSAPublicKey serverPublicKey, RSAPrivateKey devicePrivateKey, String additionalInfo, String transactionId, byte[] faceTemplate, String url) {
        try {
            // One new key per upload, passed both to encryptWithHexKey and to the face encryptor.
            String key = encryption.generateRandomAesKeyHash();
            FaceMessage message = new FaceMessage();
            message.transactionId = transactionId;
            // The transaction id is also passed to the fingerprint call.
            message.fingerprint = deviceRecognition.getDeviceFingerprintForServiceRequest(transactionId);
            // Null or empty additional info leaves the map null. Gson leaves out null fields by
            // default, so the JSON then has no additionalInfo key.
            if (additionalInfo != null && !additionalInfo.isEmpty()) {
                // The stored value is first decrypted with the device key, then parsed as a JSON
                // map.
                message.additionalInfo = parser.fromJson(encryption.decryptWithDeviceKey(additionalInfo), Map.class);
            }
            // One payload string is both encrypted and signed, so m and s come from identical
            // text.
            String payload = new Gson().toJson(message);
            BusinessRequest request = new BusinessRequest();
            request.m = encryption.encryptWithHexKey(payload, key);
            request.s = encryption.signWithPrivateKey(payload, devicePrivateKey);
            request.k = encryption.encryptWithKey(key, serverPublicKey);

            byte[] encryptedTemplate = faceEncryptor.encrypt(faceTemplate, key);
            // A null template result ends the call before any file is added or any upload is
            // built.
            if (encryptedTemplate == null) {
                return null;
            }
            List<File> files = new ArrayList<>();
            // The provider adds the encrypted bytes to the list as a file.
            filesProvider.addFileToList(files, encryptedTemplate);

            UploadUserFace upload = new UploadUserFace();
            upload.encryptContent = new Gson().toJson(request);
            upload.facefile = files;
            upload.server = url;
            return upload;
        } catch (RuntimeException e) {
            logger.logError(UploadUserFaceWithEncryptedMessageFactory.class.getSimpleName(), "getUploadUserFace", e.getMessage(), LogMessagePriority.IMPORTANT_AND_URGENT);
            return null;
        }
    }

    /**
     * The field names become the JSON keys of the message, so renaming them changes the payload.
     */
    private static final class FaceMessage {
        String transactionId;
        String fingerprint;
        Map<String, String> additionalInfo;
    }
}
