package net.teldalix.did.qr.listener;

import net.teldalix.did.common.transaction.TransactionInfo;

/**
 * Takes over the user's confirm or decline of a QR transaction.
 */
public interface QRCodeTransactionActionListener {
    /**
     * Called with the transaction the user confirmed or declined.
     */
    void onConfirmQRCodeTransaction(TransactionInfo transactionInfo);

    void onDeclineQRCodeTransaction(TransactionInfo transactionInfo);
}
