/*
 * Builds and sends the signed, encrypted request that recovers one account's soft OTP lifetime.
 * recoverSoftOTPLifetime drives it: createRequestBody loads the device RSA private key and the DID
 * public key for the client, buildUpdateRequestJson serializes the device fingerprint message, and
 * createSignedRequestBody signs and encrypts it. The repository then sends the body to the account
 * URL and reports back through the stored Retrofit callback.
 */
package com.privelio.did.sdk.tokens.otp.boundaries;

import com.privelio.did.sdk.data.ConfApp;
import com.privelio.did.sdk.data.OtpDataRepository;
import com.privelio.did.sdk.data.remote.api.DIDRequestBody;
import com.privelio.did.sdk.encryptor.devicerecognition.api.AccountParameters;
import com.privelio.did.sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.privelio.did.sdk.encryptor.encryption.api.AsymmetricalEncryptor;
import com.privelio.did.sdk.encryptor.encryption.api.EncryptHelper;
import com.privelio.did.sdk.encryptor.encryption.api.RsaKeysManager;
import com.privelio.did.sdk.encryptor.encryption.api.RsaSigner;
import com.privelio.did.sdk.encryptor.encryption.api.SymmetricalEncryptor;
import com.privelio.did.sdk.tokens.otp.SoftOTPUpdateRequestMessage;
import com.google.gson.Gson;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.Key;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import retrofit2.Callback;

public class DataBoundary {

    private SymmetricalEncryptor symmetricalEncryptor;
    private AsymmetricalEncryptor asymmetricEncryptor;
    private RsaSigner signer;
    private DeviceRecognition deviceRecognition;
    private RsaKeysManager keysManager;
    private OtpDataRepository repository;
    private Callback<DIDRequestBody> callback;

    /**
     * Leaves every collaborator null, so only the public constructor produces an instance whose
     * methods can run.
     */
    private DataBoundary() {}

    public DataBoundary(Callback<DIDRequestBody> callback,
                        OtpDataRepository repository,
                        SymmetricalEncryptor symmetricalEncryptor,
                        AsymmetricalEncryptor asymmetricEncryptor,
                        RsaSigner signer,
                        RsaKeysManager keysManager,
                        DeviceRecognition deviceRecognition) {

        this.callback = callback;
        this.repository = repository;
        this.deviceRecognition = deviceRecognition;
        this.symmetricalEncryptor = symmetricalEncryptor;
        this.asymmetricEncryptor = asymmetricEncryptor;
        this.signer = signer;
        this.keysManager = keysManager;

    }

    /**
     * The fingerprint is requested per client name, then serialized as a message with fingerprint
     * and externalIdentifier fields.
     */
    private String buildUpdateRequestJson(String clientName) {

        String deviceFingerprint = deviceRecognition.getDeviceFingerprintForServiceRequest(clientName);

        SoftOTPUpdateRequestMessage updateMessage = new SoftOTPUpdateRequestMessage(deviceFingerprint);

        Gson gson = new Gson();

        return gson.toJson(updateMessage);

    }

    /**
     * Both RSA keys are looked up by client name and key-name constant and read with the AES key
     * built from the device fingerprint key hex string.
     */
    private DIDRequestBody createRequestBody(String clientName) {

        String hexAesKey = deviceRecognition.getDeviceFingerprintKey();
        Key aesKey = EncryptHelper.getAesKeyFromHexaString(hexAesKey);

        RSAPrivateKey devicePrivateKey = keysManager.readRSAPrivateKeyFromFile(clientName,
                ConfApp.DEVICE_PRIVATE_KEY_NAME_SP,
                aesKey);
        
        RSAPublicKey didPublicKey = keysManager.readRSAPublicKeyFromFile(clientName,
                ConfApp.DID_PUBLIC_KEY_NAME_SP,
                aesKey);

        String jsonBody = buildUpdateRequestJson(clientName);

        return createSignedRequestBody(devicePrivateKey,
                didPublicKey,
                jsonBody);
    }

    /**
     * The signature covers the plain JSON bytes, the message is encrypted under a fresh AES key,
     * and that key's hex string is RSA-encrypted with the DID public key, so only the holder of
     * the DID private key can recover it.
     */
    private DIDRequestBody createSignedRequestBody(RSAPrivateKey devicePrivateKey,
                                                   RSAPublicKey didPublicKey,
                                                   String jsonBody) {

        DIDRequestBody didRequestBody;
        String deviceFingerprintKey = deviceRecognition.getDeviceFingerprintKey();

        // The hex hash serves twice: it is parsed into the AES key for the message, and it is sent
        // as raw bytes inside the RSA-encrypted key field.
        String randomAesKeyHash = EncryptHelper.generateRandomAESkeyHash(deviceFingerprintKey);
        Key aesKey = EncryptHelper.getAesKeyFromHexaString(randomAesKeyHash);

        didRequestBody = new DIDRequestBody();

        byte[] jsonBytes = jsonBody.getBytes();

        byte[] sign = this.signer.rsaSigning(jsonBytes, devicePrivateKey);
        byte[] aesEncryptedMessage = this.symmetricalEncryptor.encrypt(jsonBytes, aesKey);
        byte[] aesKeyEncrypted = this.asymmetricEncryptor.encrypt(randomAesKeyHash.getBytes(), didPublicKey);

        String signature = new String(sign);
        String message = new String(aesEncryptedMessage);
        String key = new String(aesKeyEncrypted);

        didRequestBody.setSignature(signature);
        didRequestBody.setMessage(message);
        didRequestBody.setKey(key);

        return didRequestBody;
    }

    private URL toUrl(String hostUrl) throws MalformedURLException {

        return new URL(hostUrl);
    }

    /**
     * Key reads and encryption run before the URL is parsed, so a malformed account URL throws
     * only after that work; the server result arrives through the callback, not as a return value.
     */
    public void recoverSoftOTPLifetime(AccountParameters accountParameters) throws MalformedURLException {

        DIDRequestBody didRequestBody = createRequestBody(accountParameters.getClientId());

        URL hostUrl = toUrl(accountParameters.getAccountUrl());

        this.repository.recoverSoftOTPLifetime(hostUrl, didRequestBody, callback);

    }


}
