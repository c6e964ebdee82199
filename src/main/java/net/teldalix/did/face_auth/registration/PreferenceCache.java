/*
 * Holds per-key String and Integer values in protected fields and falls back to the app's private
 * "preferences" store for any field that is still null. A caller passes a field to
 * getIntPreference or getStringPreference together with its key and default: a non-null field
 * wins, and otherwise the stored value or the default is returned. Nothing here assigns the fields
 * or writes to the store, so whoever fills the cache decides when a field stops reading through.
 */
package net.teldalix.did.face_auth.registration;

import android.content.Context;
import android.content.SharedPreferences;

class PreferenceCache {
    protected String cachedServerResponseCode1002;
    protected String cachedServerResponseDialogCancel;
    protected String cachedSuccessMessageProgressBarColor;
    protected String cachedGestureSideToSideText;
    protected String cachedServerResponseCode1012;
    protected String cachedGestureProgressBarColor;
    protected String cachedServerResponseCode1011;
    protected String cachedSuccessMessageText;
    protected String cachedHardwareId;
    protected String cachedCameraPermissionError;
    protected String cachedServerResponseDialogOk;
    protected String cachedTipsTooCloseMessageText;
    protected String cachedServerResponseCode98;
    protected String cachedServerResponseCode1020;
    protected String cachedLivenessUnsuccess;
    protected String cachedServerResponseCode1014;
    protected String cachedServerResponseDialogTitle;
    protected String cachedTipsExitMessageText;

    protected String cachedGestureColor;
    protected String cachedServerResponseCode99;
    protected String cachedFaceTemplate;

    /**
     * Integer rather than int, so that null can mean not cached and trigger the read-through in
     * getIntPreference.
     */
    protected Integer cachedLivenessFont;
    protected String cachedLivenessShapeBackgroundColor;
    protected String cachedTipsMessageColor;
    protected String cachedGestureBlinkText;
    protected String cachedGestureNeutralText;

    private final SharedPreferences prefs;

    public PreferenceCache(Context context) {
        this.prefs = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    protected Integer cachedTipsTooCloseMessageTextSize;

    protected String cachedGestureSmileText;
    protected String cachedLastResponse;

    protected Integer cachedGestureSmileGif;
    protected Integer cachedGestureTextSize;
    protected Integer cachedGestureNeutralGif;
    protected Integer cachedGestureSideToSideGif;
    protected Integer cachedSuccessMessageTextSize;
    protected Integer cachedPollInterval;
    protected Integer cachedTipsExitMessageTextSize;
    protected Integer cachedGestureBlinkGif;


    // Returns the cached value, or the stored preference when nothing is cached yet.
    protected Integer getIntPreference(Integer cache, String key, Integer defaultValue) {
        // defaultValue is unboxed for SharedPreferences.getInt, so it must be non-null on this
        // path. The result is not stored back, so a null cache field reads the store again on each
        // call.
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
    protected String cachedServerResponseDialogRetry;

    protected String cachedJsonConfig;
}
