package net.teldalix.did.push_auth.handler;

import java.util.Map;

import net.teldalix.did.push_auth.az.error.MapperVersionException;

/**
 * This interface simplifies the reception of PUSH messages.
 */
public interface PushProcessor {
    /**
     * Sets the callback handler to respond when a PUSH transaction is received.
     *
     * @param listener implementation of {@link TransactionCallback}
     * @return self reference
     */
    PushProcessor setListener(TransactionCallback listener);

    /**
     * Checks if the received message is handled by the DID SDK.
     *
     * @param message received push with encrypted data
     * @return true if is an internal SDK message, false otherwise
     * @throws MapperVersionException if invalid payload
     */
    boolean isAccountMessage(Map<String, String> message) throws MapperVersionException;

    /**
     * Processes encrypted messages for PUSH notifications.
     *
     * @param message a map containing the encrypted data.
     * @throws MapperVersionException in case of not found payload or not found builder pattern
     */
    void process(Map<String, String> message) throws MapperVersionException;
}
