/*
 * Performs one inbox page request and turns the reply into TransactionInfo objects for the
 * listener. connectionRequest builds a signed and encrypted request that carries the device
 * fingerprint and the type code, and sends it through the CipherHelper. validateServerResponse
 * maps plain status replies such as "NOT_FOUND" or "99" to listener calls and passes anything else
 * to parseServerResponse. parseServerResponse reads the status and pagination, and addTransactions
 * decrypts each registry with a session key recovered by the device private key.
 */
package net.teldalix.did.inbox.request;

import android.content.Context;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;
import com.privelio.did.sdk.data.utils.LogMessagePriority;
import com.privelio.did.sdk.data.utils.LogUtils;
import com.privelio.did.sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.List;

import net.teldalix.did.common.account.Account;
import net.teldalix.did.common.account.DefaultAccountManager;
import net.teldalix.did.common.async.RequestCallback;
import net.teldalix.did.common.transaction.TransactionInfo;
import net.teldalix.did.common.transaction.TransactionResponse;
import net.teldalix.did.encryption.Encryption;
import net.teldalix.did.firebase_service.payload.BusinessMessage;
import net.teldalix.did.firebase_service.payload.BusinessRequest;
import net.teldalix.did.inbox.listener.TransactionInfoListener;
import net.teldalix.did.inbox.payload.BusinessResponseInbox;
import net.teldalix.did.inbox.payload.PayLoadInbox;
import net.teldalix.did.inbox.payload.PayloadResponse;
import net.teldalix.did.inbox.payload.PushRegistry;
import net.teldalix.did.di.AppComponentHolder;
import net.teldalix.images.CipherHelper;

public class InboxRequestHandler implements RequestCallback<String>
{
    private Context context;
    /**
     * The type code chosen by TransactionFetcherImpl: "1", "4" or "20".
     */
    private String authenticationFactor;
    private String endpointUrl;
    private TransactionInfoListener listener;
    private TransactionInfo.TransactionType transactionType;
    private Account account;
    private int pageNumber;
    private final Encryption cryptoHelper;
    private final Persistence persistence;
    private final CipherHelper serverGateway;
    private final DeviceRecognition deviceRecognition;

    public InboxRequestHandler(Context context,
                               String authenticationFactor,
                               Account account,
                               String endpointUrl,
                               int pageNumber,
                               TransactionInfo.TransactionType transactionType,
                               TransactionInfoListener listener,
                               Encryption encryption,
                               DeviceRecognition deviceRecognition,
                               Persistence persistence,
                               CipherHelper serverGateway)
    {
        this.context = context;
        this.serverGateway = serverGateway;
        this.authenticationFactor = authenticationFactor;
        this.endpointUrl = endpointUrl;
        this.pageNumber = pageNumber;
        this.listener = listener;
        this.transactionType = transactionType;
        this.account = account;
        this.cryptoHelper = encryption;
        this.deviceRecognition = deviceRecognition;
        this.persistence = persistence;
    }

    @Override
    public String connectionRequest()
    {
        // A fresh session key for each request, used only to encrypt this payload.
        String sessionKey = cryptoHelper.generateRandomAesKeyHash();
        // The value is only tested for null; displayTransactionDialog writes this key. While it is
        // absent, nothing is sent and null is returned.
        String organizationName = persistence.get("push_transaction_client_name", null);
        if (organizationName != null)
        {
            // The account key selects which stored key files belong to this account.
            String accountKey = DefaultAccountManager.getAccountKey(this.account);
            RSAPublicKey didPublicKey = cryptoHelper.readRsaPublicKey(accountKey, "DIDPublicKeyFileName");
            RSAPrivateKey devicePrivateKey = cryptoHelper.readRsaPrivateKey(accountKey, "DevicePrivateKeyFileName");
            BusinessRequest pushData = new BusinessRequest();
            PayLoadInbox payload = new PayLoadInbox();
            // The fingerprint comes from the DeviceRecognition held by AppComponentHolder, not
            // from the injected field.
            payload.fingerprint = AppComponentHolder.getInstance(context).getDeviceRecognition().getDeviceFingerprintForServiceRequest(accountKey);
            payload.externalIdentifier = "";
            payload.authenticationFactor = this.authenticationFactor;

            pushData.m = new Gson().toJson(payload);
            // The plain payload is signed, then encrypted with the session key, which is itself encrypted with the DID public key
            pushData.s = cryptoHelper.signWithPrivateKey(pushData.m, devicePrivateKey);
            pushData.m = cryptoHelper.encryptWithHexKey(pushData.m, sessionKey);
            pushData.k = cryptoHelper.encryptWithKey(sessionKey, didPublicKey);
            // The whole envelope (m, s, k) is serialized and posted to the URL built by the
            // fetcher.
            return serverGateway.sendTransaction(new Gson().toJson(pushData), endpointUrl);
        }
        return null;

    }

    /**
     * Unwraps the per-registry session key that was encrypted for this device; addTransactions
     * uses it as the hex key for push.m.
     */
    private String decryptSessionKey(RSAPrivateKey rsaPrivateKey, PushRegistry push) {
        return cryptoHelper.decryptWithKey(push.k, rsaPrivateKey);
    }

    @Override
    public void validateServerResponse(String response)
    {
        try
        {
            // Starts empty, so a successful reply with nothing in it still reports an empty list.
            InboxResultList result = new InboxResultList(this);
            // Ints are passed by value: values assigned inside parseServerResponse do not change
            // these, which stay at 0 for the NOT_FOUND branch.
            int pages = 0;
            int totalRecords = 0;
            // A null response makes the switch on a String throw NullPointerException, which is
            // caught below and reported as "99". A body read from the server ends with "\n".
            switch (response.trim())
            {
                // An empty first page counts as success (empty list, 0 pages, 0 records), while a
                // later page reports "1011".
                case "NOT_FOUND":
                    if(pageNumber == 1)
                    {
                        listener.onResponseSuccessful(result,pages,totalRecords);
                    }
                    else
                    {
                        listener.onResponseFail("1011");
                    }
                    return;
                // After logging, this falls through to the next group, so an empty reply is
                // reported as failure "".
                case "":
                    LogUtils.logWarningWithPriority(this.getClass().getSimpleName(), "validateServerResponse", "empty serverResponse", LogMessagePriority.NOT_IMPORTANT_NOT_URGENT);
                case "99":
                case "98":
                case "96":
                    // The trimmed code is forwarded, so "99\n" is reported as "99".
                    listener.onResponseFail(response.trim());
                    return;
                default:
                    // The untrimmed body is passed on; Gson ignores surrounding whitespace.
                    parseServerResponse(response,result,pages,totalRecords);
                    return;
            }
        }
        catch (NullPointerException e)
        {
            LogUtils.logWarningWithPriority(InboxRequestHandler.class.getSimpleName(), "validateServerResponse", "null serverResponse", LogMessagePriority.NOT_IMPORTANT_NOT_URGENT);
        }
        catch (JsonSyntaxException jse)
        {
            // Malformed responses are reported through the failure callback below
        }
        // Reached only after one of the two caught exceptions; the other paths return from within
        // the switch.
        listener.onResponseFail("99");
    }



    //////////////////////////////////
    ///// Métodos auxiliares ==> ////
    ////////////////////////////////

    private void parseServerResponse(String response, List<TransactionInfo> pushInboxEntries, int pages, int totalRecords)
    {
        // The device private key is read once per reply and reused for every registry.
        String accountKey = DefaultAccountManager.getAccountKey(this.account);
        RSAPrivateKey rsaPrivateKey = cryptoHelper.readRsaPrivateKey(accountKey, "DevicePrivateKeyFileName");
        // A body holding only JSON null parses to null here.
        BusinessResponseInbox pushResponseData = new Gson().fromJson(response, BusinessResponseInbox.class);
        if (pushResponseData == null)
        {
            listener.onResponseFail("99");
        }
        else
        {
            // The inner m is parsed directly as plain JSON; only the individual registries are
            // encrypted.
            PayloadResponse payload = new Gson().fromJson(pushResponseData.m, PayloadResponse.class);
            String status = payload.response.responseCodeType;
            // Only a success status copies the pagination and fills the list.
            if (TransactionResponse.SUCCESS_TRANSACTION.getValue().equals(status))
            {
                pages = payload.pagination.totalPages;
                totalRecords = payload.pagination.totalRecords;
                addTransactions(pushInboxEntries,rsaPrivateKey,payload);
                listener.onResponseSuccessful(pushInboxEntries, pages, totalRecords);
            }
            else if ("1011".equals(status))
            {
                if(pageNumber == 1)
                {
                    listener.onResponseSuccessful(pushInboxEntries,pages,totalRecords);
                    return;
                }
                else
                {
                    listener.onResponseFail("1011");
                    return;
                }
            }
            else
            {
                // Any other status code is forwarded unchanged to the listener.
                listener.onResponseFail(status);
            }
        }
    }

    private void addTransactions(List<TransactionInfo> pushInboxEntries, RSAPrivateKey rsaPrivateKey, PayloadResponse payload)
    {
        // A null registries list throws NullPointerException, which validateServerResponse reports
        // as "99".
        for (PushRegistry push : payload.registries)
        {
            TransactionInfo transaction = new TransactionInfo();
            // Registries without an encrypted message or key are skipped
            if ((push.m != null) && (push.k != null))
            {
                // Each registry has its own session key, so decryption runs once per entry.
                String sessionKey = decryptSessionKey(rsaPrivateKey, push);

                String decryptedPushMessage = cryptoHelper.decryptWithHexKey(push.m, sessionKey);
                BusinessMessage pushMessageData = new Gson().fromJson(decryptedPushMessage, BusinessMessage.class);
                transaction.subject = pushMessageData.payLoad.message.title;
                transaction.message = pushMessageData.payLoad.message.body;
                transaction.transactionID = pushMessageData.metadata.id;
                transaction.urlToResponse = pushMessageData.metadata.respondTo;
                // The timestamp comes from the registry's registrationDate, not from the decrypted
                // message.
                transaction.timeStamp = push.registrationDate;
                transaction.account = this.account;
                transaction.type = this.transactionType;
                transaction.gestures = pushMessageData.metadata.gestures;
                transaction.channel = pushMessageData.metadata.channel;
                if (transactionType == TransactionInfo.TransactionType.BIOMETRICS)
                {
                    // A null classifier throws here and fails the whole page; other classifiers
                    // leave biometricTransactionType as TransactionInfo's constructor set it.
                    switch (pushMessageData.metadata.classifier){
                        case "FACE_AUTHENTICATION_REQUEST":
                            transaction.biometricTransactionType = TransactionInfo.BiometricTransactionType.FACE_AUTENTICATION;
                        break;

                        case "FACE_LIVENESS_AUTHENTICATION_REQUEST":
                            transaction.biometricTransactionType = TransactionInfo.BiometricTransactionType.FACE_LIVENESS_AUTENTICATION;
                        break;
                    }
                }
                else
                {
                    transaction.biometricTransactionType = TransactionInfo.BiometricTransactionType.NONE;
                }

                // The registry's raw status is mapped to the enum by getDIDStatus.
                transaction.status = TransactionInfo.TransactionStatus.getDIDStatus(push.status);
                pushInboxEntries.add(transaction);
            }
        }
    }
}
