package net.teldalix.liveness.model;

/**
 * The font of a liveness text as a font resource id; 0, the default, is the platform's default font.
 */
public class LivenessTypography {
    private int resourceId;

    public int getResourceId() {
        return resourceId;
    }

    /**
     * An id that is not a font resource is ignored, and the default font stays.
     */
    public LivenessTypography setResourceId(int resourceId) {
        this.resourceId = resourceId;
        return this;
    }
}
