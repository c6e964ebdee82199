/*
 * Declares attach and detach callbacks that each take an Android View.
 */
package com.meltatec.client.android.sdk.collection.collectors.touch;

import android.view.View;

public interface ViewObserver {

    void attach(View view);

    void detach(View view);
}
