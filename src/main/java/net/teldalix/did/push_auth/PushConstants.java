package net.teldalix.did.push_auth;

/**
 * Shared persistence keys for push authentication.
 */
public class PushConstants {

    /**
     * The key of the persistence object to hold the transaction subject
     */
    public static String SUBJECT_KEY = "push_subject";

    /**
     * The same subject key, under the name the push transaction screen uses.
     */
    public static String TRANSACTION_SUBJECT = SUBJECT_KEY;
}
