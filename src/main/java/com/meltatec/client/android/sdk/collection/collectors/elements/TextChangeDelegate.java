/*
 * Receives a view's changed text along with its start, before and count values.
 */
package com.meltatec.client.android.sdk.collection.collectors.elements;

import android.view.View;

public interface TextChangeDelegate {
    void onTextChanged(final View elem, final CharSequence s, int start, int before, int count);
}
