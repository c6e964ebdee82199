/*
 * A mutable settings bag whose setters each return this for chaining. FaceIDAuthAPI reads it when
 * a challenge starts, while building the screen, and each time it asks for a gesture. Null or
 * unset fields are allowed; each one has a fallback on the reading side.
 */
package net.teldalix.liveness.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of one liveness challenge: the gestures in order, the time allowed for each (seconds)
 * and the look of the capture screen.
 */
public class LivenessConfigProperties {
    /**
     * Seconds per gesture. Zero, the default, or any value below zero makes FaceIDAuthAPI use 10.
     */
    private int challengeDuration;
    /**
     * Without a progress bar colour, the bar keeps its default tint.
     */
    private LivenessProgressBar progressBar;
    private TipsConfig tipsConfig;
    private LivenessColor shapeBackground;
    /**
     * The text shown while a face is too close; if it is unset, the line is empty.
     */
    private LivenessText nearbyMessage;
    private LivenessText exitMessage;
    private LivenessText successMessage;
    /**
     * Starts empty; an empty or null list means FaceIDAuthAPI asks for one NEUTRAL gesture.
     */
    private List<GestureMessage> gestures = new ArrayList<>();

    public int getChallengeDuration() {
        return challengeDuration;
    }

    public LivenessConfigProperties setChallengeDuration(int challengeDuration) {
        this.challengeDuration = challengeDuration;
        return this;
    }

    public LivenessProgressBar getProgressBar() {
        return progressBar;
    }

    public LivenessConfigProperties setProgressBar(LivenessProgressBar progressBar) {
        this.progressBar = progressBar;
        return this;
    }

    public TipsConfig getTipsConfig() {
        return tipsConfig;
    }

    public LivenessConfigProperties setTipsConfig(TipsConfig tipsConfig) {
        this.tipsConfig = tipsConfig;
        return this;
    }

    public LivenessColor getShapeBackground() {
        return shapeBackground;
    }

    public LivenessConfigProperties setShapeBackground(LivenessColor shapeBackground) {
        this.shapeBackground = shapeBackground;
        return this;
    }

    public LivenessText getNearbyMessage() {
        return nearbyMessage;
    }

    public LivenessConfigProperties setNearbyMessage(LivenessText nearbyMessage) {
        this.nearbyMessage = nearbyMessage;
        return this;
    }

    public LivenessText getExitMessage() {
        return exitMessage;
    }

    public LivenessConfigProperties setExitMessage(LivenessText exitMessage) {
        this.exitMessage = exitMessage;
        return this;
    }

    public LivenessText getSuccessMessage() {
        return successMessage;
    }

    public LivenessConfigProperties setSuccessMessage(LivenessText successMessage) {
        this.successMessage = successMessage;
        return this;
    }

    public List<GestureMessage> getGestures() {
        return gestures;
    }

    /**
     * Keeps the list as given. FaceIDAuthAPI copies it at start, so changes made after that only
     * affect the next challenge.
     */
    public LivenessConfigProperties setGestures(List<GestureMessage> gestures) {
        this.gestures = gestures;
        return this;
    }
}
