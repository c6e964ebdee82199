/*
 * Callback receiving a fling's motion event plus its X and Y velocities.
 */
package com.meltatec.client.android.sdk.collection.collectors.gestures;

import android.view.MotionEvent;

public interface IFlingEventListener {

    void onFling(MotionEvent e,float velocityX,float velocityY);
}
