package net.teldalix.did.face_auth.registration;

import android.content.Context;

import net.teldalix.liveness.model.Gesture;
import net.teldalix.liveness.model.LivenessTypography;

/**
 * Face registration texts, colors, sizes and gesture resources, each read from a cached field, a
 * preference key and a default.
 */
public class FaceRegistrationViewProperties extends PreferenceCache {

    /**
     * Initializes the ViewProperties for Face Registration.
     */
    public FaceRegistrationViewProperties(Context context) {
        super(context);
    }

    /**
     * Camera permissions error message text for Face Registration.
     *
     * @return String
     */
    public String getFaceCameraPermissionError() {
        // The first argument is the value set through the matching setter; the key and default
        // follow it.
        return getStringPreference(cachedCameraPermissionError, "FACE_REGISTRATION_CAMERA_PERMISSION_ERROR",
                "<FaceRegistrationViewProperties.FACE_CAMERA_PERMISSION_ERROR>");
    }

    /**
     * Font style, for Face Registration.
     *
     * @return Integer
     */
    public Integer getFaceLivenessFont() {
        LivenessTypography livenessTypography = new LivenessTypography();
        // Defaults to the typography resource of the liveness library.
        return getIntPreference(cachedLivenessFont, "FACE_REGISTRATION_LIVENESS_FONT", livenessTypography.getResourceId());
    }

    /**
     * Background color of the liveness shape, for Face Registration.
     *
     * @return String
     */
    public String getFaceLivenessShapeBackgroundColor() {
        // Default colors are hex strings; this one carries an alpha byte, 0x66 out of 0xFF.
        return getStringPreference(cachedLivenessShapeBackgroundColor, "FACE_REGISTRATION_LIVENESS_SHAPE_BACKGROUND_COLOR", "#66FFFFFF");
    }

    /**
     * Message shown when liveness fails, for Face Registration.
     *
     * @return String
     */
    public String getFaceLivenessUnsuccess() {
        return getStringPreference(cachedLivenessUnsuccess, "FACE_REGISTRATION_LIVENESS_UNSUCCESS",
                "<FaceRegistrationViewProperties.FACE_LIVENESS_UNSUCCESS>");
    }

    /**
     * Color of the success message progress bar, for Face Registration.
     *
     * @return String
     */
    public String getFaceSuccessMessageProgressBarColor() {
        return getStringPreference(cachedSuccessMessageProgressBarColor, "FACE_REGISTRATION_SUCCESS_MESSAGE_PROGRESS_BAR_COLOR", "#2AA5DE");
    }

    /**
     * Message that is showed when transaction had succeed, for Face Registration.
     *
     * @return String
     */
    public String getFaceSuccessMessageText() {
        return getStringPreference(cachedSuccessMessageText, "FACE_REGISTRATION_SUCCESS_MESSAGE_TEXT",
                "<FaceRegistrationViewProperties.FACE_SUCCESS_MESSAGE_TEXT>");
    }

    /**
     * Size of Message that is showed when transaction had succeed, for Face Registration.
     *
     * @return Integer
     */
    public Integer getFaceSuccessMessageTextSize() {
        // Text sizes default to 25.
        return getIntPreference(cachedSuccessMessageTextSize, "FACE_REGISTRATION_SUCCESS_MESSAGE_TEXT_SIZE", 25);
    }

    /**
     * Message that is showed when transaction had exit, for Face Registration.
     *
     * @return String
     */
    public String getFaceTipsExitMessageText() {
        return getStringPreference(cachedTipsExitMessageText, "FACE_REGISTRATION_TIPS_EXIT_MESSAGE_TEXT",
                "<FaceRegistrationViewProperties.FACE_TIPS_EXIT_MESSAGE_TEXT>");
    }

    /**
     * Size of Message that is showed when transaction had exit, for Face Registration.
     *
     * @return Integer
     */
    public Integer getFaceTipsExitMessageTextSize() {
        return getIntPreference(cachedTipsExitMessageTextSize, "FACE_REGISTRATION_TIPS_EXIT_MESSAGE_TEXT_SIZE", 25);
    }

    /**
     * Text color for Face Registration tips.
     *
     * @return String
     */
    public String getFaceTipsMessageColor() {
        return getStringPreference(cachedTipsMessageColor, "FACE_REGISTRATION_TIPS_MESSAGE_TEXT_COLOR", "#00263A");
    }

    /**
     * Message that is showed when the user is too close to camera, for Face Registration.
     *
     * @return String
     */
    public String getFaceTipsTooCloseMessageText() {
        return getStringPreference(cachedTipsTooCloseMessageText, "FACE_REGISTRATION_TIPS_TOO_CLOSE_MESSAGE_TEXT",
                "<FaceRegistrationViewProperties.FACE_TIPS_TOO_CLOSE_MESSAGE_TEXT>");
    }

    /**
     * Size of Message that is showed when the user is too close to camera, for Face Registration.
     *
     * @return Integer
     */
    public Integer getFaceTipsTooCloseMessageTextSize() {
        return getIntPreference(cachedTipsTooCloseMessageTextSize, "FACE_REGISTRATION_TIPS_TOO_CLOSE_MESSAGE_TEXT_SIZE", 25);
    }

    /**
     * Gif for Gesture that ask the user to Blink, for Face Registration.
     *
     * @return Integer
     */
    public Integer getGestureBlinkGif() {
        // Gesture GIF defaults are resource IDs taken from the liveness Gesture enum.
        return getIntPreference(cachedGestureBlinkGif, "FACE_REGISTRATION_GESTURE_BLINK_GIF", Gesture.BLINK.getResourceId());
    }

    /**
     * Text for Gesture that ask the user to Blink, for Face Registration.
     *
     * @return String
     */
    public String getGestureBlinkText() {
        return getStringPreference(cachedGestureBlinkText, "FACE_REGISTRATION_GESTURE_BLINK_TEXT", "<FaceRegistrationViewProperties.GESTURE_BLINK_TEXT>");
    }

    /**
     * Text color for Gesture, for Face Registration.
     *
     * @return String
     */
    public String getGestureColor() {
        return getStringPreference(cachedGestureColor, "FACE_REGISTRATION_GESTURE_COLOR", "#00263A");
    }

    /**
     * Gif for Gesture that ask the user to be neutral, for Face Registration.
     *
     * @return Integer
     */
    public Integer getGestureNeutralGif() {
        return getIntPreference(cachedGestureNeutralGif, "FACE_REGISTRATION_GESTURE_NEUTRAL_GIF", Gesture.NEUTRAL.getResourceId());
    }

    /**
     * Text for Gesture that ask the user to be neutral, for Face Registration.
     *
     * @return String
     */
    public String getGestureNeutralText() {
        return getStringPreference(cachedGestureNeutralText, "FACE_REGISTRATION_GESTURE_NEUTRAL_TEXT",
                "<FaceRegistrationViewProperties.GESTURE_NEUTRAL_TEXT>");
    }

    /**
     * Color of the progress bar for Face Registration.
     *
     * @return String
     */
    public String getGestureProgressBarColor() {
        return getStringPreference(cachedGestureProgressBarColor, "FACE_REGISTRATION_PROGRESS_BAR_COLOR", "#00263A");
    }

    /**
     * Gif for Gesture that ask the user to do a Side to Side Movement, for Face Registration.
     *
     * @return Integer
     */
    public Integer getGestureSideToSideGif() {
        return getIntPreference(cachedGestureSideToSideGif, "FACE_REGISTRATION_GESTURE_SIDE_TO_SIDE_GIF", Gesture.SIDE_TO_SIDE.getResourceId());
    }

    /**
     * Text for Gesture that ask the user to do a Side to Side Movement, for Face Registration.
     *
     * @return String
     */
    public String getGestureSideToSideText() {
        return getStringPreference(cachedGestureSideToSideText, "FACE_REGISTRATION_GESTURE_SIDE_TO_SIDE_TEXT",
                "<FaceRegistrationViewProperties.GESTURE_SIDE_TO_SIDE_TEXT>");
    }

    /**
     * Gif for Gesture that ask the user to Smile, for Face Registration.
     *
     * @return Integer
     */
    public Integer getGestureSmileGif() {
        return getIntPreference(cachedGestureSmileGif, "FACE_REGISTRATION_GESTURE_SMILE_GIF", Gesture.SMILE.getResourceId());
    }

    /**
     * Text for Gesture that ask the user to Smile, for Face Registration.
     *
     * @return String
     */
    public String getGestureSmileText() {
        return getStringPreference(cachedGestureSmileText, "FACE_REGISTRATION_GESTURE_SMILE_TEXT", "<FaceRegistrationViewProperties.GESTURE_SMILE_TEXT>");
    }

    /**
     * Size of the text of all Gestures, for Face Registration.
     *
     * @return Integer
     */
    public Integer getGestureTextSize() {
        return getIntPreference(cachedGestureTextSize, "FACE_REGISTRATION_GESTURE_TEXT_SIZE", 25);
    }

    /**
     * Message for server response code 1002, for Face Registration.
     *
     * @return String
     */
    public String getServerResponseCode1002() {
        // Each server response code has its own key; 1002, 1011, 1012, 1014, 1020, 98 and 99 are
        // the codes covered.
        return getStringPreference(cachedServerResponseCode1002, "FACE_REGISTRATION_SERVER_RESPONSE_CODE_1002",
                "<FaceRegistrationViewProperties.SERVER_RESPONSE_CODE_1002>");
    }

    /**
     * Message for server response code 1011, for Face Registration.
     *
     * @return String
     */
    public String getServerResponseCode1011() {
        return getStringPreference(cachedServerResponseCode1011, "FACE_REGISTRATION_SERVER_RESPONSE_CODE_1011",
                "<FaceRegistrationViewProperties.SERVER_RESPONSE_CODE_1011>");
    }

    /**
     * Message for server response code 1012, for Face Registration.
     *
     * @return String
     */
    public String getServerResponseCode1012() {
        return getStringPreference(cachedServerResponseCode1012, "FACE_REGISTRATION_SERVER_RESPONSE_CODE_1012",
                "<FaceRegistrationViewProperties.SERVER_RESPONSE_CODE_1012>");
    }

    /**
     * Message for server response code 1014, for Face Registration.
     *
     * @return String
     */
    public String getServerResponseCode1014() {
        return getStringPreference(cachedServerResponseCode1014, "FACE_REGISTRATION_SERVER_RESPONSE_CODE_1014",
                "<FaceRegistrationViewProperties.SERVER_RESPONSE_CODE_1014>");
    }

    /**
     * Message for server response code 1020, for Face Registration.
     *
     * @return String
     */
    public String getServerResponseCode1020() {
        return getStringPreference(cachedServerResponseCode1020, "FACE_REGISTRATION_SERVER_RESPONSE_CODE_1020",
                "<FaceRegistrationViewProperties.SERVER_RESPONSE_CODE_1020>");
    }

    /**
     * Message for server response code 98, for Face Registration.
     *
     * @return String
     */
    public String getServerResponseCode98() {
        return getStringPreference(cachedServerResponseCode98, "FACE_REGISTRATION_SERVER_RESPONSE_CODE_98",
                "<FaceRegistrationViewProperties.SERVER_RESPONSE_CODE_98>");
    }

    /**
     * Message for server response code 99, for Face Registration.
     *
     * @return String
     */
    public String getServerResponseCode99() {
        return getStringPreference(cachedServerResponseCode99, "FACE_REGISTRATION_SERVER_RESPONSE_CODE_99",
                "<FaceRegistrationViewProperties.SERVER_RESPONSE_CODE_99>");
    }

    /**
     * Cancel button text of the dialogs that shows server responses, for Face Registration.
     *
     * @return String
     */
    public String getServerResponseDialogCancel() {
        return getStringPreference(cachedServerResponseDialogCancel, "FACE_REGISTRATION_SERVER_RESPONSE_DIALOG_CANCEL",
                "<FaceRegistrationViewProperties.SERVER_RESPONSE_DIALOG_CANCEL>");
    }

    /**
     * First button text of the dialogs that shows server responses, for Face Registration.
     *
     * @return String
     */
    public String getServerResponseDialogOk() {
        return getStringPreference(cachedServerResponseDialogOk, "FACE_REGISTRATION_SERVER_RESPONSE_DIALOG_OK",
                "<FaceRegistrationViewProperties.SERVER_RESPONSE_DIALOG_OK>");
    }

    /**
     * Retry button text of the dialogs that shows server responses, for Face Registration.
     *
     * @return String
     */
    @Deprecated
    public String getServerResponseDialogRetry() {
        // Kept only for compatibility; both the getter and setter are marked deprecated.
        return getStringPreference(cachedServerResponseDialogRetry, "FACE_REGISTRATION_SERVER_RESPONSE_DIALOG_RETRY",
                "<FaceRegistrationViewProperties.SERVER_RESPONSE_DIALOG_RETRY>");
    }

    /**
     * Server response dialog title for Face Registration.
     *
     * @return String
     */
    public String getServerResponseDialogTitle() {
        return getStringPreference(cachedServerResponseDialogTitle, "FACE_REGISTRATION_SERVER_RESPONSE_DIALOG_TITLE",
                "<FaceRegistrationViewProperties.SERVER_RESPONSE_DIALOG_TITLE>");
    }

    /**
     * Sets the Face Registration camera permission error message.
     */
    public void setFaceCameraPermissionError(String cameraPermissionErrorMessage) {
        // Setters only assign the field consumed by the matching getter; nothing is written to
        // preferences.
        this.cachedCameraPermissionError = cameraPermissionErrorMessage;
    }

    /**
     * Sets the Face Registration Liveness Font.
     */
    public void setFaceLivenessFont(Integer font) {
        this.cachedLivenessFont = font;
    }

    /**
     * Sets the Face Registration Liveness Shape Background Color.
     */
    public void setFaceLivenessShapeBackgroundColor(String color) {
        this.cachedLivenessShapeBackgroundColor = color;
    }

    /**
     * Sets the Face Registration message that tells user that Liveness failed.
     */
    public void setFaceLivenessUnsuccess(String message) {
        this.cachedLivenessUnsuccess = message;
    }

    /**
     * Sets the Face Registration success message progress bar color.
     */
    public void setFaceSuccessMessageProgressBarColor(String color) {
        this.cachedSuccessMessageProgressBarColor = color;
    }

    /**
     * Sets the Face Registration message that tells user that transaction had success.
     */
    public void setFaceSuccessMessageText(String message) {
        this.cachedSuccessMessageText = message;
    }

    /**
     * Sets the Face Registration size of Message that is showed when transaction had succeed.
     */
    public void setFaceSuccessMessageTextSize(Integer textSize) {
        this.cachedSuccessMessageTextSize = textSize;
    }

    /**
     * Sets the Face Registration message that tells user that transaction had exit.
     */
    public void setFaceTipsExitMessageText(String message) {
        this.cachedTipsExitMessageText = message;
    }

    /**
     * Sets the Face Registration size of Message that is showed when transaction had exit.
     */
    public void setFaceTipsExitMessageTextSize(Integer textSize) {
        this.cachedTipsExitMessageTextSize = textSize;
    }

    /**
     * Sets the Face Registration tips messages color.
     */
    public void setFaceTipsMessageColor(String color) {
        this.cachedTipsMessageColor = color;
    }

    /**
     * Sets the Face Registration message that tells user that they are too close to camera.
     */
    public void setFaceTipsTooCloseMessageText(String message) {
        this.cachedTipsTooCloseMessageText = message;
    }

    /**
     * Sets the Face Registration size of Message that is showed when the user is too close to camera.
     */
    public void setFaceTipsTooCloseMessageTextSize(Integer textSize) {
        this.cachedTipsTooCloseMessageTextSize = textSize;
    }

    /**
     * Sets the Face Registration gif for Gesture that ask the user to Blink.
     */
    public void setGestureBlinkGif(Integer gif) {
        this.cachedGestureBlinkGif = gif;
    }

    /**
     * Sets the Face Registration text for Gesture that ask the user to blink.
     */
    public void setGestureBlinkText(String message) {
        this.cachedGestureBlinkText = message;
    }

    /**
     * Sets the Face Registration gestures text color.
     */
    public void setGestureColor(String color) {
        this.cachedGestureColor = color;
    }

    /**
     * Sets the Face Registration gif for Gesture that ask the user to be neutral.
     */
    public void setGestureNeutralGif(Integer gif) {
        this.cachedGestureNeutralGif = gif;
    }

    /**
     * Sets the Face Registration text for Gesture that ask the user to be neutral.
     */
    public void setGestureNeutralText(String text) {
        this.cachedGestureNeutralText = text;
    }

    /**
     * Sets the Face Registration gestures progress bar color.
     */
    public void setGestureProgressBarColor(String color) {
        this.cachedGestureProgressBarColor = color;
    }

    /**
     * Sets the Face Registration gif for Gesture that ask the user to do a Side to Side Movement.
     */
    public void setGestureSideToSideGif(Integer gif) {
        this.cachedGestureSideToSideGif = gif;
    }

    /**
     * Sets the Face Registration text for Gesture that ask the user to do a Side to Side Movement.
     */
    public void setGestureSideToSideText(String message) {
        this.cachedGestureSideToSideText = message;
    }

    /**
     * Sets the Face Registration gif for Gesture that ask the user to Smile.
     */
    public void setGestureSmileGif(Integer gif) {
        this.cachedGestureSmileGif = gif;
    }

    /**
     * Sets the Face Registration text for Gesture that ask the user to Smile.
     */
    public void setGestureSmileText(String text) {
        this.cachedGestureSmileText = text;
    }

    /**
     * Sets the Face Registration size of the text of all Gestures.
     */
    public void setGestureTextSize(Integer textSize) {
        this.cachedGestureTextSize = textSize;
    }

    /**
     * Sets the Face Registration message for server response code 1002.
     */
    public void setServerResponseCode1002(String message) {
        cachedServerResponseCode1002 = message;
    }

    /**
     * Sets the Face Registration message for server response code 1011.
     */
    public void setServerResponseCode1011(String message) {
        this.cachedServerResponseCode1011 = message;
    }

    /**
     * Sets the Face Registration message for server response code 1012.
     */
    public void setServerResponseCode1012(String message) {
        this.cachedServerResponseCode1012 = message;
    }

    /**
     * Sets the Face Registration message for server response code 1014.
     */
    public void setServerResponseCode1014(String message) {
        this.cachedServerResponseCode1014 = message;
    }

    /**
     * Sets the Face Registration message for server response code 1020.
     */
    public void setServerResponseCode1020(String message) {
        cachedServerResponseCode1020 = message;
    }

    /**
     * Sets the Face Registration message for server response code 98.
     */
    public void setServerResponseCode98(String message) {
        this.cachedServerResponseCode98 = message;
    }

    /**
     * Sets the Face Registration message for server response code 99.
     */
    public void setServerResponseCode99(String message) {
        this.cachedServerResponseCode99 = message;
    }

    /**
     * Sets the Face Registration cancel button text of the dialogs that shows server responses.
     */
    public void setServerResponseDialogCancel(String text) {
        this.cachedServerResponseDialogCancel = text;
    }

    /**
     * Sets the Face Registration First button text of the dialogs that shows server responses.
     */
    public void setServerResponseDialogOk(String text) {
        this.cachedServerResponseDialogOk = text;
    }

    /**
     * Sets the Retry button text of the dialogs that shows server responses.
     */
    @Deprecated
    public void setServerResponseDialogRetry(String text) {
        this.cachedServerResponseDialogRetry = text;
    }

    /**
     * Sets the Face Registration server response dialog title.
     */
    public void setServerResponseDialogTitle(String title) {
        this.cachedServerResponseDialogTitle = title;
    }
}
