/*
 * Enumerates five lifecycle states: stopped, starting, started, paused and faulted.
 */
package com.meltatec.client.android.sdk.core.lifecycle;

public enum State {
    STOPPED, STARTING, STARTED, PAUSED, FAULTED
}
