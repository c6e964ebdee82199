/*
 * Guards state transitions under one lock: each move throws InvalidStateException unless the
 * current state matches, so pause works only from STARTED and resume only from PAUSED, while stop
 * succeeds from any state.
 */
package com.meltatec.client.android.sdk.core.lifecycle

import com.meltatec.client.android.sdk.contract.exceptions.InvalidStateException

/**
 * The library's state machine. Pausing and resuming run the given actions (stop and restart of
 * collection and sending).
 */
class StateService(private val onPause: () -> Unit, private val onResume: () -> Unit) {
    @Volatile
    var state: State = State.STOPPED
        private set

    @Synchronized
    fun starting() = move(State.STOPPED, State.STARTING)

    @Synchronized
    fun started() = move(State.STARTING, State.STARTED)

    @Synchronized
    fun pause() {
        move(State.STARTED, State.PAUSED)
        // onPause runs after the state changes and inside the lock, so a failing onPause leaves
        // the state PAUSED.
        onPause()
    }

    @Synchronized
    fun resume() {
        move(State.PAUSED, State.STARTED)
        onResume()
    }

    @Synchronized
    fun stop() {
        state = State.STOPPED
    }

    private fun move(from: State, to: State) {
        if (state != from) throw InvalidStateException("Cannot move to $to from $state")
        state = to
    }
}
