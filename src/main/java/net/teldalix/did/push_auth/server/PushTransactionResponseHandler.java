/*
 * Request callback that sends a prepared body through a CipherHelper and turns the server's reply
 * into a user message and a listener callback. A null or empty reply is treated as a service
 * error. Otherwise Gson parses the reply as a BusinessResponse, and its response code is mapped to
 * a text stored in Persistence. That text is shown through the MessageSink only when the
 * showTransactionResponseAlerts setting allows it. A reply that fails to parse shows the raw reply
 * and reports SERVICE_ERROR.
 */
package net.teldalix.did.push_auth.server;

import android.text.TextUtils;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;
import com.privelio.did.sdk.data.utils.LogMessagePriority;
import com.privelio.did.sdk.data.utils.LogUtils;
import com.google.gson.Gson;

import net.teldalix.images.CipherHelper;
import net.teldalix.did.common.async.RequestCallback;
import net.teldalix.did.common.transaction.TransactionResponse;
import net.teldalix.did.util.MessageSink;
import net.teldalix.did.firebase_service.payload.BusinessResponse;
import net.teldalix.did.push_auth.transaction.listener.PushTransactionServerResponseListener;

public class PushTransactionResponseHandler implements RequestCallback<String> {

    private final CipherHelper requestBuilder;
    /**
     * The listener is called only when it is non-null and listenerEnabled is true. Both values are
     * fixed at construction.
     */
    private PushTransactionServerResponseListener listener;
    private boolean listenerEnabled;
    private String url;
    private String requestBody;
    /**
     * Supplies the user-facing texts by key and the showTransactionResponseAlerts flag, which is
     * read again for each reply.
     */
    private final Persistence persistence;
    private final MessageSink resultDisplay;

    public PushTransactionResponseHandler(String url, String requestBody,
                                          PushTransactionServerResponseListener listener,
                                          boolean listenerEnabled,
                                          Persistence persistence,
                                          CipherHelper requestBuilder,
                                          MessageSink resultDisplay) {
        this.requestBuilder = requestBuilder;
        this.listener = listener;
        this.listenerEnabled = listenerEnabled;
        this.requestBody = requestBody;
        this.url = url;
        this.persistence = persistence;
        this.resultDisplay = resultDisplay;
    }

    private void notifyListener(String responseCode) {
        if (listener != null && listenerEnabled) {
            listener.onPushTransactionServerResponse(responseCode);
        }
    }

    private void parseServerResponse(String serverResponse) {
        try {
            // Reads response.responseCodeType. If the response object is null, this throws and is
            // handled in the catch, the same as malformed JSON.
            String responseCode = new Gson().fromJson(serverResponse,
                    BusinessResponse.class).response.responseCodeType;

            // An unknown code resolves to a null message, so nothing is shown. The listener still
            // receives that raw code.
            displayMessage(resolveResponseMessage(responseCode),
                    persistence.get("showTransactionResponseAlerts", true));

            // The message is shown before the listener runs. An exception from either one also
            // reaches the catch below.
            notifyListener(responseCode);
        } catch (Exception e) {
            // On failure the raw server text is shown regardless of the alert setting, and the
            // listener gets SERVICE_ERROR instead of a parsed code.
            displayMessage(serverResponse,
                    true);
            notifyListener(TransactionResponse.SERVICE_ERROR.getValue());
            LogUtils.logWarningWithPriority(PushTransactionResponseHandler.class.getSimpleName(),
                    "validateServerResponse", e.getMessage(),
                    LogMessagePriority.NOT_IMPORTANT_NOT_URGENT);
        }
    }

    /**
     * Treats a null or empty reply as a service failure. It shows the code-99 text, subject to the
     * alert setting, and reports SERVICE_ERROR to the listener.
     */
    private void handleNullResponse() {
        LogUtils.logWarningWithPriority(PushTransactionResponseHandler.class.getSimpleName(),
                "processNullResponse", "null or empty serverResponse",
                LogMessagePriority.NOT_IMPORTANT_NOT_URGENT);
        displayMessage(persistence.get(
                "PUSH_TRANSACTION_SERVER_RESPONSE_CODE_99",
                "<PushTransactionViewProperties.SERVER_RESPONSE_CODE_99>"),
                persistence.get("showTransactionResponseAlerts", true));
        notifyListener(TransactionResponse.SERVICE_ERROR.getValue());
    }

    private void displayMessage(String message, boolean show) {
        // A null message is dropped silently, so callers can pass an unresolved lookup as it is.
        if (message != null && show)
            resultDisplay.showMessage(message);
    }

    /**
     * Compares the code with each TransactionResponse value in turn. Each match reads its own text
     * key from Persistence, passing a bracketed placeholder as the default. For example, an
     * EXPIRED_TRANSACTION code reads PUSH_TRANSACTION_SERVER_RESPONSE_CODE_1012. A code that
     * matches none, including null, returns null.
     */
    private String resolveResponseMessage(String responseCode) {
        String message = null;
        if (TransactionResponse.PARAMETER_MISSING.getValue().equals(responseCode)) {
            message = persistence.get("PUSH_TRANSACTION_SERVER_RESPONSE_CODE_98",
                    "<PushTransactionViewProperties.SERVER_RESPONSE_CODE_98>");
        } else if (TransactionResponse.SERVICE_ERROR.getValue().equals(responseCode)) {
            message = persistence.get("PUSH_TRANSACTION_SERVER_RESPONSE_CODE_99",
                    "<PushTransactionViewProperties.SERVER_RESPONSE_CODE_99>");
        } else if (TransactionResponse.EXPIRED_TRANSACTION.getValue().equals(responseCode)) {
            message = persistence.get("PUSH_TRANSACTION_SERVER_RESPONSE_CODE_1012",
                    "<PushTransactionViewProperties.SERVER_RESPONSE_CODE_1012>");
        } else if (TransactionResponse.TRANSACTION_NOT_AVAILABLE.getValue().equals(responseCode)) {
            message = persistence.get("PUSH_TRANSACTION_SERVER_RESPONSE_CODE_1002",
                    "<PushTransactionViewProperties.SERVER_RESPONSE_CODE_1002>");
        } else if (TransactionResponse.AUTH_FACTOR_NOT_ENABLED.getValue().equals(responseCode)) {
            message = persistence.get("PUSH_TRANSACTION_SERVER_RESPONSE_CODE_1001",
                    "<PushTransactionViewProperties.SERVER_RESPONSE_CODE_1001>");
        } else if (TransactionResponse.CLIENT_BLOCKED_BY_ADMIN.getValue().equals(responseCode)) {
            message = persistence.get("PUSH_TRANSACTION_SERVER_RESPONSE_CODE_1021",
                    "<PushTransactionViewProperties.SERVER_RESPONSE_CODE_1021>");
        } else if (TransactionResponse.CLIENT_BLOCKED_BY_SYS.getValue().equals(responseCode)) {
            message = persistence.get("PUSH_TRANSACTION_SERVER_RESPONSE_CODE_1022",
                    "<PushTransactionViewProperties.SERVER_RESPONSE_CODE_1022>");
        } else if (TransactionResponse.SUCCESS_TRANSACTION.getValue().equals(responseCode)) {
            message = persistence.get("PUSH_TRANSACTION_SERVER_RESPONSE_CODE_1020",
                    "<PushTransactionViewProperties.SERVER_RESPONSE_CODE_1020>");
        }
        return message;
    }

    @Override
    public String connectionRequest() {
        // The CipherHelper sends the request body to the url.
        return requestBuilder.buildRequest(requestBody, url);
    }

    @Override
    public void validateServerResponse(String serverResponse) {
        // Empty and non-empty replies take separate paths, so parseServerResponse never receives a
        // null or empty string.
        if (TextUtils.isEmpty(serverResponse)) {
            handleNullResponse();
        } else {
            parseServerResponse(serverResponse);
        }
    }
}
