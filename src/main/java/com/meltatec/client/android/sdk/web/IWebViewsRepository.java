package com.meltatec.client.android.sdk.web;

import android.webkit.WebView;

/**
 * Web views are kept inactive until added with a connection; the active set holds connections.
 */
public interface IWebViewsRepository {

    /**
     * Adds a {@link WebView} to web views repository which is not currently active.
     *
     * @param webView     the webview to add as inactive
     */
    void addInactiveWebView(WebView webView);

    /**
     * Adds a {@link WebView} to web views repository which is currently active and should be marked as such
     *
     * @param webView     the webview to add as active
     * @param connection connection data for this webview
     */
    void addActiveWebView(WebView webView, WebViewConnection connection);

    /**
     * Returns the {@link WebViewConnection} of the given {@link WebView}
     *
     * @param webView the {@link WebView} whose {@link WebViewConnection} is requested
     */
    WebViewConnection getWebViewConnection(WebView webView);

    /**
     * Returns all active {@link WebViewConnection}s
     */
    WebViewConnection[] getActiveWebViewConnections();

    /**
     * Returns all inactive {@link WebView}s
     */
    WebView[] getInactiveWebViews();

    /**
     * Removes the given {@link WebView}, if exists.
     *
     * @param webView {@link WebView} to remove
     */
    void removeWebView(WebView webView);

    /**
     * remove all {@link WebView}s which were not yet moved to active list
     */
    void removeInactiveWebViews();

    /**
     * Removes all inactive web views and active web view connections
     */
    void resetRepository();
}
