package com.zaldedor.sdk.extractor;

import androidx.annotation.NonNull;

/**
 * @enum LivenessDetectionPrecision
 * @brief Specifies the possible level of liveness precision.
 */
public enum LivenessDetectionPrecision {
    /**
     * Off liveness detection precision.
     */
    Off(0),
    /**
     * Low liveness detection precision.
     */
    Low(1),
    /**
     * Medium liveness detection precision.
     */
    Medium(2),
    /**
     * High liveness detection precision.
     */
    High(3);

    /**
     * Native precision code; writeToParcel stores the ordinal, which matches it only while the
     * declaration order stays 0 to 3.
     */
    private int _value;
    LivenessDetectionPrecision(int value)
    {
        _value = value;
    }

    /**
     * Returns null when no constant has the value.
     */
    public static LivenessDetectionPrecision getEnum(int value)
    {
        for(int i=0; i < LivenessDetectionPrecision.values().length; i++)
            if(LivenessDetectionPrecision.values()[i]._value == value)
                return LivenessDetectionPrecision.values()[i];
        return null;
    }

    public static int getValue(@NonNull LivenessDetectionPrecision livenessDetectionPrecision) {
        return livenessDetectionPrecision._value;
    }
}
