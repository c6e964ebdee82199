package net.teldalix.did.push_auth;

import java.util.Map;

import net.teldalix.did.common.transaction.TransactionInfo;
import net.teldalix.did.push_auth.alert.PushAlertResponder;
import net.teldalix.did.push_auth.alert.PushAlertViewProperties;
import net.teldalix.did.push_auth.alert.listener.PushAlertOpenListener;
import net.teldalix.did.push_auth.alert.listener.PushAlertReceivedListener;
import net.teldalix.did.push_auth.transaction.PushTransactionResultCallback;
import net.teldalix.did.push_auth.transaction.listener.PushTransactionActionListener;
import net.teldalix.did.push_auth.transaction.listener.PushTransactionOpenListener;
import net.teldalix.did.push_auth.transaction.listener.PushTransactionReceivedListener;
import net.teldalix.did.push_auth.transaction.listener.PushTransactionServerResponseListener;
import net.teldalix.did.push_auth.transaction.views.PushTransactionViewProperties;

/**
 * The interface for the Push Authentication feature.
 * Allows setting all the listeners of the Push Authentication operations and all the Push Notification related ones.
 */
public interface PushAuthenticationAPI {

    /**
     * Sets the listener for a received notification of a push alert.
     * It provides the {@link TransactionInfo} object useful for the host application.
     *
     * @param pushAlertReceivedListener the listener to be setup.
     */
    void setPushAlertReceivedListener(PushAlertReceivedListener pushAlertReceivedListener);

    /**
     * Sets the listener for a received notification of a push transaction.
     * It provides the {@link TransactionInfo} object useful for the host application.
     *
     * @param pushTransactionReceivedListener the listener to be setup.
     */
    void setPushTransactionReceivedListener(PushTransactionReceivedListener pushTransactionReceivedListener);

    /**
     * Sets the listener for the push alert object useful for the host application when being notified and opening the related SDK view.
     * It provides the {@link TransactionInfo} object and in case the host application wants to take the handling of the AlertStatus,
     * it provides the corresponding callback {@link PushAlertResponder}.
     */
    void setPushAlertOpenListener(PushAlertOpenListener pushAlertOpenListener);

    /**
     * Sets the listener for the push transaction object useful for the host application when being notified and opening the related SDK view.
     * It provides the {@link TransactionInfo} object and in case the host application wants to take the handling of the transaction response status,
     * it provides the corresponding callback {@link PushTransactionResultCallback}.
     */
    void setPushTransactionOpenListener(PushTransactionOpenListener pushTransactionOpenListener);


    /**
     * Sets the listener for the push transaction object useful for the host application when being notified
     */
    void setPushTransactionServerResponseListener(PushTransactionServerResponseListener pushTransactionServerResponseListener);

    /**
     * Allows setting the custom view for the push alert view having a {@link PushAlertResponder} to be executed when the user has made the approval/rejection action.
     */
    void setCustomPushAlertView(PushAlertResponder pushAlertResponder);

    /**
     * Allows setting the custom view for the push transaction view having a {@link PushTransactionResultCallback} to be executed when the user has made the approval/rejection action.
     */
    void setCustomPushTransactionView(PushTransactionResultCallback pushTransactionResultCallback);

    /**
     * Sets the view properties used for push alerts.
     *
     * @param pushAlertViewProperties the push alert view properties
     */
    void setPushAlertViewProperties(PushAlertViewProperties pushAlertViewProperties);

    /**
     * Sets the view properties used for push transactions.
     *
     * @param pushTransactionViewProperties the push transaction view properties
     */
    void setPushTransactionViewProperties(PushTransactionViewProperties pushTransactionViewProperties);

    /**
     * Allows taking the action that a user can take when receiving a push alert notification (based on the callbacks provided responding the incoming push alert)
     *
     * @param didTransactionInfo the corresponding push alert data
     */
    void approvePushAlertAction(TransactionInfo didTransactionInfo);

    /**
     * Allows taking the action (the incoming push transaction will be approved) in case the host application does not want to show up the corresponding SDK view.
     */
    void confirmPushTransactionAction(TransactionInfo transactionToConfirm);

    /**
     * Allows taking the action (the incoming push transaction will be declined) in case the host application does not want to show up the corresponding SDK view.
     */
    void declinePushTransactionAction(TransactionInfo transactionToDecline);

    /**
     * Allows enabling the percentage score progress window (for push transaction) to be shown.
     *
     * @param show the flag indicating true or false.
     */
    void enablePushTransactionDefaultDialog(boolean show);

    /**
     * Allows enabling the push transaction server response alert dialogs
     * for the corresponding {@link net.teldalix.did.push_auth.transaction.views.PushTransactionViewProperties}
     * server response messages.
     *
     * @param show the flag indicating true or false.
     */
    void enablePushTransactionServerResponseAlerts(boolean show);

    /**
     * Allows enabling the percentage progress window (for push alert) to be shown.
     *
     * @param show the flag indicating true or false.
     */
    void enablePushAlertDefaultDialog(boolean show);

    /**
     * Adds new {@link Map} of authentication additional info.
     *
     * @param authenticationResponseAdditionalInfo the map of new additional info to be added
     */
    void setPushAuthenticationResponseAdditionalInfo(Map<String, String> authenticationResponseAdditionalInfo);

    /**
     * Gets the push controller
     *
     * @return the {@link PushAuthController}
     */
    PushAuthController getPushAuthController();
}
