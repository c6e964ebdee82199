/*
 * Sets up and reads the transaction inbox: three service URLs, badge number control, paged fetches
 * per account and transaction type, and a dialog for one transaction.
 */
package net.teldalix.did.inbox;

import net.teldalix.did.common.account.Account;
import net.teldalix.did.common.transaction.TransactionInfo;
import net.teldalix.did.inbox.listener.TransactionInfoListener;

public interface TransactionInboxAPI {
    void setupTransactionInbox(String urlAlert, String urlAuth, String urlBio);

    void automaticResetBadgeNumber(boolean reset);

    void enableBadgeNumber(boolean enable);

    void resetBadgeNumber();

    /**
     * Results arrive through the listener, not as a return value.
     */
    void getAllTransactionsByType(Account account, TransactionInfo.TransactionType type, int page, TransactionInfoListener listener);

    void displayTransactionDialog(TransactionInfo transactionInfo);
}
