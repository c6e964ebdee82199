/*
 * Four priorities that combine importance and urgency; each constant carries a readable label.
 */
package com.privelio.did.sdk.data.utils;

/**
 * Priority written with each SDK log message.
 */
public enum LogMessagePriority {
    IMPORTANT_AND_URGENT("Important and urgent"),
    IMPORTANT_AND_NOT_URGENT("Important and not urgent"),
    NOT_IMPORTANT_AND_URGENT("Not important and urgent"),
    NOT_IMPORTANT_NOT_URGENT("Not important and not urgent");

    private final String message;

    LogMessagePriority(String message) {
        this.message = message;
    }

    /**
     * Returns the label, e.g. "Not important and not urgent" for NOT_IMPORTANT_NOT_URGENT.
     */
    public String getMessage() {
        return message;
    }
}
