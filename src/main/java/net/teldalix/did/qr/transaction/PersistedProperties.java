/*
 * Resolves screen settings by preferring a value set in memory over one read from a persistence
 * store, which is fetched once from the app's component holder at construction. Subclasses keep
 * nullable fields and call these helpers from their getters, so a null field means "not set here,
 * ask the store".
 */
package net.teldalix.did.qr.transaction;

import android.annotation.SuppressLint;
import android.content.Context;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;

import net.teldalix.did.di.AppComponentHolder;

class PersistedProperties {

    /**
     * Each field stays null until a subclass setter fills it; null sends the getter to the store.
     */
    protected String confirm;
    protected String decline;
    protected String offlineCode;
    protected Boolean enableOfflineCode;
    protected String serverResponseCode1001;
    protected String serverResponseCode1002;
    protected String serverResponseCode1012;
    protected String serverResponseCode1020;
    protected String serverResponseCode1021;
    protected String serverResponseCode1022;
    protected String serverResponseCode96;
    protected String serverResponseCode98;
    protected String serverResponseCode99;

    private final Persistence persistence;

    @SuppressLint("NewApi")
    public PersistedProperties(Context context) {
        persistence = AppComponentHolder.getInstance(context).getPersistence();
    }

    /**
     * Returns the field if set; otherwise returns whatever the store gives for the key, with
     * defaultProperty passed as its default. Nothing is checked after that lookup.
     */
    protected String resolveString(String property, String key, String defaultProperty) {
        return (property == null)
                ? persistence.get(key, defaultProperty)
                : property;
    }

    // Explicit value first, then the persisted one, then the fallback text.
    protected String resolveStringWithFallback(String property, String key,
                                               String defaultProperty, String fallback) {
        if (property == null) {
            property = persistence.get(key, defaultProperty);
            // Catches a null from the store, such as when defaultProperty is null and nothing is
            // stored.
            if (property == null) {
                property = fallback;
            }
        }
        return property;
    }

    /**
     * The store lookup takes a primitive boolean, so defaultProperty must be non-null whenever
     * property is null, or unboxing throws NullPointerException.
     */
    protected Boolean resolveBoolean(Boolean property, String key,
                                     Boolean defaultProperty) {
        return (property == null)
                ? persistence.get(key, defaultProperty.booleanValue())
                : property;
    }

}
