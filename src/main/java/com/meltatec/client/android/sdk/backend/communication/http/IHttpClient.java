package com.meltatec.client.android.sdk.backend.communication.http;

import java.io.IOException;

/**
 * Interface for a low-level HTTP Client.
 */
public interface IHttpClient {
    /**
     * Execute a request.
     *
     * @param request Request parameters.
     * @return Response.
     */
    HttpResponse request(HttpRequest request) throws IOException;
}
