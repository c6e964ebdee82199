package net.teldalix.did.firebase_service.payload;

/**
 * Reply to a push alert.
 */
public class PushAlert {
    /**
     * fingerprint identifies the answering device; alertMsgId names the alert being answered.
     */
    public String fingerprint;
    public String status;
    public String alertMsgId;
    public String date;
}
