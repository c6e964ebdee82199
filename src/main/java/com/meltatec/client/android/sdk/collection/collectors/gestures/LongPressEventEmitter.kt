package com.meltatec.client.android.sdk.collection.collectors.gestures

import android.app.Activity
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.Window
import com.meltatec.client.android.sdk.core.ActivityCache

/**
 * Detects long presses on an activity's window: its Window.Callback is wrapped so that every touch
 * also reaches a GestureDetector. Activities are attached as they come to the front.
 */
internal class LongPressEventEmitter(private val activityCache: ActivityCache) : ILongPressEventEmitter {
    @Volatile
    private var listener: ILongPressEventListener? = null

    /**
     * The current activity is attached at once, so the front activity is covered without waiting
     * for its next resume.
     */
    override fun setEventListener(l: ILongPressEventListener) {
        listener = l
        activityCache.get()?.let { attach(it) }
    }

    override fun removeEventListener(l: ILongPressEventListener) {
        // The listener is only cleared if it is the one given. Removing a listener that was
        // already replaced leaves the newer one in place.
        if (listener === l) listener = null
    }

    fun attach(activity: Activity) {
        val window = activity.window ?: return
        val current = window.callback
        // This avoids stacking a second detector on a window this emitter already wraps.
        if (current is TouchCallback && current.emitter === this) return
        // A window wrapped by an earlier run's emitter is wrapped again around its own callback.
        val callback = (current as? TouchCallback)?.base ?: current ?: return
        val detector = GestureDetector(activity, object : GestureDetector.SimpleOnGestureListener() {
            override fun onLongPress(e: MotionEvent) {
                // The listener is read at press time, so a press after removal is dropped.
                listener?.onLongPress(e)
            }
        })
        window.callback = TouchCallback(callback, detector, this)
    }

    private class TouchCallback(val base: Window.Callback, private val detector: GestureDetector, val emitter: LongPressEventEmitter) :
        Window.Callback by base {
        override fun dispatchTouchEvent(event: MotionEvent): Boolean {
            // The detector sees every event, but the result comes from the base callback, so the
            // app's own touch handling is unchanged.
            detector.onTouchEvent(event)
            return base.dispatchTouchEvent(event)
        }
    }
}
