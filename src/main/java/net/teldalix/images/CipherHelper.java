/*
 * Declares the HTTP operations that an implementer must supply. Default methods then map each
 * buildRequest and buildAuthenticationRequest overload of ServerConnection onto one of those
 * operations, so callers that use the connection API reach the right request type.
 */
package net.teldalix.images;

import java.io.File;
import java.util.List;

import net.teldalix.did.network.ServerConnection;

/**
 * The SDK's HTTP contract, implemented by the transaction client. The called forms delegate to
 * the implemented ones.
 */
public interface CipherHelper extends ServerConnection {
    String loadText(String url);

    String sendJson(String requestBody, String url);

    String fetchConfig(String requestBody, String url, String accept);

    String uploadFiles(String requestBody, List<File> files, String url);

    void loadCertificateResources(int[] rawCertResources);

    String sendTransaction(String requestBody, String url);

    String uploadMultipart(String jsonMessage, List<File> files, String url);

    /**
     * The two-argument form with no accept header is sent as a transaction.
     */
    default String buildRequest(String requestBody, String url) {
        return sendTransaction(requestBody, url);
    }

    @Override
    default String buildRequest(String requestBody, String url, String accept) {
        // When an accept value is given, the request goes to fetchConfig, which receives the body,
        // URL and accept value unchanged.
        return fetchConfig(requestBody, url, accept);
    }

    @Override
    default String buildRequest(String json, List<File> files, String url) {
        return uploadFiles(json, files, url);
    }

    @Override
    default String buildAuthenticationRequest(String json, List<File> files, String url) {
        // An authentication request with files is sent as a multipart upload, while the plain file
        // form goes to uploadFiles.
        return uploadMultipart(json, files, url);
    }
}
