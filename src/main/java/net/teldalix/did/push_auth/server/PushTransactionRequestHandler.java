/*
 * Request callback that sends a prepared body to a URL through a CipherHelper and then only checks
 * that the reply is not empty. It holds no state beyond the three constructor values, and it
 * passes the reply to no other code.
 */
package net.teldalix.did.push_auth.server;

import android.text.TextUtils;

import com.privelio.did.sdk.data.utils.LogMessagePriority;
import com.privelio.did.sdk.data.utils.LogUtils;

import net.teldalix.images.CipherHelper;
import net.teldalix.did.common.async.RequestCallback;

public class  PushTransactionRequestHandler implements RequestCallback<String> {

    private String url;
    private String requestBody;
    private final CipherHelper requestBuilder;

    public PushTransactionRequestHandler(String url, String requestBody, CipherHelper cipherHelper) {
        this.requestBuilder = cipherHelper;
        this.url = url;
        this.requestBody = requestBody;
    }

    @Override
    public String connectionRequest() {
        // The CipherHelper sends the request body to the url.
        return requestBuilder.buildRequest(requestBody, url);
    }

    @Override
    public void validateServerResponse(String serverResponse) {
        // TextUtils.isEmpty is true for both null and a zero-length string. Such a reply is only
        // logged as a low-priority warning; nothing is thrown and no message is shown.
        if (TextUtils.isEmpty(serverResponse)) {
            LogUtils.logWarningWithPriority(PushTransactionRequestHandler.class.getSimpleName(),
                    "validateServerResponse", "null or empty serverResponse",
                    LogMessagePriority.NOT_IMPORTANT_NOT_URGENT);
        }
    }
}
