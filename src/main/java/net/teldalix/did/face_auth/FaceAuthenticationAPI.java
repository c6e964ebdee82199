package net.teldalix.did.face_auth;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;

import java.util.Map;

import net.teldalix.did.encryption.Encryption;
import net.teldalix.did.common.transaction.TransactionInfo;
import net.teldalix.did.face_auth.contracts.FaceNotFoundListener;
import net.teldalix.did.face_auth.contracts.TooltipViewProperties;
import net.teldalix.did.face_auth.persistence.FaceIdPersistence;
import net.teldalix.did.face_auth.registration.FaceRegistrationViewProperties;
import net.teldalix.did.face_auth.registration.listener.FaceRegistrationOpenListener;
import net.teldalix.did.face_auth.registration.listener.FaceRegistrationReceivedListener;
import net.teldalix.did.face_auth.registration.listener.FaceRegistrationServerResponseListener;
import net.teldalix.did.face_auth.transaction.FaceTransactionViewProperties;
import net.teldalix.did.face_auth.transaction.listener.FaceTransactionOpenListener;
import net.teldalix.did.face_auth.transaction.listener.FaceTransactionReceivedListener;
import net.teldalix.did.face_auth.transaction.listener.FaceTransactionServerResponseListener;

/**
 * Public facade; view and alert settings go to persistence or faceIdPersistence, and listeners and
 * actions go to the controller.
 */
public class FaceAuthenticationAPI {


    private final FaceAuthenticationController controller;
    /**
     * Not final, because setPersistence can swap it; setters called after a swap write to the new
     * store.
     */
    private       Persistence                  persistence;
    private final FaceIdPersistence            faceIdPersistence;

    public FaceAuthenticationAPI(
            Persistence persistence, FaceAuthenticationController controller,
             FaceIdPersistence faceIdPersistence) {
        this.persistence = persistence;
        this.controller = controller;
        this.faceIdPersistence = faceIdPersistence;
    }

    /**
     * Defines if the face registration server response is going to be notified to the user by the SDK.
     *
     * @param enable true if a notification will be shown to the user upon the reception of the server response.
     */
    public void enableFaceRegistrationServerResponseAlerts(boolean enable) {
        // This key and the three below must match the keys the notification and push-handling code
        // reads, or the settings have no effect.
        this.persistence.put("FACE_ENABLE_REGISTRATION_NOTIFICATION", enable);
    }

    /**
     * Defines if the face registration view is going to be opened automatically from the push
     * notification.
     *
     * @param enable true if you want to enable the automatic open for push notification on the SDK side.
     */
    public void enableFaceRegistrationAutomaticOpen(boolean enable) {
        this.persistence.put("ENABLE_AUTOMATIC_FACE_REGISTRATION_PUSH_OPEN", enable);
    }

    /**
     * Defines if the face transaction server response is going to be notified to the user by the SDK.
     *
     * @param enable true if a notification will be shown to the user upon the reception of the server response.
     */
    public void enableFaceTransactionServerResponseAlerts(boolean enable) {
        this.persistence.put("FACE_ENABLE_AUTHENTICATION_NOTIFICATION", enable);
    }

    /**
     * Defines if the face transaction view is going to be opened automatically from the push
     * notification.
     *
     * @param enable true if you want to enable the automatic open for push notification on the SDK side.
     */
    public void enableFaceTransactionAutomaticOpen(boolean enable) {
        this.persistence.put("ENABLE_AUTOMATIC_FACE_AUTHENTICATION_PUSH_OPEN", enable);
    }

    /**
     * Returns the same controller instance the API forwards to, so listeners set directly on it
     * replace those set here.
     */
    public FaceAuthenticationController getFaceAuthenticationController() {
        return controller;
    }



    /**
     * Provides the TooltipView  Properties of this SDK.
     *
     * @return Returns an object to set the properties of TooltipView of SDK.
     * TooltipViewProperties
     */
    public TooltipViewProperties getTooltipViewProperties() {
        return controller.getTooltipViewProperties();
    }

    /**
     * Defines the Encryption object instance used by the controller.
     *
     * @param encryption the Encryption object instance used by the controller
     */
    public void setEncryptor(Encryption encryption) {
        // Replaces the controller's encryptor; setFaceAuthenticationResponseAdditionalInfo uses
        // whichever encryptor is set at call time.
        controller.setEncryptor(encryption);
    }

    /**
     * Defines the Face Authentication response additional information
     *
     * @param additionalInfo     Additional Info in Map <String,String> format.
     */
    public void setFaceAuthenticationResponseAdditionalInfo(Map<String,String> additionalInfo) {
        // Passed straight through; the controller serializes the map to JSON and stores it
        // encrypted, not as plain text.
        controller.setFaceAuthenticationResponseAdditionalInfo(additionalInfo);
    }

    public void setFaceNotFoundListener(FaceNotFoundListener faceNotFoundListener) {
        controller.setFaceNotFoundListener(faceNotFoundListener);
    }

    /// <summary>
    /// Stores the start and cancel button texts of the face recognition view.
    /// </summary>
    public void setFaceRecognitionViewProperties(FaceRecognitionViewProperties faceRecognitionViewProperties) {
           // Writes the public fields directly, not the getters, so a field left null is passed to
           // persistence as null.
           persistence.put("BUTTON_START_FACE_PROCESS_TEXT",faceRecognitionViewProperties.startButtonText);
           persistence.put("BUTTON_CANCEL_FACE_PROCESS_TEXT",faceRecognitionViewProperties.cancelButtonText);
    }

    public void setFaceRegistrationOpenListener(FaceRegistrationOpenListener faceRegistrationOpenListener) {
        controller.setFaceRegistrationOpenListener(faceRegistrationOpenListener);
    }

    public void setFaceRegistrationReceivedListener(FaceRegistrationReceivedListener faceRegistrationReceivedListener) {
        // The lower-case "f" in the controller setter name is its real name.
        controller.setfaceRegistrationReceivedListener(faceRegistrationReceivedListener);
    }

    /// <summary>
    /// Sets the listener that receives the face registration server response.
    /// </summary>
    public void setFaceRegistrationServerResponseListener(
            FaceRegistrationServerResponseListener faceRegistrationServerResponseListener) {
        controller.setFaceRegistrationServerResponseListener(faceRegistrationServerResponseListener);
    }

    /**
     * Defines the Face ID registration view properties.
     *
     * @param faceRegistrationViewProperties the registration view properties
     */
    public void setFaceRegistrationViewProperties(FaceRegistrationViewProperties faceRegistrationViewProperties) {
        faceIdPersistence.setFaceRegistrationViewProperties(faceRegistrationViewProperties);
    }

    public void setFaceTransactionOpenListener(FaceTransactionOpenListener faceTransactionOpenListener) {
        controller.setFaceTransactionOpenListener(faceTransactionOpenListener);
    }

    public void setFaceTransactionReceivedListener(FaceTransactionReceivedListener faceTransactionReceivedListener) {
        // The controller stores this listener under a setter named for authentication requests.
        controller.setfaceAuthenticationRequestListener(faceTransactionReceivedListener);
    }

    /// <summary>
    /// Sets the listener that receives the face transaction server response.
    /// </summary>
    public void setFaceTransactionServerResponseListener(
            FaceTransactionServerResponseListener faceTransactionServerResponseListener) {
        controller.setFaceTransactionServerResponseListener(faceTransactionServerResponseListener);
    }

    /**
     * Defines the Face ID transaction view properties.
     *
     * @param faceTransactionViewProperties the transaction view properties
     */
    public void setFaceTransactionViewProperties(FaceTransactionViewProperties faceTransactionViewProperties) {
        faceIdPersistence.setFaceTransactionViewProperties(faceTransactionViewProperties);
    }
    /**
     * Swaps only this facade's store; the controller keeps the persistence it was built with.
     */
    public void setPersistence(Persistence persistence) {
        this.persistence = persistence;
    }

    /**
     * The fields come from TipViewProperties as they are; "TIPS_RESPURCE_ID" is the exact key
     * spelling and must match the reading side.
     */
    public void setTipsViewProperties(TipViewProperties tipViewProperties){
           persistence.put("TIPS_ENABLED",tipViewProperties.tipsEnabled);
           persistence.put("TIPS_RESPURCE_ID",tipViewProperties.tipsResourceId);
           persistence.put("TIPS_TIME",tipViewProperties.tipsTime);
    }
    /// <summary>
   /// Defines the Face ID tooltip view properties.
   /// </summary>
   /// <param id="value">An TooltipViewProperties instance where you can set all the properties of the Face ID tooltip view.</param>
    public void setTooltipViewProperties(TooltipViewProperties tooltipViewProperties) {
        controller.setTooltipViewProperties(tooltipViewProperties);
    }
    /**
     * Opens the face authentication screen for this transaction; see the controller for the intent
     * flags used.
     */
    public void startFaceAuthenticationProcess(TransactionInfo transactionInfo) {
        controller.startFaceAuthenticationProcess(transactionInfo);
    }




}
