/*
 * Callback receiving a push transaction result string and an accompanying value.
 */
package net.teldalix.did.push_auth.transaction;

public interface PushTransactionResultCallback {
    void onPushTransactionResult(String transactionResult, String val);
}
