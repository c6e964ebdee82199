/*
 * Holds the status code and body text of one reply.
 */
package com.meltatec.client.android.sdk.backend.communication.http

class HttpResponse(val statusCode: Int, val body: String)
