package net.teldalix.did.push_auth.transaction.listener;

/**
 * Receives the server's response code for a push transaction answer.
 */
public interface PushTransactionServerResponseListener {
    /**
     * Receives the code only, not a typed response.
     */
    void onPushTransactionServerResponse(String responseCode);
}
