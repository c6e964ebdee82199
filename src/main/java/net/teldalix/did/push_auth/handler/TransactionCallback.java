package net.teldalix.did.push_auth.handler;

import net.teldalix.did.common.transaction.TransactionInfo;

/**
 * Interface listener.
 */
public interface TransactionCallback {
    /**
     * When the SDK receives a PUSH notification to perform a transaction
     *
     * @param info transaction information to be handled
     */
    void onTransaction(TransactionInfo info);
}
