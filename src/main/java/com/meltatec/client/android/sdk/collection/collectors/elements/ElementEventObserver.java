package com.meltatec.client.android.sdk.collection.collectors.elements;

/**
 * Observer informed of each element event caught by the elements collector.
 */
public interface ElementEventObserver {
    /**
     * Notify that an event was caught
     *
     * @param eventData The data of this event.
     */
    void notifyElementEvent(ElementEventData eventData);
}
