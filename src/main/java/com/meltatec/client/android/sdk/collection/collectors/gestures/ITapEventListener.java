/*
 * Callback invoked with the motion event of a detected tap.
 */
package com.meltatec.client.android.sdk.collection.collectors.gestures;

import android.view.MotionEvent;

public interface ITapEventListener {

    void onTap(MotionEvent e);
}
