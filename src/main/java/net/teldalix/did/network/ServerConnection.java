package net.teldalix.did.network;

import java.io.File;
import java.util.List;

/**
 * Requests the face tasks send to the server: a configuration request and the two face uploads.
 * The SDK's HTTP client (CipherHelper) is one.
 */
public interface ServerConnection {

    /**
     * POSTs the body with the given Accept header; the body on 200, else null.
     */
    String buildRequest(String body, String url, String accept);

    /**
     * Multipart upload of the JSON message and the face files (registration).
     */
    String buildRequest(String json, List<File> files, String url);

    /**
     * Multipart upload of the JSON message and the face files (authentication).
     */
    String buildAuthenticationRequest(String json, List<File> files, String url);
}
