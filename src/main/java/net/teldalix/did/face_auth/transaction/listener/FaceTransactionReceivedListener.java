package net.teldalix.did.face_auth.transaction.listener;

import net.teldalix.did.common.transaction.TransactionInfo;

/**
 * Told when a face authentication push arrives.
 */
public interface FaceTransactionReceivedListener {
    /**
     * Called on arrival; opening a screen is reported separately to the open listener.
     */
    void onFaceTransactionReceived(TransactionInfo transactionInfo);
}
