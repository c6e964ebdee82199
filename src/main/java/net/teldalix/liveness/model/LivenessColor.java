package net.teldalix.liveness.model;

import android.graphics.Color;

/**
 * A colour given as "#RRGGBB" or "#AARRGGBB".
 */
public class LivenessColor {
    private final String value;

    public LivenessColor(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * @return the colour as an int, or the fallback when the value can't be read
     */
    public int toColor(int fallback) {
        try {
            // Also takes named colours; a null or malformed value throws, and the fallback is
            // returned instead.
            return Color.parseColor(value);
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
