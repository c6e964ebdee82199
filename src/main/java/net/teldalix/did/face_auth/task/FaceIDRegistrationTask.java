/*
 * Uploads a registration face and reacts to the numeric code in the reply. connectionRequest
 * builds the request from the upload, and validateServerResponse parses the code. Only code 1020
 * changes state: it clears the three pending face-transaction entries and marks the account found
 * by registration date as face-active. Every other code is logged as an unknown server code. The
 * listener, if present, receives the code as a string after that handling.
 */
package net.teldalix.did.face_auth.task;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;
import com.privelio.did.sdk.data.utils.LogMessagePriority;

import java.util.Locale;

import net.teldalix.did.service.token.ResponseCodeParser;
import net.teldalix.did.common.account.Account;
import net.teldalix.did.common.account.AccountManager2;
import net.teldalix.did.common.async.RequestCallback;
import net.teldalix.did.common.transaction.TransactionResponse;
import net.teldalix.did.face_auth.contracts.UploadUserFace;
import net.teldalix.did.face_auth.registration.listener.FaceRegistrationServerResponseListener;
import net.teldalix.did.util.Logger2;
import net.teldalix.did.network.ServerConnection;
import net.teldalix.did.push_auth.PushConstants;

public class FaceIDRegistrationTask implements RequestCallback<String> {

    private final FaceRegistrationServerResponseListener responseListener;
    private final ServerConnection serverConnection;
    private final Persistence persistence;
    private final AccountManager2 accountManager;
    private final long registrationDate;
    private final UploadUserFace uploadRequest;
    private final Logger2 logger;
    private final ResponseCodeParser responseParser;

    public FaceIDRegistrationTask(UploadUserFace uploadUserFace, long registrationDate, FaceRegistrationServerResponseListener responseListener, Persistence persistence, AccountManager2 accountManager, ServerConnection serverConnection, Logger2 logger, ResponseCodeParser responseParser) {
        this.registrationDate = registrationDate;
        this.responseListener = responseListener;
        this.serverConnection = serverConnection;
        this.uploadRequest = uploadUserFace;
        this.persistence = persistence;
        this.accountManager = accountManager;
        this.logger = logger;
        this.responseParser = responseParser;
    }

    @Override
    public String connectionRequest() {
        // Without an upload, the SERVICE_ERROR value is returned in place of a built request.
        return uploadRequest != null ? serverConnection.buildRequest(
                uploadRequest.encryptContent, uploadRequest.facefile, uploadRequest.server)
                : TransactionResponse.SERVICE_ERROR.getValue();
    }

    @Override
    public void validateServerResponse(String postResponse) {
        int resultCode = responseParser.parseResponseCode(postResponse);
        handleResultCode(resultCode);
        // State changes and logging happen before the listener is notified, so a listener reading
        // persistence or the account already sees the 1020 updates.
        notifyServerResponse(resultCode);
    }

    private void handleResultCode(int resultCode) {
        // Unlike FaceIDAuthenticationTask, this does not check whether face auth is already
        // active; the entries are cleared and activation is set each time 1020 arrives.
        if (resultCode == 1020) {
            persistence.put(PushConstants.SUBJECT_KEY, null);
            persistence.put("transaction_message", null);
            persistence.put("transactionFace_id", null);
            Account account = accountManager.getAccountByRegistrationDate(registrationDate);
            accountManager.setFaceAuthActive(account, true);
        } else {
            // Any code other than 1020 is logged under the label processResultCodeAndGetMessage at
            // NOT_IMPORTANT_AND_URGENT priority, with the code formatted using Locale.ENGLISH.
            logger.logWarning(FaceIDRegistrationTask.class.getSimpleName(), "processResultCodeAndGetMessage", String.format(Locale.ENGLISH, "Unknown server code: %s", resultCode), LogMessagePriority.NOT_IMPORTANT_AND_URGENT);
        }
    }

    private void notifyServerResponse(int resultCode) {
        if (responseListener != null) {
            responseListener.onFaceRegistrationServerResponse(String.valueOf(resultCode));
        }
    }
}
