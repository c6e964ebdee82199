/* Stand-in for the marketing SDK (not served): keeps the user session in a preferences file. */
package com.moengage.core.internal.analytics;

import android.content.Context;
import android.content.SharedPreferences;

public final class AnalyticsHelper {

    public static final String PREFS = "moe_analytics";
    public static final String USER_SESSION = "user_session";

    private static AnalyticsHelper instance;

    private final SharedPreferences prefs;

    private AnalyticsHelper(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized AnalyticsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsHelper(context.getApplicationContext());
        }
        return instance;
    }

    public void deleteUserSession() {
        prefs.edit().remove(USER_SESSION).commit();
    }
}
