/*
 * Splits a JSON HTTP exchange into three steps that RequestSender calls in order: open and
 * configure a connection, write a text body in a given charset, then read a response stream into a
 * string.
 */
package com.privelio.did.sdk.data.network.transport;

import com.privelio.did.sdk.data.network2.HttpMethod;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;

public interface RequestTransport {

  String readStream(InputStream inputStream) throws IOException;

  HttpURLConnection openConnection(String urlStr, String apiVersionAcceptHeader, HttpMethod method, String keyStorePassword, boolean useKeyStore) throws ProtocolException;

  void writeBody(String message, HttpURLConnection connection, String charset) throws IOException;
}
