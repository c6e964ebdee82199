package net.teldalix.did.push_auth.alert.listener;

import net.teldalix.did.common.transaction.TransactionInfo;

/**
 * Told when the SDK's push alert screen opens an alert.
 */
public interface PushAlertOpenListener {
    /**
     * Called when the SDK's own screen shows an alert, not when it arrives.
     */
    void onPushAlertOpen(TransactionInfo transactionInfo);
}
