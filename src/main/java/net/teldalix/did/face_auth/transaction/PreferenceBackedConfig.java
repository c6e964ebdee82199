/*
 * Holds face liveness display settings and server message texts as nullable fields for subclasses.
 * resolveValue keeps a field value that is set, or reads the key from the private "preferences"
 * SharedPreferences file, or uses the given default.
 */
package net.teldalix.did.face_auth.transaction;

import android.content.Context;
import android.content.SharedPreferences;

class PreferenceBackedConfig {

    /**
     * Opened once in the constructor; the same file name is read by the push receiver service.
     */
    private final SharedPreferences preferences;

    /**
     * Every field starts as null, which resolveValue treats as unset.
     */
    protected String successMessageProgressBarColor;
    protected String cameraPermissionError;
    protected String serverResponseCode99;
    protected String serverResponseCode98;
    protected String serverResponseCode1012;
    @Deprecated
    protected String serverResponseDialogRetry;
    @Deprecated
    protected String serverResponseDialogOk;
    protected String tipsExitMessageText;
    @Deprecated
    protected String serverResponseDialogCancel;
    protected Integer tipsExitMessageTextSize;
    @Deprecated
    protected String serverResponseDialogTitle;


    protected Integer gestureSideToSideGif;
    protected Integer gestureNeutralGif;

    protected Integer tipsTooCloseMessageTextSize;
    protected Integer livenessFont;
    protected Integer gestureBlinkGif;
    protected String successMessageText;
    protected String gestureSmileText;
    protected String tipsTooCloseMessageText;
    protected Integer pollInterval;
    protected String serverResponseCode1011;
    protected Integer gestureSmileGif;
    protected Integer gestureTextSize;

    protected String serverResponseCode1021;
    protected String serverResponseCode1010;

    protected String livenessUnsuccess;
    protected String gestureProgressBarColor;
    protected String gestureColor;
    protected String livenessShapeBackgroundColor;
    protected Integer successMessageTextSize;

    protected String gestureSideToSideText;
    protected String gestureNeutralText;

    protected String serverResponseCode1002;
    protected String nodeId;
    protected String serverResponseCode1020;
    protected String locale;
    protected String profile;
    protected String resource;
    protected String gestureBlinkText;
    protected String serverResponseCode1022;
    protected String tipsMessageColor;

    public PreferenceBackedConfig(Context context) {
        preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    // Falls back to the stored preference when no value was set
    protected Integer resolveValue(Integer value, String key, Integer defaultValue) {
        // Example: with value null, an absent key and default 14, the result is 14; with value 20,
        // the stored preference is not read.
        if (value == null) {
            // getInt takes a primitive default, so a null defaultValue throws NullPointerException
            // on unboxing, and an entry stored with a non-int type throws ClassCastException.
            value = preferences.getInt(key, defaultValue);
        }
        return value;
    }

    // Falls back to the stored preference when no value was set
    protected String resolveValue(String value, String key, String defaultValue) {
        if (value == null) {
            // Unlike the Integer version, a null default is allowed and is returned when the key
            // is absent.
            value = preferences.getString(key, defaultValue);
        }
        return value;
    }
}
