/*
 * Lets a single long-press listener be registered or removed.
 */
package com.meltatec.client.android.sdk.collection.collectors.gestures;

public interface ILongPressEventEmitter {

    void setEventListener(ILongPressEventListener l);

    void removeEventListener(ILongPressEventListener l);
}
