/*
 * Parses a transaction response JSON with Gson and returns its response code as an int. When
 * parsing fails, it falls back to the service-error code.
 */
package net.teldalix.did.service.token;

import com.privelio.did.sdk.data.utils.LogMessagePriority;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import net.teldalix.did.common.transaction.TransactionResponse;
import net.teldalix.did.firebase_service.payload.BusinessResponse;
import net.teldalix.did.util.Logger2;

public class ResponseCodeParserImpl implements ResponseCodeParser {

    private final Logger2 logger;
    private final Gson gson;

    public ResponseCodeParserImpl(Logger2 logger, Gson gson) {
        this.logger = logger;
        this.gson = gson;
    }

    @Override
    public int parseResponseCode(String transactionResponse) {

        try {

            BusinessResponse businessResponse = gson.fromJson(transactionResponse, BusinessResponse.class);
            // For example, a responseCodeType of "12" returns 12, while "abc" throws
            // NumberFormatException. A missing response object, or empty input for which Gson
            // returns null, throws NullPointerException. Both cases land in the catch below.
            return Integer.parseInt(businessResponse.response.responseCodeType);

        } catch (NullPointerException | NumberFormatException | JsonSyntaxException e) {

            String error = "Json parsing error";
            String simpleName = ResponseCodeParser.class.getSimpleName();
            String methodName = "parseResponseCodeOr99";
            logger.logWarning(simpleName, methodName, error, LogMessagePriority.IMPORTANT_AND_NOT_URGENT);

            return Integer.valueOf(TransactionResponse.SERVICE_ERROR.getValue());
        }
    }

}
