/*
 * Declares the QR transaction operations that QRCodeAuthenticationImpl delegates to.
 * receivePushTransaction takes scanned text, and confirm and decline send the answer. It also has
 * setters for three listeners and for the extra key-value info that goes with an answer.
 */
package net.teldalix.did.qr;

import java.util.Map;

import net.teldalix.did.common.account.Account;
import net.teldalix.did.qr.listener.QRCodeScanTransactionListener;
import net.teldalix.did.qr.listener.QRCodeTransactionActionListener;
import net.teldalix.did.qr.listener.QRCodeTransactionServerResponseListener;

/**
 * Reads scanned QR transactions and sends the user's answer to the server.
 */
public interface QRTransactionService {

    /**
     * Takes the transaction id and the URL the answer is sent to, exactly as
     * QRCodeAuthenticationImpl passes them.
     */
    void confirmPushTransaction(String id, String responseUrl);

    void declinePushTransaction(String id, String responseUrl);

    void receivePushTransaction(Account account, String qrCodeContent);

    void setQRAuthenticationResponseAdditionalInfo(Map<String, String> additionalInfo);

    void setQRCodeScanTransactionListener(QRCodeScanTransactionListener scanListener);

    void setQRCodeTransactionActionListener(QRCodeTransactionActionListener actionListener);

    void setQRCodeTransactionServerResponseListener(QRCodeTransactionServerResponseListener serverResponseListener);
}
