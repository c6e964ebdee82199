package com.meltatec.client.android.sdk.collection.collectors.elements;

/**
 * Tells whether or not an event is trusted.
 */
public enum IsTrusted {
    /**
     * Event is not trusted.
     */
    FALSE,

    /**
     * Event is trusted.
     */
    TRUE,

    /**
     * Unknown.
     */
    UNDEFINED
}
