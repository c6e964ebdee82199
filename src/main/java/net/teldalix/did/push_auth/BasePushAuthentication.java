/*
 * Implements the public push-authentication API with two collaborators: settings flags and
 * transaction details go into Persistence, while every listener setter, custom view,
 * additional-info map and response action is forwarded to the PushAuthController. The approve,
 * confirm and decline methods share one sequence: reject null or the wrong TransactionType with a
 * debug log, write the transaction's subject, message, id, target URL and account details into
 * persistence, then call the matching controller method. The class stays abstract because the two
 * view-property setters from the interface are left to subclasses.
 */
package net.teldalix.did.push_auth;

import android.util.Log;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;

import java.util.Map;

import net.teldalix.did.common.transaction.TransactionInfo;
import net.teldalix.did.push_auth.alert.PushAlertResponder;
import net.teldalix.did.push_auth.alert.listener.PushAlertOpenListener;
import net.teldalix.did.push_auth.alert.listener.PushAlertReceivedListener;
import net.teldalix.did.push_auth.alert.status.AlertStatus;
import net.teldalix.did.push_auth.transaction.PushTransactionResultCallback;
import net.teldalix.did.push_auth.transaction.listener.PushTransactionActionListener;
import net.teldalix.did.push_auth.transaction.listener.PushTransactionOpenListener;
import net.teldalix.did.push_auth.transaction.listener.PushTransactionReceivedListener;
import net.teldalix.did.push_auth.transaction.listener.PushTransactionServerResponseListener;

public abstract class BasePushAuthentication implements PushAuthenticationAPI {
    /**
     * Receives all forwarded listeners, views and actions; getPushAuthController returns this same
     * instance.
     */
    private final PushAuthController controller;
    /**
     * Protected so subclasses such as PushViewPropertiesStore write their keys into the same store
     * as the flags and transaction fields set here.
     */
    protected final Persistence persistence;

    public BasePushAuthentication(PushAuthController controller, Persistence persistence) {
        this.controller = controller;
        this.persistence = persistence;
    }

    @Override
    public void enablePushAlertDefaultDialog(boolean show) {
        // The enable methods only store flags under fixed keys and nothing in this class reads
        // them back, so code that shows the dialogs must look them up by these exact names.
        persistence.put("showPushAlertDialog", show);
    }

    @Override
    public void enablePushTransactionDefaultDialog(boolean enable) {
        persistence.put("showPushTransactionDialog", enable);
    }

    @Override
    public void enablePushTransactionServerResponseAlerts(boolean show) {
        persistence.put("showTransactionResponseAlerts", show);
    }

    @Override
    public void setPushAlertReceivedListener(PushAlertReceivedListener pushAlertReceivedListener) {
        controller.setReceivePushAlertListener(pushAlertReceivedListener);
    }


    @Override
    public void setPushTransactionReceivedListener(PushTransactionReceivedListener pushTransactionReceivedListener) {
        controller.setReceivePushTransactionListener(pushTransactionReceivedListener);
    }

    @Override
    public void setPushAlertOpenListener(PushAlertOpenListener pushAlertOpenListener) {
        controller.setPushAlertOpenListener(pushAlertOpenListener);
    }

    @Override
    public void setPushTransactionOpenListener(PushTransactionOpenListener pushTransactionOpenListener) {
        controller.setPushTransactionOpenListener(pushTransactionOpenListener);
    }

    @Override
    public void setPushTransactionServerResponseListener(PushTransactionServerResponseListener pushTransactionServerResponseListener) {
        controller.setPushTransactionServerResponseListener(pushTransactionServerResponseListener);
    }

    /**
     * Not declared in PushAuthenticationAPI, so callers need a BasePushAuthentication reference to
     * reach it; it forwards the listener like the other setters.
     */
    public void setPushTransactionActionListener(PushTransactionActionListener pushTransactionActionListener) {
        controller.setPushTransactionActionListener(pushTransactionActionListener);
    }

    @Override
    public void setCustomPushAlertView(PushAlertResponder pushAlertResponder) {
        controller.setCustomPushAlertView(pushAlertResponder);
    }

    @Override
    public void setCustomPushTransactionView(PushTransactionResultCallback pushTransactionResultCallback) {
        controller.setCustomPushTransactionView(pushTransactionResultCallback);
    }

    @Override
    public void approvePushAlertAction(TransactionInfo didTransactionInfo) {
        // A null argument and a wrong type both end in a debug log with no exception and no
        // controller call.
        if (didTransactionInfo != null) {
            if (didTransactionInfo.type == TransactionInfo.TransactionType.PUSH_ALERT) {
                // All six values are written before the controller call, so they are already in
                // persistence when confirmPushAlert runs; account must be non-null because its
                // fields are read directly.
                persistence.put(PushConstants.SUBJECT_KEY, didTransactionInfo.subject);
                persistence.put("transaction_message", didTransactionInfo.message);
                // Alert ids go under transactionAlert_id while the confirm and decline paths use
                // transaction_id, so an alert leaves the stored transaction id alone; the subject,
                // message, targetURL and client keys are shared and hold whichever call ran last.
                persistence.put("transactionAlert_id", didTransactionInfo.transactionID);
                persistence.put("targetURL", didTransactionInfo.urlToResponse);
                persistence.put("push_transaction_client_name", didTransactionInfo.account.organizationName);
                persistence.put("push_transaction_client_registration_date", didTransactionInfo.account.registrationDate);
                // Alerts have only an approve path here, always sending AlertStatus.APPROVED along
                // with the response URL.
                controller.confirmPushAlert(didTransactionInfo.transactionID, AlertStatus.APPROVED, didTransactionInfo.urlToResponse);
            } else {
                Log.d("PUSH_AUTH_API", "Invalid TransactionType");
            }
        } else {
            Log.d("PUSH_AUTH_API", "DIDtransactionInfo is null");
        }
    }

    @Override
    public void confirmPushTransactionAction(TransactionInfo transactionToConfirm) {
        if (transactionToConfirm != null) {
            // Only PUSH_AUTHENTICATION is accepted; a PUSH_ALERT passed here is logged as an
            // invalid type and not confirmed.
            if (transactionToConfirm.type == TransactionInfo.TransactionType.PUSH_AUTHENTICATION) {
                persistence.put(PushConstants.SUBJECT_KEY, transactionToConfirm.subject);
                persistence.put("transaction_message", transactionToConfirm.message);
                persistence.put("transaction_id", transactionToConfirm.transactionID);
                persistence.put("targetURL", transactionToConfirm.urlToResponse);
                persistence.put("push_transaction_client_name", transactionToConfirm.account.organizationName);
                persistence.put("push_transaction_client_registration_date", transactionToConfirm.account.registrationDate);
                // listenerEnabled is always true on this path.
                controller.confirmPushTransactionAction(transactionToConfirm.transactionID, transactionToConfirm.urlToResponse, true);
            } else {
                Log.d("PUSH_AUTH_API", "Invalid TransactionType");
            }
        } else {
            Log.d("PUSH_AUTH_API", "DIDtransactionInfo is null");
        }
    }

    @Override
    public void declinePushTransactionAction(TransactionInfo transactionToDecline) {
        if (transactionToDecline != null) {
            // Decline writes the same keys as confirm, so persistence looks the same after either;
            // only the controller method called differs.
            if (transactionToDecline.type == TransactionInfo.TransactionType.PUSH_AUTHENTICATION) {
                persistence.put(PushConstants.SUBJECT_KEY, transactionToDecline.subject);
                persistence.put("transaction_message", transactionToDecline.message);
                persistence.put("transaction_id", transactionToDecline.transactionID);
                persistence.put("targetURL", transactionToDecline.urlToResponse);
                persistence.put("push_transaction_client_name", transactionToDecline.account.organizationName);
                persistence.put("push_transaction_client_registration_date", transactionToDecline.account.registrationDate);
                // listenerEnabled is always true on this path, as it is for confirming.
                controller.declinePushTransactionAction(transactionToDecline.transactionID, transactionToDecline.urlToResponse, true);
            } else {
                Log.d("PUSH_AUTH_API", "Invalid TransactionType");
            }
        } else {
            Log.d("PUSH_AUTH_API", "DIDtransactionInfo is null");
        }
    }

    @Override
    public void setPushAuthenticationResponseAdditionalInfo(Map<String, String> authenticationResponseAdditionalInfo) {
        // The map goes straight to the controller, which decides how it combines with earlier
        // maps.
        controller.setPushAuthenticationResponseAdditionalInfo(authenticationResponseAdditionalInfo);
    }

    @Override
    public PushAuthController getPushAuthController() {
        // Returns the constructor's instance, so settings made through this API and directly on
        // the controller act on the same object.
        return controller;
    }
}
