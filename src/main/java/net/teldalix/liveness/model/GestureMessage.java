package net.teldalix.liveness.model;

/**
 * A gesture of the challenge with the text and animation that ask for it.
 */
public class GestureMessage {
    private final Gesture gesture;
    /**
     * Optional: with no text the capture screen shows the gesture's name.
     */
    private LivenessText text;
    private LivenessGif gif;

    public GestureMessage(Gesture gesture) {
        this.gesture = gesture;
    }

    public Gesture getGesture() {
        return gesture;
    }

    public LivenessText getText() {
        return text;
    }

    /**
     * Setters return this so a step can be built in one expression.
     */
    public GestureMessage setText(LivenessText text) {
        this.text = text;
        return this;
    }

    public LivenessGif getGif() {
        return gif;
    }

    public GestureMessage setGif(LivenessGif gif) {
        this.gif = gif;
        return this;
    }
}
