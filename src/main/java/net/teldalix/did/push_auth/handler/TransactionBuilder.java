package net.teldalix.did.push_auth.handler;

import net.teldalix.did.common.account.Account;
import net.teldalix.did.common.transaction.TransactionInfo;
import net.teldalix.did.firebase_service.payload.BusinessMessage;

/**
 * This interface simplifies the construction of {@link TransactionInfo} from {@link BusinessMessage}
 */
public interface TransactionBuilder {
    /**
     * Builds a {@link TransactionInfo} compatible with DID SDK.
     *
     * @param message  business information to perform some transaction
     * @param selected account where transaction occurs
     * @return transaction information to be handled
     */
    TransactionInfo build(BusinessMessage message, Account selected);
}
