package net.teldalix.did.push_auth.transaction.listener;

import net.teldalix.did.common.transaction.TransactionInfo;

/**
 * Told when the SDK's push transaction screen opens a transaction.
 */
public interface PushTransactionOpenListener {
    /**
     * Called when the SDK's screen opens the transaction, apart from its arrival.
     */
    void onPushTransactionOpen(TransactionInfo transactionInfo);
}
