package net.teldalix.liveness.model;

/**
 * Tips of the capture screen: on or off, the tip image (drawable resource, 0 = none) and how long
 * it shows in ms (0 = all along).
 */
public class TipsConfig {
    private final boolean enabled;
    /**
     * With 0 no tip is shown even when enabled.
     */
    private int resourceId;
    /**
     * In ms; only a positive value schedules hiding the tip.
     */
    private long time;

    public TipsConfig(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getResourceId() {
        return resourceId;
    }

    public TipsConfig setResourceId(int resourceId) {
        this.resourceId = resourceId;
        return this;
    }

    public long getTime() {
        return time;
    }

    public TipsConfig setTime(long time) {
        this.time = time;
        return this;
    }
}
