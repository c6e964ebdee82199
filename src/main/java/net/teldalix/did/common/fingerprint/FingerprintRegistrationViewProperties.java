/*
 * Texts for the fingerprint enrol prompt, each resolved as the value set here, else the stored
 * preference under its key, else a bracketed placeholder. The keys are the ones the fingerprint
 * activity reads from its extras for the registry screen.
 */
package net.teldalix.did.common.fingerprint;

import android.content.Context;

public class FingerprintRegistrationViewProperties extends ViewPropertiesBase {

    public FingerprintRegistrationViewProperties(Context context) {
        super(context);
    }

    public String getTITLE() {
        return resolveString(this.titleText, "fingerp_title", "<FingerprintRegistrationViewProperties.TITLE>");
    }

    public String getMESSAGE() {
        return resolveString(this.messageText, "fingerp_registry_message", "<FingerprintRegistrationViewProperties.MESSAGE>");
    }

    /**
     * The settings button text lives in confirmText and resolves from the fingerp_regstry_button
     * key.
     */
    public String getSETTINGS() {
        return resolveString(this.confirmText, "fingerp_regstry_button", "<FingerprintRegistrationViewProperties.CONFIRM>");
    }

    public String getCANCEL() {
        return resolveString(this.cancelText, "fingerp_regstry_cancel_button", "<FingerprintRegistrationViewProperties.CANCEL>");
    }

    public void setTitle(String titleText) {
        this.titleText = titleText;
    }

    public void setMessage(String messageText) {
        this.messageText = messageText;
    }

    public void setSettings(String confirmText) {
        this.confirmText = confirmText;
    }

    public void setCancel(String cancelText) {
        this.cancelText = cancelText;
    }
}
