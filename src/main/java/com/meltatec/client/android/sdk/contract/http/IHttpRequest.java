package com.meltatec.client.android.sdk.contract.http;

import java.util.Map;

/**
 * A request handed to a caller-supplied HTTP client.
 */
public interface IHttpRequest {
    /**
     * Everything needed to send: URL, method, headers and raw body bytes.
     */
    String getUrl();
    String getMethod();
    Map<String, String> getHeaders();
    byte[] getBody();
}
