package net.teldalix.did.push_auth.alert.listener;

import net.teldalix.did.common.transaction.TransactionInfo;

/**
 * Told when a push alert arrives.
 */
public interface PushAlertReceivedListener {
    /**
     * Called on arrival, separately from the open listener.
     */
    void onPushAlertReceived(TransactionInfo transactionInfo);
}
