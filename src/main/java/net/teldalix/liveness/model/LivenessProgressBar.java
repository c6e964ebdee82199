package net.teldalix.liveness.model;

/**
 * The progress bar of the challenge and its colour.
 */
public class LivenessProgressBar {
    private final LivenessColor color;

    /**
     * A null colour keeps the platform's default tint.
     */
    public LivenessProgressBar(LivenessColor color) {
        this.color = color;
    }

    public LivenessColor getColor() {
        return color;
    }
}
