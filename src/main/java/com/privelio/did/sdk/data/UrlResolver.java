package com.privelio.did.sdk.data;

import java.net.URL;

/**
 * Turns an account URL into the Retrofit base URL: scheme, host and port, ending in "/". The
 * request paths are absolute, so the rest of the URL does not matter.
 */
public class UrlResolver {

    /**
     * Static methods only.
     */
    private UrlResolver() {
    }

    public static String resolve(URL url) {
        String port = url.getPort() == -1 ? "" : ":" + url.getPort();
        return url.getProtocol() + "://" + url.getHost() + port + "/";
    }
}
