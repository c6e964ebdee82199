/*
 * Fills a TransactionInfo for a face-biometrics request from a decrypted business message and the
 * account it was decrypted for. The identifiers and the response URL come from the metadata, and
 * the texts come from the payload message. When the payload has no notification block, the
 * notification texts fall back to that message.
 */
package net.teldalix.did.push_auth.handler.face;

import net.teldalix.did.common.account.Account;
import net.teldalix.did.common.transaction.TransactionInfo;
import net.teldalix.did.firebase_service.payload.BusinessMessage;
import net.teldalix.did.firebase_service.payload.MetaData;
import net.teldalix.did.firebase_service.payload.PayLoad;
import net.teldalix.did.push_auth.handler.TransactionBuilder;

/**
 * This class is used by {@link FaceVersionHandler} to craft {@link TransactionInfo}
 * using protocol version 6.
 */
public class FaceTransactionBuilder implements TransactionBuilder {

    @Override
    public TransactionInfo build(final BusinessMessage message, final Account selected) {
        final TransactionInfo info = new TransactionInfo();
        info.account = selected;
        // Stamped with the device's current time in milliseconds at build time, not with any time
        // carried in the message.
        info.timeStamp = System.currentTimeMillis();
        final MetaData metadata = message.metadata;
        info.transactionID = metadata.id;
        info.urlToResponse = metadata.respondTo;

        final PayLoad payLoad = message.payLoad;
        final String justMessageSubject = payLoad.message.title;
        final String justMessageBody = payLoad.message.body;
        info.subject = justMessageSubject;
        info.message = justMessageBody;
        // Status starts at NONE. The biometric type stays NONE unless one of the classifiers below
        // matches.
        info.status = TransactionInfo.TransactionStatus.NONE;
        info.biometricTransactionType = TransactionInfo.BiometricTransactionType.NONE;

        if (payLoad.notification != null) {
            info.subjectNotification = payLoad.notification.title;
            info.messageNotification = payLoad.notification.body;
        } else {
            info.subjectNotification = justMessageSubject;
            info.messageNotification = justMessageBody;
        }

        info.type = TransactionInfo.TransactionType.BIOMETRICS;
        // metadata.config must be non-null, or this line throws NullPointerException.
        info.urlToConfigFaceID = metadata.config.url;

        // Only the two face classifiers set a type. HandlerFactory routes just those two here, so
        // one of them matches for messages arriving through PushHandler.
        if ("FACE_ENROLLMENT_REQUEST".equals(metadata.classifier))
            info.biometricTransactionType = TransactionInfo.BiometricTransactionType.FACE_ENROLLMENT;
        else if ("FACE_AUTHENTICATION_REQUEST".equals(message.metadata.classifier))
            info.biometricTransactionType = TransactionInfo.BiometricTransactionType.FACE_AUTENTICATION;

        return info;
    }
}
