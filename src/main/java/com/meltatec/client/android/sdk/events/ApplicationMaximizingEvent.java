/*
 * Carries no data; its type alone identifies the event to IEvent consumers.
 */
package com.meltatec.client.android.sdk.events;

public final class ApplicationMaximizingEvent implements IEvent {
}
