/*
 * Checked exception whose only constructor passes a detail message to Exception.
 */
package com.meltatec.client.android.sdk.core.exceptions;

public final class ConfigurationException extends Exception {

    public ConfigurationException(final String detailMessage) {
        super(detailMessage);
    }
}
