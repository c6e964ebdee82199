package com.meltatec.client.android.sdk.techicalServices.events

import com.meltatec.client.android.sdk.events.IEvent
import org.greenrobot.eventbus.EventBus

/**
 * The SDK's event bus, one per client start. Events are delivered on the posting thread; the SDK
 * publishes from the main thread.
 */
class EventBusService {
    /**
     * A private instance rather than the default bus, so SDK events never reach the app's
     * subscribers and vice versa.
     */
    private val eventBus: EventBus =
        EventBus.builder().logNoSubscriberMessages(false).sendNoSubscriberEvent(false).build()

    fun subscribe(subscriber: Any) {
        // EventBus throws if an object registers twice, hence the check.
        if (!eventBus.isRegistered(subscriber)) eventBus.register(subscriber)
    }

    fun unsubscribe(subscriber: Any) {
        eventBus.unregister(subscriber)
    }

    fun publish(event: IEvent) {
        eventBus.post(event)
    }
}
