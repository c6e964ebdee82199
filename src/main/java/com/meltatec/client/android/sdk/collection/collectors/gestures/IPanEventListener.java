/*
 * Callback receiving two motion events and the pan's X and Y distances.
 */
package com.meltatec.client.android.sdk.collection.collectors.gestures;

import android.view.MotionEvent;

public interface IPanEventListener {

    void onPan(MotionEvent e1,MotionEvent e2,float distanceX,float distanceY);
}
