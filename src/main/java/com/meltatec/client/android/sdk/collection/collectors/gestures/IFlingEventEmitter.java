/*
 * Lets a single fling-gesture listener be registered or removed.
 */
package com.meltatec.client.android.sdk.collection.collectors.gestures;

public interface IFlingEventEmitter {

    void setEventListener(IFlingEventListener l);

    void removeEventListener(IFlingEventListener l);
}
