/*
 * Builds and sends signed, encrypted push-authentication messages, and converts transaction
 * records to and from JSON. Both send methods derive an account key from the account name and
 * registration date, then read that account's RSA public and private key files. Each builds a JSON
 * payload and wraps it in a BusinessRequest: the message is signed with the private key and
 * encrypted with the caller's hex key, and that hex key is carried encrypted under the public key.
 * The resulting JSON is handed to a TaskFactory task that is executed at once. Transaction
 * responses also carry the device fingerprint and any additional info stored encrypted in
 * persistence.
 */
package net.teldalix.did.push_auth.server2;

import android.text.TextUtils;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;
import com.privelio.did.sdk.data.utils.LogMessagePriority;
import com.privelio.did.sdk.encryptor.devicerecognition.api.AccountParameters;
import com.privelio.did.sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.google.gson.Gson;

import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.teldalix.did.encryption.Encryption;
import net.teldalix.did.common.account.AccountManager2;
import net.teldalix.did.common.account.DefaultAccountManager;
import net.teldalix.did.common.tasks.TaskFactory;
import net.teldalix.did.common.transaction.TransactionInfo;
import net.teldalix.did.firebase_service.payload.AdditionalInfo;
import net.teldalix.did.firebase_service.payload.BusinessRequest;
import net.teldalix.did.firebase_service.payload.PushAlert;
import net.teldalix.did.firebase_service.payload.TransactionRequest;
import net.teldalix.did.util.Logger2;
import net.teldalix.did.push_auth.alert.status.AlertStatus;
import net.teldalix.did.push_auth.transaction.listener.PushTransactionServerResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public class PushTransactionApiImpl implements PushTransactionApi {

    private final Encryption crypto;
    private final DeviceRecognition deviceRecognition;
    private final Persistence persistence;
    /**
     * Turns the account nested in TransactionInfo into a JSON string stored under "account", and
     * parses it back with parseAccount.
     */
    private final AccountManager2 accountCodec;
    private final Logger2 logger;
    private final TaskFactory requestSender;

    public PushTransactionApiImpl(Encryption crypto, DeviceRecognition deviceRecognition, Persistence persistence, AccountManager2 accountCodec, Logger2 logger, TaskFactory requestSender) {
        this.crypto = crypto;
        this.deviceRecognition = deviceRecognition;
        this.persistence = persistence;
        this.accountCodec = accountCodec;
        this.logger = logger;
        this.requestSender = requestSender;
    }


    /**
     * Signs the plaintext alert JSON first and only then replaces m with its hex-key ciphertext,
     * so the signature in s covers the unencrypted content; k carries the same hex key encrypted
     * with the RSA public key.
     */
    private String buildAlertJson(String alertMsgId, AlertStatus alertStatus, String hexKey, String accountKey, RSAPublicKey rsaPublicKey, RSAPrivateKey rsaPrivateKey) {
        PushAlert pushAlert = this.buildPushAlert(alertMsgId, alertStatus, accountKey);
        BusinessRequest businessData = new BusinessRequest();
        businessData.m = (new Gson()).toJson(pushAlert);
        businessData.s = this.crypto.signWithPrivateKey(businessData.m, rsaPrivateKey);
        businessData.m = this.crypto.encryptWithHexKey(businessData.m, hexKey);
        businessData.k = this.crypto.encryptWithKey(hexKey, rsaPublicKey);
        return (new Gson()).toJson(businessData);
    }

    /**
     * Builds the inner transaction JSON with the caller's Gson; authorized becomes the text "true"
     * or "false", and the fingerprint is the one for the given account key.
     */
    private String buildTransactionRequest(String transactionId, boolean confirmed, String accountKey, Gson gson) {

        TransactionRequest pushData = new TransactionRequest();
        pushData.fingerprint = this.deviceRecognition.getDeviceFingerprintForServiceRequest(accountKey);
        pushData.authorized = String.valueOf(confirmed);
        pushData.transactionId = transactionId;
        pushData.authenticationFactor = "1";
        pushData.additionalInfo = this.buildAdditionalInfo(gson);
        return gson.toJson(pushData);
    }

    /**
     * @param transactionId transactionId
     * @param confirmed     status of the transaction
     * @return transaction JSON
     */
    private String buildTransactionJson(String transactionId, boolean confirmed, String hexKey, String accountKey, RSAPublicKey rsaPublicKey, RSAPrivateKey rsaPrivateKey) {
        Gson gson = new Gson();

        String transactionRequest = this.buildTransactionRequest(transactionId, confirmed, accountKey, gson);

        // The RSA-wrapped key is computed before signing, but the envelope matches buildAlertJson:
        // s signs the plaintext request and m ends up holding its hexKey ciphertext.
        BusinessRequest businessData = new BusinessRequest();
        String encryptedKey = this.crypto.encryptWithKey(hexKey, rsaPublicKey);
        businessData.m = transactionRequest;
        businessData.s = this.crypto.signWithPrivateKey(transactionRequest, rsaPrivateKey);
        businessData.m = this.crypto.encryptWithHexKey(businessData.m, hexKey);
        businessData.k = encryptedKey;
        return gson.toJson(businessData);
    }

    /**
     * Turns the stored map into key/value entries in the map's iteration order; with nothing
     * stored the returned list is empty rather than null.
     */
    private List<AdditionalInfo> buildAdditionalInfo(Gson gson) {
        List<AdditionalInfo> additionalInfos = new ArrayList<>();

        Map<String, String> stringStringMap = this.loadAdditionalInfo(gson);
        if (!stringStringMap.isEmpty()) {
            for (Map.Entry<String, String> entry :
                    stringStringMap.entrySet()) {
                AdditionalInfo additionalInfo = new AdditionalInfo();
                additionalInfo.key = entry.getKey();
                additionalInfo.value = entry.getValue();
                additionalInfos.add(additionalInfo);
            }
        }
        return additionalInfos;
    }

    /**
     * Fills the alert with the account's device fingerprint, the enum constant name of the status
     * and the current time as epoch milliseconds in decimal text.
     */
    private PushAlert buildPushAlert(String alertMsgId, AlertStatus alertStatus, String accountKey) {
        PushAlert pushAlert = new PushAlert();
        pushAlert.fingerprint = this.deviceRecognition.getDeviceFingerprintForServiceRequest(accountKey);
        pushAlert.status = alertStatus.name();
        pushAlert.alertMsgId = alertMsgId;
        pushAlert.date = String.valueOf((new Date()).getTime());
        return pushAlert;
    }

    /**
     * Reads the ADDITIONAL_INFO_PUSH entry, decrypts it with the device key and parses it as a
     * string map; a missing or empty entry, or an empty decryption result, yields an empty map
     * without calling Gson.
     */
    private Map<String, String> loadAdditionalInfo(Gson gson) {
        String additionalJson = this.persistence.get("ADDITIONAL_INFO_PUSH", "");
        if (TextUtils.isEmpty(additionalJson)) {
            return new HashMap<>();
        }
        String decryptWithDeviceKey = this.crypto.decryptWithDeviceKey(additionalJson);
        if (TextUtils.isEmpty(decryptWithDeviceKey)) {
            return new HashMap<>();
        }
        // The TypeToken subclass supplies the generic Map<String, String> type that a plain class
        // literal would lose to erasure.
        return gson.fromJson(decryptWithDeviceKey, (new StringMapTypeToken(this)).getType());
    }

    /**
     * Writes eight fields under fixed keys that jsonObjectToDIDtransactionInfo reads back; if a
     * put throws JSONException the error is logged and the object comes back with only the keys
     * written before the failure.
     */
    @Override
    public JSONObject didTransactionInfoToJSONObject(TransactionInfo transactionInfo) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("transactionID", transactionInfo.transactionID);
            obj.put("subject", transactionInfo.subject);
            obj.put("MESSAGE", transactionInfo.message);
            obj.put("urlToResponse", transactionInfo.urlToResponse);
            obj.put("Timestamp", transactionInfo.timeStamp);
            obj.put("account", accountCodec.toJson(transactionInfo.account));
            obj.put("transactionType", transactionInfo.type.getValue());
            obj.put("pushStatus", transactionInfo.status.getValue());
        } catch (JSONException e) {
            logger.logError(PushTransactionApiImpl.class.getCanonicalName(), "didTransactionInfoToJSONObject", e.getMessage(), LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
        }
        return obj;
    }

    /**
     * Reads fields in the order shown. On a missing or mistyped key the exception is logged and
     * the partly filled TransactionInfo is returned, so later fields keep their defaults. For
     * example, no "Timestamp" leaves urlToResponse, type, account and status unset.
     */
    @Override
    public TransactionInfo jsonObjectToDIDtransactionInfo(JSONObject jsonObject) {
        TransactionInfo transactionInfo = new TransactionInfo();
        try {
            transactionInfo.transactionID = jsonObject.getString("transactionID");
            transactionInfo.subject = jsonObject.getString("subject");
            transactionInfo.message = jsonObject.getString("MESSAGE");
            transactionInfo.timeStamp = jsonObject.getLong("Timestamp");
            transactionInfo.urlToResponse = jsonObject.getString("urlToResponse");
            transactionInfo.type = TransactionInfo.TransactionType.getTransactionType(jsonObject.getInt("transactionType"));
            transactionInfo.account = accountCodec.parseAccount(jsonObject.getString("account"));
            transactionInfo.status = TransactionInfo.TransactionStatus.getDIDStatus(jsonObject.getInt("pushStatus"));
        } catch (JSONException e) {
            logger.logError(PushTransactionApiImpl.class.getCanonicalName(), "jsonObjectToDIDtransactionInfo", e.getMessage(), LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
        }
        return transactionInfo;
    }

    /**
     * Loads the key pair for the derived account key, builds the encrypted alert and executes a
     * connection task that posts it to urlToResponse; nothing is returned or reported to the
     * caller.
     */
    @Override
    public void sendPushAlert(final String alertMsgId, final AlertStatus status, String urlToResponse, final String aesKey, String accountName, long registrationDate) {

        AccountParameters accountParameters = new AccountParameters(accountName, registrationDate);

        String accountKey = DefaultAccountManager.getAccountKeyFromParameters(accountParameters);

        RSAPublicKey rsaPublicKey = this.crypto.readRsaPublicKey(accountKey, "DIDPublicKeyFileName");
        RSAPrivateKey rsaPrivateKey = this.crypto.readRsaPrivateKey(accountKey, "DevicePrivateKeyFileName");

        String alert = this.buildAlertJson(alertMsgId, status, aesKey, accountKey, rsaPublicKey, rsaPrivateKey);

        this.requestSender.createConnectionTask(urlToResponse, alert).execute();
    }

    /**
     * Sends a transaction response using a newly created Task
     *
     * @param transactionId               transactionId
     * @param confirmed                   status of the transaction
     * @param urlToResponse               url to send the response
     */
    @Override
    public void sendTransactionResponse(String transactionId, boolean confirmed, String urlToResponse, final boolean transactionListenerPresence, String aesKey, String accountName, long registrationDate, PushTransactionServerResponseListener serverResponseListener) {

        AccountParameters accountParameters = new AccountParameters(accountName, registrationDate);

        String accountKey = DefaultAccountManager.getAccountKeyFromParameters(accountParameters);

        RSAPublicKey rsaPublicKey = this.crypto.readRsaPublicKey(accountKey, "DIDPublicKeyFileName");
        RSAPrivateKey rsaPrivateKey = this.crypto.readRsaPrivateKey(accountKey, "DevicePrivateKeyFileName");

        String transactionJson = this.buildTransactionJson(transactionId, confirmed, aesKey, accountKey, rsaPublicKey, rsaPrivateKey);

        // Unlike the alert, this task also receives the response listener, the listener-presence
        // flag and persistence.
        this.requestSender.createPushTransactionTask(urlToResponse, transactionJson, serverResponseListener, transactionListenerPresence, this.persistence).execute();
    }
}
