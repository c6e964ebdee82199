package com.privelio.did.sdk.data.remote.legacy.api;

/**
 * Sends legacy requests to the server.
 */
public interface NetworkController {

    /**
     * The response is returned by the call itself, not through a listener.
     */
    DataResponse post(DataRequest request);
}
