package net.teldalix.did.qr.listener;

import net.teldalix.did.common.transaction.TransactionInfo;

/**
 * Told when a scanned QR transaction has been read and verified.
 */
public interface QRCodeScanTransactionListener {
    /**
     * Gets the transaction once it has been read and verified.
     */
    void onScanQRCodeTransaction(TransactionInfo transactionInfo);
}
