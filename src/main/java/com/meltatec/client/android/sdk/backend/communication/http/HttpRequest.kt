/*
 * Holds the url, method, headers and raw body of one request.
 */
package com.meltatec.client.android.sdk.backend.communication.http

class HttpRequest(val url: String, val method: String, val headers: Map<String, String>, val body: ByteArray)
