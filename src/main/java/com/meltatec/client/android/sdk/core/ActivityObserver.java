/*
 * Declares a callback that receives an Activity through onActivityChanged.
 */
package com.meltatec.client.android.sdk.core;

import android.app.Activity;

public interface ActivityObserver {

    void onActivityChanged(Activity activity);
}
