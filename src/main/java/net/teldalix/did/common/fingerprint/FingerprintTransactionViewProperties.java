package net.teldalix.did.common.fingerprint;

import android.content.Context;

public class FingerprintTransactionViewProperties extends FingerprintSettings {

    public FingerprintTransactionViewProperties(Context context) {
        super(context);
    }

    public String getTitle() {
        return readString(registryCancelButtonText, "fingerp_validate_title", "<FingerprintTransactionViewProperties.TITLE>");
    }

    public String getMessage() {
        return readString(passcodeButtonText, "fingerp_validate_message", "<FingerprintTransactionViewProperties.MESSAGE>");
    }

    public String getDefaultTouchStateMessage() {
        return readString(validateMessage, "fingerp_state", "<FingerprintTransactionViewProperties.ASK_TOUCH_STATE>");
    }

    public String getOptionalPasscode() {
        return readString(validateTitle, "fingerp_passcode_button", "<FingerprintTransactionViewProperties.OPTIONAL_PASSCODE>");
    }

    public String getCancel() {
        return readString(stateText, "fingerp_cancel_button", "<FingerprintTransactionViewProperties.CANCEL>");
    }

    public Boolean getAllowSecondPassword() {
        return readBoolean(passcodeEnabled, "fingerp_passcode_enable", false);
    }

    public Boolean getForceFingerprintRegistration() {
        return readBoolean(registryEnabled, "fingerp_registry_enable", false);
    }

    public Boolean getActivePushTransaction() {
        return readBoolean(touchEnabled, "push_fingerp_validate_enable", false);
    }

    public Boolean getActiveQrCodeTransaction() {
        return readBoolean(fingerprintEnabled, "qr_fingerp_validate_enable", false);
    }

    public String getLockoutTouchState() {
        return readString(notRecognizedText, "fingerp_state_lockout", "<FingerprintTransactionViewProperties.LOCKOUT_TOUCH_STATE>");
    }

    public String getSuccessTouchState() {
        return readString(registryMessage, "fingerp_state_success", "<FingerprintTransactionViewProperties.SUCCESS_TOUCH_STATE>");
    }

    public String getNotDetectedTouchState() {
        return readString(confirmButtonText, "fingerp_state_error_detected", "<FingerprintTransactionViewProperties.NOT_DETECTED_TOUCH_STATE>");
    }

    public String getNotRecognizedTouchState() {
        return readString(cancelButtonText, "fingerp_state_not_recognized", "<FingerprintTransactionViewProperties.NOT_RECOGNIZED_TOUCH_STATE>");
    }

    public String getTransactionNotAuthorizedByFingerprint() {
        return readString(title, "FINGERPRINT_TRANSACTION_NOT_AUTHORIZED_BY_FINGERPRINT", "<FingerprintTransactionViewProperties.TRANSACTION_NOT_AUTHORIZED_BY_FINGERPRINT>");
    }

    public void setTitle(String titleText) {
        this.registryCancelButtonText = titleText;
    }

    public void setMessage(String messageText) {
        this.passcodeButtonText = messageText;
    }

    public void setDefaultTouchStateMessage(String validateMessage) {
        this.validateMessage = validateMessage;
    }

    public void setOptionalPasscode(String validateTitle) {
        this.validateTitle = validateTitle;
    }

    public void setCancel(String stateText) {
        this.stateText = stateText;
    }

    public void setAllowSecondPassword(Boolean passcodeEnabled) {
        this.passcodeEnabled = passcodeEnabled;
    }

    public void setForceFingerprintRegistration(Boolean registryEnabled) {
        this.registryEnabled = registryEnabled;
    }

    public void setActivePushTransaction(Boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public void setActiveQrCodeTransaction(Boolean fingerprintEnabled) {
        this.fingerprintEnabled = fingerprintEnabled;
    }

    public void setLockoutTouchState(String notRecognizedText) {
        this.notRecognizedText = notRecognizedText;
    }

    public void setSuccessTouchState(String registryMessage) {
        this.registryMessage = registryMessage;
    }

    public void setNotDetectedTouchState(String confirmButtonText) {
        this.confirmButtonText = confirmButtonText;
    }

    public void setNotRecognizedTouchState(String cancelButtonText) {
        this.cancelButtonText = cancelButtonText;
    }

    public void setTransactionNotAuthorizedByFingerprint(String title) {
        this.title = title;
    }

}
