package com.meltatec.client.android.sdk.events

import com.meltatec.client.android.sdk.techicalServices.events.EventBusService

/**
 * The event bus as handed to the sensor collectors.
 */
internal class EventsSubscriber(val eventBusService: EventBusService)
