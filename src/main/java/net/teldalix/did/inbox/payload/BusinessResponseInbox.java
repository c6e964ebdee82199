package net.teldalix.did.inbox.payload;

/**
 * Inbox answer envelope; m holds the PayloadResponse JSON.
 */
public class BusinessResponseInbox {
    /**
     * JSON text that must be parsed again as PayloadResponse before registries can be read.
     */
    public String m;
}
