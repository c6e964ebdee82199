/*
 * Texts and flags for the fingerprint verification screen, each exposed as a getter that hands the
 * superclass's readString or readBoolean an override field, a preference key and a fallback.
 * Setters fill the override fields. Many keys match the extras FingerprintAuthenticationActivity
 * reads, such as fingerp_validate_title and fingerp_passcode_enable. String fallbacks are
 * bracketed placeholders naming the property, and boolean ones are false.
 */
package net.teldalix.did.common.fingerprint;

import android.content.Context;

public class FingerprintTransactionViewProperties extends FingerprintSettings {

    public FingerprintTransactionViewProperties(Context context) {
        super(context);
    }

    public String getTitle() {
        return readString(titleText, "fingerp_validate_title", "<FingerprintTransactionViewProperties.TITLE>");
    }

    public String getMessage() {
        return readString(messageText, "fingerp_validate_message", "<FingerprintTransactionViewProperties.MESSAGE>");
    }

    /**
     * Initial state text shown beside the fingerprint icon, under the fingerp_state key.
     */
    public String getDefaultTouchStateMessage() {
        return readString(defaultTouchStateMessage, "fingerp_state", "<FingerprintTransactionViewProperties.ASK_TOUCH_STATE>");
    }

    /**
     * Label of the passcode fallback button, which the activity reveals only after a lockout.
     */
    public String getOptionalPasscode() {
        return readString(optionalPasscode, "fingerp_passcode_button", "<FingerprintTransactionViewProperties.OPTIONAL_PASSCODE>");
    }

    public String getCancel() {
        return readString(cancelText, "fingerp_cancel_button", "<FingerprintTransactionViewProperties.CANCEL>");
    }

    /**
     * Backs fingerp_passcode_enable: when true the activity adds the passcode button and reveals
     * it on lockout; when false a lockout reports cancel instead.
     */
    public Boolean getAllowSecondPassword() {
        return readBoolean(passcodeEnabled, "fingerp_passcode_enable", false);
    }

    /**
     * Backs fingerp_registry_enable: when true and no fingerprint is enrolled, the activity shows
     * the enrol prompt instead of reporting success at once.
     */
    public Boolean getForceFingerprintRegistration() {
        return readBoolean(registryEnabled, "fingerp_registry_enable", false);
    }

    /**
     * Separate switches, each under its own key, for fingerprint checks on push and QR code
     * transactions.
     */
    public Boolean getActivePushTransaction() {
        return readBoolean(activePushTransaction, "push_fingerp_validate_enable", false);
    }

    public Boolean getActiveQrCodeTransaction() {
        return readBoolean(activeQrCodeTransaction, "qr_fingerp_validate_enable", false);
    }

    /**
     * State texts for lockout, success, a touch not detected and a print not recognized; the
     * activity does not read these keys itself.
     */
    public String getLockoutTouchState() {
        return readString(lockoutTouchState, "fingerp_state_lockout", "<FingerprintTransactionViewProperties.LOCKOUT_TOUCH_STATE>");
    }

    public String getSuccessTouchState() {
        return readString(successTouchState, "fingerp_state_success", "<FingerprintTransactionViewProperties.SUCCESS_TOUCH_STATE>");
    }

    public String getNotDetectedTouchState() {
        return readString(notDetectedTouchState, "fingerp_state_error_detected", "<FingerprintTransactionViewProperties.NOT_DETECTED_TOUCH_STATE>");
    }

    public String getNotRecognizedTouchState() {
        return readString(notRecognizedTouchState, "fingerp_state_not_recognized", "<FingerprintTransactionViewProperties.NOT_RECOGNIZED_TOUCH_STATE>");
    }

    /**
     * Text for a transaction refused for lack of fingerprint authorization, under an upper-case
     * key.
     */
    public String getTransactionNotAuthorizedByFingerprint() {
        return readString(transactionNotAuthorizedText, "FINGERPRINT_TRANSACTION_NOT_AUTHORIZED_BY_FINGERPRINT", "<FingerprintTransactionViewProperties.TRANSACTION_NOT_AUTHORIZED_BY_FINGERPRINT>");
    }

    /**
     * Each setter stores the override field that the matching getter passes first to its read
     * call.
     */
    public void setTitle(String titleText) {
        this.titleText = titleText;
    }

    public void setMessage(String messageText) {
        this.messageText = messageText;
    }

    public void setDefaultTouchStateMessage(String defaultTouchStateMessage) {
        this.defaultTouchStateMessage = defaultTouchStateMessage;
    }

    public void setOptionalPasscode(String optionalPasscode) {
        this.optionalPasscode = optionalPasscode;
    }

    public void setCancel(String cancelText) {
        this.cancelText = cancelText;
    }

    /**
     * Stored in passcodeEnabled, which getAllowSecondPassword reads under fingerp_passcode_enable.
     */
    public void setAllowSecondPassword(Boolean passcodeEnabled) {
        this.passcodeEnabled = passcodeEnabled;
    }

    /**
     * Stored in registryEnabled, which getForceFingerprintRegistration reads.
     */
    public void setForceFingerprintRegistration(Boolean registryEnabled) {
        this.registryEnabled = registryEnabled;
    }

    public void setActivePushTransaction(Boolean activePushTransaction) {
        this.activePushTransaction = activePushTransaction;
    }

    public void setActiveQrCodeTransaction(Boolean activeQrCodeTransaction) {
        this.activeQrCodeTransaction = activeQrCodeTransaction;
    }

    public void setLockoutTouchState(String lockoutTouchState) {
        this.lockoutTouchState = lockoutTouchState;
    }

    public void setSuccessTouchState(String successTouchState) {
        this.successTouchState = successTouchState;
    }

    public void setNotDetectedTouchState(String notDetectedTouchState) {
        this.notDetectedTouchState = notDetectedTouchState;
    }

    public void setNotRecognizedTouchState(String notRecognizedTouchState) {
        this.notRecognizedTouchState = notRecognizedTouchState;
    }

    public void setTransactionNotAuthorizedByFingerprint(String transactionNotAuthorizedText) {
        this.transactionNotAuthorizedText = transactionNotAuthorizedText;
    }

}
