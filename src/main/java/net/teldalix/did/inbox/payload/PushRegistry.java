package net.teldalix.did.inbox.payload;

/**
 * One inbox entry: m = encrypted BusinessMessage, k = wrapped session key.
 */
public class PushRegistry {
    /**
     * m is read with the k of the same entry; keep the two paired.
     */
    public String m;
    public String k;
    public long registrationDate;
    public int status;
}
