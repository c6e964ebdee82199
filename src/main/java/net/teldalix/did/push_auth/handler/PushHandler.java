/*
 * Turns an encrypted push payload into a TransactionInfo and hands it to the registered listener.
 * Decryption goes through MessageDecryptor; if it fails, an account update is started and the
 * exception is rethrown. For a decrypted message, the classifier picks a VersionHandler and the
 * metadata picks protocol 6 or 7. The resulting builder then fills the transaction for the matched
 * account. setListener must be called before process.
 */
package net.teldalix.did.push_auth.handler;

import android.content.Context;

import com.privelio.did.sdk.data.utils.LogMessagePriority;
import com.privelio.did.sdk.data.utils.LogUtils;
import com.google.gson.Gson;

import java.util.Map;

import net.teldalix.did.encryption.Encryption;
import net.teldalix.did.common.account.Account;
import net.teldalix.did.common.account.AccountManager2;
import net.teldalix.did.common.async.RequestTask;
import net.teldalix.did.common.registration.DeviceRegistrationManager;
import net.teldalix.did.common.transaction.TransactionInfo;
import net.teldalix.did.firebase_service.payload.BusinessMessage;
import net.teldalix.did.firebase_service.payload.PushData;
import net.teldalix.did.push_auth.az.error.MapperErrorCode;
import net.teldalix.did.push_auth.az.error.MapperVersionException;

public class PushHandler implements PushProcessor {

    private final Context context;
    private final AccountManager2 accountStore;
    private final DeviceRegistrationManager registration;
    private final Encryption cryptoHelper;
    private TransactionCallback listener;
    /**
     * Built once for each handler with a new Gson and shared by every decrypt call.
     */
    private GsonParser<PushData> parser;

    public PushHandler(final Context context,
                       final AccountManager2 accountStore,
                       final DeviceRegistrationManager registration,
                       final Encryption cryptoHelper) {
        this.context = context;
        this.accountStore = accountStore;
        this.registration = registration;
        this.cryptoHelper = cryptoHelper;
        this.parser = new GsonParser<>(new Gson());
    }

    /**
     * Any decryption failure starts a registration-based account update before rethrowing, so
     * callers still receive the original error.
     */
    private Map<String, Object> decrypt(final Map<String, String> message) throws MapperVersionException {
        try {
            return MessageDecryptor.decrypt(message, accountStore, cryptoHelper, parser);
        } catch(MapperVersionException mapperVersionException ){
            LogUtils.logWarningWithPriority(
                    PushHandler.class.getCanonicalName(),
                    "decrypt",
                    mapperVersionException.getMessage(),
                    LogMessagePriority.IMPORTANT_AND_NOT_URGENT
            );
            new RequestTask<>(new AccountUpdateTask(registration)).execute();
            throw mapperVersionException;
        }
    }

    @Override
    public PushProcessor setListener(final TransactionCallback listener) {
        this.listener = listener;
        return this;
    }


    /**
     * decrypt returns only when both entries were stored, so this yields true whenever decryption
     * succeeds. Unreadable payloads surface as MapperVersionException rather than as false.
     */
    @Override
    public boolean isAccountMessage(final Map<String, String> message) throws MapperVersionException {
        final Map<String, Object> result = decrypt(message);
        return result.containsKey(MessageDecryptor.BUSINESS_MESSAGE) && result.containsKey(MessageDecryptor.ACCOUNT);
    }


    @Override
    public void process(final Map<String, String> encrypted) throws MapperVersionException {
        // This is checked before decrypting, so a missing listener fails with
        // NONE_HANDLER_CONFIGURED and triggers no account update.
        if (listener == null) {
            throw new MapperVersionException(MapperErrorCode.NONE_HANDLER_CONFIGURED);
        }
        final Map<String, Object> decrypted = decrypt(encrypted);
        final BusinessMessage message = (BusinessMessage) decrypted.get(MessageDecryptor.BUSINESS_MESSAGE);
        // The task is only created here, and the version handler decides whether to run it. For
        // example, FaceVersionHandler runs it for protocol 6.
        final RequestTask<Void> updateTask = new RequestTask<>(new AccountUpdateTask(registration));
        // The classifier selects the handler. versionOf selects 7 when gestures and channel are
        // both non-null, and 6 otherwise. The builder then combines the message with the matched
        // account.
        final TransactionInfo transactionInfo = HandlerFactory
                .create(message.metadata.classifier)
                .create(ProtocolVersions.versionOf(message), context, registration, updateTask)
                .build(message, (Account) decrypted.get(MessageDecryptor.ACCOUNT));
        listener.onTransaction(transactionInfo);
    }
}
