package com.meltatec.client.android.sdk.wrappers

import android.view.MotionEvent

/**
 * Creates copies of [MotionEvent] instances through [MotionEvent.obtain].
 */
internal class MotionEventFactory {
    /**
     * The returned copy is separate from the input and should be recycled by whoever receives it.
     */
    fun create(event: MotionEvent): MotionEvent {
        return MotionEvent.obtain(event)
    }
}
