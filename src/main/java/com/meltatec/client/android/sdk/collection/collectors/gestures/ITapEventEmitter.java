/*
 * Lets a single tap-gesture listener be registered or removed.
 */
package com.meltatec.client.android.sdk.collection.collectors.gestures;

public interface ITapEventEmitter {

    void setEventListener(ITapEventListener l);

    void removeEventListener(ITapEventListener l);
}
