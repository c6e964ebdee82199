/*
 * Holds fingerprint screen texts and flags that start as null and are filled on demand from the
 * "preferences" store through readBoolean and readString.
 */
package net.teldalix.did.common.fingerprint;

import android.content.Context;
import android.content.SharedPreferences;

class FingerprintSettings {

    private final SharedPreferences preferences;

    protected String transactionNotAuthorizedText;
    protected String cancelText;
    protected String optionalPasscode;
    protected String lockoutTouchState;

    protected String messageText;
    protected String notRecognizedTouchState;
    protected String titleText;
    protected String notDetectedTouchState;

    protected Boolean passcodeEnabled;
    protected Boolean registryEnabled;
    protected Boolean activePushTransaction;
    protected Boolean activeQrCodeTransaction;

    protected String successTouchState;
    protected String defaultTouchStateMessage;

    public FingerprintSettings(Context context) {
        preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    /**
     * Returns value if it is already set, otherwise the stored boolean for key, or defValue when
     * absent. Reassigning the parameter does not update the field, so callers must assign the
     * result back to cache it.
     */
    protected Boolean readBoolean(Boolean value, String key, Boolean defValue) {
        if (value == null) {
            value = preferences.getBoolean(key, defValue);
        }

        return value;
    }

    /**
     * Same rule as readBoolean: a non-null value always wins over the stored string, which is read
     * only once the value is null.
     */
    protected String readString(String value, String key, String defValue) {
        if (value == null) {
            value = preferences.getString(key, defValue);
        }

        return value;
    }
}
