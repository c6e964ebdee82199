/*
 * Performs one request through a RequestTransport. It opens a connection with the stored keystore
 * settings, sets the Accept header, writes the optional body, reads the status code and then the
 * body, and wraps both in a DataResponse. Any exception is passed to the caller, except
 * FileNotFoundException while reading the body.
 */
package com.privelio.did.sdk.data.network2;

import android.text.TextUtils;

import com.privelio.did.sdk.data.network.transport.RequestTransport;
import com.privelio.did.sdk.data.remote.legacy.api.DataResponse;
import com.dynatrace.android.callback.Callback;

import java.io.FileNotFoundException;
import java.net.HttpURLConnection;

public class RequestSender {

  private final String keyStorePassword;
  private final boolean useKeyStore;
  private final RequestTransport transport;

  public RequestSender(String keyStorePassword, boolean useKeyStore, RequestTransport transport) {
    this.keyStorePassword = keyStorePassword;
    this.useKeyStore = useKeyStore;
    this.transport = transport;
  }

  private int writeBodyAndGetCode(String message, HttpURLConnection connection) throws Exception {
    if (message != null) {
      transport.writeBody(message, connection, "UTF-8");
    }
    // Reading the response code sends the request if it has not been sent yet, so a null message
    // still produces a request with no body.
    return Callback.getResponseCode(connection);
  }

  private DataResponse createResponse(int code, String data) {
    return new DataResponse(code, data);
  }

  private String readResponseBody(HttpURLConnection connection) throws Exception {
    String message = "";
    try {
      message = transport.readStream(Callback.getInputStream(connection));
    } catch (FileNotFoundException ignored) {
      // No readable response body (e.g. an HTTP error status): the response data stays empty.
    }
    return message;
  }

  DataResponse sendRequest(String urlStr, String message, HttpMethod method, String apiVersionAcceptHeader) throws Exception {
    final HttpURLConnection connection = transport.openConnection(urlStr, "application/json", method, keyStorePassword, useKeyStore);
    // A null or empty value keeps the application/json default set by the transport; any other
    // value replaces Accept.
    if (!TextUtils.isEmpty(apiVersionAcceptHeader)) {
      connection.setRequestProperty("Accept", apiVersionAcceptHeader);
    }
    // Java evaluates arguments left to right, so the body is written and the code read before the
    // response body is read.
    return createResponse(writeBodyAndGetCode(message, connection),readResponseBody(connection));
  }

}
