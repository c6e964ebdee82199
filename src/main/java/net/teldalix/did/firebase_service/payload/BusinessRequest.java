package net.teldalix.did.firebase_service.payload;

/**
 * Signed, encrypted envelope: m = message, s = signature, k = wrapped session key.
 */
public class BusinessRequest {
    /**
     * Same three-part shape as PushData: message, signature and wrapped session key.
     */
    public String m;
    public String s;
    public String k;
}
