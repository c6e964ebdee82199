package com.meltatec.client.android.sdk.web.handlers;

import android.webkit.WebView;

public interface WebViewHandler {


    /**
     * Name of the handler instance to be mapped with
     * {@link android.webkit.WebView#addJavascriptInterface(Object obj, String interfaceName)}
     *
     * @return the mapping name
     */

    String getName();

    /**
     * Action to be taken when a message is fired from the Web View
     *
     * @param webView the web view that fired the message
     * @param message the message that was fired.
     */
    void handleMessage(WebView webView, String message);
}
