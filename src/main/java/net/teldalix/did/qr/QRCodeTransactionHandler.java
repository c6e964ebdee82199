/*
 * Handles transactions delivered by scanning a QR code. receivePushTransaction decrypts the
 * scanned content with the account's device private key and an AES key, and checks its signature
 * with the server public key. It then stores the transaction and account values, notifies the scan
 * listener and may open QRCodeTransactionActivity. Confirm and decline either answer at once or
 * wait for the fingerprint validator to call back through the two callback classes. Every answer
 * ends in sendTransactionResponse, which builds a signed, encrypted request from the stored
 * account values, so a receive must come before any answer.
 */
package net.teldalix.did.qr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;
import com.privelio.did.sdk.data.utils.LogMessagePriority;
import com.privelio.did.sdk.data.utils.LogUtils;
import com.privelio.did.sdk.encryptor.devicerecognition.api.AccountParameters;
import com.google.gson.Gson;

import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.teldalix.did.common.account.Account;
import net.teldalix.did.common.account.DefaultAccountManager;
import net.teldalix.did.common.fingerprint.FingerprintController;
import net.teldalix.did.common.tasks.TaskFactory;
import net.teldalix.did.common.transaction.TransactionInfo;
import net.teldalix.did.common.transaction.TransactionResponse;
import net.teldalix.did.encryption.Encryption;
import net.teldalix.did.di.AppComponentHolder;
import net.teldalix.did.firebase_service.payload.AdditionalInfo;
import net.teldalix.did.firebase_service.payload.BusinessMessage;
import net.teldalix.did.firebase_service.payload.BusinessRequest;
import net.teldalix.did.firebase_service.payload.Message;
import net.teldalix.did.firebase_service.payload.MetaData;
import net.teldalix.did.firebase_service.payload.PayLoad;
import net.teldalix.did.firebase_service.payload.PushData;
import net.teldalix.did.firebase_service.payload.TransactionRequest;
import net.teldalix.did.qr.listener.QRCodeScanTransactionListener;
import net.teldalix.did.qr.listener.QRCodeTransactionActionListener;
import net.teldalix.did.qr.listener.QRCodeTransactionServerResponseListener;
import net.teldalix.did.qr.transaction.QRCodeTransactionActivity;
import net.teldalix.images.CipherHelper;

public class QRCodeTransactionHandler implements QRTransactionService {

    private Context context;
    private Persistence persistence;
    private Encryption cryptoHelper;
    private final FingerprintController fingerprintValidator;
    private final TaskFactory serverRequestFactory;
    private final CipherHelper serverGateway;

    /**
     * Each listener is optional and every notifying method checks for null; the server-response
     * listener is also passed to the request task.
     */
    private QRCodeScanTransactionListener scanListener;
    private QRCodeTransactionActionListener actionListener;
    private QRCodeTransactionServerResponseListener serverResponseListener;

    @SuppressLint("CommitPrefEdits")
    public QRCodeTransactionHandler(
            Context context, Encryption cryptoHelper, Persistence persistence, CipherHelper serverGateway, FingerprintController fingerprintValidator, TaskFactory serverRequestFactory
    ) {
        this.context = context;
        this.persistence = persistence;
        this.cryptoHelper = cryptoHelper;
        this.serverGateway = serverGateway;
        this.fingerprintValidator = fingerprintValidator;
        this.serverRequestFactory = serverRequestFactory;
    }

    /**
     * Returns the map last saved by setQRAuthenticationResponseAdditionalInfo, decrypted with the
     * device key and parsed from JSON. When nothing is stored the default empty string yields an
     * empty map, so no entries are added to the request.
     */
    private Map<String, String> getAdditionalInfo(Gson gson) {
        String additionalInfo = persistence.get("ADDITIONAL_INFO_QR", "");
        if (TextUtils.isEmpty(additionalInfo)) {
            return new HashMap<>();
        }
        String decryptedData = cryptoHelper.decryptWithDeviceKey(additionalInfo);
        return gson.fromJson(decryptedData, Map.class);
    }

    private void notifyServiceError() {
        notifyServerResponse(TransactionResponse.SERVICE_ERROR);
    }

    /**
     * Builds a TransactionInfo with subject and message copied into both the plain and the
     * notification fields, and with both type fields set to NONE. Exceptions from the listener are
     * caught and logged here, so they never reach the catch in receivePushTransaction and turn a
     * verified transaction into a service error.
     */
    private void notifyScanListener(Account account, String id, String responseUrl, String subject, String message, String offlineCode) {
        if (this.scanListener != null) {
            TransactionInfo transactionInfo = new TransactionInfo();
            transactionInfo.transactionID = id;
            transactionInfo.subject = subject;
            transactionInfo.message = message;
            transactionInfo.subjectNotification= subject;
            transactionInfo.messageNotification= message;
            transactionInfo.account = account;
            transactionInfo.urlToResponse = responseUrl;
            transactionInfo.transactionOfflineCode = offlineCode;
            transactionInfo.biometricTransactionType = TransactionInfo.BiometricTransactionType.NONE;
            transactionInfo.type = TransactionInfo.TransactionType.NONE;

            try {
                this.scanListener.onScanQRCodeTransaction(transactionInfo);
            } catch (Exception e) {
                Log.d("DID_AUTH_SDK",e.getMessage());
            }

        }
    }

    /**
     * Does nothing when no server-response listener is set.
     */
    void notifyServerResponse(TransactionResponse transactionResponse) {
        if (this.serverResponseListener != null) {
            this.serverResponseListener.onQRCodeTransactionResponse(transactionResponse.getValue());
        }
    }

    /**
     * Called once a scanned transaction is confirmed or declined
     *
     * @param id           the transaction ID attached to the push response
     * @param responseUrl  the server where the response should be sent
     */
    private void sendTransactionResponse(String id, boolean confirmed, String responseUrl) {
        // A fresh AES key is made for each response; it encrypts the request body and is itself
        // sent encrypted with the server public key.
        String randomKeyHash = cryptoHelper.generateRandomAesKeyHash();
        // These account values are written by receivePushTransaction; without a prior receive the
        // name is null and the else branch reports a service error.
        String organizationName = persistence.get("qr_transaction_client_name", null);
        long registrationDate = persistence.get("qr_transaction_client_registration_date", 0L);
        if (organizationName != null) {

            String accountKey = DefaultAccountManager.getAccountKeyFromParameters(
                    new AccountParameters(organizationName, registrationDate)
            );
            RSAPublicKey rsaPublicKey = cryptoHelper.readRsaPublicKey(accountKey, "DIDPublicKeyFileName");
            RSAPrivateKey deviceRSAPrivKey = cryptoHelper.readRsaPrivateKey(accountKey, "DevicePrivateKeyFileName");
            String message;
            Gson gson = new Gson();
            TransactionRequest request = new TransactionRequest();

            request.fingerprint = AppComponentHolder.getInstance(context).getDeviceFingerprintProvider().getDeviceFingerprintForServiceRequest(accountKey);
            // String.valueOf turns the flag into "true" or "false", which is how the request tells
            // confirm from decline.
            request.authorized = String.valueOf(confirmed);
            request.transactionId = id;
            request.authenticationFactor = "2";
            request.additionalInfo = new AdditionalInfoList(this);

            // Each stored pair becomes one AdditionalInfo entry; the casts to String rely on the
            // map having been saved from a Map<String, String>.
            Map<String, String> additionalInfo = getAdditionalInfo(gson);
            if (!additionalInfo.isEmpty()) {
                Iterator it = additionalInfo.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pair = (Map.Entry) it.next();
                    AdditionalInfo info = new AdditionalInfo();
                    info.key = (String) pair.getKey();
                    info.value = (String) pair.getValue();
                    request.additionalInfo.add(info);
                }
            }

            message = gson.toJson(request);
            BusinessRequest businessRequest = new BusinessRequest();
            // Encrypt the AES key with the public key of the server
            String encryptedKey = cryptoHelper.encryptWithKey(randomKeyHash, rsaPublicKey);
            businessRequest.m = message;
            // The signature covers the plaintext JSON, because the next line replaces m with its
            // encrypted form, so the receiver must decrypt m before checking s.
            businessRequest.s = cryptoHelper.signWithPrivateKey(message, deviceRSAPrivKey);
            businessRequest.m = cryptoHelper.encryptWithHexKey(businessRequest.m, randomKeyHash);
            businessRequest.k = encryptedKey;
            message = gson.toJson(businessRequest);
            // The task receives the encrypted envelope first and the response URL second, so the
            // order of these two adds matters.
            ArrayList<String> listRequest = new ArrayList<>();
            listRequest.add(message);
            listRequest.add(responseUrl);
            serverRequestFactory.createQrTransactionTask(listRequest, serverResponseListener, persistence).execute();
        } else {
            // The second argument is the text used when no message is stored under this key. The
            // toast appears only when response alerts are enabled, which is the default.
            String serverResponsesCode99 = persistence.get("QR_SERVER_RESPONSE_CODE_99", "<QRCodeTransactionViewProperties.SERVER_RESPONSE_CODE_99>");
            if(persistence.get("show_qr_transaction_response_alerts", true)){
                Toast.makeText(context, serverResponsesCode99, Toast.LENGTH_SHORT).show();
            }
            notifyServerResponse(TransactionResponse.SERVICE_ERROR);
        }
    }

    /**
     * Confirms the transaction. If fingerprint validation is enabled and supported by the
     * platform, the response is sent only after the fingerprint has been validated.
     *
     * @param id           the ID of the transaction
     * @param responseUrl the response URL supplied by the server
     */
    @Override public void confirmPushTransaction(final String id, final String responseUrl) {
        // Fingerprint validation applies only when the stored flag is true and the device runs API
        // 23 (M) or newer; otherwise the confirmation is sent at once.
        Boolean checkFingerPrint = persistence.get("qr_fingerp_validate_enable", false);
        if (checkFingerPrint && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // The callback is registered before the prompt is requested so that the validator's
            // result, success or cancel, reaches the callback holding this id and URL.
            fingerprintValidator.onResult(new ConfirmPushTransactionCallback(this, id, responseUrl));
            fingerprintValidator.onPasscodeRequested();
        } else {
            respondToTransaction(id, true, responseUrl);
        }
    }

    /**
     * Mirrors confirmPushTransaction with confirmed set to false, so a decline also needs
     * fingerprint validation when that flag is enabled.
     */
    @Override public void declinePushTransaction(final String id, final String responseUrl) {
        Boolean checkFingerPrint = persistence.get("qr_fingerp_validate_enable", false);
        if (checkFingerPrint && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            fingerprintValidator.onResult(new DeclinePushTransactionCallback(this, id, responseUrl));
            fingerprintValidator.onPasscodeRequested();
        } else {
            respondToTransaction(id, false, responseUrl);
        }
    }

    /**
     * Shared entry point for immediate answers and for the fingerprint callbacks once validation
     * succeeds.
     */
    public void respondToTransaction(String id, boolean confirmed, String responseUrl) {
        sendTransactionResponse(id, confirmed, responseUrl);
    }

    /**
     * Expects JSON whose k holds the AES key encrypted for the device, whose m holds the message
     * encrypted with that key and whose s holds the signature. Any exception, such as malformed
     * JSON, a missing metadata or payload object or an unreadable key, is logged and reported as
     * SERVICE_ERROR.
     */
    @Override public void receivePushTransaction(Account account, String qrCodeContent) {
        try {
            PushData topLevelObj;
            String id = null;
            String title = null;
            String message = null;
            String offlineCode = null;
            String targetURL = null;
            Gson gson = new Gson();
            topLevelObj = gson.fromJson(qrCodeContent, PushData.class);
            String accountKeyQR = DefaultAccountManager.getAccountKey(account);
            RSAPrivateKey privKey = cryptoHelper.readRsaPrivateKey(accountKeyQR, "DevicePrivateKeyFileName");
            String decryptedAesKey = cryptoHelper.decryptWithKey(topLevelObj.k, privKey);
            String businessMessage = cryptoHelper.decryptWithHexKey(topLevelObj.m, decryptedAesKey);
            String messageSign = topLevelObj.s;
            if (businessMessage != null) {
                BusinessMessage businessMsg = gson.fromJson(businessMessage, BusinessMessage.class);
                if (businessMsg != null) {
                    MetaData msgMetadata = businessMsg.metadata;
                    id = msgMetadata.id;
                    targetURL = msgMetadata.respondTo;
                    PayLoad msgPayload = businessMsg.payLoad;
                    Message msgContent = msgPayload.message;
                    title = msgContent.title;
                    message = msgContent.body;
                    offlineCode = msgPayload.offlineCode;
                }
            }
            accountKeyQR = DefaultAccountManager.getAccountKey(account);
            RSAPublicKey rsaPublicKey = cryptoHelper.readRsaPublicKey(accountKeyQR, "DIDPublicKeyFileName");
            // Values are persisted and listeners notified only after the signature over the
            // decrypted message verifies against the server public key. A missing key or a failed
            // check reports SERVICE_ERROR and leaves persistence unchanged.
            if (rsaPublicKey != null && cryptoHelper.rsaValidateSigning(messageSign, businessMessage, rsaPublicKey)) {
                persistence.put(TransactionKeys.subjectKey, title);
                persistence.put("transaction_message", message);
                persistence.put("transaction_id", id);
                persistence.put("targetURLQR", targetURL);
                persistence.put("qr_offilne_code_sp", offlineCode);
                // The organization name and registration date stored here are what
                // sendTransactionResponse later uses to locate the account's keys.
                persistence.put("qr_transaction_client_name", account.organizationName);
                persistence.put("qr_transaction_client_registration_date", account.registrationDate);
                notifyScanListener(account, id, targetURL, title, message, offlineCode);
                Boolean showTransactionDialog = persistence.get("show_qr_transaction_dialog_sp", true);
                if(showTransactionDialog){
                    Intent launchIntent = new Intent();
                    // FLAG_ACTIVITY_NEW_TASK is required because the stored context may not be an
                    // Activity.
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    launchIntent.setClass(context, QRCodeTransactionActivity.class);
                    context.startActivity(launchIntent);}
            } else {
                notifyServiceError();
            }
        } catch (Exception e) {
            LogUtils.logWarningWithPriority(QRCodeTransactionHandler.class.getCanonicalName(),
                    "qRAuthenticationProcess",
                    e.getMessage(),
                    LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
            notifyServiceError();
        }
    }

    /**
     * The map is serialized to JSON and encrypted with the device key before storage, replacing
     * any earlier map; every response sent afterwards reads it back.
     */
    @Override
    public void setQRAuthenticationResponseAdditionalInfo(Map<String, String> additionalInfo) {
        Gson gson = new Gson();
        String jsonAdditionalInfo = gson.toJson(additionalInfo);
        jsonAdditionalInfo = cryptoHelper.encryptWithDeviceKey(jsonAdditionalInfo);
        persistence.put("ADDITIONAL_INFO_QR", jsonAdditionalInfo);
    }

    @Override public void setQRCodeScanTransactionListener(QRCodeScanTransactionListener scanListener) {
        this.scanListener = scanListener;
    }

    @Override public void setQRCodeTransactionActionListener(QRCodeTransactionActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void setQRCodeTransactionServerResponseListener(QRCodeTransactionServerResponseListener serverResponseListener) {
        this.serverResponseListener = serverResponseListener;
    }
}
