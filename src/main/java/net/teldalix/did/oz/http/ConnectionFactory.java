/*
 * Declares how callers load trusted certificate resources and open HTTP connections by URL.
 */
package net.teldalix.did.oz.http;

import java.net.HttpURLConnection;

/**
 * Interface required for generating connection.
 */

public interface ConnectionFactory {

    void loadCertificateResources(int[] rawCertResources);

    HttpURLConnection openConnection(String url);

}
