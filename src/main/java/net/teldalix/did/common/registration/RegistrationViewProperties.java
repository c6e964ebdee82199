/*
 * Supplies the text for a registration dialog and for server response codes 98, 99, 1002, 1010 to
 * 1014 and 1020. Each getter hands three things to the inherited getStringOrDefault: its field, a
 * resource key and a placeholder default. A value set through the matching setter, a string found
 * under the key, or the placeholder can end up as the result, and getStringOrDefault decides which
 * one wins. Setters only store the value and check nothing. Nothing here caches a resolved string,
 * so every getter call resolves it again.
 */
package net.teldalix.did.common.registration;

import android.content.Context;

public class RegistrationViewProperties extends StringProperties {

    /**
     * Each field stays null until its setter is called, and a null field is still passed to
     * getStringOrDefault as is.
     */
    protected String title;
    protected String cancel;
    protected String confirm;
    protected String message;
    /**
     * The numeric suffix of each of these fields matches the response code named in its getter's
     * resource key and placeholder.
     */
    protected String serverResponseCode98;
    protected String serverResponseCode99;
    protected String serverResponseCode1002;
    protected String serverResponseCode1010;
    protected String serverResponseCode1011;
    protected String serverResponseCode1012;
    protected String serverResponseCode1013;
    protected String serverResponseCode1014;
    protected String serverResponseCode1020;

    /**
     * The context goes only to the superclass; this class never reads it itself.
     */
    public RegistrationViewProperties(final Context context) {
        super(context);
    }

    /**
     * Every getter goes through this method, so changing the lookup here changes all thirteen
     * getters at once.
     */
    private String resolveString(String value, String key, String defaultValue) {
        return getStringOrDefault(value, key, defaultValue);
    }

    /**
     * Resolves the title from the title field, the registration_dialog_title key and its
     * placeholder default.
     */
    public String geTitle() {
        return resolveString(title, "registration_dialog_title", "<RegistrationViewProperties.TITLE>");
    }

    public String getCancel() {
        return resolveString(cancel, "registration_dialog_cancel_button", "<RegistrationViewProperties.CANCEL>");
    }

    public String getConfirm() {
        return resolveString(confirm, "registration_dialog_accept_button", "<RegistrationViewProperties.CONFIRM>");
    }

    public String getMessage() {
        return resolveString(message, "registration_dialog_message", "<RegistrationViewProperties.MESSAGE>");
    }

    /**
     * Every server-code getter follows one pattern: the key is
     * DEVICE_REGISTRATION_SERVER_RESPONSE_CODE_ plus the code, and the placeholder is
     * SERVER_RESPONSE_CODE_ plus the code. For example, code 1012 reads the field
     * serverResponseCode1012 and the key ending in _CODE_1012.
     */
    public String getServerResponseCode1002() {
        return resolveString(serverResponseCode1002, "DEVICE_REGISTRATION_SERVER_RESPONSE_CODE_1002", "<RegistrationViewProperties.SERVER_RESPONSE_CODE_1002>");
    }

    public String getServerResponseCode1010() {
        return resolveString(serverResponseCode1010, "DEVICE_REGISTRATION_SERVER_RESPONSE_CODE_1010", "<RegistrationViewProperties.SERVER_RESPONSE_CODE_1010>");
    }

    public String getServerResponseCode1011() {
        return resolveString(serverResponseCode1011, "DEVICE_REGISTRATION_SERVER_RESPONSE_CODE_1011", "<RegistrationViewProperties.SERVER_RESPONSE_CODE_1011>");
    }

    public String getServerResponseCode1012() {
        return resolveString(serverResponseCode1012, "DEVICE_REGISTRATION_SERVER_RESPONSE_CODE_1012", "<RegistrationViewProperties.SERVER_RESPONSE_CODE_1012>");
    }

    public String getServerResponseCode1013() {
        return resolveString(serverResponseCode1013, "DEVICE_REGISTRATION_SERVER_RESPONSE_CODE_1013", "<RegistrationViewProperties.SERVER_RESPONSE_CODE_1013>");
    }

    public String getServerResponseCode1014() {
        return resolveString(serverResponseCode1014, "DEVICE_REGISTRATION_SERVER_RESPONSE_CODE_1014", "<RegistrationViewProperties.SERVER_RESPONSE_CODE_1014>");
    }

    public String getServerResponseCode1020() {
        return resolveString(serverResponseCode1020, "DEVICE_REGISTRATION_SERVER_RESPONSE_CODE_1020", "<RegistrationViewProperties.SERVER_RESPONSE_CODE_1020>");
    }

    /**
     * Codes 98 and 99 use the same key and placeholder pattern as the four-digit codes.
     */
    public String getServerResponseCode98() {
        return resolveString(serverResponseCode98, "DEVICE_REGISTRATION_SERVER_RESPONSE_CODE_98", "<RegistrationViewProperties.SERVER_RESPONSE_CODE_98>");
    }

    public String getServerResponseCode99() {
        return resolveString(serverResponseCode99, "DEVICE_REGISTRATION_SERVER_RESPONSE_CODE_99", "<RegistrationViewProperties.SERVER_RESPONSE_CODE_99>");
    }

    /**
     * Setters accept null, which returns that entry to the same lookup it had before any value was
     * set.
     */
    public void setCancel(String cancel) {
        this.cancel = cancel;
    }

    public void setConfirm(String confirm) {
        this.confirm = confirm;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setServerResponseCode1002(String serverResponseCode1002) {
        this.serverResponseCode1002 = serverResponseCode1002;
    }

    public void setServerResponseCode1010(String serverResponseCode1010) {
        this.serverResponseCode1010 = serverResponseCode1010;
    }

    public void setServerResponseCode1011(String serverResponseCode1011) {
        this.serverResponseCode1011 = serverResponseCode1011;
    }

    public void setServerResponseCode1012(String serverResponseCode1012) {
        this.serverResponseCode1012 = serverResponseCode1012;
    }

    public void setServerResponseCode1013(String serverResponseCode1013) {
        this.serverResponseCode1013 = serverResponseCode1013;
    }

    public void setServerResponseCode1014(String serverResponseCode1014) {
        this.serverResponseCode1014 = serverResponseCode1014;
    }

    public void setServerResponseCode1020(String serverResponseCode1020) {
        this.serverResponseCode1020 = serverResponseCode1020;
    }

    public void setServerResponseCode98(String serverResponseCode98) {
        this.serverResponseCode98 = serverResponseCode98;
    }

    public void setServerResponseCode99(String serverResponseCode99) {
        this.serverResponseCode99 = serverResponseCode99;
    }

    /**
     * Stores the value that geTitle reads.
     */
    public void setTitle(String title) {
        this.title = title;
    }
}
