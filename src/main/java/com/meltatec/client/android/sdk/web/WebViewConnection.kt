package com.meltatec.client.android.sdk.web

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.meltatec.client.android.sdk.web.handlers.WebViewHandler
import org.json.JSONObject
import java.util.Timer

/**
 * Channel to the agent in a WebView's page. Each handler is exposed to the page under its name;
 * the page calls `<name>.postMessage(text)`, which also counts as a keep-alive. When no message
 * arrives for the keep-alive interval the connection is marked lost and opened again. Messages to
 * the page are posted to its window as {type, data}.
 */
class WebViewConnection(
    private val webView: WebView,
    private val handlers: List<WebViewHandler>,
    keepAliveInterval: Long
) {
    class WebMessagePortWrapper {
        @Volatile
        var isConnected: Boolean = false
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    private val portWrapper = WebMessagePortWrapper()
    /**
     * A daemon timer does not keep the process alive.
     */
    private val keepAliveTimer = KeepAliveTimer(this, mainHandler, portWrapper, Timer("meltatec-keepalive", true), keepAliveInterval)
    private var keepAliveScheduled = false

    fun connect() {
        for (handler in handlers) {
            // Only @JavascriptInterface methods are exposed. The page sees the objects after its
            // next load.
            webView.addJavascriptInterface(PageChannel(handler), handler.name)
        }
    }

    fun sendMessage(messageType: WebViewMessageType, message: String) {
        val envelope = JSONObject().put("type", messageType.toString()).put("data", message)
        // evaluateJavascript must run on the UI thread. The envelope is inserted as a JSON object
        // literal.
        mainHandler.post { webView.evaluateJavascript("window.postMessage($envelope, '*');", null) }
    }

    fun close() {
        keepAliveTimer.stop()
        portWrapper.isConnected = false
        // Names remain in an already loaded page until it reloads.
        handlers.forEach { webView.removeJavascriptInterface(it.name) }
    }

    @Synchronized
    private fun onKeepAlive() {
        portWrapper.isConnected = true
        if (keepAliveScheduled) {
            keepAliveTimer.reset()
        } else {
            keepAliveTimer.scheduleReconnect()
            keepAliveScheduled = true
        }
    }

    inner class PageChannel(private val handler: WebViewHandler) {
        @JavascriptInterface
        fun postMessage(message: String) {
            onKeepAlive()
            // Handlers run on the main thread, not on the WebView thread that called in.
            mainHandler.post { handler.handleMessage(webView, message) }
        }
    }
}
