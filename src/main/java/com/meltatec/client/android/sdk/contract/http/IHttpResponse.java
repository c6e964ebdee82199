package com.meltatec.client.android.sdk.contract.http;

/**
 * The answer of a caller-supplied HTTP client.
 */
public interface IHttpResponse {
    /**
     * The status code as received; the body is handed back as text.
     */
    int getStatusCode();
    String getBody();
}
