package net.teldalix.did.face_auth.transaction;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Field holder whose values fall back to the "preferences" shared preferences when unset.
 */
class PreferenceBackedConfig {

    private final SharedPreferences preferences;

    protected String faceId;
    protected String jsonPayload;
    protected String transactionId;
    protected String additionalInfo;
    protected String serverUrl;
    @Deprecated
    protected String legacyUrl;
    @Deprecated
    protected String legacyKey;
    protected String sessionToken;
    @Deprecated
    protected String legacyToken;
    protected Integer timeoutSeconds;
    @Deprecated
    protected String legacyTimeout;


    protected Integer livenessLevel;
    protected Integer frameRate;

    protected Integer retryCount;
    protected Integer height;
    protected Integer threshold;
    protected String width;
    protected String templateName;
    protected String imagePath;
    protected Integer pollInterval;
    protected String cancelled;
    protected Integer maxAttempts;
    protected Integer minFrames;

    protected String transactionType;
    protected String signature;

    protected String livenessUnsuccess;
    protected String gestureProgressBarColor;
    protected String gestureColor;
    protected String livenessShapeBackgroundColor;
    protected Integer successMessageTextSize;

    protected String clientName;
    protected String qualityScore;

    protected String gestureSequence;
    protected String nodeId;
    protected String regionCode;
    protected String locale;
    protected String profile;
    protected String resource;
    protected String mockMode;
    protected String publicKeyName;
    protected String fileName;

    public PreferenceBackedConfig(Context context) {
        // Uses the same file name as the persistence built in the push receiver, so both read the
        // same stored values.
        preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    // Falls back to the stored preference when no value was set
    protected Integer resolveValue(Integer value, String key, Integer defaultValue) {
        // Only null triggers the lookup; an explicitly set value, even 0, is kept as is.
        if (value == null) {
            // The default applies only when the key is absent. A key stored with another type
            // makes getInt throw ClassCastException.
            value = preferences.getInt(key, defaultValue);
        }
        return value;
    }

    // Falls back to the stored preference when no value was set
    protected String resolveValue(String value, String key, String defaultValue) {
        // Only null falls back; an empty string set by a caller is returned unchanged.
        if (value == null) {
            value = preferences.getString(key, defaultValue);
        }
        return value;
    }
}
