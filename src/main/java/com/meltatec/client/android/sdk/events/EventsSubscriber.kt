package com.meltatec.client.android.sdk.events

import com.meltatec.client.android.sdk.techicalServices.events.EventBusService

/**
 * Subscribes objects to the SDK's event bus.
 */
internal class EventsSubscriber(private val eventBusService: EventBusService) {
    fun subscribe(subscriber: Any) = eventBusService.subscribe(subscriber)
    fun unsubscribe(subscriber: Any) = eventBusService.unsubscribe(subscriber)
}
