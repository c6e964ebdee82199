package net.teldalix.did.push_auth;

import android.annotation.SuppressLint;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;

import java.util.Map;

import net.teldalix.did.encryption.Encryption;
import net.teldalix.did.common.fingerprint.FingerprintController;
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

import org.json.JSONObject;

/**
 * The controller interface for Push Authentication feature.
 * Allows setting all the listeners of the Push Authentication operations and all the SDK related ones.
 */
public interface PushAuthController {

    /**
     * Allows to do the transformation of the SDK model {@link TransactionInfo} into a JSONObject.
     *
     * @param transactionInfo the sdk model to transform
     * @return the JSONObject
     */
    JSONObject didTransactionInfoToJSONObject(TransactionInfo transactionInfo);

    /**
     * Allows to do the transformation from a JSON object to the SDK model {@link TransactionInfo}.
     *
     * @param jsonInfo the JSONObject to transform
     * @return the sdk model
     */
    TransactionInfo jsonObjectToDIDtransactionInfo(JSONObject jsonInfo);

    /**
     * Allows setting the {@link Persistence} object used by the SDK to store persistent info.
     *
     * @param persistence the implementation of the {@link Persistence} interface
     */
    void setPersistence(Persistence persistence);

    /**
     * Allows setting the {@link Encryption} object used by the SDK to encrypt info.
     *
     * @param encryption the interface of the {@link Encryption}
     */
    void setEncryptor(Encryption encryption);

    /**
     * Logic to be executed when receiving a push notification alert.
     *
     * @param transactionInfo the {@link TransactionInfo} representing push alert info
     */
    void onReceivePushAlertNotification(TransactionInfo transactionInfo);

    /**
     * Logic to be executed when receiving a push notification transaction.
     *
     * @param transactionInfo the {@link TransactionInfo} representing push transaction info
     */
    void onReceivePushTransactionNotification(TransactionInfo transactionInfo);

    /**
     * Sets the listener for a received notification of a push alert.
     * It provides the {@link TransactionInfo} object useful for the host application.
     *
     * @param pushAlertReceivedListener the listener to be setup.
     */
    void setReceivePushAlertListener(PushAlertReceivedListener pushAlertReceivedListener);


    /**
     * Sets the listener for a received notification of a push transaction.
     * It provides the {@link TransactionInfo} object useful for the host application.
     *
     * @param pushTransactionReceivedListener the listener to be setup.
     */
    void setReceivePushTransactionListener(PushTransactionReceivedListener pushTransactionReceivedListener);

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
     * Sends a push notification using the information in the {@link TransactionInfo} object provided.
     * The sub-type of {@link net.teldalix.did.common.transaction.TransactionInfo.TransactionType} - whether {@code PUSH_ALERT} or {@code PUSH_AUTHENTICATION} -
     * will config the behavior afterwards for the pending push operations received by the user.
     *
     * @param transactionId - The transaction identifier
     * @param didTransactionInfo The instance of {@link TransactionInfo} containing the {@code PUSH_ALERT} or {@code PUSH_AUTHENTICATION} push transaction data
     */
    void sendPushAlertNotification(String transactionId, TransactionInfo didTransactionInfo);


    /**
     * Sends a push notification using the information in the {@link TransactionInfo} object provided.
     * The sub-type of {@link net.teldalix.did.common.transaction.TransactionInfo.TransactionType} - whether {@code PUSH_ALERT} or {@code PUSH_AUTHENTICATION} -
     * will config the behavior afterwards for the pending push operations received by the user.
     *
     * @param transactionId - The transaction identifier
     * @param didTransactionInfo The instance of {@link TransactionInfo} containing the {@code PUSH_AUTHENTICATION} push transaction data
     */
    void sendPushTransactionNotification(String transactionId, TransactionInfo didTransactionInfo);

    /**
     * Reports whether a push alert view is available to show an incoming alert.
     */
    boolean hasValidPushAlertView();

    /**
     * Reports whether a push transaction view is available to show an incoming transaction.
     */
    boolean hasValidPushTransactionView();

    /**
     * @return true if the user has set a custom view
     */
    boolean sendCustomPushAlertView();

    /**
     * @return true if the user has set a custom view
     */
    boolean sendCustomPushTransactionView();

    /**
     * Sets the custom view for a push alert object.
     *
     * @param pushAlertResponder the instance fo the push alert responder
     */
    void setCustomPushAlertView(PushAlertResponder pushAlertResponder);

    /**
     * Sets the custom view for a push transaction object.
     *
     * @param pushTransactionResultCallback the instance of the push transaction result callback
     */
    void setCustomPushTransactionView(PushTransactionResultCallback pushTransactionResultCallback);

    /**
     * Sets the listener for the push transaction object useful for the host application when being notified
     */
    void setPushTransactionServerResponseListener(PushTransactionServerResponseListener transactionServerResponseListener);

    /**
     * Gets the {@link PushTransactionActionListener} in charge of the action that a user
     * can take when receiving a push transaction notification
     *
     * @return the listener for the push transaction actions
     */
    PushTransactionActionListener getTransactionActionListener();

    /**
     * Sets the instance of {@link PushTransactionActionListener} to be
     * in charge of the action that a user can take when receiving a push transaction notification
     *
     * @param pushTransactionActionListener listener with the approve/decline option
     */
    void setPushTransactionActionListener(PushTransactionActionListener pushTransactionActionListener);


    /**
     * Approve Transaction with possible FAIL due Fingerprint Authentication
     *
     * @param transactionId   the transaction identifier
     * @param targetURL       the target where to push the response
     */
    void confirmPushTransactionAction(String transactionId, String targetURL, boolean listenerEnabled);

    /**
     * Decline Transaction with possible FAIL due Fingerprint Authentication
     *
     * @param transactionId   the transaction identifier
     * @param targetURL       the target where to push the response
     */
    void declinePushTransactionAction(String transactionId, String targetURL, boolean listenerEnabled);

    /**
     * Accept Alert
     *
     * @param transactionId the transaction identifier
     * @param alertStatus   the alert status, such as {@code AlertStatus.APPROVED}
     * @param targetURL     the target where to push the response
     */
    void confirmPushAlert(String transactionId, AlertStatus alertStatus, String targetURL);

    /**
     * Scans the installed applications.
     */
    @SuppressLint("WrongConstant")
    public void scanInstalledApps();

    /**
     * @return the {@link PushAlertOpenListener} set by the user
     */
    PushAlertOpenListener getPushAlertOpenListener();

    /**
     * @return the {@link PushTransactionOpenListener} set by the user
     */
    PushTransactionOpenListener getPushTransactionOpenListener();


    /**
     * Adds new {@link Map} of authentication additional info.
     *
     * @param authenticationResponseAdditionalInfo the map of new additional info to be added
     */
    void setPushAuthenticationResponseAdditionalInfo(Map<String, String> authenticationResponseAdditionalInfo);

    /**
     * Get the instance used to handle Fingerprint Authentication
     */
    FingerprintController getFingerprintController();

}
