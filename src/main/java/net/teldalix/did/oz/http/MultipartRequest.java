package net.teldalix.did.oz.http;

import com.dynatrace.android.callback.Callback;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

/**
 * This utility class provides an abstraction layer for sending multipart HTTP
 * POST requests to a web server.
 */
public class MultipartRequest {
    private final String boundary;
    private HttpURLConnection connection;
    private OutputStream outputStream;
    private PrintWriter writer;

    /**
     * This constructor initializes a new HTTP POST request with content type
     * set to multipart/mixed
     *
     * @param requestURL target URL
     * @param charset    charset used for the text parts
     * @param custom     whether to request the DetectID v7 JSON response type
     * @throws IOException
     */
    public MultipartRequest(String requestURL, final String charset, ConnectionFactory connectionFactory, boolean custom)
            throws IOException {

        // fixed multipart boundary
        boundary = "XF97mO7gxNYVhG_dyRxsa3FPaBEoJ9djWEuC9";

        // A null connection from the factory makes the next call throw NullPointerException out of
        // the constructor.
        this.connection = connectionFactory.openConnection(requestURL);

        // Initialize request.
        connection.setUseCaches(false);
        // Output must be enabled before the output stream is requested below, or the body cannot
        // be written.
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/mixed; boundary=" + boundary);
        connection.setRequestProperty("Connection", "Keep-Alive");
        connection.setRequestProperty("Accept-Encoding","gzip,deflate");

        if (custom) {
            // Headers must be set before the output stream is obtained, because request properties
            // cannot change once the connection is connected.
            this.setRequestHeader("Accept", "application/vnd.detectid.v7+json");
        }

        outputStream = Callback.getOutputStream(connection);
        // Autoflush is on, but text parts are also flushed explicitly so they reach the stream
        // before raw file bytes written straight to outputStream.
        writer = new PrintWriter(new OutputStreamWriter(outputStream, charset), true);
    }

    private void setRequestHeader(String key, String value) {
        connection.setRequestProperty(key, value);
    }

    /**
     * Adds a form field to the request
     *
     * @param value field value
     */
    void addFormField(String name, String value) {
        writer.append("--" + boundary).append("\r\n");
        // Neither name nor value is escaped; a quote in the name or the boundary text in the value
        // would corrupt the body.
        writer.append("Content-Disposition: form-data; name=\"" + name + "\"")
                .append("\r\n");
        writer.append("\r\n");
        writer.append(value).append("\r\n");
        writer.flush();
    }

    /**
     * Adds a upload file section to the request
     *
     * @param uploadFile a File to be uploaded
     * @throws IOException
     */
    void addFilePart(String name, File uploadFile)
            throws IOException {
        String fileName = uploadFile.getName();
        writer.append("--" + boundary).append("\r\n");
        writer.append("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + fileName + "\"\r\n"
                + "Content-Type: application/octet-stream").append("\r\n");
        writer.append("\r\n");
        // Flush the header text first so it precedes the file bytes on the shared stream.
        writer.flush();
        FileInputStream inputStream = new FileInputStream(uploadFile);
        byte[] buffer = new byte[4096];
        int bytesRead = -1;
        while ((bytesRead = inputStream.read(buffer)) != -1) {
            // File bytes bypass the writer, so the charset does not apply to them.
            outputStream.write(buffer, 0, bytesRead);
        }
        outputStream.flush();
        // Not closed if read or write throws, since there is no finally.
        inputStream.close();
        writer.append("\r\n");
        writer.flush();
    }

    /**
     * Completes the request and receives response from the server.
     *
     * @return the last line of the response body if the server returned
     * status OK, the status code as text for 408 and 406, otherwise an
     * exception is thrown.
     * @throws IOException
     */
    public String finish() throws IOException {
        // The closing boundary has a trailing "--"; no part can be added after this.
        writer.append("--" + boundary + "--").append("\r\n");
        // Closing the writer also closes the request output stream.
        writer.close();
        String response = "";
        // checks server's status code first
        int status = Callback.getResponseCode(connection);
        if (status == HttpURLConnection.HTTP_OK) {
            InputStream in = Callback.getInputStream(connection);
            String encoding = connection.getContentEncoding();
            if ("gzip".equalsIgnoreCase(encoding)) {
                in = new GZIPInputStream(in);
            } else if ("deflate".equalsIgnoreCase(encoding)) {
                in = new InflaterInputStream(in);
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String line = null;
            while ((line = reader.readLine()) != null) {
                // Only the last line is kept; earlier lines of a multi-line body are dropped.
                response = line;
            }
            reader.close();
            connection.disconnect();
        } else if (status == HttpURLConnection.HTTP_CLIENT_TIMEOUT || status == HttpURLConnection.HTTP_NOT_ACCEPTABLE) {
            // 408 and 406 are returned as text; uploadMultipart relies on "406" to retry.
            response = String.valueOf(status);
        } else {
            throw new IOException("Server returned non-OK status: " + status);
        }

        return response;
    }
}
