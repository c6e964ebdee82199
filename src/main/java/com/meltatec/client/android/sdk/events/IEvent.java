package com.meltatec.client.android.sdk.events;

/**
 * Marker for events carried on the SDK's event bus.
 */
public interface IEvent {
}
