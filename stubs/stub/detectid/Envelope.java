/*
 * Part of the stand-in DetectID back end (see DetectIdServer): the sealed {"m","k","s"} envelope in which the SDK and
 * the server send each other JSON. k carries a fresh AES key (hex) under the receiver's RSA key, m the JSON under that
 * AES key, s the sender's SHA1withRSA signature of the JSON; all through the project's own crypto classes.
 */
package stub.detectid;

import com.google.gson.Gson;
import com.privelio.did.sdk.encryptor.encryption.api.EncryptHelper;
import com.privelio.did.sdk.encryptor.encryption.api.SymmetricalEncryptor;
import com.privelio.did.sdk.encryptor.rsa.impl.RsaKeyEncryptor;
import com.privelio.did.sdk.encryptor.symmetric.CipherNameEncryptor;

import net.teldalix.did.encryption.Encryption;
import net.teldalix.did.encryption.EncryptionImpl;
import net.teldalix.did.firebase_service.payload.BusinessRequest;

import java.security.KeyPair;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.UUID;
import java.util.function.BiPredicate;

final class Envelope {

    private static final SymmetricalEncryptor SYMMETRIC = new CipherNameEncryptor(null);
    private static final Encryption CRYPTO = new EncryptionImpl(null, SYMMETRIC, new RsaKeyEncryptor(null, SYMMETRIC, null));
    private static final Gson GSON = new Gson();

    /** The registered device whose key signed the envelope. */
    final DetectIdServer.Device device;
    /** The JSON it carried. */
    final String json;

    private Envelope(DetectIdServer.Device device, String json) {
        this.device = device;
        this.json = json;
    }

    /** Opens a device's envelope with the server key; null when it is unreadable or no registered device signed it. */
    static Envelope open(String body, DetectIdServer server, KeyPair serverKeys) {
        return open(body, server, serverKeys, (device, json) -> true);
    }

    /** As open, trying only the devices that the JSON names as its sender. */
    static Envelope open(String body, DetectIdServer server, KeyPair serverKeys, BiPredicate<DetectIdServer.Device, String> sender) {
        try {
            BusinessRequest request = GSON.fromJson(body, BusinessRequest.class);
            String aesKey = CRYPTO.decryptWithKey(request.k, serverKeys.getPrivate());
            String json = CRYPTO.decryptWithHexKey(request.m, aesKey);
            for (DetectIdServer.Device device : server.devices()) {
                if (sender.test(device, json) && CRYPTO.rsaValidateSigning(request.s, json, device.publicKey)) {
                    return new Envelope(device, json);
                }
            }
        } catch (RuntimeException unreadable) {
            // Not an envelope of this server.
        }
        return null;
    }

    /** Seals JSON for a device: readable with its private key, signed with the server key. */
    static String seal(String json, DetectIdServer.Device device, KeyPair serverKeys) {
        return GSON.toJson(sealed(json, device.publicKey, serverKeys));
    }

    /** {k, m, s} of the JSON for the holder of the receiver's key, signed with the sender's. */
    static BusinessRequest sealed(String json, RSAPublicKey receiver, KeyPair senderKeys) {
        String aesKey = EncryptHelper.generateRandomAESkeyHash(UUID.randomUUID().toString());
        BusinessRequest envelope = new BusinessRequest();
        envelope.k = CRYPTO.encryptWithKey(aesKey, receiver);
        envelope.m = CRYPTO.encryptWithHexKey(json, aesKey);
        envelope.s = CRYPTO.signWithPrivateKey(json, (RSAPrivateKey) senderKeys.getPrivate());
        return envelope;
    }

    /** A business answer, {"response":{"responseCodeType":code}}. */
    static String answer(String code) {
        return "{\"response\":{\"responseCodeType\":\"" + code + "\"}}";
    }
}
