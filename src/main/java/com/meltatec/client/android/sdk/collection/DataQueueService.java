/*
 * Keeps one DataQueue per collector id; computeIfAbsent on the concurrent map runs the factory at
 * most once per id, so concurrent callers share the same queue.
 */
package com.meltatec.client.android.sdk.collection;

import java.util.concurrent.ConcurrentHashMap;

/**
 * One queue per collector id, created on first use.
 */
public final class DataQueueService {
    private final DataQueueFactory factory;
    private final ConcurrentHashMap<CollectorID, DataQueue> queues = new ConcurrentHashMap<>();

    public DataQueueService(DataQueueFactory factory) {
        this.factory = factory;
    }

    public DataQueue get(CollectorID collectorID) {
        return queues.computeIfAbsent(collectorID, id -> factory.create());
    }
}
