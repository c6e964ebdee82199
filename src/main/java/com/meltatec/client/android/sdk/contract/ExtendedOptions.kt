package com.meltatec.client.android.sdk.contract

/**
 * Options a host passes to start.
 */
class ExtendedOptions {
    /**
     * Off unless the host sets it before start.
     */
    var enableHybridSolution: Boolean = false
}
