/*
 * Turns an encrypted, signed reply into challenge OTP settings. decryptChallengeMessage loads the
 * client's device private key and stored DID public key. verifyAndDecrypt then unwraps an
 * RSA-encrypted AES session key, decrypts the message with it, and checks the signature over the
 * resulting JSON. That JSON is read with Gson by parseChallengeOtpSettings, which falls back to
 * DIDChallengeOTPSettings.EMPTY on any missing or invalid part, and by parseTimeStepSize.
 */
package net.teldalix.did.service.token;

import com.privelio.did.sdk.data.remote.api.DIDRequestBody;
import com.privelio.did.sdk.encryptor.devicerecognition.api.AccountParameters;
import com.privelio.did.sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.privelio.did.sdk.encryptor.encryption.api.AsymmetricalEncryptor;
import com.privelio.did.sdk.encryptor.encryption.api.EncryptHelper;
import com.privelio.did.sdk.encryptor.encryption.api.RsaKeysManager;
import com.privelio.did.sdk.encryptor.encryption.api.SymmetricalEncryptor;
import com.privelio.did.sdk.encryptor.exceptions.DecryptionException;
import com.privelio.did.sdk.tokens.otp.OtpException;
import com.privelio.did.sdk.tokens.tokens.api.Token;
import com.privelio.did.sdk.tokens.tokens.api.TokensController;
import com.google.gson.Gson;

import java.security.Key;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import net.teldalix.did.encryption.Encryption;
import net.teldalix.did.data.remote.model.DIDChallengeOTPSettings;
import net.teldalix.did.data.remote.model.MobileChallengeToken;
import net.teldalix.did.data.remote.model.SoftOTPUpdateResponseMessage;

public class ChallengeOtpProcessorImpl implements ChallengeOtpProcessor {

    private Encryption encryption;
    private DeviceRecognition deviceRecognition;
    private SymmetricalEncryptor symmetricalEncryptor;
    private AsymmetricalEncryptor asymmetricalEncryptor;
    private RsaKeysManager rsaKeysManager;
    private TokensController tokensController;


    public ChallengeOtpProcessorImpl(TokensController tokensController, DeviceRecognition deviceRecognition,
                                     Encryption encryption) {

        this.encryption = encryption;
        this.deviceRecognition = deviceRecognition;
        this.symmetricalEncryptor = encryption.getSymmetricalEncryptor();
        this.asymmetricalEncryptor = encryption.getAsymmetricalEncryptor();
        // As in EncryptionImpl, the asymmetrical encryptor is cast to a key manager, so it must
        // also implement RsaKeysManager.
        this.rsaKeysManager = (RsaKeysManager) asymmetricalEncryptor;
        this.tokensController = tokensController;
    }

    public Boolean isValidChallengeToken(MobileChallengeToken mobileChallengeToken) {

        // A token is valid only with a positive OTP length, a non-empty time step type and a
        // positive time step value. For example, length 6 with an empty type fails, and so does
        // length 0.
        boolean valid = (mobileChallengeToken != null && mobileChallengeToken.getOtpLength() > 0 &&
                mobileChallengeToken.getTimeStep() != null && mobileChallengeToken.getTimeStep().getType() != null &&
                !mobileChallengeToken.getTimeStep().getType().isEmpty() && mobileChallengeToken.getTimeStep().getValue() > 0);

        return valid;
    }

    @Override
    public String decryptChallengeMessage(DIDRequestBody requestBody, String clientId) {

        String decryptedJsonData;
        try {

            Key key = EncryptHelper.getAesKeyFromHexaString(deviceRecognition.getDeviceFingerprintKey());
            String keyAlias = "DevicePrivateKeyFileName";
            // Both keys are stored under the client id as prefix. The private key is read through
            // the key manager with the device-derived key, and the public key through Encryption.
            RSAPrivateKey privateKey = rsaKeysManager.readRSAPrivateKeyFromFile(clientId, keyAlias, key);
            RSAPublicKey publicKey = encryption.readRsaPublicKey(clientId, "DIDPublicKeyFileName");
            decryptedJsonData = verifyAndDecrypt(privateKey, publicKey, requestBody);

        } catch (DecryptionException e) {

            String errorMessage = e.getMessage();
            throw new OtpException(errorMessage);
        }

        return decryptedJsonData;
    }

    String verifyAndDecrypt(RSAPrivateKey privateKey, RSAPublicKey publicKey, DIDRequestBody requestBody) {

        try {

            byte[] clientSessionKeyInBytes = requestBody.getKey().getBytes();
            // The body's key field holds the RSA-encrypted session key. Decrypting it with the
            // private key yields a hex string, which becomes the AES key for the message.
            String sessionKeyHex = new String(asymmetricalEncryptor.decrypt(clientSessionKeyInBytes, privateKey));
            Key sessionKey = EncryptHelper.getAesKeyFromHexaString(sessionKeyHex);

            byte[] cypher = requestBody.getMessage().getBytes();
            byte[] decryptedJsonData = symmetricalEncryptor.decrypt(cypher, sessionKey);
            String json = new String(decryptedJsonData);

            String signedJsonData = requestBody.getSignature();
            // The signature is passed first and the JSON second, the order rsaValidateSigning
            // takes.
            if (!encryption.rsaValidateSigning(signedJsonData, json, publicKey)) {
                String errorMessage = "Invalid signature check";
                throw new OtpException(errorMessage);
            }

            return json;

        } catch (Exception e) {

            String errorMessage = e.getMessage();
            throw new OtpException(errorMessage);
        }
    }

    @Override
    public DIDChallengeOTPSettings parseChallengeOtpSettings(String jsonData, AccountParameters accountParameters) {
        try {

            Gson gson = new Gson();
            SoftOTPUpdateResponseMessage softOTPUpdateResponseMessage = gson.fromJson(jsonData, SoftOTPUpdateResponseMessage.class);

            // A reply without factors or without a mobile challenge token yields EMPTY rather than
            // an error.
            if (softOTPUpdateResponseMessage.getFactors() == null
                    || softOTPUpdateResponseMessage.getFactors().getMobileChallengeToken() == null) {
                return DIDChallengeOTPSettings.EMPTY;
            }
            MobileChallengeToken mobileChallengeToken = softOTPUpdateResponseMessage.getFactors().getMobileChallengeToken();

            boolean validChallengeToken = isValidChallengeToken(mobileChallengeToken);
            if (!validChallengeToken) return DIDChallengeOTPSettings.EMPTY;

            Token token = tokensController.getTokenByAccount(accountParameters);
            // A token with a null or empty seed is treated as a placeholder and yields EMPTY.
            boolean isFakeToken = token.getSeed() == null || token.getSeed().isEmpty();
            if (isFakeToken) return DIDChallengeOTPSettings.EMPTY;

            // Numbers are passed on as strings; for example, OTP length 6 and time step value 30
            // become "6" and "30".
            String otpLength = String.valueOf(mobileChallengeToken.getOtpLength());
            String type = mobileChallengeToken.getTimeStep().getType();
            String time = String.valueOf(mobileChallengeToken.getTimeStep().getValue());


            return new DIDChallengeOTPSettings(otpLength, type, time, token.getSeed());

        } catch (Exception e) {
            return DIDChallengeOTPSettings.EMPTY;
        }
    }

    @Override
    public Integer parseTimeStepSize(String jsonData) {

        Gson gson = new Gson();
        SoftOTPUpdateResponseMessage message = gson.fromJson(jsonData, SoftOTPUpdateResponseMessage.class);

        // A reply without factors or mobile tokens throws NullPointerException to the caller here,
        // and the returned size may be null.
        Integer timeStepSize = message.getFactors().getMobileTokens().getTimeStepSize();

        return timeStepSize;
    }

}
