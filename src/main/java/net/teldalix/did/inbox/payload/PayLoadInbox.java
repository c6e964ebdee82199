package net.teldalix.did.inbox.payload;

/**
 * Inbox request: device fingerprint and the factor ("1" push, "4" alert, "20" face).
 */
public class PayLoadInbox {
    public String fingerprint;
    public String externalIdentifier;
    /**
     * Factor values are strings, not numbers, so keep them quoted.
     */
    public String authenticationFactor;
}
