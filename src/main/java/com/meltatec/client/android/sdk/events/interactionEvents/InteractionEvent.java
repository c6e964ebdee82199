package com.meltatec.client.android.sdk.events.interactionEvents;

/**
 * Base of interaction events, tagged with their type.
 */
public abstract class InteractionEvent {
    private final InteractionType type;

    protected InteractionEvent(InteractionType type) {
        // The type is fixed at construction; subclasses pass their own.
        this.type = type;
    }

    public InteractionType getType() {
        return type;
    }
}
