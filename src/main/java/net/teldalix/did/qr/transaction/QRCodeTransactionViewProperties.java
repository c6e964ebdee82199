/*
 * Supplies the button texts, offline-code text and flag, and server-response texts for a QR
 * transaction screen, each read through the inherited resolve helpers. A setter stores an override
 * in the matching field. The paired getter returns that override when it is non-null, else the
 * stored value under a fixed key, else a placeholder. Setting a field back to null makes its
 * getter consult the store again.
 */
package net.teldalix.did.qr.transaction;

import android.content.Context;

public class QRCodeTransactionViewProperties extends PersistedProperties {

    public QRCodeTransactionViewProperties(Context context) {
        super(context);
    }

    public String getConfirm() {
        // With a null store default, a missing text falls through to the placeholder. For example,
        // if confirm is null and the store yields null, the result is
        // "<QRCodeTransactionViewProperties.CONFIRM>".
        return resolveStringWithFallback( confirm, "qr_transaction_confirm_text", null, "<QRCodeTransactionViewProperties.CONFIRM>");
    }

    public String getDecline() {
        return resolveStringWithFallback( decline, "qr_transaction_decline_text", null, "<QRCodeTransactionViewProperties.DECLINE>");
    }

    public Boolean getEnableOfflineCode() {
        // Defaults to FALSE, so the offline code stays off unless it is overridden or stored as
        // true.
        return resolveBoolean( enableOfflineCode, "showOfflineCode", Boolean.FALSE);
    }

    public String getOfflineCode() {
        // Uses the same three-step order as getConfirm. The key is read exactly as spelled here.
        return resolveStringWithFallback( offlineCode, "qr_offilne_code_guid", null, "<QRCodeTransactionViewProperties.OFFLINE_CODE>");
    }

    /**
     * The server-response getters use resolveString, which hands the placeholder to the store as
     * its default instead of applying it afterwards. A null from the store is therefore returned
     * to the caller as is.
     */
    public String getServerResponseCode1001() {
        return resolveString( serverResponseCode1001, "QR_SERVER_RESPONSE_CODE_1001", "<PushTransactionViewProperties.SERVER_RESPONSE_CODE_1001>");
    }

    public String getServerResponseCode1002() {
        return resolveString( serverResponseCode1002, "QR_SERVER_RESPONSE_CODE_1002", "<QRCodeTransactionViewProperties.SERVER_RESPONSE_CODE_1002>");
    }

    public String getServerResponseCode1012() {
        return resolveString( serverResponseCode1012, "QR_SERVER_RESPONSE_CODE_1012", "<QRCodeTransactionViewProperties.SERVER_RESPONSE_CODE_1012>");
    }

    public String getServerResponseCode1020() {
        return resolveString( serverResponseCode1020, "QR_SERVER_RESPONSE_CODE_1020", "<QRCodeTransactionViewProperties.SERVER_RESPONSE_CODE_1020>");
    }

    public String getServerResponseCode1021() {
        return resolveString( serverResponseCode1021, "QR_SERVER_RESPONSE_CODE_1021", "<QRCodeTransactionViewProperties.SERVER_RESPONSE_CODE_1021>");
    }

    public String getServerResponseCode1022() {
        return resolveString( serverResponseCode1022, "QR_SERVER_RESPONSE_CODE_1022", "<QRCodeTransactionViewProperties.SERVER_RESPONSE_CODE_1022>");
    }

    public String getServerResponseCode96() {
        return resolveString( serverResponseCode96, "QR_SERVER_RESPONSE_CODE_96", "<QRCodeTransactionViewProperties.SERVER_RESPONSE_CODE_98>");
    }

    public String getServerResponseCode98() {
        return resolveString( serverResponseCode98, "QR_SERVER_RESPONSE_CODE_98", "<QRCodeTransactionViewProperties.SERVER_RESPONSE_CODE_98>");
    }

    public String getServerResponseCode99() {
        return resolveString( serverResponseCode99, "QR_SERVER_RESPONSE_CODE_99", "<QRCodeTransactionViewProperties.SERVER_RESPONSE_CODE_99>");
    }

    public void setConfirm(String confirm) {
        // Each setter only stores the override. Passing null clears it, and the getter then reads
        // the store again.
        this.confirm = confirm;
    }

    public void setDecline(String decline) {
        this.decline = decline;
    }

    public void setEnableOfflineCode(Boolean enableOfflineCode) {
        // A null here clears the override, so getEnableOfflineCode falls back to the stored flag
        // or FALSE.
        this.enableOfflineCode = enableOfflineCode;
    }

    public void setOfflineCode(String offlineCode) {
        this.offlineCode = offlineCode;
    }

    public void setServerResponseCode1001(String serverResponseCode1001) {
        this.serverResponseCode1001 = serverResponseCode1001;
    }

    public void setServerResponseCode1002(String serverResponseCode1002) {
        this.serverResponseCode1002 = serverResponseCode1002;
    }

    public void setServerResponseCode1012(String serverResponseCode1012) {
        this.serverResponseCode1012 = serverResponseCode1012;
    }

    public void setServerResponseCode1020(String serverResponseCode1020) {
        this.serverResponseCode1020 = serverResponseCode1020;
    }

    public void setServerResponseCode1021(String serverResponseCode1021) {
        this.serverResponseCode1021 = serverResponseCode1021;
    }

    public void setServerResponseCode1022(String serverResponseCode1022) {
        this.serverResponseCode1022 = serverResponseCode1022;
    }

    public void setServerResponseCode96(String serverResponseCode96) {
        this.serverResponseCode96 = serverResponseCode96;
    }

    public void setServerResponseCode98(String serverResponseCode98) {
        this.serverResponseCode98 = serverResponseCode98;
    }

    public void setServerResponseCode99(String serverResponseCode99) {
        this.serverResponseCode99 = serverResponseCode99;
    }

}
