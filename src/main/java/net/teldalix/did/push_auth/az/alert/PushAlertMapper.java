/*
 * Turns an incoming push business message and its account into a TransactionInfo of type
 * PUSH_ALERT. The build method copies the message id and reply address from the metadata and the
 * title and body from the payload message. It starts the transaction with status and biometric
 * type NONE and fills in the notification texts. Each call returns a new object.
 */
package net.teldalix.did.push_auth.az.alert;

import net.teldalix.did.common.account.Account;
import net.teldalix.did.common.transaction.TransactionInfo;
import net.teldalix.did.firebase_service.payload.BusinessMessage;
import net.teldalix.did.firebase_service.payload.Message;
import net.teldalix.did.push_auth.handler.TransactionBuilder;

public class PushAlertMapper implements TransactionBuilder {

    public PushAlertMapper() {
    }

    @Override
    public TransactionInfo build(BusinessMessage businessMessage, Account account) {
        TransactionInfo transactionInfo = new TransactionInfo();
        transactionInfo.account = account;
        // The time stamp is the device clock in milliseconds when the message is mapped, not a
        // value carried in the message.
        transactionInfo.timeStamp = System.currentTimeMillis();
        // Expects metadata, payLoad and payLoad.message to be non-null; if any is null, this
        // method throws NullPointerException.
        transactionInfo.transactionID = businessMessage.metadata.id;
        transactionInfo.urlToResponse = businessMessage.metadata.respondTo;
        transactionInfo.subject = businessMessage.payLoad.message.title;
        transactionInfo.message = businessMessage.payLoad.message.body;
        transactionInfo.status = TransactionInfo.TransactionStatus.NONE;
        transactionInfo.biometricTransactionType =
                TransactionInfo.BiometricTransactionType.NONE;

        // Without a notification part, the notification shows the message title and body.
        Message notification = businessMessage.payLoad.notification;
        // The fallback is all or nothing: if a notification is present with a null title, that
        // null is kept rather than the message title.
        if (notification != null) {
            transactionInfo.subjectNotification = businessMessage.payLoad.notification.title;
            transactionInfo.messageNotification = businessMessage.payLoad.notification.body;
        } else {
            transactionInfo.subjectNotification = transactionInfo.subject;
            transactionInfo.messageNotification = transactionInfo.message;
        }
        transactionInfo.type = TransactionInfo.TransactionType.PUSH_ALERT;
        return transactionInfo;
    }
}
