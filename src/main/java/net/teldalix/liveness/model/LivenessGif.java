package net.teldalix.liveness.model;

/**
 * The animation (drawable resource) shown for a gesture.
 */
public class LivenessGif {
    private final int resourceId;

    /**
     * 0 means no gif: the gesture's default animation is used.
     */
    public LivenessGif(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
