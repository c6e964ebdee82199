/*
 * Uploads a face for authentication and turns the server reply into a FaceMatchingResponse for the
 * listener. validateServerResponse first finds the account by registration date and keeps it in a
 * field, then parses the body. A JSON object without "m" becomes a general response. An object
 * with "m" is decrypted with a key that the device private key unwraps from "k", checked against
 * the signature in "s" with the DID public key, and built into a matching response. A success code
 * on that decrypted path clears the pending face-transaction entries and turns on face auth for
 * the account if it was off. The listener gets the response code and then the full response.
 */
package net.teldalix.did.face_auth.task;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import net.teldalix.did.encryption.Encryption;
import net.teldalix.did.common.account.Account;
import net.teldalix.did.common.account.AccountManager2;
import net.teldalix.did.common.account.DefaultAccountManager;
import net.teldalix.did.common.async.RequestCallback;
import net.teldalix.did.common.errors.SdkError;
import net.teldalix.did.common.transaction.TransactionInfo;
import net.teldalix.did.common.transaction.TransactionResponse;
import net.teldalix.did.face_auth.contracts.UploadUserFace;
import net.teldalix.did.face_auth.model.FaceMatchingResponse;
import net.teldalix.did.face_auth.model.FaceMatchingResponseFactory;
import net.teldalix.did.face_auth.transaction.listener.FaceTransactionServerResponseListener;
import net.teldalix.did.firebase_service.payload.BusinessRequest;
import net.teldalix.did.network.ServerConnection;
import net.teldalix.did.push_auth.PushConstants;

/**
 * Call to the FaceID auth API and sends the result to the listener.
 */
public class FaceIDAuthenticationTask implements RequestCallback<String> {

    private final FaceTransactionServerResponseListener responseListener;
    private final ServerConnection serverConnection;
    private final long registrationDate;
    private final UploadUserFace uploadRequest;
    private final TransactionInfo transactionInfo;
    private final AccountManager2 accountManager;
    private final Encryption cryptoHelper;
    private final Persistence persistence;
    /**
     * Set on each validateServerResponse call and read by buildFaceMatchingResponse instead of
     * being passed in.
     */
    private Account account;

    public FaceIDAuthenticationTask(UploadUserFace uploadUserFace, long registrationDate, FaceTransactionServerResponseListener responseListener, TransactionInfo transactionInfo, AccountManager2 accountManager, ServerConnection serverConnection, Encryption cryptoHelper, Persistence persistence) {
        this.registrationDate = registrationDate;
        this.responseListener = responseListener;
        this.serverConnection = serverConnection;
        this.uploadRequest = uploadUserFace;
        this.transactionInfo = transactionInfo;
        this.accountManager = accountManager;
        this.cryptoHelper = cryptoHelper;
        this.persistence = persistence;
    }

    @Override
    public String connectionRequest() {
        // Builds the authentication request from the upload's encrypted content, face file and
        // server fields.
        return serverConnection.buildAuthenticationRequest(
                uploadRequest.encryptContent, uploadRequest.facefile, uploadRequest.server);
    }

    @Override
    public void validateServerResponse(String postResponse) {
        // The assignment inside the argument runs before buildMatchingResponse, so the field
        // already holds this account when the success handling reads it.
        notifyResponseListener(buildMatchingResponse(postResponse, this.account = accountManager.getAccountByRegistrationDate(registrationDate)));
    }

    private FaceMatchingResponse buildMatchingResponse(String postResponse, Account account) {
        // An empty body, a status text such as "99", "406" or "408", anything that is not a JSON
        // object, and an "m" without "k" all map to the factory's 99 response.
        JsonObject body = parseObject(postResponse);
        if (body != null) {
            if (!body.has("m")) {
                // The raw reply, not the parsed object, is handed to the factory.
                return buildGeneralFaceMatchingResponse(postResponse);
            }
            String message = decryptServerMessage(postResponse, account);
            if (message != null) {
                return buildFaceMatchingResponse(message);
            }
        }
        return FaceMatchingResponseFactory.buildFaceMatchingResponse99(transactionInfo);
    }

    private FaceMatchingResponse buildGeneralFaceMatchingResponse(String json) {
        return FaceMatchingResponseFactory.buildGeneralFaceMatchingResponse(json, transactionInfo);
    }

    private FaceMatchingResponse buildFaceMatchingResponse(String json) {
        FaceMatchingResponse response = FaceMatchingResponseFactory.buildFaceMatchingResponse(json, transactionInfo);
        handleAccountCode(account, response.getResponse().getResponseCodeType());
        return response;
    }

    private String decryptServerMessage(String serverMessage, Account account) {
        String accountKey = DefaultAccountManager.getAccountKey(account);
        RSAPrivateKey devicePrivateKey = cryptoHelper.readRsaPrivateKey(accountKey,
                "DevicePrivateKeyFileName");
        BusinessRequest businessRequest = new Gson().fromJson(serverMessage, BusinessRequest.class);
        if (businessRequest.m != null && businessRequest.k != null) {
            // k holds the message key encrypted for this device; the private key unwraps it into
            // the hex key that decrypts m.
            String serverMessageKey = cryptoHelper.decryptWithKey(
                    businessRequest.k, devicePrivateKey);
            String messageDecrypted = cryptoHelper.decryptWithHexKey(businessRequest.m,
                    serverMessageKey);
            RSAPublicKey DIDPublicKey = cryptoHelper.readRsaPublicKey(accountKey,
                    "DIDPublicKeyFileName");
            // Runs after decryption because the signature is checked over the plaintext. A failed
            // check throws SdkError, which is unchecked and leaves validateServerResponse before
            // the listener is called.
            verifySignature(messageDecrypted, businessRequest, DIDPublicKey);
            return messageDecrypted;
        }
        // Reached when "m" or "k" is missing.
        return null;
    }

    private JsonObject parseObject(String json) {
        try {
            JsonElement object = new JsonParser().parse(json);
            // Any valid JSON that is not an object, such as a number or an array, yields null just
            // like a parse failure.
            return object.isJsonObject() ? object.getAsJsonObject() : null;
        } catch (JsonParseException e) {
            return null;
        }
    }

    private void notifyResponseListener(FaceMatchingResponse response) {
        if (responseListener != null) {
            // Two overloads are called in this order: the response code string first, then the
            // whole response.
            responseListener.onFaceTransactionServerResponse(response.getResponse().getResponseCodeType());
            responseListener.onFaceTransactionServerResponse(response);
        }
    }

    private void handleAccountCode(Account account, String code) {
        if (code.equals(TransactionResponse.SUCCESS_TRANSACTION.getValue())) {
            // Only a success for an account that is not yet face-active clears the stored
            // transaction entries and activates it; later successes change nothing.
            if(!account.activeFaceAuth){
                clearFaceTransactionPrefs();
                accountManager.setFaceAuthActive(account, true);
            }
        }
    }

    private void clearFaceTransactionPrefs() {
        // Each key is written with null, matching the entries FaceIDRegistrationTask clears on its
        // code 1020.
        persistence.put(PushConstants.SUBJECT_KEY, null);
        persistence.put("transaction_message", null);
        persistence.put("transactionFace_id", null);
    }

    private void verifySignature(String messageDecrypted, BusinessRequest businessRequest, RSAPublicKey DIDPublicKey) {
        if (!cryptoHelper.rsaValidateSigning(businessRequest.s, messageDecrypted, DIDPublicKey)) {
            throw new SdkError("FaceId auth error signing");
        }
    }
}
