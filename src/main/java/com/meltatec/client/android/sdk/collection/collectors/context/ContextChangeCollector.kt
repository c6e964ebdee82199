/*
 * Turns context changes announced on the event bus into queued items. start subscribes this
 * collector through the event bus service, handle receives each ContextChangedEvent on the main
 * thread, and reportContextChange stamps the class and context names with the cached context ID
 * and current time before adding them to the queue inherited from ContinuousCollector. Events
 * arrive only between start and stop; stop clears isStarted so start may run again.
 */
package com.meltatec.client.android.sdk.collection.collectors.context

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.ConfigKeys
import com.meltatec.client.android.sdk.collection.DataQueueService
import com.meltatec.client.android.sdk.collection.collectors.ContinuousCollector
import com.meltatec.client.android.sdk.core.Utils
import com.meltatec.client.android.sdk.core.context.ContextIDCache
import com.meltatec.client.android.sdk.core.exceptions.InvalidOperationException
import com.meltatec.client.android.sdk.core.logging.Log
import com.meltatec.client.android.sdk.events.ContextChangedEvent
import com.meltatec.client.android.sdk.techicalServices.events.EventBusService
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

internal class ContextChangeCollector(
    dataQueueService: DataQueueService,
    private val contextIDCache: ContextIDCache,
    private val utils: Utils,
    private val eventBusService: EventBusService
) : ContinuousCollector<ContextChangeModel>(dataQueueService) {
    override fun getCollectorID() = CollectorID.ContextChange

    override fun getConfigKey() = ConfigKeys.isContextChange

    override fun getFriendlyName() = "contextChange"

    override fun start() {
        // A second start without a stop between them is logged and then thrown as an error, rather
        // than subscribing twice.
        if (isStarted) {
            val errMessage =
                "Context Change events collector is already started. Aborting the start operation."
            Log.logger.error(errMessage)
            throw InvalidOperationException(errMessage)
        }
        eventBusService.subscribe(this)
        isStarted = true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handle(event: ContextChangedEvent) {
        reportContextChange(event.className, event.contextName)
    }

    /**
     * There is no isStarted check here, so stop still calls unsubscribe when the collector was
     * never started.
     */
    override fun stop() {
        eventBusService.unsubscribe(this)
        isStarted = false
    }

    private fun reportContextChange(className: String, contextName: String) {
        // Any failure from the ID cache, the clock or the queue is logged and swallowed, so handle
        // never throws back into the event bus.
        try {
            addToQueue(
                ContextChangeModel(
                    contextIDCache.get(),
                    className,
                    contextName,
                    utils.currentTimeMillis()
                )
            )
        } catch (t: Throwable) {
            Log.logger.error("error collecting context change feature", t)
        }
    }
}
