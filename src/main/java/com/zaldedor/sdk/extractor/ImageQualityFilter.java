package com.zaldedor.sdk.extractor;

import androidx.annotation.NonNull;

/**
 * @enum ImageQualityFilter
 * @brief Specifies the possible level of image quality.
 */
public enum ImageQualityFilter {
    /**
     * Off image quality.
     */
    Off(0),
    /**
     * Low image quality.
     */
    Low(1),
    /**
     * Medium image quality.
     */
    Medium(2),
    /**
     * High image quality.
     */
    High(3);

    /**
     * Native level code; it matches the ordinal now, but only _value reaches native code.
     */
    private int _value;
    ImageQualityFilter(int value)
    {
        _value = value;
    }

    /**
     * Returns null when no level has the value, so getImageQualityFilter can return null.
     */
    public static ImageQualityFilter getEnum(int value)
    {
        for(int i=0; i < ImageQualityFilter.values().length; i++)
            if(ImageQualityFilter.values()[i]._value == value)
                return ImageQualityFilter.values()[i];
        return null;
    }

    public static int getValue(@NonNull ImageQualityFilter imageQualityFilter) {
        return imageQualityFilter._value;
    }

}
