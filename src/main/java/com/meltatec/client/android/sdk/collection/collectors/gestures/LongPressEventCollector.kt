/*
 * Turns long presses into queued models. Once start registers this collector with the emitter,
 * each long press callback builds a model from the cached context ID, the current event ID, the
 * current time and the raw screen coordinates of the event, then queues it. A second start without
 * stop throws, and stop unregisters the collector and clears the started flag.
 */
package com.meltatec.client.android.sdk.collection.collectors.gestures

import android.view.MotionEvent
import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.ConfigKeys
import com.meltatec.client.android.sdk.collection.DataQueueService
import com.meltatec.client.android.sdk.collection.collectors.ContinuousCollector
import com.meltatec.client.android.sdk.core.Utils
import com.meltatec.client.android.sdk.core.context.ContextIDCache
import com.meltatec.client.android.sdk.core.exceptions.InvalidOperationException
import com.meltatec.client.android.sdk.core.logging.Log

internal class LongPressEventCollector(
    private val contextIDCache: ContextIDCache,
    private val utils: Utils,
    private val longPressEventEmitter: ILongPressEventEmitter,
    dataQueueService: DataQueueService
) : ContinuousCollector<LongPressEventModel>(dataQueueService), ILongPressEventListener {
    override fun getCollectorID(): CollectorID {
        return CollectorID.LongPressEvents
    }

    override fun getConfigKey(): ConfigKeys {
        return ConfigKeys.isLongPressEvents
    }

    override fun getFriendlyName(): String {
        return "longPressEvents"
    }

    /**
     * Any error while building or queuing is logged and swallowed, so the caller of this callback
     * never sees it.
     */
    override fun onLongPress(event: MotionEvent) {
        try {
            val eventID: Long = currentEventId
            val timestamp: Long = utils.currentTimeMillis()
            val longPressEventsModel =
                LongPressEventModel(contextIDCache.get(), eventID, timestamp, event.rawX, event.rawY)
            addToQueue(longPressEventsModel)
        } catch (t: Throwable) {
            Log.logger.error("error collecting long press event", t)
        }
    }

    /**
     * The started check runs before registration, so a repeated start throws before it could
     * register the same listener again.
     */
    override fun start() {
        if (isStarted) {
            Log.logger.error("Long Press events collector is already started. Aborting the start operation.")
            throw InvalidOperationException("Long Press events collector is already started. Aborting the start operation.")
        }

        longPressEventEmitter.setEventListener(this)
        isStarted = true
    }

    /**
     * There is no started check here, so calling stop when not started still asks the emitter to
     * remove this listener.
     */
    override fun stop() {
        longPressEventEmitter.removeEventListener(this)
        isStarted = false
    }
}
