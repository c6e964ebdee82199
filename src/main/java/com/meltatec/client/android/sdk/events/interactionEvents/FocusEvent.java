package com.meltatec.client.android.sdk.events.interactionEvents;

/**
 * Interaction caused by a change in focus
 */
public final class FocusEvent extends InteractionEvent {

    /**
     * The event itself
     */
    private final boolean event;

    /**
     * Creates a new focus event
     *
     * @param focusEvent is the event
     */
    public FocusEvent(boolean focusEvent) {
        // The type tag is fixed, and the boolean is kept as given.
        super(InteractionType.FocusEvent);
        event = focusEvent;
    }

    public boolean getEvent() {
        return event;
    }
}
