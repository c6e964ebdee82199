/*
 * Static helpers that build a version-check URL from the stored server address and read the value
 * out of a key=value string.
 */
package net.teldalix.did.oz.util;

import android.content.Context;
import android.util.Log;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;

public class UrlUtils {
    private static final String TAG = "Gcp";

    public static String buildVersionUrl(Context context, Persistence persistence) {
        try {
            String currentServerUrl = persistence.get("server_did", null);
            if (currentServerUrl != null) {
                String host = currentServerUrl.split("public")[0];
                return host + "public/rest/mobile/version/" + "8.3.3" + "/" + "android";
            }
        } catch (Exception e) {
            Log.e("Error", "Exception on split server url - Utils");
        }
        return null;
    }

    /**
     * Returns the trimmed text after the first '=', or an empty string if it cannot be read.
     */
    public static String extractValue(String input) {
        String value = "";
        try {
            // For "k = b=c" this gives "b"; with no '=', or nothing after it, the index fails and
            // "" is returned.
            value = input.split("=")[1].trim();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return value;
    }

}
