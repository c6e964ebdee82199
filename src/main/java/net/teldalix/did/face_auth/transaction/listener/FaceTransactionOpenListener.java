package net.teldalix.did.face_auth.transaction.listener;

import net.teldalix.did.common.transaction.TransactionInfo;

/**
 * Told when the face authentication screen opens for a transaction.
 */
public interface FaceTransactionOpenListener {
    /**
     * Gets the transaction being authenticated, so the app can match it to its push.
     */
    void onFaceTransactionOpen(TransactionInfo transactionInfo);
}
