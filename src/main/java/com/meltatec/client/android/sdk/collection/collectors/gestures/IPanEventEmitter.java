/*
 * Lets a single pan-gesture listener be registered or removed.
 */
package com.meltatec.client.android.sdk.collection.collectors.gestures;

public interface IPanEventEmitter {

    void setEventListener(IPanEventListener l);

    void removeEventListener(IPanEventListener l);
}
