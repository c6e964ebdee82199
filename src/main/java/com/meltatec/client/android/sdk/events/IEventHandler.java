package com.meltatec.client.android.sdk.events;

import com.meltatec.client.android.sdk.core.exceptions.UnsupportedAPIException;

/**
 * Handles one event type; handle may block and is interruptible.
 */
public interface IEventHandler<T> {

    /**
     * Called when an event occurs
     *
     * @param event is the event itself
     * @throws UnsupportedAPIException in case of a problem
     * @throws InterruptedException    when the thread is interrupted
     */
    void handle(T event) throws UnsupportedAPIException, InterruptedException;
}
