/*
 * Stand-in for the marketing SDK's logger (the SDK is not served by any registry): writes to
 * android.util.Log under one tag.
 */
package com.moengage.core.internal.logger;

import android.util.Log;

public final class Logger {

    private static final String TAG = "MoEngage";

    private Logger() {
    }

    public static void v(String message) {
        Log.v(TAG, message);
    }

    public static void v(String message, Throwable t) {
        Log.v(TAG, message, t);
    }

    public static void e(String message, Throwable t) {
        Log.e(TAG, message, t);
    }
}
