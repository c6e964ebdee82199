package com.meltatec.client.android.sdk.contract;

/**
 * Public library state; the ordinal is reported to JavaScript, so the order is fixed.
 */
public enum State {
    /**
     * Append new states at the end. Reordering changes the numbers the page sees.
     */
    STOPPED, STARTING, STARTED, PAUSED, FAULTED
}
