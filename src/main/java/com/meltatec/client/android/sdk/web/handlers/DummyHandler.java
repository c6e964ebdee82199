package com.meltatec.client.android.sdk.web.handlers;

import android.webkit.WebView;

/**
 * Dummy handler that does nothing.
 */
public final class DummyHandler implements WebViewHandler {

    @Override
    public String getName() {
        // This name is the JavaScript interface name the handler is mapped under.
        return "dummyHandler";
    }

    @Override
    public void handleMessage(WebView webView, String content) {
        //dummy - does nothing
    }
}
