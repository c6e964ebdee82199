/*
 * Each create call returns a new IHttpClient. It presents the SDK request's url, method, headers
 * and body to the host client as an IHttpRequest and turns the host's status and body into an
 * HttpResponse.
 */
package com.meltatec.client.android.sdk.backend.communication.http

import com.meltatec.client.android.sdk.contract.http.ICustomHttpClient
import com.meltatec.client.android.sdk.contract.http.IHttpRequest

/**
 * Adapts a host-supplied client to the SDK's IHttpClient.
 */
class ExternalHttpClientFactory(private val customHttpClient: ICustomHttpClient) {
    fun create(): IHttpClient = IHttpClient { request ->
        val response = customHttpClient.request(object : IHttpRequest {
            override fun getUrl() = request.url
            override fun getMethod() = request.method
            override fun getHeaders() = request.headers
            override fun getBody() = request.body
        })
        HttpResponse(response.statusCode, response.body)
    }
}
