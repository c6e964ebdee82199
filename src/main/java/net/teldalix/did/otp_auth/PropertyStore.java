/*
 * Base for view settings that each resolve in three steps: a value set on the object wins,
 * otherwise the value stored in Persistence under a key, otherwise a default. Persistence is
 * obtained through the component holder using the application context.
 */
package net.teldalix.did.otp_auth;

import android.content.Context;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;
import net.teldalix.did.di.AppComponentHolder;

class PropertyStore{
    protected Persistence persistence;

    protected String fontColor = null;
    protected String progressBarColor = null;
    protected String progressBarBackgroundColor = null;
    protected Integer height = null;
    protected Boolean roundCorners =  null;

    public PropertyStore(Context context) {
        persistence = AppComponentHolder.getInstance(context.getApplicationContext()).getPersistence();
    }


    /**
     * Example: if roundCorners is null and nothing is stored, the default is returned; if
     * roundCorners is false, false is returned without touching persistence.
     */
    protected Boolean resolveBoolean(Boolean value,String key, Boolean defaultValue){
        return value == null ? persistence.get(key,defaultValue) : value;
    }

    protected Integer resolveInteger(Integer value,String key, Integer defaultValue){
        return value == null ? persistence.get(key,defaultValue) : value;
    }

    protected String resolveString(String value, String key, String defaultValue){
        return value == null ? persistence.get(key,defaultValue) : value;
    }

}
