package net.teldalix.did.qr;

import net.teldalix.did.common.account.Account;

/**
 * The interface for the QR code transaction feature.
 */
public interface QRCodeAuthenticationAPI {

    /**
     * Reads the scanned QR code text of a transaction for the given account.
     */
    void qrAuthenticationProcess(Account account, String qrCodeContent);

    /**
     * Sends the approval of the transaction to the response URL.
     */
    void confirmPushTransaction(String transactionId, String responseUrl);

    /**
     * Sends the rejection of the transaction to the response URL.
     */
    void declinePushTransaction(String transactionId, String responseUrl);

    /**
     * Allows enabling the SDK's QR transaction screen.
     */
    void enableQRCodeTransactionDefaultDialog(boolean show);

    /**
     * Allows enabling the alerts that show the server's response to a QR transaction answer.
     */
    void enableQRCodeTransactionServerResponseAlerts(boolean show);
}
