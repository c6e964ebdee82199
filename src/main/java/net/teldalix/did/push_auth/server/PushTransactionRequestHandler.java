package net.teldalix.did.push_auth.server;

import android.text.TextUtils;

import com.privelio.did.sdk.data.utils.LogMessagePriority;
import com.privelio.did.sdk.data.utils.LogUtils;

import net.teldalix.images.CipherHelper;
import net.teldalix.did.common.async.RequestCallback;

/**
 * Sends a push transaction request without reporting any result; only an empty reply is noticed,
 * and only in the log.
 */
public class  PushTransactionRequestHandler implements RequestCallback<String> {

    private String transactionId;
    private String deviceId;
    private final CipherHelper requestBuilder;

    public PushTransactionRequestHandler(String transactionID, String fromDevice, CipherHelper cipherHelper) {
        this.requestBuilder = cipherHelper;
        this.transactionId = transactionID;
        this.deviceId = fromDevice;
    }

    @Override
    public String connectionRequest() {
        // The request body is built by the CipherHelper from the device and transaction ids.
        return requestBuilder.buildRequest(deviceId, transactionId);
    }

    @Override
    public void validateServerResponse(String serverResponse) {
        // A non-empty reply is accepted without reading it, and an empty one only logs a warning.
        if (TextUtils.isEmpty(serverResponse)) {
            LogUtils.logWarningWithPriority(PushTransactionRequestHandler.class.getSimpleName(),
                    "validateServerResponse", "null or empty serverResponse",
                    LogMessagePriority.NOT_IMPORTANT_NOT_URGENT);
        }
    }
}
