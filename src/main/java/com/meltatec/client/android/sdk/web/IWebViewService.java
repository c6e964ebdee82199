package com.meltatec.client.android.sdk.web;

import android.webkit.WebView;

import com.meltatec.client.android.sdk.core.exceptions.UnsupportedAPIException;

/**
 * Performs service for {@link WebView}s and manages their sessions.
 */
public interface IWebViewService {
    /**
     * Start service for this web view which will start agent in web view and will handle it's messages
     *
     * @param webView currently used {@link WebView}
     * @throws UnsupportedAPIException in case of a problem
     */
    void addWebView(WebView webView) throws UnsupportedAPIException;

    /**
     * Stops service for this webview and its currently coupled agent session
     *
     * @param webView currently coupled {@link WebView} which was added with {@link IWebViewService#addWebView}
     */
    void removeWebView(WebView webView);

    /**
     * Sends a message to the agent running in the http page of the {@link WebView}
     *
     * @param webView     {@link WebView} to send the message to
     * @param messageType agents messages, currently only {@link com.meltatec.client.android.sdk.web.WebViewMessageType#UPDATE_SLAVE_CONF}
     * @param message     the json to send to the agent
     */
    void sendMessage(WebView webView, WebViewMessageType messageType, String message);

    /**
     * Should be called when a parameter of hybrid solution is changed
     *
     * @throws UnsupportedAPIException in case of a problem
     */
    void updateHybridSolution() throws UnsupportedAPIException;

    /**
     * Stops all current web view sessions
     */
    void stop();
}
