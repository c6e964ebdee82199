/*
 * Reads strings from the private SharedPreferences file "preferences", while subclasses hold key
 * names in the protected fields.
 */
package net.teldalix.did.common.registration;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Simple value provider with default value for {@link SharedPreferences}
 */
class StringProperties {
    private final SharedPreferences preferences;
    protected String accountNameKey;
    protected String pushKey;
    protected String tokenKey;

    protected String contextKey;

    protected String languageKey;

    protected String privateKeyKey;
    protected String publicKeyKey;
    protected String accountIdKey;

    protected String serverUrlKey;
    protected String registrationIdKey;
    protected String deviceFingerprintKey;
    protected String organizationKey;
    protected String otpKey;

    public StringProperties(final Context context) {
        this.preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    /**
     * An already held value wins, and only a null value reads the preference. Example: value null
     * with the key absent gives defaultValue; value "x" gives "x" without reading.
     */
    protected String getStringOrDefault(final String value, final String key, final String defaultValue) {
        return value == null ? preferences.getString(key, defaultValue) : value;
    }
}
