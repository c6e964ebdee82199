/*
 * Title and body text of a shown message or notification.
 */
package net.teldalix.did.firebase_service.payload;

public class Message {
    public String title;
    public String body;
}
