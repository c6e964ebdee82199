/*
 * Returns a new DisplayMetrics on each call, with no fields filled in.
 */
package com.meltatec.client.android.sdk.wrappers;

import android.util.DisplayMetrics;

public final class DisplayMetricsFactory {

    public DisplayMetrics createMetrics() {
        return new DisplayMetrics();
    }
}
