/*
 * Receives one page of inbox transactions with paging totals, or an error code on failure.
 */
package net.teldalix.did.inbox.listener;

import net.teldalix.did.common.transaction.TransactionInfo;

import java.util.List;

public interface TransactionInfoListener {
    void onResponseSuccessful(List<TransactionInfo> transactions, int totalPages, int totalRecords);

    void onResponseFail(String code);
}
