/*
 * Implements RequestTransport over HttpURLConnection. openConnection builds a fresh
 * ConnectionManager on every call and sets the connection up for a JSON request. writeBody sends
 * text in the given charset, and readStream turns a response stream into one string. Callers write
 * the body before reading, because reading the stream completes the request.
 */
package com.privelio.did.sdk.data.network.transport;

import com.privelio.did.sdk.data.network2.HttpMethod;
import com.privelio.did.sdk.data.network.connection.ConnectionManager;
import com.dynatrace.android.callback.Callback;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.ProtocolException;

public class DefaultRequestTransport implements RequestTransport {

  private HttpURLConnection createConnection(String urlStr, String keyStorePassword, boolean useKeyStore) {
    final ConnectionManager connectionManager = new ConnectionManager(keyStorePassword, useKeyStore);
    return connectionManager.openConnection(urlStr);
  }

  /**
   * Rebuilds the text line by line with a newline after every line, so lines a and b give
   * "a\nb\n", CRLF endings become LF, and an empty stream gives "".
   */
  String readAll(BufferedReader reader) throws IOException {
    String line;
    final StringBuilder text = new StringBuilder();
    while ((line = reader.readLine()) != null) {
      text.append(line).append("\n");
    }
    return text.toString();
  }

  @Override
  public String readStream(InputStream inputStream) throws IOException {
    final BufferedInputStream responseInputStream = new BufferedInputStream(inputStream);
    // This InputStreamReader uses the platform default charset, not the charset that writeBody was
    // given.
    return readAll(new BufferedReader(new InputStreamReader(responseInputStream)));
  }

  @Override
  public HttpURLConnection openConnection(String urlStr, String apiVersionAcceptHeader, HttpMethod method, String keyStorePassword, boolean useKeyStore) throws ProtocolException {
    // If ConnectionManager returns null, the next call throws NullPointerException, which
    // propagates to the caller.
    final HttpURLConnection connection = createConnection(urlStr, keyStorePassword,  useKeyStore);
    connection.setDoOutput(true);
    connection.setRequestMethod(method.name());
    // Only the connect timeout is set, to 7000 ms; the read timeout stays at the connection's
    // default.
    connection.setConnectTimeout(7000);
    connection.setRequestProperty("Content-Type", "application/json");
    connection.setRequestProperty("Accept", apiVersionAcceptHeader);
    connection.setRequestProperty("user-agent", "DetectID");
    return  connection;
  }

  @Override
  public void writeBody(String message, HttpURLConnection connection, String charset) throws IOException {
    final OutputStream outputStream = Callback.getOutputStream(connection);
    final OutputStreamWriter outputStreamWriter = new OutputStreamWriter(
        outputStream,
        charset);
    // flush pushes the buffered text out before close, and close also closes the output stream
    // taken from the connection.
    outputStreamWriter.write(message);
    outputStreamWriter.flush();
    outputStreamWriter.close();
  }
}
