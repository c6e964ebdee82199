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

    public void setDefaultTouchStateMessage(String defaultTouchStateMessage) {
        this.validateMessage = defaultTouchStateMessage;
    }

    public void setOptionalPasscode(String optionalPasscode) {
        this.validateTitle = optionalPasscode;
    }

    public void setCancel(String cancelText) {
        this.stateText = cancelText;
    }

    public void setAllowSecondPassword(Boolean passcodeEnabled) {
        this.passcodeEnabled = passcodeEnabled;
    }

    public void setForceFingerprintRegistration(Boolean registryEnabled) {
        this.registryEnabled = registryEnabled;
    }

    public void setActivePushTransaction(Boolean activePushTransaction) {
        this.touchEnabled = activePushTransaction;
    }

    public void setActiveQrCodeTransaction(Boolean activeQrCodeTransaction) {
        this.fingerprintEnabled = activeQrCodeTransaction;
    }

    public void setLockoutTouchState(String lockoutTouchState) {
        this.notRecognizedText = lockoutTouchState;
    }

    public void setSuccessTouchState(String successTouchState) {
        this.registryMessage = successTouchState;
    }

    public void setNotDetectedTouchState(String notDetectedTouchState) {
        this.confirmButtonText = notDetectedTouchState;
    }

    public void setNotRecognizedTouchState(String notRecognizedTouchState) {
        this.cancelButtonText = notRecognizedTouchState;
    }

    public void setTransactionNotAuthorizedByFingerprint(String transactionNotAuthorizedText) {
        this.title = transactionNotAuthorizedText;
    }

}
