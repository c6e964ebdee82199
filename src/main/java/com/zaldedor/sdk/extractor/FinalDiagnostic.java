/*
 * Pairs each of three constants with an integer code from 0 to 2, with lookups in both directions
 * between constant and code.
 */
package com.zaldedor.sdk.extractor;

import androidx.annotation.NonNull;

@SuppressWarnings("unused")
public enum FinalDiagnostic {
    InsufficientValidSamples(0),
    TemplateCreationInProgress(1),
    TemplateCreated(2);

    private int _value;
    FinalDiagnostic(int value)
    {
        _value = value;
    }

    public static FinalDiagnostic getEnum(int value)
    {
        // Linear scan over values(); any code outside 0 to 2, such as 3, returns null.
        for(int i=0; i < FinalDiagnostic.values().length; i++)
            if(FinalDiagnostic.values()[i]._value == value)
                return FinalDiagnostic.values()[i];
        return null;
    }

    public static int getValue(@NonNull FinalDiagnostic finalDiagnostic) {
        return finalDiagnostic._value;
    }
}
