package com.meltatec.client.android.sdk.collection.collectors

import com.meltatec.client.android.sdk.backend.CollectionItem
import com.meltatec.client.android.sdk.collection.ConfigKeys
import com.meltatec.client.android.sdk.collection.DataQueue
import com.meltatec.client.android.sdk.collection.DataQueueService

/**
 * Base class for collectors, that are constantly collecting data in the background.
 * Each of these collectors pushes collected items into some [DataQueue], from which
 * it can be consumed later using the [collect] method.
 */
internal abstract class ContinuousCollector<TModel : CollectionItem>(private val dataQueueService: DataQueueService) :
    Collector() {
    /**
     * The queue is looked up by collectorID on every access, so subclasses must return a stable
     * ID.
     */
    private val dataQueue: DataQueue
        get() = dataQueueService.get(collectorID)

    var isStarted: Boolean = false
        protected set

    protected fun addToQueue(collectionItem: TModel) {
        dataQueue.enqueue(collectionItem)
    }

    protected fun addToQueue(collectionItems: Collection<TModel>) {
        dataQueue.enqueueMany(collectionItems)
    }

    /**
     * Returns null rather than an empty collection when nothing was queued, so callers must handle
     * null.
     */
    override fun collect(): Collection<CollectionItem>? =
        if (dataQueue.isEmpty()) null
        else dataQueue.dequeueAll()

    abstract override fun getConfigKey(): ConfigKeys?

    abstract fun start()

    abstract fun stop()

    fun restart() {
        // Stop runs first so that start, which may reject an already started collector, sees
        // isStarted false.
        stop();
        start()
    }

    /**
     * Use this where calling start twice would be an error.
     */
    fun startIfNotStarted() {
        if (isStarted) return
        start()
    }
}
