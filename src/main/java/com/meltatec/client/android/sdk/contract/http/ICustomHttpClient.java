/*
 * Declares a single method that maps an IHttpRequest to an IHttpResponse.
 */
package com.meltatec.client.android.sdk.contract.http;

public interface ICustomHttpClient {
    IHttpResponse request(IHttpRequest request);
}
