package net.teldalix.did.firebase_service.payload;

/**
 * Request for the face configuration of a transaction.
 */
public class TransactionConfigRequest {
    /**
     * The device fingerprint is the only field this request sends.
     */
    public String fingerprint;
}
