/*
 * Builds the same face-biometrics TransactionInfo as the version 6 builder and also copies the
 * gesture and channel data that mark protocol 7. FaceVersionHandler selects it when
 * ProtocolVersions.versionOf reports 7, which happens when metadata.gestures and metadata.channel
 * are both non-null.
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
 * using protocol version 7.
 */
public class V7TransactionBuilder implements TransactionBuilder {

    @Override
    public TransactionInfo build(final BusinessMessage message, final Account selected) {
        final TransactionInfo info = new TransactionInfo();
        info.account = selected;
        // Uses the device clock at build time, in milliseconds.
        info.timeStamp = System.currentTimeMillis();
        final MetaData metadata = message.metadata;
        info.transactionID = metadata.id;
        info.urlToResponse = metadata.respondTo;

        final PayLoad payLoad = message.payLoad;
        final String justMessageSubject = payLoad.message.title;
        final String justMessageBody = payLoad.message.body;
        info.subject = justMessageSubject;
        info.message = justMessageBody;
        info.status = TransactionInfo.TransactionStatus.NONE;
        info.biometricTransactionType = TransactionInfo.BiometricTransactionType.NONE;

        // Without a notification block, the notification subject and body repeat the message title
        // and body.
        if (payLoad.notification != null) {
            info.subjectNotification = payLoad.notification.title;
            info.messageNotification = payLoad.notification.body;
        } else {
            info.subjectNotification = justMessageSubject;
            info.messageNotification = justMessageBody;
        }

        info.type = TransactionInfo.TransactionType.BIOMETRICS;
        // metadata.config must be non-null here, as in the version 6 builder.
        info.urlToConfigFaceID = metadata.config.url;

        // If neither classifier matches, the biometric type keeps the NONE set above.
        if ("FACE_ENROLLMENT_REQUEST".equals(metadata.classifier))
            info.biometricTransactionType = TransactionInfo.BiometricTransactionType.FACE_ENROLLMENT;
        else if ("FACE_AUTHENTICATION_REQUEST".equals(message.metadata.classifier))
            info.biometricTransactionType = TransactionInfo.BiometricTransactionType.FACE_AUTENTICATION;

        // These are the fields that ProtocolVersions.versionOf(TransactionInfo) reads through
        // gestures.length and channel.isEmpty(). Routing to this builder requires both to be
        // non-null in the metadata.
        info.channel = message.metadata.channel;
        info.gestures = message.metadata.gestures;
        return info;
    }
}
