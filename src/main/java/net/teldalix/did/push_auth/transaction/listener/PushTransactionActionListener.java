package net.teldalix.did.push_auth.transaction.listener;

import net.teldalix.did.common.transaction.TransactionInfo;

/**
 * Takes over the user's confirm or decline of a push transaction.
 */
public interface PushTransactionActionListener {
    /**
     * When a listener is set, the SDK does not send the confirmation itself.
     */
    void onConfirmTransaction(TransactionInfo transactionInfo);

    void onDeclineTransaction(TransactionInfo transactionInfo);
}
