/*
 * Exposes offline token lookup by passing each token and listener straight to the injected
 * OfflineController, which reports the outcome through the listener, since nothing is returned.
 */
package net.teldalix.did.offline_auth;

import com.privelio.did.sdk.offline.controller.OfflineController;
import com.privelio.did.sdk.offline.listener.OfflineAuthListener;

public class OfflineAuthenticator implements OfflineAuthenticationAPI {
    OfflineController controller;

    public OfflineAuthenticator(OfflineController controller) {
        this.controller = controller;
    }

    @Override
    public void getTokenValue(String token, OfflineAuthListener offlineAuthListener) {
        controller.getTokenValue(token, offlineAuthListener);
    }
}
