/*
 * Carries out the CipherHelper operations as JSON GET and POST requests and multipart uploads,
 * opening every connection through the injected ConnectionFactory. Each public method hands off to
 * a private helper that opens a connection, sets timeouts and headers, writes the body, and checks
 * the status code before reading. Non-OK outcomes become TransactionResponse values, null or
 * status text, depending on the method. The public methods catch exceptions and map them to
 * SERVICE_ERROR or null, logging in some cases. Certificate loading is forwarded to the factory,
 * so it affects every later request made through it.
 */
package net.teldalix.did.oz.http;

import android.util.Log;

import com.privelio.did.sdk.data.utils.LogMessagePriority;
import com.privelio.did.sdk.data.utils.LogUtils;
import com.dynatrace.android.callback.Callback;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.util.List;

import net.teldalix.did.common.transaction.TransactionResponse;
import net.teldalix.images.CipherHelper;

/**
 * Class to Connection to any resource (File or text)
 */

@Deprecated
public class TransactionClient implements CipherHelper {

    /**
     * Log tag used when file uploads or multipart requests fail.
     */
    private static final String TAG = "net.teldalix.did.oz.oz.UCq";
    /**
     * Every connection, including those opened by MultipartRequest, comes from this factory, so
     * the certificates loaded through loadCertificateResources apply to all requests.
     */
    private final ConnectionFactory connectionFactory;

    public TransactionClient(ConnectionFactory connectionFactory) {
        this.connectionFactory = connectionFactory;
    }

    /**
     * Issues a GET and returns the body only on 200, with null for any other status; a null
     * connection from the factory makes this throw, which loadText turns into null.
     */
    private String fetchText(String url) throws IOException {
        HttpURLConnection connection = openGetConnection(url);
        int responseCode = Callback.getResponseCode(connection);
        if (responseCode == HttpURLConnection.HTTP_OK) {
            return readBody(connection);
        }
        return null;
    }

    private void setJsonHeaders(HttpURLConnection connection) {
        setHeaders(connection, "application/json");
    }

    /**
     * Unlike postTransaction and getConfig, this adds a 2000 ms read timeout. A slow reply then
     * throws, and sendJson maps that to SERVICE_ERROR; any non-200 status also becomes
     * SERVICE_ERROR.
     */
    private String postJson(String requestBody, String url) throws IOException {
        HttpURLConnection connection = openPostConnection(url);
        connection.setReadTimeout(2000);
        setJsonHeaders(connection);
        writeBody(requestBody, connection);
        return readTransactionResult(connection);
    }

    /**
     * Fetch response body if status code is {@link HttpURLConnection#HTTP_OK}.
     * Fetching response body after checking the status code will avoid unintented errors like
     * IOException.
     */
    private String readResponseIfOk(HttpURLConnection connection) throws IOException {
        int responseCode = Callback.getResponseCode(connection);
        if (responseCode == HttpURLConnection.HTTP_OK) {
            return readBody(connection);
        }
        // Null for every non-200 status, so fetchConfig's callers cannot tell a server error from
        // a transport failure.
        return null;
    }

    /**
     * Sets the 7000 ms connect timeout, output mode and the POST method before any body is
     * written; the method must be set before the connection is used or setRequestMethod throws.
     */
    private HttpURLConnection openPostConnection(String url) throws ProtocolException {
        HttpURLConnection connection = createConnection(url);
        connection.setConnectTimeout(7000);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        return connection;
    }

    /**
     * Leaves the read timeout unset and maps specific status codes through parseResponse instead
     * of treating every non-200 as a service error.
     */
    private String postTransaction(String requestBody, String url) throws IOException {
        HttpURLConnection connection = openPostConnection(url);
        setJsonHeaders(connection);
        //Send confirmation data to the server
        writeBody(requestBody, connection);
        //Retrieve confirm transaction result.
        return parseResponse(connection);
    }

    /**
     * Logs the unexpected status and returns SERVICE_ERROR instead of throwing, so postJson always
     * yields a string once a status is read.
     */
    private String readTransactionResult(HttpURLConnection connection) throws IOException {
        String responseBody;
        int responseCode = Callback.getResponseCode(connection);
        if (responseCode == HttpURLConnection.HTTP_OK) {
            responseBody = readBody(connection);
        } else {
            LogUtils.logWarningWithPriority(TransactionClient.class.getSimpleName(), "postConfirmTransaction",
                    "responseCode = " + responseCode, LogMessagePriority.NOT_IMPORTANT_NOT_URGENT);
            responseBody = TransactionResponse.SERVICE_ERROR.getValue();
        }
        return responseBody;
    }

    private HttpURLConnection createConnection(String url) {
        return connectionFactory.openConnection(url);
    }

    /**
     * Builds the request with the v7 Accept header. The JSON_MESSAGE form field is written first,
     * then every file under the same part name; a file that cannot be read is logged and the loop
     * moves on to the next.
     */
    private MultipartRequest buildMultipart(String JSON_MESSAGE, List<File> files, String url, String fileName) throws IOException {
        MultipartRequest request = new MultipartRequest(url, "UTF-8", this.connectionFactory, true);
        request.addFormField("JSON_MESSAGE", JSON_MESSAGE);
        int filesNumber = files.size();
        for (int i = 0; i < filesNumber; i++) {
            addFilePart(request, files.get(i), fileName);
        }
        return request;
    }

    /**
     * Closing the writer closes the request stream, which completes the body before the status
     * code is read.
     */
    private void writeBody(String requestBody, HttpURLConnection connection) throws IOException {
        OutputStream out = Callback.getOutputStream(connection);
        OutputStreamWriter outWriter = new OutputStreamWriter(out, "UTF-8");
        outWriter.write(requestBody);
        outWriter.flush();
        outWriter.close();
    }

    /**
     * Content-Type is always JSON; only Accept varies, and user-agent is fixed.
     */
    private void setHeaders(HttpURLConnection connection, String accept) {
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Accept", accept);

        connection.setRequestProperty("user-agent", "DetectID");
    }


    private void addFilePart(MultipartRequest request, File file, String fileName) {
        try {
            request.addFilePart(fileName, file);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * POSTs with the Accept value the caller chooses and no read timeout, returning the body only
     * on 200.
     */
    private String getConfig(String JSON_MESSAGE, String url, String accept) throws IOException {
        HttpURLConnection connection = openPostConnection(url);
        setHeaders(connection, accept);
        writeBody(JSON_MESSAGE, connection);
        return readResponseIfOk(connection);
    }

    /**
     * Joins the lines with "\n", so a body "a\r\nb" becomes "a\nb\n"; the reader uses the platform
     * default charset.
     */
    private String readBody(HttpURLConnection connection) throws IOException {
        String line;
        StringBuilder result = new StringBuilder();
        InputStream inputStream = Callback.getInputStream(connection);
        BufferedInputStream in = new BufferedInputStream(inputStream);
        BufferedReader r = new BufferedReader(new InputStreamReader(in));
        while ((line = r.readLine()) != null) {
            result.append(line).append("\n");
        }
        return result.toString();
    }

    /**
     * GET requests send the v6 Accept value and a JSON Content-Type even though they carry no
     * body.
     */
    private HttpURLConnection openGetConnection(String url) throws ProtocolException {
        HttpURLConnection connection = createConnection(url);
        connection.setConnectTimeout(7000);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Accept", "application/vnd.detectid.v6");
        connection.setRequestMethod("GET");
        return connection;
    }

    /**
     * Same as buildMultipart but without the v7 Accept header; uploadMultipart uses it as the
     * fallback request.
     */
    private MultipartRequest buildMultipartUpload(String JSON_MESSAGE, List<File> files, String url, String fileName) throws IOException {
        MultipartRequest request = new MultipartRequest(url, "UTF-8", this.connectionFactory, false);
        request.addFormField("JSON_MESSAGE", JSON_MESSAGE);
        int filesNumber = files.size();
        for (int i = 0; i < filesNumber; i++) {
            addFilePart(request, files.get(i), fileName);
        }
        return request;
    }

    @Override
    public String loadText(String url) {
        // Every exception is dropped without logging, so null covers both non-200 replies and
        // failures.
        try {
            return fetchText(url);
        } catch (Exception ignore) {
            return null;
        }
    }

    @Override
    public String sendJson(String requestBody, String url) {
        try {
            return postJson(requestBody, url);
        } catch (Exception e) {
            LogUtils.logWarningWithPriority(TransactionClient.class.getSimpleName(), "postConfirmTransaction", e.getMessage(), LogMessagePriority.NOT_IMPORTANT_NOT_URGENT);
        }
        return TransactionResponse.SERVICE_ERROR.getValue();
    }

    @Override
    public String fetchConfig(String requestBody, String url, String accept) {
        try {
            return getConfig(requestBody, url, accept);
        } catch (Exception e) {
            LogUtils.logWarningWithPriority(TransactionClient.class.getSimpleName(), "getConfigDetectId", e.getMessage(), LogMessagePriority.NOT_IMPORTANT_NOT_URGENT);
        }
        return null;
    }

    @Override
    public String uploadFiles(String requestBody, List<File> files, String url) {
        try {
            MultipartRequest request = buildMultipartUpload(requestBody, files, url, "FACETEMPLATES");
            return request.finish();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return TransactionResponse.SERVICE_ERROR.getValue();
    }

    /**
     * Maps status codes to results. For example, 400 gives PARAMETER_MISSING, 422 gives
     * INVALID_DATA, and 500 or any unlisted code gives SERVICE_ERROR; only 200 reads the body.
     */
    public String parseResponse(HttpURLConnection connection) throws IOException {
        int responseCode = Callback.getResponseCode(connection);
        String responseBody;
        switch (responseCode) {
            case HttpURLConnection.HTTP_OK:
                responseBody = readBody(connection);
                break;
            case HttpURLConnection.HTTP_BAD_REQUEST:
                responseBody = TransactionResponse.PARAMETER_MISSING.getValue();
                break;
            // 422 has no HttpURLConnection constant, so the number is written directly.
            case 422:
                responseBody = TransactionResponse.INVALID_DATA.getValue();
                break;
            case HttpURLConnection.HTTP_INTERNAL_ERROR:
                responseBody = TransactionResponse.SERVICE_ERROR.getValue();
                break;
            default:
                LogUtils.logWarningWithPriority(TransactionClient.class.getSimpleName(), "processTransactionPushResponse",
                        "responseCode = " + responseCode, LogMessagePriority.NOT_IMPORTANT_NOT_URGENT);
                responseBody = TransactionResponse.SERVICE_ERROR.getValue();
        }

        return responseBody;
    }

    @Override
    public void loadCertificateResources(int[] rawCertResources) {
        // The factory is shared, so this changes trust for every later request made through this
        // client, including multipart uploads.
        connectionFactory.loadCertificateResources(rawCertResources);
    }

    @Override
    public String sendTransaction(String requestBody, String url) {
        // Any exception is mapped to SERVICE_ERROR without logging.
        try {
            return postTransaction(requestBody, url);
        } catch (Exception e) {
            return TransactionResponse.SERVICE_ERROR.getValue();
        }
    }

    @Override
    public String uploadMultipart(String JSON_MESSAGE, List<File> files, String url) {
        // A "408" result is returned as it is; only "406" triggers the second attempt below.
        try {
            MultipartRequest request = buildMultipart(JSON_MESSAGE, files, url, "FACETEMPLATES");
            String result = request.finish();
            // 406 means the server did not accept the custom Accept header; retry without it
            if (result.equals(String.valueOf(HttpURLConnection.HTTP_NOT_ACCEPTABLE))) {
                // A fresh request is built because the first connection's body was already sent
                // and closed; every file is read and uploaded again.
                request = buildMultipartUpload(JSON_MESSAGE, files, url, "FACETEMPLATES");
                return request.finish();
            }
            return result;
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return TransactionResponse.SERVICE_ERROR.getValue();
    }
}
