package net.teldalix.did.firebase_service.payload;

/**
 * Push or QR payload: m = encrypted message, s = signature, k = wrapped session key.
 */
public class PushData {
    /**
     * Field names match BusinessRequest: message, signature and wrapped key.
     */
    public String m;
    public String s;
    public String k;
}
