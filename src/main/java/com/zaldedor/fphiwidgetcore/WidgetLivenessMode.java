/*
 * Liveness modes, each carrying a numeric code and looked up by constant name.
 */
package com.zaldedor.fphiwidgetcore;

public enum WidgetLivenessMode {
    LIVENESS_NONE(0),
    LIVENESS_PASSIVE(3);

    private final int value;

    WidgetLivenessMode(int value) {
        this.value = value;
    }

    public static WidgetLivenessMode setValue(String value) {
        int i = 0;
        while (i < values().length && !values()[i].name().equals(value)) {
            i++;
        }
        // When no name matches, a null argument included, i equals values().length here and the
        // index throws ArrayIndexOutOfBoundsException.
        return values()[i];
    }

    public int getValue() {
        return value;
    }
}
