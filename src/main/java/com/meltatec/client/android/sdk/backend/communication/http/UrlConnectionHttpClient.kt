/*
 * Each call opens a new connection, always writes the body, and returns the status with the body
 * decoded as UTF-8. Codes of 400 and up are read from the error stream.
 */
package com.meltatec.client.android.sdk.backend.communication.http

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * The SDK's own HTTP client, over HttpURLConnection.
 */
class UrlConnectionHttpClient : IHttpClient {
    @Throws(IOException::class)
    override fun request(request: HttpRequest): HttpResponse {
        val connection = URL(request.url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = request.method
            connection.connectTimeout = TIMEOUT_MILLIS
            connection.readTimeout = TIMEOUT_MILLIS
            request.headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }
            connection.doOutput = true
            connection.outputStream.use { it.write(request.body) }
            val status = connection.responseCode
            val stream = if (status < 400) connection.inputStream else connection.errorStream
            // If the stream is null, the body is "".
            val body = stream?.use { String(it.readBytes(), Charsets.UTF_8) } ?: ""
            return HttpResponse(status, body)
        } finally {
            // The connection is released even when writing or reading throws. The IOException
            // still reaches the caller.
            connection.disconnect()
        }
    }

    private companion object {
        /**
         * The 15-second limit applies to connecting and to reading separately.
         */
        const val TIMEOUT_MILLIS = 15000
    }
}
