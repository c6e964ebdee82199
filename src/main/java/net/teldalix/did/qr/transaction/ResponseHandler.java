/*
 * Callback for a QR transaction request. connectionRequest builds the request from two arguments,
 * and validateServerResponse turns the server reply into a numeric code, shows an alert for known
 * codes and forwards the code to an optional listener. Alert texts come from persistence, keyed by
 * response code with fixed defaults, and a persisted flag can switch alerts off.
 */
package net.teldalix.did.qr.transaction;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;

import java.util.List;

import net.teldalix.did.common.async.RequestCallback;
import net.teldalix.did.common.transaction.TransactionResponse;
import net.teldalix.did.util.MessageSink;
import net.teldalix.did.service.token.ResponseCodeParser;
import net.teldalix.did.qr.listener.QRCodeTransactionServerResponseListener;
import net.teldalix.images.CipherHelper;

public class ResponseHandler implements RequestCallback<String> {
    private final Persistence persistence;
    private final QRCodeTransactionServerResponseListener responseListener;
    /**
     * Expected order: index 0 is the request body and index 1 the URL; with fewer than two
     * entries, List.get in connectionRequest throws.
     */
    private final List<String> requestArgs;
    private final CipherHelper requestFactory;
    private final ResponseCodeParser responseParser;
    private final MessageSink alertDisplay;

    public ResponseHandler(
            List<String> requestArgs,
            QRCodeTransactionServerResponseListener listener,
            Persistence persistence,
            CipherHelper server,
            ResponseCodeParser responseCodeParser,
            MessageSink messageSink
    ) {
        this.persistence = persistence;
        this.responseListener = listener;
        this.requestArgs = requestArgs;
        this.requestFactory = server;
        this.responseParser = responseCodeParser;
        this.alertDisplay = messageSink;
    }

    private void showAlert(String text) {
        if (shouldShowAlert(text)) {
            this.alertDisplay.show2(text);
        }
    }

    /**
     * Compares the code string with the known TransactionResponse values and returns the persisted
     * text for the matching one. Any other code yields null, which suppresses the alert but still
     * reaches the listener.
     */
    private String getResponseMessage(String responseCode) {
        String message = null;
        if (TransactionResponse.PARAMETER_MISSING.getValue().equals(responseCode)) {
            message = persistence.get("QR_SERVER_RESPONSE_CODE_98", "<QRCodeTransactionViewProperties.SERVER_RESPONSE_CODE_98>");
        } else if (TransactionResponse.SERVICE_ERROR.getValue().equals(responseCode)) {
            message = persistence.get("QR_SERVER_RESPONSE_CODE_99", "<QRCodeTransactionViewProperties.SERVER_RESPONSE_CODE_99>");
        } else if (TransactionResponse.EXPIRED_TRANSACTION.getValue().equals(responseCode)) {
            message = persistence.get("QR_SERVER_RESPONSE_CODE_1012", "<QRCodeTransactionViewProperties.SERVER_RESPONSE_CODE_1012>");
        } else if (TransactionResponse.TRANSACTION_NOT_AVAILABLE.getValue().equals(responseCode)) {
            message = persistence.get("QR_SERVER_RESPONSE_CODE_1002", "<QRCodeTransactionViewProperties.SERVER_RESPONSE_CODE_1002>");
        } else if (TransactionResponse.AUTH_FACTOR_NOT_ENABLED.getValue().equals(responseCode)) {
            message = persistence.get("QR_SERVER_RESPONSE_CODE_1001", "<PushTransactionViewProperties.SERVER_RESPONSE_CODE_1001>");
        } else if (TransactionResponse.CLIENT_BLOCKED_BY_ADMIN.getValue().equals(responseCode)) {
            message = persistence.get("QR_SERVER_RESPONSE_CODE_1021", "<QRCodeTransactionViewProperties.SERVER_RESPONSE_CODE_1021>");
        }
        else if (TransactionResponse.CLIENT_BLOCKED_BY_SYS.getValue().equals(responseCode)) {
            message = persistence.get("QR_SERVER_RESPONSE_CODE_1022", "<QRCodeTransactionViewProperties.SERVER_RESPONSE_CODE_1022>");
        }
        else if ((TransactionResponse.SUCCESS_TRANSACTION.getValue().equals(responseCode))) {
            message = persistence.get("QR_SERVER_RESPONSE_CODE_1020", "<QRCodeTransactionViewProperties.SERVER_RESPONSE_CODE_1020>");
        }
        return message;
    }

    private void notifyListener(String responseCode) {
        // The listener is optional; without one, the code is surfaced only as an alert.
        if (responseListener != null) {
            this.responseListener.onQRCodeTransactionResponse(responseCode);
        }
    }

    /**
     * Uses the same text that getResponseMessage picks for SERVICE_ERROR and tells the listener
     * SERVICE_ERROR's own string value.
     */
    private void handleServiceError() {
        final String message = persistence.get("QR_SERVER_RESPONSE_CODE_99", "<QRCodeTransactionViewProperties.SERVER_RESPONSE_CODE_99>");
        showAlert(message);
        notifyListener(TransactionResponse.SERVICE_ERROR.getValue());
    }

    /**
     * Compares numerically by parsing SERVICE_ERROR's string value, so that value must be an
     * integer string.
     */
    private boolean isServiceErrorCode(int responseCode) {
        return responseCode == Integer.valueOf(TransactionResponse.SERVICE_ERROR.getValue());
    }

    /**
     * The int is turned back into a decimal string for both the lookup and the listener, so a
     * parsed 1012 is matched and reported as "1012", without leading zeros.
     */
    private void handleResponseCode(int responseCode) {
        String message = getResponseMessage(String.valueOf(responseCode));
        showAlert(message);
        notifyListener(String.valueOf(responseCode));
    }

    private boolean shouldShowAlert(String message) {
        // Alerts are on unless the flag is stored as false, and a null message is never shown.
        boolean isAlertEnabled = persistence.get("show_qr_transaction_response_alerts", true);
        return message != null && isAlertEnabled;
    }

    @Override
    public String connectionRequest() {
        String requestBody = requestArgs.get(0);
        String url = requestArgs.get(1);
        return requestFactory.buildRequest(requestBody, url);
    }

    @Override
    public void validateServerResponse(String response) {
        // Service errors take their own path; every other code, recognised or not, goes through
        // the lookup in getResponseMessage.
        int responseCode = responseParser.parseResponseCode(response);
        if (isServiceErrorCode(responseCode)) {
            handleServiceError();
        } else {
            handleResponseCode(responseCode);
        }
    }
}
