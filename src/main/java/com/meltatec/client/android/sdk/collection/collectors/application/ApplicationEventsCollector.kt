/*
 * Turns application maximize and minimize events from the event bus into ApplicationEventModel
 * items queued for later collection. start registers this object with the EventBusService and stop
 * unregisters it, both toggling isStarted, so the handlers are only subscribed between start and
 * stop. Each handler stamps the event with the current time, an event ID and the cached context ID
 * before enqueuing it.
 */
package com.meltatec.client.android.sdk.collection.collectors.application

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.ConfigKeys
import com.meltatec.client.android.sdk.collection.DataQueueService
import com.meltatec.client.android.sdk.collection.collectors.ContinuousCollector
import com.meltatec.client.android.sdk.core.Utils
import com.meltatec.client.android.sdk.core.context.ContextIDCache
import com.meltatec.client.android.sdk.core.exceptions.InvalidOperationException
import com.meltatec.client.android.sdk.core.logging.Log
import com.meltatec.client.android.sdk.events.ApplicationMaximizedEvent
import com.meltatec.client.android.sdk.events.ApplicationMinimizingEvent
import com.meltatec.client.android.sdk.techicalServices.events.EventBusService
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

internal class ApplicationEventsCollector(private val eventBusService: EventBusService,
                                          private val contextIDCache: ContextIDCache,
                                          private val utils: Utils,
                                          dataQueueService: DataQueueService) : ContinuousCollector<ApplicationEventModel>(dataQueueService) {

    override fun getCollectorID(): CollectorID {
        return CollectorID.ApplicationEvents
    }

    override fun getFriendlyName(): String {
        return "applicationEvents"
    }

    override fun getConfigKey(): ConfigKeys? {
        return ConfigKeys.isApplicationEvents
    }

    /**
     * Both handlers run on the main thread, so queueing happens there; maximize maps to FOREGROUND
     * and minimize to BACKGROUND.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handle(event: ApplicationMaximizedEvent) {
        onApplicationEvent(ApplicationLocation.FOREGROUND)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handle(event: ApplicationMinimizingEvent) {
        onApplicationEvent(ApplicationLocation.BACKGROUND)
    }

    /**
     * A second start without a stop throws InvalidOperationException before subscribing again;
     * startIfNotStarted avoids this.
     */
    override fun start() {
        if (isStarted) {
            Log.getLogger().error("Application events collector is already started. Aborting the start operation.");
            throw InvalidOperationException("Application events collector is already started. Aborting the start operation.");
        }
        eventBusService.subscribe(this)
        isStarted = true
    }

    /**
     * Clearing isStarted after unsubscribing lets a later start or startIfNotStarted subscribe
     * again.
     */
    override fun stop() {
        eventBusService.unsubscribe(this)
        isStarted = false
    }

    private fun onApplicationEvent(location: ApplicationLocation) {
        try {
            val timestamp = utils.currentTimeMillis();
            val eventID = getCurrentEventId();
            addToQueue(ApplicationEventModel(contextIDCache.get(), eventID, timestamp, location))
        } catch (throwable: Throwable) {
            Log.getLogger().error("An error has occurred while collecting application events", throwable)
        }
    }
}
