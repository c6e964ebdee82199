/*
 * Maps widget error kinds to fixed integer codes in both directions: getEnum scans values()
 * linearly for a matching code, and getValue reads the stored code.
 */
package com.zaldedor.fphiwidgetcore;

public enum WidgetExceptionType {
    None(0),
    Unknown(1),
    ExtractionLicenseError(2),
    UnexpectedCaptureError(3),
    ControlNotInitializedError(4),
    HardwareError(5),
    BadExtractorConfiguration(6),
    StoppedManually(7),
    Timeout(8),
    CameraPermissionDenied(9),
    SettingsPermissionDenied(10),
    WriteStoragePermissionDenied(11),
    BadConfiguration(12);

    static public WidgetExceptionType getEnum(int value) {
        WidgetExceptionType[] items = values();
        int i;
        for (i = 0; i < items.length; i++) {
            // Breaking leaves i at the match. A code with no constant, such as 13 or -1, lets the
            // loop reach items.length, so null is returned.
            if (items[i]._value == value) break;
        }
        if (i < items.length) {
            return items[i];
        }
        return null;
    }

    static public int getValue(WidgetExceptionType item) {
        return item._value;
    }

    private int _value;

    WidgetExceptionType(int value) {
        _value = value;
    }
}
