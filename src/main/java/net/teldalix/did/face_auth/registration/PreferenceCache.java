package net.teldalix.did.face_auth.registration;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Lazily backed by the "preferences" file: a field left null means "not cached yet", so reads fall
 * through to SharedPreferences via the getters below.
 */
class PreferenceCache {
    protected String cachedDeviceId;
    protected String cachedPhoneNumber;
    protected String cachedPublicKeyName;
    protected String cachedDeviceModel;
    protected String cachedTenantId;
    protected String cachedServerTime;
    protected String cachedAppVersion;
    protected String cachedRegion;
    protected String cachedHardwareId;
    protected String cachedSessionToken;
    protected String cachedCountryCode;
    protected String cachedOtpCode;
    protected String cachedEmail;
    protected String cachedUserName;
    protected String cachedDeviceOs;
    protected String cachedLocale;
    protected String cachedAccountName;
    protected String cachedCertFingerprint;

    protected String cachedFaceId;
    protected String cachedTransactionId;
    protected String cachedFaceTemplate;

    protected Integer cachedLivenessFont;
    protected String cachedLivenessShapeBackgroundColor;
    protected String cachedTipsMessageColor;
    protected String cachedGestureBlinkText;
    protected String cachedGestureNeutralText;

    private final SharedPreferences prefs;

    public PreferenceCache(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app's UID; the fixed name means every
        // instance shares one store.
        this.prefs = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    protected Integer cachedQualityScore;

    protected String cachedSessionId;
    protected String cachedLastResponse;

    protected Integer cachedThreshold;
    protected Integer cachedFaceCount;
    protected Integer cachedMaxAttempts;
    protected Integer cachedImageWidth;
    protected Integer cachedTimeoutSeconds;
    protected Integer cachedPollInterval;
    protected Integer cachedRetryCount;
    protected Integer cachedLivenessLevel;


    // Returns the cached value, or the stored preference when nothing is cached yet.
    protected Integer getIntPreference(Integer cache, String key, Integer defaultValue) {
        if (cache == null) {
            return prefs.getInt(key, defaultValue);
        }
        return cache;
    }

    // Returns the cached value, or the stored preference when nothing is cached yet.
    protected String getStringPreference(String cache, String key, String defaultValue) {
        if (cache == null) {
            return prefs.getString(key, defaultValue);
        }
        return cache;
    }


    @Deprecated
    protected String cachedLegacyValue;

    protected String cachedJsonConfig;
}
