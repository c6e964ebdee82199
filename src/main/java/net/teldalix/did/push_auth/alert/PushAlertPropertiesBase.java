/*
 * Base for alert view settings that lets each value come from an in-memory override field first
 * and from the shared persistence store second. Subclasses pass the field, its persistence key and
 * a fallback to one of the two getters below.
 */
package net.teldalix.did.push_auth.alert;

import android.content.Context;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;

import net.teldalix.did.di.AppComponentHolder;

class PushAlertPropertiesBase {

    private final Persistence persistence;

    protected Integer notificationIconResource;
    protected String approve;

    @Deprecated
    protected String serverResponseCode96;
    @Deprecated
    protected String serverResponseCode98;
    @Deprecated
    protected String serverResponseCode99;
    @Deprecated
    protected String serverResponseCode1020;


    public PushAlertPropertiesBase(Context context) {
        persistence = AppComponentHolder.getInstance(context).getPersistence();
    }

    /**
     * A non-null field always wins over any persisted value; defaultValue is unboxed before the
     * lookup, so it must be non-null.
     */
    protected Integer getIntegerProperty(Integer objectProperty, String persistenceId, Integer defaultValue) {
        return objectProperty == null ? persistence.get(persistenceId, defaultValue.intValue()) : objectProperty;
    }

    protected String getStringProperty(String objectProperty, String persistenceId, String defaultValue) {
        return objectProperty == null ? persistence.get(persistenceId, defaultValue) : objectProperty;
    }
}
