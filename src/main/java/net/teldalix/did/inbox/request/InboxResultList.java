/*
 * An ArrayList of TransactionInfo that also holds the InboxRequestHandler that created it, for the
 * list's lifetime.
 */
package net.teldalix.did.inbox.request;

import java.util.ArrayList;

import net.teldalix.did.common.transaction.TransactionInfo;

class InboxResultList extends ArrayList<TransactionInfo> {

    private final InboxRequestHandler owner;

    InboxResultList(InboxRequestHandler owner) {
        super();
        this.owner = owner;
    }
}
