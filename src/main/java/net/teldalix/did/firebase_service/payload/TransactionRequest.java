package net.teldalix.did.firebase_service.payload;

import java.util.List;

/**
 * Reply to a push or QR transaction.
 */
public class TransactionRequest {
    public String fingerprint;
    /**
     * A string, not a boolean, so it goes on the wire as text.
     */
    public String authorized;
    public String transactionId;
    public String authenticationFactor;
    public List<AdditionalInfo> additionalInfo;
}
