/*
 * Copies the text, colour, size, animation and font values of the face registration and face
 * authentication screens into the key-value store held by the base class, one key per getter.
 * Registration keys start with FACE_REGISTRATION_ and transaction keys with FACE_AUTHENTICATION_,
 * so both sets sit side by side in one store without overwriting each other. The inherited
 * setFaceIDPreferencesFromConfig reads the CODE_99 key of either set when the server response is
 * null. Calling the matching setter here first makes that error path show the configured text
 * instead of its built-in default.
 */
package net.teldalix.did.face_auth.persistence;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;

import net.teldalix.did.face_auth.registration.FaceRegistrationViewProperties;
import net.teldalix.did.face_auth.transaction.FaceTransactionViewProperties;
import net.teldalix.did.util.Logger2;
import net.teldalix.did.util.MessageSink;

/**
 * Overrides both view-property setters of the base class and inherits its server config handling
 * unchanged; every write goes through the protected persistence field.
 */
public class FaceIdLocalPersistence extends FaceIdBasePersistence {

    /**
     * The notifier and logger stay private to the base class and are used only by its config
     * method, so this class reaches nothing but the store.
     */
    public FaceIdLocalPersistence(Persistence persistence, MessageSink notifier, Logger2 logger) {
        super(persistence, notifier, logger);
    }

    /**
     * Performs 32 puts in a fixed order and needs a non-null argument. If a getter for a numeric
     * value returns null, its intValue call throws and stops the method partway. The keys written
     * before that point stay stored, so the registration set can then mix new values with earlier
     * ones.
     */
    @Override
    public void setFaceRegistrationViewProperties(FaceRegistrationViewProperties faceRegistrationViewProperties) {
        // Registration stores server codes 98, 99, 1002, 1011, 1012, 1014 and 1020, while the
        // transaction setter drops 1011 and 1014 and adds 1010, 1021 and 1022. The two methods are
        // therefore not key-for-key mirrors, and a new code must be added to each one
        // deliberately.
        this.persistence.put("FACE_REGISTRATION_SERVER_RESPONSE_CODE_98", faceRegistrationViewProperties.getServerResponseCode98());
        // setFaceIDPreferencesFromConfig reads this key when isRegistration is true and the
        // response is null; it uses the text both for the listener and for the optional
        // notification.
        this.persistence.put("FACE_REGISTRATION_SERVER_RESPONSE_CODE_99", faceRegistrationViewProperties.getServerResponseCode99());
        this.persistence.put("FACE_REGISTRATION_SERVER_RESPONSE_CODE_1002", faceRegistrationViewProperties.getServerResponseCode1002());
        this.persistence.put("FACE_REGISTRATION_SERVER_RESPONSE_CODE_1011", faceRegistrationViewProperties.getServerResponseCode1011());
        this.persistence.put("FACE_REGISTRATION_SERVER_RESPONSE_CODE_1012", faceRegistrationViewProperties.getServerResponseCode1012());
        this.persistence.put("FACE_REGISTRATION_SERVER_RESPONSE_CODE_1014", faceRegistrationViewProperties.getServerResponseCode1014());
        this.persistence.put("FACE_REGISTRATION_SERVER_RESPONSE_CODE_1020", faceRegistrationViewProperties.getServerResponseCode1020());
        this.persistence.put("FACE_REGISTRATION_SERVER_RESPONSE_DIALOG_OK", faceRegistrationViewProperties.getServerResponseDialogOk());
        this.persistence.put("FACE_REGISTRATION_SERVER_RESPONSE_DIALOG_RETRY", faceRegistrationViewProperties.getServerResponseDialogRetry());
        this.persistence.put("FACE_REGISTRATION_SERVER_RESPONSE_DIALOG_TITLE", faceRegistrationViewProperties.getServerResponseDialogTitle());
        this.persistence.put("FACE_REGISTRATION_SERVER_RESPONSE_DIALOG_CANCEL", faceRegistrationViewProperties.getServerResponseDialogCancel());
        this.persistence.put("FACE_REGISTRATION_TIPS_TOO_CLOSE_MESSAGE_TEXT", faceRegistrationViewProperties.getFaceTipsTooCloseMessageText());
        this.persistence.put("FACE_REGISTRATION_TIPS_EXIT_MESSAGE_TEXT", faceRegistrationViewProperties.getFaceTipsExitMessageText());
        this.persistence.put("FACE_REGISTRATION_TIPS_MESSAGE_TEXT_COLOR", faceRegistrationViewProperties.getFaceTipsMessageColor());
        this.persistence.put("FACE_REGISTRATION_GESTURE_SMILE_TEXT", faceRegistrationViewProperties.getGestureSmileText());
        this.persistence.put("FACE_REGISTRATION_GESTURE_NEUTRAL_TEXT", faceRegistrationViewProperties.getGestureNeutralText());
        this.persistence.put("FACE_REGISTRATION_GESTURE_SIDE_TO_SIDE_TEXT", faceRegistrationViewProperties.getGestureSideToSideText());
        this.persistence.put("FACE_REGISTRATION_GESTURE_BLINK_TEXT", faceRegistrationViewProperties.getGestureBlinkText());
        this.persistence.put("FACE_REGISTRATION_GESTURE_COLOR", faceRegistrationViewProperties.getGestureColor());
        // The GIF, text size and font values are unboxed with intValue and passed to put as
        // primitive ints. The colour values are passed exactly as their getters return them.
        this.persistence.put("FACE_REGISTRATION_GESTURE_SMILE_GIF", faceRegistrationViewProperties.getGestureSmileGif().intValue());
        this.persistence.put("FACE_REGISTRATION_GESTURE_NEUTRAL_GIF", faceRegistrationViewProperties.getGestureNeutralGif().intValue());
        this.persistence.put("FACE_REGISTRATION_GESTURE_SIDE_TO_SIDE_GIF", faceRegistrationViewProperties.getGestureSideToSideGif().intValue());
        this.persistence.put("FACE_REGISTRATION_GESTURE_BLINK_GIF", faceRegistrationViewProperties.getGestureBlinkGif().intValue());
        this.persistence.put("FACE_REGISTRATION_GESTURE_TEXT_SIZE", faceRegistrationViewProperties.getGestureTextSize().intValue());
        this.persistence.put("FACE_REGISTRATION_SUCCESS_MESSAGE_TEXT", faceRegistrationViewProperties.getFaceSuccessMessageText());
        this.persistence.put("FACE_REGISTRATION_SUCCESS_MESSAGE_PROGRESS_BAR_COLOR", faceRegistrationViewProperties.getFaceSuccessMessageProgressBarColor());
        this.persistence.put("FACE_REGISTRATION_SUCCESS_MESSAGE_TEXT_SIZE", faceRegistrationViewProperties.getFaceSuccessMessageTextSize().intValue());
        this.persistence.put("FACE_REGISTRATION_LIVENESS_SHAPE_BACKGROUND_COLOR", faceRegistrationViewProperties.getFaceLivenessShapeBackgroundColor());
        this.persistence.put("FACE_REGISTRATION_TIPS_EXIT_MESSAGE_TEXT_SIZE", faceRegistrationViewProperties.getFaceTipsExitMessageTextSize().intValue());
        this.persistence.put("FACE_REGISTRATION_TIPS_TOO_CLOSE_MESSAGE_TEXT_SIZE", faceRegistrationViewProperties.getFaceTipsTooCloseMessageTextSize().intValue());
        this.persistence.put("FACE_REGISTRATION_PROGRESS_BAR_COLOR", faceRegistrationViewProperties.getGestureProgressBarColor());
        // No value is written to FACE_ENABLE_REGISTRATION_NOTIFICATION. The config method's
        // notification switch therefore keeps whatever the store already holds, and it reads true
        // when the key is absent.
        this.persistence.put("FACE_REGISTRATION_LIVENESS_FONT", faceRegistrationViewProperties.getFaceLivenessFont().intValue());
    }

    /**
     * Performs 33 puts under the FACE_AUTHENTICATION_ prefix and has the same partial-write
     * behaviour on a null numeric getter as the registration setter.
     */
    @Override
    public void setFaceTransactionViewProperties(FaceTransactionViewProperties faceTransactionViewProperties) {
        this.persistence.put("FACE_AUTHENTICATION_SERVER_RESPONSE_CODE_98", faceTransactionViewProperties.getServerResponseCode98());
        // setFaceIDPreferencesFromConfig reads this key when isRegistration is false and the
        // server response is null.
        this.persistence.put("FACE_AUTHENTICATION_SERVER_RESPONSE_CODE_99", faceTransactionViewProperties.getServerResponseCode99());
        this.persistence.put("FACE_AUTHENTICATION_SERVER_RESPONSE_CODE_1010", faceTransactionViewProperties.getServerResponseCode1010());
        this.persistence.put("FACE_AUTHENTICATION_SERVER_RESPONSE_CODE_1002", faceTransactionViewProperties.getServerResponseCode1002());
        this.persistence.put("FACE_AUTHENTICATION_SERVER_RESPONSE_CODE_1012", faceTransactionViewProperties.getServerResponseCode1012());
        this.persistence.put("FACE_AUTHENTICATION_SERVER_RESPONSE_CODE_1021", faceTransactionViewProperties.getServerResponseCode1021());
        this.persistence.put("FACE_AUTHENTICATION_SERVER_RESPONSE_CODE_1022", faceTransactionViewProperties.getServerResponseCode1022());
        this.persistence.put("FACE_AUTHENTICATION_SERVER_RESPONSE_CODE_1020", faceTransactionViewProperties.getServerResponseCode1020());
        this.persistence.put("FACE_AUTHENTICATION_SERVER_RESPONSE_DIALOG_OK", faceTransactionViewProperties.getServerResponseDialogOk());
        this.persistence.put("FACE_AUTHENTICATION_SERVER_RESPONSE_DIALOG_RETRY", faceTransactionViewProperties.getServerResponseDialogRetry());
        this.persistence.put("FACE_AUTHENTICATION_SERVER_RESPONSE_DIALOG_TITLE", faceTransactionViewProperties.getServerResponseDialogTitle());
        this.persistence.put("FACE_AUTHENTICATION_SERVER_RESPONSE_DIALOG_CANCEL", faceTransactionViewProperties.getServerResponseDialogCancel());
        this.persistence.put("FACE_AUTHENTICATION_TIPS_TOO_CLOSE_MESSAGE_TEXT", faceTransactionViewProperties.getFaceTipsTooCloseMessageText());
        this.persistence.put("FACE_AUTHENTICATION_TIPS_EXIT_MESSAGE_TEXT", faceTransactionViewProperties.getFaceTipsExitMessageText());
        this.persistence.put("FACE_AUTHENTICATION_TIPS_MESSAGE_TEXT_COLOR", faceTransactionViewProperties.getFaceTipsMessageColor());
        this.persistence.put("FACE_AUTHENTICATION_GESTURE_SMILE_TEXT", faceTransactionViewProperties.getGestureSmileText());
        this.persistence.put("FACE_AUTHENTICATION_GESTURE_NEUTRAL_TEXT", faceTransactionViewProperties.getGestureNeutralText());
        this.persistence.put("FACE_AUTHENTICATION_GESTURE_SIDE_TO_SIDE_TEXT", faceTransactionViewProperties.getGestureSideToSideText());
        this.persistence.put("FACE_AUTHENTICATION_GESTURE_BLINK_TEXT", faceTransactionViewProperties.getGestureBlinkText());
        this.persistence.put("FACE_AUTHENTICATION_GESTURE_COLOR", faceTransactionViewProperties.getGestureColor());
        // Unboxed like the registration values; a null GIF getter here ends the method with the
        // text and colour keys above already updated.
        this.persistence.put("FACE_AUTHENTICATION_GESTURE_SMILE_GIF", faceTransactionViewProperties.getGestureSmileGif().intValue());
        this.persistence.put("FACE_AUTHENTICATION_GESTURE_NEUTRAL_GIF", faceTransactionViewProperties.getGestureNeutralGif().intValue());
        this.persistence.put("FACE_AUTHENTICATION_GESTURE_SIDE_TO_SIDE_GIF", faceTransactionViewProperties.getGestureSideToSideGif().intValue());
        this.persistence.put("FACE_AUTHENTICATION_GESTURE_BLINK_GIF", faceTransactionViewProperties.getGestureBlinkGif().intValue());
        this.persistence.put("FACE_AUTHENTICATION_GESTURE_TEXT_SIZE", faceTransactionViewProperties.getGestureTextSize().intValue());
        this.persistence.put("FACE_AUTHENTICATION_SUCCESS_MESSAGE_TEXT", faceTransactionViewProperties.getFaceSuccessMessageText());
        this.persistence.put("FACE_AUTHENTICATION_SUCCESS_MESSAGE_PROGRESS_BAR_COLOR", faceTransactionViewProperties.getFaceSuccessMessageProgressBarColor());
        this.persistence.put("FACE_AUTHENTICATION_SUCCESS_MESSAGE_TEXT_SIZE", faceTransactionViewProperties.getFaceSuccessMessageTextSize().intValue());
        this.persistence.put("FACE_AUTHENTICATION_LIVENESS_SHAPE_BACKGROUND_COLOR", faceTransactionViewProperties.getFaceLivenessShapeBackgroundColor());
        this.persistence.put("FACE_AUTHENTICATION_TIPS_EXIT_MESSAGE_TEXT_SIZE", faceTransactionViewProperties.getFaceTipsExitMessageTextSize().intValue());
        this.persistence.put("FACE_AUTHENTICATION_TIPS_TOO_CLOSE_MESSAGE_TEXT_SIZE", faceTransactionViewProperties.getFaceTipsTooCloseMessageTextSize().intValue());
        this.persistence.put("FACE_AUTHENTICATION_PROGRESS_BAR_COLOR", faceTransactionViewProperties.getGestureProgressBarColor());
        // As with registration, FACE_ENABLE_AUTHENTICATION_NOTIFICATION is left untouched, so the
        // transaction notification switch depends only on the store's prior contents and the
        // default of true.
        this.persistence.put("FACE_AUTHENTICATION_LIVENESS_FONT", faceTransactionViewProperties.getFaceLivenessFont().intValue());
    }

}
