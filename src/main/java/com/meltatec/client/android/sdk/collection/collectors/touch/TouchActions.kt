/*
 * Maps a MotionEvent's action to one of these touch phases. It uses the masked action so
 * pointer-index bits do not affect the match. Any action not handled becomes UNSUPPORTED.
 */
package com.meltatec.client.android.sdk.collection.collectors.touch

import android.view.MotionEvent

enum class TouchActions {
    TOUCH_START,

    TOUCH_MOVE,

    TOUCH_END,

    TOUCH_CANCEL,

    POINTER_DOWN,

    POINTER_UP,

    UNSUPPORTED;

    companion object {
        /**
         * ACTION_DOWN covers only the first finger; later fingers arrive as POINTER_DOWN.
         */
        fun getAction(event: MotionEvent) =
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> TOUCH_START
                MotionEvent.ACTION_POINTER_DOWN -> POINTER_DOWN
                MotionEvent.ACTION_MOVE -> TOUCH_MOVE
                MotionEvent.ACTION_UP -> TOUCH_END
                MotionEvent.ACTION_POINTER_UP -> POINTER_UP
                MotionEvent.ACTION_CANCEL -> TOUCH_CANCEL
                else -> UNSUPPORTED
            }
    }
}
