package net.teldalix.did.common.fingerprint;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Fields left null fall back to preferences; a value set explicitly wins over the stored one.
 */
class FingerprintSettings {

    private final SharedPreferences preferences;

    protected String title;
    protected String stateText;
    protected String validateTitle;
    protected String notRecognizedText;

    protected String passcodeButtonText;
    protected String cancelButtonText;
    protected String registryCancelButtonText;
    protected String confirmButtonText;

    protected Boolean passcodeEnabled;
    protected Boolean registryEnabled;
    protected Boolean touchEnabled;
    protected Boolean fingerprintEnabled;

    protected String registryMessage;
    protected String validateMessage;

    public FingerprintSettings(Context context) {
        preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    /**
     * The stored value, or defValue if absent, is used only when value is null. An explicit false
     * is kept.
     */
    protected Boolean readBoolean(Boolean value, String key, Boolean defValue) {
        if (value == null) {
            value = preferences.getBoolean(key, defValue);
        }

        return value;
    }

    /**
     * Same rule as readBoolean: a non-null value, even an empty string, is returned unchanged.
     */
    protected String readString(String value, String key, String defValue) {
        if (value == null) {
            value = preferences.getString(key, defValue);
        }

        return value;
    }
}
