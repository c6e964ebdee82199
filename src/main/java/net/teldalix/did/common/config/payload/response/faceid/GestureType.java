package net.teldalix.did.common.config.payload.response.faceid;

/**
 * Face liveness gestures; names match the liveness engine's gestures.
 */
public enum GestureType {
    NEUTRAL, BLINK, SIDE_TO_SIDE, SMILE;

    /**
     * Ids are ordinals, so reordering changes them; out-of-range ids give NEUTRAL.
     */
    public static GestureType getById(int id) {
        return id >= 0 && id < values().length ? values()[id] : NEUTRAL;
    }
}
