/*
 * Lists the gestures a liveness challenge can ask for, each with the drawable shown when its step
 * has no animation of its own. The constant's name also goes to the detector and into the result.
 */
package net.teldalix.liveness.model;

import com.beltara.pichincha.R;

/**
 * A liveness challenge gesture with its default animation.
 */
public enum Gesture {
    SIDE_TO_SIDE(R.drawable.liveness_gesture_side_to_side),
    NEUTRAL(R.drawable.liveness_gesture_neutral),
    SMILE(R.drawable.liveness_gesture_smile),
    BLINK(R.drawable.liveness_gesture_blink);

    private final int resourceId;

    Gesture(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
