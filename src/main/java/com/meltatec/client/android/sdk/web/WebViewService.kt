/*
 * Opens one agent connection for each WebView and keeps it in the repository, keyed by that
 * WebView. addWebView builds a connection with its message handlers, connects it, registers it as
 * active and then sends it the current configuration. updateHybridSolution sends the configuration
 * to every active connection again, and stop closes them all and empties the repository. The
 * repository is the only state shared between calls, and each method first looks the WebView up
 * there.
 */
package com.meltatec.client.android.sdk.web

import android.os.Build
import android.webkit.WebView
import com.meltatec.client.android.sdk.core.exceptions.UnsupportedAPIException
import com.meltatec.client.android.sdk.web.handlers.DummyHandler
import com.meltatec.client.android.sdk.web.handlers.UpdateContextHandler

/**
 * Hybrid mode: connects the agents of the app's WebViews and sends them the configuration
 * (supplied as JSON text).
 */
class WebViewService(
    private val repository: IWebViewsRepository,
    private val keepAliveInterval: () -> Long,
    private val slaveConfiguration: () -> String
) : IWebViewService {
    /**
     * Below API 19 this throws UnsupportedAPIException. A WebView that already has an active
     * connection is left alone, so calling this twice does not open a second connection.
     */
    override fun addWebView(webView: WebView) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) throw UnsupportedAPIException("WebView messaging needs API 19")
        if (repository.getWebViewConnection(webView) != null) return
        // keepAliveInterval() is read once here, so a later change to its value only affects
        // connections made after it.
        val connection = WebViewConnection(webView, listOf(UpdateContextHandler(), DummyHandler()), keepAliveInterval())
        connection.connect()
        // The connection is registered only after connect() returns, so a connect() that throws
        // leaves nothing in the repository.
        repository.addActiveWebView(webView, connection)
        connection.sendMessage(WebViewMessageType.UPDATE_SLAVE_CONF, slaveConfiguration())
    }

    /**
     * Closes the connection if there is one, then removes the WebView from both the active and
     * inactive collections. A WebView that is not known is ignored.
     */
    override fun removeWebView(webView: WebView) {
        repository.getWebViewConnection(webView)?.close()
        repository.removeWebView(webView)
    }

    /**
     * A message for a WebView with no active connection is dropped without an error.
     */
    override fun sendMessage(webView: WebView, messageType: WebViewMessageType, message: String) {
        repository.getWebViewConnection(webView)?.sendMessage(messageType, message)
    }

    override fun updateHybridSolution() {
        // slaveConfiguration() is called once for each connection, so each one gets the value
        // current at its send.
        repository.activeWebViewConnections.forEach { it.sendMessage(WebViewMessageType.UPDATE_SLAVE_CONF, slaveConfiguration()) }
    }

    override fun stop() {
        // Closes every connection before the reset, because resetRepository in WebViewsRepository
        // only clears its collections and does not close what they hold.
        repository.activeWebViewConnections.forEach { it.close() }
        repository.resetRepository()
    }
}
