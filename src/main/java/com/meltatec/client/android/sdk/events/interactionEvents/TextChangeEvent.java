package com.meltatec.client.android.sdk.events.interactionEvents;

/**
 * Interaction caused by a change in text
 */
public final class TextChangeEvent extends InteractionEvent {

    /**
     * Creates a new text change event
     */
    public TextChangeEvent() {
        // The type tag is fixed; the event carries no payload.
        super(InteractionType.TextChangeEvent);
    }
}
