/*
 * Callback pair run by RequestTask: connectionRequest in the background, then
 * validateServerResponse with its result.
 */
package net.teldalix.did.common.async;

public interface RequestCallback<T> {
    T connectionRequest();

    void validateServerResponse(T result);

}
