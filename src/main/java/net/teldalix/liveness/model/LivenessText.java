/*
 * A styled text value: the string is fixed at construction, while size, colour and font can be
 * changed through chained setters.
 */
package net.teldalix.liveness.model;

/**
 * A text of the liveness screen with its size (sp), colour and font.
 */
public class LivenessText {
    private final String text;
    /**
     * The default size of 25 sp is applied whenever the text string is not null.
     */
    private int size = 25;
    private LivenessColor color;
    /**
     * Defaults to resource id 0, so the platform's default font is kept unless a font is set.
     */
    private LivenessTypography typography = new LivenessTypography();

    public LivenessText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public int getSize() {
        return size;
    }

    public LivenessText setSize(int size) {
        this.size = size;
        return this;
    }

    public LivenessColor getColor() {
        return color;
    }

    public LivenessText setColor(LivenessColor color) {
        this.color = color;
        return this;
    }

    public LivenessTypography getTypography() {
        return typography;
    }

    public LivenessText setTypography(LivenessTypography typography) {
        this.typography = typography;
        return this;
    }
}
