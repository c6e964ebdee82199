/*
 * Implements the web view handler contract and answers getName with the fixed mapping name
 * updateMasterContext.
 */
package com.meltatec.client.android.sdk.web.handlers;

import android.webkit.WebView;

public final class UpdateContextHandler implements WebViewHandler {

    @Override
    public String getName() {
        return "updateMasterContext";
    }

    @Override
    public void handleMessage(WebView webView, String content) {
    }
}
