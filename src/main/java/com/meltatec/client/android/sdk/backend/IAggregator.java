/*
 * A generic source that hands out a value of type T from take.
 */
package com.meltatec.client.android.sdk.backend;

public interface IAggregator<T> {
    T take();
}
