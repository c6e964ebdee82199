/*
 * Supplies the start and cancel button texts of the face recognition view. A value set through a
 * setter wins; otherwise the text stored in the "preferences" SharedPreferences is used, under the
 * same keys FaceAuthenticationAPI.setFaceRecognitionViewProperties puts. If neither exists, a
 * placeholder string is returned.
 */
package net.teldalix.did.face_auth;

import android.content.Context;

public class FaceRecognitionViewProperties extends PreferenceStore {

    /**
     * Preference to provide the Cancel Button text of the FaceID view
     */
    private final static String BUTTON_CANCEL_FACE_PROCESS = "BUTTON_CANCEL_FACE_PROCESS_TEXT";
    /**
     * Preference to provide the action button tex of the FaceID view
     */
    private final static String BUTTON_START_FACE_PROCESS = "BUTTON_START_FACE_PROCESS_TEXT";

    public FaceRecognitionViewProperties(Context context) {
        super(context);
    }

    public String getButtonCancelFaceProcessText() {
        // Example: with no setter call and no stored key, this returns the literal placeholder
        // text in angle brackets.
        return readPreference(this.cancelButtonText, BUTTON_CANCEL_FACE_PROCESS, "<FaceRegistrationViewProperties.BUTTON_CANCEL_FACE_PROCESS_TEXT>");
    }

    public String getButtonStartFaceProcessText() {
        return readPreference(this.startButtonText, BUTTON_START_FACE_PROCESS, "<FaceRegistrationViewProperties.BUTTON_START_FACE_PROCESS_TEXT>");
    }

    public void setButtonCancelFaceProcessText(String buttonCancelFaceProcessText) {
        this.cancelButtonText = buttonCancelFaceProcessText;
    }

    public void setButtonStartFaceProcessText(String buttonFaceProcessText) {
        this.startButtonText = buttonFaceProcessText;
    }
}
