/*
 * Runs a version check as a two-step request. connectionRequest loads text from the stored URL
 * through CipherHelper.loadText. validateServerResponse then passes that text, together with the
 * InitParams, to DidNotificationController.handleVersionResponse. Whatever runs this
 * RequestCallback decides when and on which thread each step is called.
 */
package net.teldalix.did.common.tasks;

import android.content.Context;

import net.teldalix.did.common.DidNotificationController;
import net.teldalix.did.common.async.RequestCallback;
import net.teldalix.did.common.model.contract.InitParams;
import net.teldalix.images.CipherHelper;

public class ConnectionTask implements RequestCallback<String> {

    private final CipherHelper connectionProvider;
    private InitParams initParams;
    private String didUrl;
    private final DidNotificationController responseValidator;

    public ConnectionTask(Context context, String didUrl, InitParams initParams, DidNotificationController responseValidator, CipherHelper connectionProvider) {
        this.connectionProvider = connectionProvider;
        this.initParams = initParams;
        this.didUrl = didUrl;
        this.responseValidator = responseValidator;
    }

    @Override
    public String connectionRequest() {
        // The URL comes from the constructor argument, not from initParams.getDidUrl, so the two
        // can differ.
        return connectionProvider.loadText(didUrl);
    }

    @Override
    public void validateServerResponse(String payload) {
        responseValidator.handleVersionResponse(
                initParams,
                payload
        );
    }
}
