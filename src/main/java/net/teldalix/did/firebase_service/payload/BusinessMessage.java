package net.teldalix.did.firebase_service.payload;

/**
 * Decrypted transaction message of a push, QR code or inbox entry.
 */
public class BusinessMessage {
    /**
     * metadata decides how the transaction is handled; payLoad holds only the texts shown.
     */
    public MetaData metadata;
    public PayLoad payLoad;
}
