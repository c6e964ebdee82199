/*
 * Callback set on PushProcessor by DidNotificationController.onPushMessage. For a parsed
 * transaction it records the transaction's fields in the controller's persistence, then dispatches
 * by type. Push authentication and push alerts go to PushAuthController, and biometric
 * transactions go to the controller's face handlers. State is shared only through the controller's
 * package-private fields.
 */
package net.teldalix.did.common;

import android.util.Log;

import net.teldalix.did.common.transaction.TransactionInfo;
import net.teldalix.did.push_auth.PushConstants;
import net.teldalix.did.push_auth.alert.status.AlertStatus;
import net.teldalix.did.push_auth.handler.TransactionCallback;

class TransactionListenerAdapter implements TransactionCallback {

    final DidNotificationController controller;

    TransactionListenerAdapter(DidNotificationController controller) {
        this.controller = controller;
    }

    @Override
    public void onTransaction(TransactionInfo transaction) {
        // Persistence is read through the controller on each call, so a store swapped by
        // setPersistence is used. transaction.account must be non-null, since two of these writes
        // dereference it before any dispatch.
        controller.persistence.put(PushConstants.SUBJECT_KEY, transaction.subject);
        controller.persistence.put("transaction_message", transaction.message);
        controller.persistence.put("transaction_id", transaction.transactionID);
        controller.persistence.put("targetURL", transaction.urlToResponse);
        controller.persistence.put("push_transaction_client_name", transaction.account.organizationName);
        controller.persistence.put("push_transaction_client_registration_date", transaction.account.registrationDate);

        switch (transaction.type) {
            case PUSH_AUTHENTICATION:
                controller.pushAuthController.onReceivePushTransactionNotification(transaction);
                controller.pushAuthController.sendPushTransactionNotification(transaction.transactionID, transaction);
                break;
            case PUSH_ALERT:
                // For alerts, the server is told ARRIVED and the account is flagged active before
                // the app-level notification is raised and sent.
                controller.pushAuthController.confirmPushAlert(transaction.transactionID, AlertStatus.ARRIVED, transaction.urlToResponse);
                controller.accountStore.setPushAlertActive(transaction.account, true);
                controller.pushAuthController.onReceivePushAlertNotification(transaction);
                controller.pushAuthController.sendPushAlertNotification(transaction.transactionID, transaction);
                break;
            case BIOMETRICS:
                switch (transaction.biometricTransactionType) {
                    case FACE_ENROLLMENT:
                        controller.handleFaceRegistration(transaction);
                        break;
                    case FACE_AUTENTICATION:
                        controller.handleFaceAuthentication(transaction);
                        break;
                    default:
                        // Unknown biometric subtypes log and throw AssertionError, an Error that
                        // onPushMessage's MapperVersionException handler does not catch.
                        Log.e("DID_AUTH_SDK", "Transaction type not supported");
                        throw new AssertionError();
                }
                break;
            default:
                // Any other transaction type is treated the same way: logged, then AssertionError.
                Log.e("DID_AUTH_SDK", "Transaction type not supported");
                throw new AssertionError();
        }
    }

}
