package com.meltatec.client.android.sdk.collection.collectors;

import com.meltatec.client.android.sdk.backend.CollectionItem;
import com.meltatec.client.android.sdk.collection.CollectorID;
import com.meltatec.client.android.sdk.collection.ConfigKeys;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Base of all collectors: identity, the configuration flag that enables it, and its collected
 * items.
 */
public abstract class Collector {
    /** Shared by all collectors, so event ids increase across collectors. */
    private static final AtomicLong eventIdCounter = new AtomicLong();

    public abstract CollectorID getCollectorID();

    public abstract ConfigKeys getConfigKey();

    public abstract String getFriendlyName();

    /**
     * @return the items collected since the last call, or null when there are none.
     */
    public abstract Collection<CollectionItem> collect();

    /**
     * @return the next event id.
     */
    protected long getCurrentEventId() {
        // The counter starts at 0, so the first id is 1. Ids are unique across threads and
        // collectors, and every call consumes one.
        return eventIdCounter.incrementAndGet();
    }
}
