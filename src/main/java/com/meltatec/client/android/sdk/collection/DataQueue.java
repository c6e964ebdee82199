package com.meltatec.client.android.sdk.collection;

import com.meltatec.client.android.sdk.backend.CollectionItem;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Thread-safe queue of collected items, drained as a whole.
 */
public final class DataQueue {
    /**
     * Guarded by this instance's lock; every access goes through a synchronized method.
     */
    private final ArrayList<CollectionItem> items = new ArrayList<>();

    public synchronized void enqueue(CollectionItem item) {
        items.add(item);
    }

    public synchronized void enqueueMany(Collection<? extends CollectionItem> newItems) {
        items.addAll(newItems);
    }

    public synchronized boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * @return the queued items in order; the queue is left empty.
     */
    public synchronized Collection<CollectionItem> dequeueAll() {
        // The caller gets its own copy. Items enqueued after the clear go to the next drain.
        final ArrayList<CollectionItem> result = new ArrayList<>(items);
        items.clear();
        return result;
    }
}
