package com.meltatec.client.android.sdk.collection;

/**
 * Factory for data queues, so callers can obtain queues without constructing them directly.
 */
public final class DataQueueFactory {

    /**
     * Creates a new queue instance.
     *
     * @return The new queue.
     */
    public final DataQueue create() {
        return new DataQueue();
    }
}
