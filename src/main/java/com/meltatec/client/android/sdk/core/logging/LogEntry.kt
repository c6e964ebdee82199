/*
 * Builds a JSON log record holding a sequence number, message, URL and level severity.
 */
package com.meltatec.client.android.sdk.core.logging

import org.json.JSONObject

class LogEntry(val level: com.meltatec.client.android.sdk.core.logging.Log.Level, msg: String?, url: String?) : JSONObject() {
    init {
        // Shared counter, so entries are numbered 1, 2, 3 in creation order.
        id++
        put("sn", id)
        put("msg", msg)
        put("url", url)
        put("level", level.severity)
    }

    companion object {
        private var id = 0L
    }
}
