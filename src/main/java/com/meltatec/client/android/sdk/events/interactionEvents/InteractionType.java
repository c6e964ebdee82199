/*
 * Kinds of interaction events an InteractionEvent can be tagged with.
 */
package com.meltatec.client.android.sdk.events.interactionEvents;

public enum InteractionType {
    FocusEvent, TextChangeEvent
}
