/*
 * Callback invoked with the motion event of a detected long press.
 */
package com.meltatec.client.android.sdk.collection.collectors.gestures;

import android.view.MotionEvent;

public interface ILongPressEventListener {

    void onLongPress(MotionEvent e);
}
