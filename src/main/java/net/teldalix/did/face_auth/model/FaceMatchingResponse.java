package net.teldalix.did.face_auth.model;

import net.teldalix.did.common.transaction.TransactionInfo;

/**
 * A typed face authentication reply. The transaction is attached after parsing and is not part
 * of the server JSON.
 */
public abstract class FaceMatchingResponse {

    /**
     * Transient keeps Gson from reading or writing it. It stays null until setTransactionInfo is
     * called after parsing.
     */
    private transient TransactionInfo transactionInfo;

    public TransactionInfo getTransactionInfo() {
        return transactionInfo;
    }

    public void setTransactionInfo(TransactionInfo transactionInfo) {
        this.transactionInfo = transactionInfo;
    }

    public abstract FaceResponse getResponse();
}
