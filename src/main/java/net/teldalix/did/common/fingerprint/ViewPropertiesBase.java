/*
 * Base for fingerprint screen texts: subclasses keep overrides in the protected fields and read
 * them through resolveString, which falls back to the private "preferences" file that the
 * fingerprint activity also opens.
 */
package net.teldalix.did.common.fingerprint;

import android.content.Context;
import android.content.SharedPreferences;

class ViewPropertiesBase {

    protected String titleText;
    protected String messageText;
    protected String confirmText;
    protected String cancelText;

    private final SharedPreferences preferences;

    public ViewPropertiesBase(Context context) {
        preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    protected String resolveString(String value, String key, String defaultValue){
        if(value == null){
            value = preferences.getString(key, defaultValue);
        }
        return value;
    }


}
