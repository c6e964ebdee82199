package net.teldalix.did.push_auth.transaction.listener;

import net.teldalix.did.common.transaction.TransactionInfo;

/**
 * Told when a push transaction arrives.
 */
public interface PushTransactionReceivedListener {
    /**
     * Called on arrival, apart from the open listener.
     */
    void onPushTransactionReceived(TransactionInfo transactionInfo);
}
