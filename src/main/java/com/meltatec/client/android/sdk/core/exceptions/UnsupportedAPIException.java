package com.meltatec.client.android.sdk.core.exceptions;

/**
 * Thrown when the platform lacks an API a feature needs.
 */
public final class UnsupportedAPIException extends Exception {
    /**
     * A checked exception, so callers must handle it or declare it.
     */
    public UnsupportedAPIException(final String message) {
        super(message);
    }
}
