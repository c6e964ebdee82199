/*
 * Turns a raw JSON reply from face matching into the FaceMatchingResponse subclass chosen by its
 * numeric response code. retrieveResponseCode reads response.responseCodeType as an int and maps
 * it through MatchingResponseCode. The factory then deserializes the whole body into the matching
 * class and attaches the caller's TransactionInfo. Two further builders skip code inspection: one
 * makes a fixed service-error response, the other always yields a GeneralFaceResponse.
 */
package net.teldalix.did.face_auth.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.teldalix.did.common.transaction.TransactionInfo;
import net.teldalix.did.common.transaction.TransactionResponse;

public class FaceMatchingResponseFactory {

    private static final String AUTHENTICATION_INFO = "authenticationInfo";
    private static final String RESPONSE = "response";

    private FaceMatchingResponseFactory(){}

    /**
     * The body is parsed twice, once to read the code and once into the chosen class. For example,
     * responseCodeType "1010" gives FACE_NOT_MATCHED_CODE and so a FaceNotMatchedResponse, while
     * an unlisted code such as "5" falls to the default branch and gives a GeneralFaceResponse.
     */
    public static FaceMatchingResponse buildFaceMatchingResponse(String response, TransactionInfo transactionInfo) {
        Gson gson = new Gson();
        FaceMatchingResponse faceMatchingResponse ;
        switch (retrieveResponseCode(response, gson)) {
            case FACE_MATCHED_CODE:
                faceMatchingResponse = gson.fromJson(response, FaceMatchedResponse.class);
                break;
            case FACE_NOT_MATCHED_CODE:
                faceMatchingResponse = gson.fromJson(response, FaceNotMatchedResponse.class);
                break;
            case USER_BLOCKED_CODE:
            // Codes 1022 and 1021 share one path, and buildBlockedResponse picks the concrete
            // class.
            case USER_BLOCKED_BY_THE_SYSTEM_CODE:
                faceMatchingResponse = buildBlockedResponse(response);
                break;
            default:
                faceMatchingResponse = gson.fromJson(response, GeneralFaceResponse.class);
        }

        // Every branch ends here, so each built response carries the transaction info passed in.
        faceMatchingResponse.setTransactionInfo(transactionInfo);
        return faceMatchingResponse;
    }

    /**
     * Chooses the class by a plain substring search of the raw text, so "authenticationInfo"
     * appearing anywhere, even inside a value, gives UserHasBeenBlockedResponse. Otherwise it
     * gives UserAlreadyBlockedResponse.
     */
    private static UserBlockResponse buildBlockedResponse(String response) {
        Gson gson = new Gson();
        Class<? extends UserBlockResponse> responseClass = UserAlreadyBlockedResponse.class;
        if (response.contains(AUTHENTICATION_INFO)) {
            responseClass = UserHasBeenBlockedResponse.class;
        }
        return gson.fromJson(response, responseClass);
    }

    /**
     * A body that is not a JSON object throws ClassCastException. A missing "response" key makes
     * fromJson return null and the next call throw NullPointerException. A non-numeric or absent
     * code makes Integer.parseInt throw NumberFormatException.
     */
    private static MatchingResponseCode retrieveResponseCode(String response, Gson gson) {
        JsonObject body = (JsonObject) new JsonParser().parse(response);
        JsonElement faceResponse = body.get(RESPONSE);

        FaceResponse parsedResponse = gson.fromJson(faceResponse, FaceResponse.class);
        int responseCode = Integer.parseInt(parsedResponse.getResponseCodeType());
        return MatchingResponseCode.retrieveByCode(responseCode);
    }

    /**
     * Makes a reply without any server body: the code is TransactionResponse.SERVICE_ERROR's value
     * plus a fixed description, wrapped in a GeneralFaceResponse.
     */
    public static FaceMatchingResponse buildFaceMatchingResponse99(TransactionInfo transactionInfo) {
        FaceResponse faceResponse = new FaceResponse();
        faceResponse.setResponseCodeType(TransactionResponse.SERVICE_ERROR.getValue());
        faceResponse.setResponseCodeTypeDescription("For any other case, or error on the server. A serious error occurred on the server or a communication problem occurred between the application and the server.");
        GeneralFaceResponse faceMatchingResponse = new GeneralFaceResponse();
        faceMatchingResponse.setTransactionInfo(transactionInfo);
        faceMatchingResponse.setResponse(faceResponse);
        return faceMatchingResponse;
    }

    /**
     * Deserializes straight into GeneralFaceResponse without reading the response code.
     */
    public static FaceMatchingResponse buildGeneralFaceMatchingResponse(String response, TransactionInfo transactionInfo) {
        FaceMatchingResponse faceMatchingResponse;
        faceMatchingResponse = new Gson().fromJson(response, GeneralFaceResponse.class);
        faceMatchingResponse.setTransactionInfo(transactionInfo);
        return faceMatchingResponse;
    }
}
