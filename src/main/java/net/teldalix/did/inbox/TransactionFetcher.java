/*
 * Declares the single call that loads one page of inbox transactions of a given type for an
 * account and reports the outcome to a listener.
 */
package net.teldalix.did.inbox;

import net.teldalix.did.common.account.Account;
import net.teldalix.did.common.transaction.TransactionInfo;
import net.teldalix.did.inbox.listener.TransactionInfoListener;
import net.teldalix.images.CipherHelper;

public interface TransactionFetcher
{
    void fetchTransactions(Account account,
                           TransactionInfo.TransactionType type,
                           int pageNumber,
                           TransactionInfoListener listener,
                           CipherHelper serverGateway);
}
