/*
 * Tracks WebViews that are waiting (inactive) and WebViews with an open connection (active). Every
 * method is synchronized on the instance, so moving a WebView from inactive to active happens
 * under one lock. The linked collections keep insertion order, and the getters return array
 * copies.
 */
package com.meltatec.client.android.sdk.web

import android.webkit.WebView

class WebViewsRepository : IWebViewsRepository {
    private val inactive = LinkedHashSet<WebView>()
    private val active = LinkedHashMap<WebView, WebViewConnection>()

    @Synchronized
    override fun addInactiveWebView(webView: WebView) {
        inactive.add(webView)
    }

    @Synchronized
    override fun addActiveWebView(webView: WebView, connection: WebViewConnection) {
        // The WebView leaves the inactive set in the same locked call that adds it to active.
        inactive.remove(webView)
        active[webView] = connection
    }

    @Synchronized
    override fun getWebViewConnection(webView: WebView): WebViewConnection? = active[webView]

    /**
     * Returns a new array, so callers can close connections while iterating even if another thread
     * changes the map.
     */
    @Synchronized
    override fun getActiveWebViewConnections(): Array<WebViewConnection> = active.values.toTypedArray()

    @Synchronized
    override fun getInactiveWebViews(): Array<WebView> = inactive.toTypedArray()

    @Synchronized
    override fun removeWebView(webView: WebView) {
        inactive.remove(webView)
        active.remove(webView)
    }

    @Synchronized
    override fun removeInactiveWebViews() = inactive.clear()

    @Synchronized
    override fun resetRepository() {
        inactive.clear()
        active.clear()
    }
}
