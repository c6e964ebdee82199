package net.teldalix.did.firebase_service.payload;

/**
 * Texts of a transaction: the message shown in the screen and the notification.
 */
public class PayLoad {
    /**
     * Both texts share the Message type, each with a title and body.
     */
    public Message message;
    public Message notification;
    public String offlineCode;
}
