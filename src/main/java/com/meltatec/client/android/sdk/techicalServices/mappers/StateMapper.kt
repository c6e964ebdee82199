/*
 * Converts each core lifecycle state into the public contract State value of the same name.
 */
package com.meltatec.client.android.sdk.techicalServices.mappers

import com.meltatec.client.android.sdk.contract.State
import com.meltatec.client.android.sdk.core.lifecycle.State as LifecycleState

internal object StateMapper {
    fun map(state: LifecycleState): State {
        // The when has no else branch, so any new LifecycleState value fails to compile until it
        // is mapped here.
        return when (state) {
            LifecycleState.STOPPED -> State.STOPPED
            LifecycleState.STARTING -> State.STARTING
            LifecycleState.STARTED -> State.STARTED
            LifecycleState.PAUSED -> State.PAUSED
            LifecycleState.FAULTED -> State.FAULTED
        }
    }
}
